/*
 * Describes one node of an execution tree: an id, an optional data link, sort and filter, child
 * tokens, data expression references and attribute element descriptions, plus three flags and an
 * element count. It only stores what callers set. Every list getter returns the token's own list,
 * so adding to that list changes the token.
 */
package com.torlavex.tpe.engine.data.execution;

import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Filter;
import com.torlavex.tpe.common.template.model.Sort;
import com.torlavex.tpe.engine.load.model.ElementDescription;

import java.util.ArrayList;
import java.util.List;

public class ExecutionToken {

	private String id = null;
	/**
	 * Zero until setNrElements is called; nothing here derives it from the child or attribute
	 * lists.
	 */
	private int nrElements = 0;
	/**
	 * The data link, sort and filter start as null, so readers must allow for an unset value.
	 */
	private DataLink dataLink = null;
	private Sort sort = null;
	private Filter filter = null;

	/**
	 * Children added through addExecutionToken, which lets tokens nest to any depth.
	 */
	private List<ExecutionToken> executionTokens = new ArrayList<ExecutionToken>();
	/**
	 * Data expressions this token refers to, kept in the order they were added; duplicates are
	 * kept.
	 */
	private List<DataExpression> references = new ArrayList<DataExpression>();

	/**
	 * Element descriptions collected through addAttributeElement and read back through the live
	 * list from getAttributeElements.
	 */
	private List<ElementDescription> attributeElements = new ArrayList<ElementDescription>();
	/**
	 * This flag and the two below start false and change only through their setters.
	 */
	private boolean complexValue = false;

	private boolean isElementInSequance = false;
	private boolean recursive = false;

	public boolean isRecursive() {
		return recursive;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public DataLink getDataLink() {
		return dataLink;
	}

	public void setDataLink(DataLink dataLink) {
		this.dataLink = dataLink;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<ExecutionToken> getExecutionTokens() {
		return executionTokens;
	}

	public void addExecutionToken(ExecutionToken executionToken) {
		executionTokens.add(executionToken);
	}

	public List<DataExpression> getReferences() {
		return references;
	}

	public void addReference(DataExpression reference) {
		references.add(reference);
	}

	public void addAttributeElement(ElementDescription attrElement) {
		attributeElements.add(attrElement);

	}

	public List<ElementDescription> getAttributeElements() {
		return attributeElements;
	}

	public boolean isComplexValue() {
		return complexValue;
	}

	public void setComplexValue(boolean complexValue) {
		this.complexValue = complexValue;
	}

	public int getNrElements() {
		return nrElements;
	}

	public void setNrElements(int nrElements) {
		this.nrElements = nrElements;
	}

	public Sort getSort() {
		return sort;
	}

	public void setSort(Sort sort) {
		this.sort = sort;
	}

	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public boolean isElementInSequance() {
		return isElementInSequance;
	}

	public void setElementInSequance(boolean isElementInSequance) {
		this.isElementInSequance = isElementInSequance;
	}

}
