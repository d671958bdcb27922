package com.torlavex.tpe.studio.repository;

import com.torlavex.tpe.common.data.DomainValue;
import com.torlavex.tpe.common.data.expression.ExpressionContext;
import com.torlavex.tpe.common.data.expression.ExpressionContextBuilder;
import com.torlavex.tpe.common.data.expression.ExpressionType;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Template;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds an expression together with its element, template and expression context.
 */
public class ExpressionData {
	public enum ExpressionKind {
		filter,
		sort,
		expression,
		condition
	};
	
	/**
	 * These public fields are read and written directly as well as through the accessors.
	 */
	public IExpression expression = null;
	public Element element = null ;
	public Template template = null ;
	public ExpressionContext context = null;
	private String property = null;
	private  DomainValue propertyDomain = null;
	/**
	 * Defaults to expression, and the constructor builds the context with that default. After
	 * setKind(condition), call buildContext again to get the parent-based context.
	 */
	private ExpressionKind kind = ExpressionKind.expression;
	private String editorTitle = null;
	/**
	 * Returned by toString when no expression is set. Starts empty.
	 */
	public String alternate = "" ;
	/**
	 * The TreeSet keeps allowed types ordered and free of duplicates.
	 */
	public Set<ExpressionType> allowedTypes = new TreeSet<ExpressionType>();

	/**
	 * @return the kind
	 */
	public ExpressionKind getKind() {
		return kind;
	}

	/**
	 * @param kind the kind to set
	 */
	public void setKind(ExpressionKind kind) {
		this.kind = kind;
	}

	/**
	 * @return the expression
	 */
	public IExpression getExpression() {
		return expression;
	}

	/**
	 * @return the element
	 */
	public Element getElement() {
		return element;
	}

	/**
	 * @return the template
	 */
	public Template getTemplate() {
		return template;
	}

	/**
	 * @param expression the expression to set
	 */
	public void setExpression(IExpression expression) {
		this.expression = expression;
	}

	/**
	 * @return the property
	 */
	public String getProperty() {
		return property;
	}

	/**
	 * @param property the property to set
	 */
	public void setProperty(String property) {
		this.property = property;
	}

	/**
	 * @return the propertyDomain
	 */
	public DomainValue getPropertyDomain() {
		return propertyDomain;
	}

	/**
	 * @param propertyDomain the propertyDomain to set
	 */
	public void setPropertyDomain(DomainValue propertyDomain) {
		this.propertyDomain = propertyDomain;
	}

	public ExpressionData(IExpression expression, Element element, Template template) {
		this.expression = expression;
		this.element = element;
		this.template = template;
		// The context is built once here. Changing element, template or kind later leaves it stale
		// until buildContext is called again.
		buildContext();
	}

	public void buildContext() {
		// A condition takes its context from the element's parent, so element must be non-null and
		// have a parent here.
		if ( kind == ExpressionKind.condition ) {
			context = ExpressionContextBuilder.buildContext(element.getParent(), template);
		} else {
			context = ExpressionContextBuilder.buildContext(element, template);
		}
	}
	
	/**
	 * Returns the live set, so changes made by callers affect this object.
	 */
	public Set<ExpressionType> getAllowedTypes() {
		return allowedTypes;
	}
	
    public void addAllowedType(ExpressionType type) {
    	allowedTypes.add(type);
    }
    
    public void addAllowedType(Collection<ExpressionType> types) {
    	allowedTypes.addAll(types);
    }

    /**
     * @return the context
     */
    public ExpressionContext getContext() {
    	return this.context;
    }
	public String toString() {
		return expression == null ? alternate : expression.toString();
	}

	/**
	 * @return the alternate
	 */
	public String getAlternate() {
		return alternate;
	}

	/**
	 * @param alternate the alternate to set
	 */
	public void setAlternate(String alternate) {
		this.alternate = alternate;
	}

	/**
	 * @return the title
	 */
	public String getEditorTitle() {
		return editorTitle;
	}

	/**
	 * @param title the title to set
	 */
	public void setEditorTitle(String title) {
		this.editorTitle = title;
	}

}
