/*
 * Script expression holding source code plus a list of parts, whose data-typed parts become
 * DataExpression references. Evaluation pushes only those references into the evaluator, never the
 * code.
 */
package com.torlavex.tpe.common.data.expression;

import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;
import com.torlavex.tpe.common.utils.TRSException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ScriptExpression extends BaseExpressionImpl {

    public static final String CODE="code";
    public static final String VARIABLE = "expression_variable";
    private List<ScriptExpressionPart> parts = new ArrayList<ScriptExpressionPart>();
    private List<DataExpression> datarefs = null;
    private String code = new String("");
    
    /**
     * Tag "code" replaces the code and "expression_variable" appends a part. Other tags are
     * ignored, and a null tag throws.
     */
    public void setComponent(String tag, Object component){
        if (tag.equals(CODE)){
            this.code = (String) component;
        }else if (tag.equals(VARIABLE)){
            addPart((ScriptExpressionPart)component);
        }
    }
    
    public void addPart(ScriptExpressionPart part){
        parts.add(part);
    }
    
    public List<ScriptExpressionPart> getParts(){
        return parts;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

	/**
	 * A TRSException from building the references is logged, at info with its message and at debug
	 * in full. In that case eval returns normally, having pushed nothing.
	 */
	public void eval(IEvaluator evaluator) {
		try {
			List<DataExpression> data = getDataReferences();
			for (DataExpression dexpr : data){
				evaluator.putOperand(dexpr);
			}
		}	catch (TRSException e) {
			Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error")+e.getMessage());
			Logger.getLogger(getClass()).debug(e);
		}
	}

	/**
	 * The list is built once and cached, so parts added after the first call do not appear in it.
	 * Each part of type "data" yields one DataExpression, which receives the part's context and
	 * its name as content only when the context is non-null. Parts of other types are dropped.
	 */
	public List<DataExpression> getDataReferences() throws TRSException {
		if (datarefs != null) {
			return datarefs;
		}
	    datarefs = new ArrayList<DataExpression>();
	    for (ScriptExpressionPart var : parts){
            DataExpression data = (DataExpression) ExpressionFactory.makeExpression("data", "");
	    	if (var.getType().equals("data") && var.getContext() != null) {
	            data.setContext(var.getContext());
	            data.setComponent("content", var.getName());
	    	}
	    	if ( var.getType().equals("data") ) {
	            datarefs.add(data);
	    	}
	    }
	    return datarefs;
	}

	/**
	 * Parts are visited only when handleBegin returns true, but handleEnd is always called.
	 */
	public void visit(Visitable parent, Visitor v) {
		if (v.handleBegin(parent,this, null)){
			for (ScriptExpressionPart part : this.parts){
				part.visit(this, v);
			}
		}
		v.handleEnd(parent,this, null);
	}

	@Override
	public String toString() {
		return "<script>";
	}
}
