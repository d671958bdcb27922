/*
 * Ties a referencing item to its parent and to the referenced id, so that the same reference found
 * twice in a HashSet collapses to one entry. Equality compares all three fields with equals and
 * requires exactly the same class. The hash comes from the same three fields and is cached after
 * first use.
 */
package com.torlavex.tpe.common.template.visitor;

/**
 * 
 * data item reference class that overwrite equals method 
 * that checks item, parentItem and referenceId by equals.   
 *
 */
public class TemplateItemRef {

	/**
	 * Cached hash, where 0 means not computed yet. A combination whose hash really is 0 is
	 * recomputed on every call.
	 */
	private int hash;

	private Object parentItem;

	private Object item;
	
	private String referenceId;

	/**
	 * Leaves all fields null. Because equals and hashCode dereference them, only instances built
	 * by the three-argument constructor can be compared or hashed.
	 */
	public TemplateItemRef() {
	}

	public TemplateItemRef(Object item, Object parentItem, String referenceId) {
		if (item == null || parentItem == null || referenceId == null) {
			throw new IllegalArgumentException("all agruments must be not  null!!!");
		}
		this.item = item;
		this.parentItem = parentItem;
		this.referenceId = referenceId;
	}
	
	public Object getParentItem() {
		return parentItem;
	}

	public Object getItem() {
		return item;
	}

	public String getReferenceId() {
		return referenceId;
	}

	@Override
	public String toString() {
		return new StringBuilder("(").append(getItem())
								.append(", ").append(getParentItem())
								.append(", ").append(getReferenceId())
								.append(")")
								.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		// return false, if cast impossible
		if (obj == null || obj.getClass() != this.getClass())
			return false;

		boolean result = false;
		TemplateItemRef tir = (TemplateItemRef) obj;

		if (tir.getItem().equals(getItem()) && 
			tir.getParentItem().equals(getParentItem()) && 
			tir.getReferenceId().equals(getReferenceId())) {
			
			result = true;
		}
		return result;
	}
	
	@Override
	public int hashCode() {

		if (hash == 0) {

			hash = 7;
			
			hash = 31 * hash + item.hashCode();
			hash = 31 * hash + parentItem.hashCode();
			hash = 31 * hash + referenceId.hashCode();

		}
		return hash;

	}
}
