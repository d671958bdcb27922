/*
 * An Element whose visit walks only its child elements, leaving out the data, assignments,
 * condition, content, format and metadata that Element.visit covers.
 */
package com.torlavex.tpe.common.template.model;

import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

/*
 * A page element group.
 */
public class ContentPage extends Element {

	@Override
	public void visit(Visitable parent, Visitor v){
		if(v.handleBegin(parent, this, null)){
			for(Element el : getElements()){
				el.visit(this, v);
			}
		}
		v.handleEnd(parent, this, null);
	}
}
