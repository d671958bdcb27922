/*
 * A data filter holding either a native filter string or a filter expression. Each setter clears
 * the other, so the setters never leave both set. visit descends only into the expression.
 */
package com.torlavex.tpe.common.template.model;

import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

/**
 * A data filter
 */
public class Filter implements Visitable {

	public Filter(){
	}
	
	// altair filter expression
	private IExpression altairFilter = null;
	
	private String nativeFilter = null;

	/**
	 * Null and the empty string both count as having no native filter.
	 */
	public boolean isNative(){
		if(nativeFilter == null || nativeFilter.equals("")){
			return false;
		}
		return true;
	}
	
	public boolean isAltairFiler(){
		if(altairFilter == null){
			return false;
		}
		return true;
	}
	
	public IExpression getAltairFilter(){
		return altairFilter;
	}
	
	public void setAltairFilter(IExpression expression){
		altairFilter = expression;
		nativeFilter = null;
	}

	public String getNativeFilter() {
		return nativeFilter;
	}

	public void setNativeFilter(String nativeFilter) {
		this.nativeFilter = nativeFilter;
		this.altairFilter = null;
	}
	
	public void visit(Visitable parent, Visitor v){
		if(v.handleBegin(parent, this, null)){
			if(getAltairFilter() != null){
				getAltairFilter().visit(this, v);
			}
		}
		v.handleEnd(parent, this, null);
	}
	
}
