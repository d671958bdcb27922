/*
 * One sort key: a data expression plus a direction that is ascending by default. visit descends
 * into the expression only when one is set and handleBegin returns true.
 */
package com.torlavex.tpe.common.template.model;

import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

public class SortClause implements Visitable{

	public enum Direction {
		SORT_ASC, SORT_DESC
	}; 
	
	public SortClause(){
		
	}
	
	/**
	 * Ascending unless setDirection is called.
	 */
	private Direction direction = Direction.SORT_ASC;
	
	// the expression to be used for sorting
	private DataExpression dataexpr = null;

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public DataExpression getDataexpr() {
		return dataexpr;
	}

	public void setDataexpr(DataExpression dataexpr) {
		this.dataexpr = dataexpr;
	}
	
	public void visit(Visitable parent, Visitor v){
		if(v.handleBegin(parent, this, null)){
			if(getDataexpr() != null){
				getDataexpr().visit(this, v);
			}
		}
		v.handleEnd(parent, this, null);
	}
}
