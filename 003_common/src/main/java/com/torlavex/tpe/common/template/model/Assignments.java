/*
 * Holds the ordered list of variable assignments for an element and walks them under a visitor.
 * visit calls handleBegin first, visits each assignment in list order only when that returns true,
 * and calls handleEnd in either case.
 */
package com.torlavex.tpe.common.template.model;

import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

import java.util.ArrayList;
import java.util.List;

/*
 * The whole assignments block {@code <assignments>}
 */
public class Assignments implements Visitable{
	
	private List<VariableAssignment> assignments = new ArrayList<VariableAssignment>();
	
	public void addAssignment(VariableAssignment bind){
		assignments.add(bind);
	}
	
	public void addAssignments(List<VariableAssignment> assignments){
		this.assignments.addAll(assignments);
	}
	
	public void removeAssignment(VariableAssignment bind){
		assignments.remove(bind);
	}
	
	/**
	 * Returns the live list, so callers that change it also change what later visits see.
	 */
	public List<VariableAssignment> getAssignments(){
		return assignments;
	}
	
	/*
	 * from Visitable 
	 */
	public void visit(Visitable parent, Visitor v){
		if(v.handleBegin(parent, this, null)){
			for(VariableAssignment va : assignments){
				va.visit(this, v);
			}
		}
		v.handleEnd(parent, this, null);
	}
	
	@Override
	public String toString(){
		return "<assignments>";
	}
}
