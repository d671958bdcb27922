/*
 * Sort instructions: an optional native sort string and an ordered list of sort clauses. Setting
 * one does not clear the other, unlike Filter. visit walks the clauses in list order.
 */
package com.torlavex.tpe.common.template.model;

import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

import java.util.ArrayList;
import java.util.List;

public class Sort implements Visitable {

	public Sort(){	
		
	}

	// a list of sort clauses 
	private List<SortClause> clauses = new ArrayList<SortClause>(); 
	
	private String nativeSort = null;

	/**
	 * Null and the empty string both count as no native sort; DataLink.hasSort checks this before
	 * the clause count.
	 */
	public boolean isNative(){
		if(nativeSort == null || nativeSort.equals("")){
			return false;
		}
		return true;
	}
	
	public void addClause(SortClause clause){
		clauses.add(clause);
	}
	
	public List<SortClause> getClauses(){
		return clauses;
	}
	
	/**
	 * Replaces the list; later addClause calls append to the list passed in here.
	 */
	public void setClauses(List<SortClause> clauses){
		this.clauses = clauses;
	}

	public String getNativeSort() {
		return nativeSort;
	}

	public void setNativeSort(String nativeSort) {
		this.nativeSort = nativeSort;
	}
	
	public void visit(Visitable parent, Visitor v){
		if(v.handleBegin(parent, this, null)){
			for(SortClause sc : clauses){
				sc.visit(this, v);
			}
		}
		v.handleEnd(parent, this, null);
	}
	
}
