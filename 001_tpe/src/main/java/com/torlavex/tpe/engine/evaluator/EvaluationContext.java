/*
 * Carries the lookup state an evaluator reads: entities by id, plain string variables, Value
 * assignments and a source feature. copyOf lets a caller branch this state. The copy gets new
 * maps, so a put on either side does not reach the other, but the Entity and Value objects
 * themselves are shared.
 */
package com.torlavex.tpe.engine.evaluator;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.engine.data.model.Entity;

import java.util.HashMap;

public class EvaluationContext {

	/**
	 * Keyed by context id; getEntity returns null for an unknown id, and setContext replaces any
	 * entity already stored under that id.
	 */
	private HashMap<String, Entity> context = new HashMap<String, Entity>();
	private HashMap<String, String> variables = new HashMap<String, String>();
	private HashMap<String, Value> assignments = new HashMap<String, Value>();
	private Feature sourceContext = null;
	
	public Feature getSourceContext() {
		return sourceContext;
	}
	
	public void setSourceContext(Feature sourceContext) {
		this.sourceContext = sourceContext;
	}

	/**
	 * Builds fresh maps filled with the same entries. Nested evaluation can then add variables or
	 * assignments without changing the caller's context.
	 */
	public EvaluationContext copyOf() {
		EvaluationContext result = new EvaluationContext();

		result.context = new HashMap<String, Entity>();
		result.context.putAll(this.context);

		result.variables = new HashMap<String, String>();
		result.variables.putAll(this.variables);

		result.assignments = new HashMap<String, Value>();
		result.assignments.putAll(this.assignments);

		// Shared by reference, not copied.
		result.sourceContext = this.sourceContext;
		
		return result;
	}

	public Entity getEntity(String id) {
		return context.get(id);
	}

	public void setContext(String id, Entity data) {
		context.put(id, data);
	}

	public String getVariable(String id) {
		return variables.get(id);
	}

	public void setVariable(String id, String data) {
		variables.put(id, data);
	}

	public Value getAssignment(String id) {
		return assignments.get(id);
	}

	public void setAssignment(String id, Value data) {
		assignments.put(id, data);
	}

	/**
	 * Entries from the argument overwrite existing assignments with the same key; the passed map
	 * itself is not kept.
	 */
	public void copyAssignments(HashMap<String, Value> assignments) {
		this.assignments.putAll(assignments);
	}

	public int variablesCount() {
		return this.variables.size();
	}

	public int assignmentsCount() {
		return this.assignments.size();
	}
}
