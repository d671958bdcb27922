package com.torlavex.tpe.common.template.model;

import java.util.List;

/**
 * This class contains utility methods for elements
 */
public class ElementUtils {
	
	/*
	 * Collects the non-null DataLinks of the given elements and of all
	 * their nested elements into result.
	 */
	public static void searchInternalElementsNonNullDataLink(List<Element> elements, List<DataLink> result){
		// Depth-first: each element's link comes before its children's. result is appended to and
		// never cleared; elements must not be null.
		for(Element element: elements){
			if(element.getData() != null)
				result.add(element.getData());
			if(element.getElements().size() > 0)
				searchInternalElementsNonNullDataLink(element.getElements(), result);
		}
	}

}
