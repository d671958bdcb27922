package com.torlavex.tpe.studio.repository;

import com.torlavex.tpe.common.template.model.Assignments;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Template;

/**
 * Holds an Assignments object with the element and template it belongs to. Any field may be null,
 * and the setters replace values without checks.
 */
public class AssignmentsData {
	private Assignments assignments = null;
	private Element element = null;
	private Template template = null;
	/**
	 * Constructor
	 * @param assignments
	 * @param element
	 * @param template
	 */
	public AssignmentsData(Assignments assignments, Element element,
			Template template) {
		super();
		this.assignments = assignments;
		this.element = element;
		this.template = template;
	}

	/**
	 * @return the assignments
	 */
	public Assignments getAssignments() {
		return assignments;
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
	 * @param assignments the assignments to set
	 */
	public void setAssignments(Assignments assignments) {
		this.assignments = assignments;
	}

	/**
	 * @param element the element to set
	 */
	public void setElement(Element element) {
		this.element = element;
	}

	/**
	 * @param template the template to set
	 */
	public void setTemplate(Template template) {
		this.template = template;
	}
	/**
	 * Always returns a fixed label, so every instance shows the same text regardless of its
	 * contents.
	 */
	public String toString() {
		return "<assignments>";
	}


}
