/*
 * Drives an ITemplateConsumer over a template. The consumer receives the whole template first,
 * then each top-level element of the content page is handed to a new ElementVisitor, in list
 * order.
 */
package com.torlavex.tpe.common.template.visitor;

import com.torlavex.tpe.common.template.model.ContentPage;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.TRSException;

/**
 * Passes the template to the consumer and visits each element
 * of its content.
 *
 */
public class TemplateVisitor implements ITemplateVisitor{
	
	private Template template = null;
	
	public TemplateVisitor(Template template) {
		super();
		this.template = template;
	}
	
	@Override
	public void accept(ITemplateConsumer consumer) throws TRSException {
		consumer.consumeTemplate(template);
		// A TRSException from the consumer stops the walk and propagates to the caller, so later
		// elements are not visited.
		visitContent(template.getContent(), consumer);
	}

	private void visitContent(ContentPage content,
			ITemplateConsumer consumer) throws TRSException{
		for (Element element : content.getElements()) {
			new ElementVisitor(element).accept(consumer);
		}
	}
	
}
