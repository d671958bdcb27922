/*
 * Holds the settings read from one document specification: a URI, ordered lists of outputs and
 * actions, and three flags. The adders append to the same lists that the getters return directly,
 * so callers see later additions.
 */
package com.torlavex.tpe.doors.model;

import java.util.ArrayList;
import java.util.List;

public class DocDetails {
	private String uri = null;
	private List<DocOutput> outputs = new ArrayList<DocOutput>();
	private List<Action> actions = new ArrayList<Action>();
	/**
	 * ignore_errors and convert_ole start true and show_launcher starts false; they keep these
	 * values unless the parser finds the matching element with a value attribute.
	 */
	private boolean ignore_errors = true;
	private boolean convert_ole = true;
	private boolean show_launcher = false;

	public boolean isShow_launcher() {
		return show_launcher;
	}
	public void setShow_launcher(boolean show_launcher) {
		this.show_launcher = show_launcher;
	}
	public boolean isIgnore_errors() {
		return ignore_errors;
	}
	public void setIgnore_errors(boolean ignore_errors) {
		this.ignore_errors = ignore_errors;
	}
	public void addOutput (DocOutput output) {
		outputs.add(output);
	}
	public List<DocOutput> getOutputs () {
		return outputs;
	}
	public void addAction (Action action) {
		actions.add(action);
	}
	public List<Action> getActions() {
		return actions;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public boolean isConvert_ole() {
		return convert_ole;
	}
	public void setConvert_ole(boolean convert_ole) {
		this.convert_ole = convert_ole;
	}

	
}
