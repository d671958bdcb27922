/*
 * Owns the runtime part's optional metadata and its ordered lists of outputs, log destinations and
 * templates, with helpers that add, remove and reorder entries in place. accept walks metadata,
 * then outputs, logs and templates, each list wrapped in argument-less group callbacks so a writer
 * can emit a container even when the list is empty.
 */
package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime part of a document specification: metadata, outputs, log destinations and the
 * templates in run order. The lists returned are the live ones.
 */
public class AltairRuntime extends AltairDocumentElement {
	private AltairMetadata metadata = null;
	private List<AltairOutput> outputs = new ArrayList<AltairOutput>();
	private List<AltairLogging> logs = new ArrayList<AltairLogging>();
	private List<AltairTemplate> templates = new ArrayList<AltairTemplate>();

	public AltairMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(AltairMetadata metadata) {
		this.metadata = metadata;
	}

	public List<AltairTemplate> getTemplates() {
		return templates;
	}

	public void addTemplate(AltairTemplate template) {
		templates.add(template);
	}

	/**
	 * Drops the first matching entry only; nothing happens when the template is absent.
	 */
	public void removeTemplate(AltairTemplate template) {
		templates.remove(template);
	}

	/**
	 * Returns the template's index, or -1 when it is not in the list.
	 */
	public int getTemplatePosition(AltairTemplate template) {
		return templates.indexOf(template);
	}

	/**
	 * Removes, then inserts, so the position counts in the shortened list. Example: [A,B,C] moving
	 * A to 2 gives [B,C] then [B,C,A]. A position past the shortened size throws
	 * IndexOutOfBoundsException; an absent template is simply inserted.
	 */
	public void setTemplatePosition(AltairTemplate template, int position) {
		templates.remove(template);
		templates.add(position, template);
	}

	public List<AltairOutput> getOutputs() {
		return outputs;
	}

	public void addOutput(AltairOutput output) {
		outputs.add(output);
	}

	public void removeOutput(AltairOutput output) {
		outputs.remove(output);
	}

	public int getOutputPosition(AltairOutput output) {
		return outputs.indexOf(output);
	}

	/**
	 * Same remove-then-insert rule as setTemplatePosition.
	 */
	public void setOutputPosition(AltairOutput output, int position) {
		outputs.remove(output);
		outputs.add(position, output);
	}

	public List<AltairLogging> getLogs() {
		return logs;
	}

	public void addLogg(AltairLogging log) {
		logs.add(log);
	}

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitRuntimeOptions();
		// Only metadata is optional; the output, log and template groups are always opened and
		// closed.
		if (metadata != null) {
			metadata.accept(visitor);
		}
		visitor.beginVisitOutput();
		for (AltairOutput output : outputs) {
			output.accept(visitor);
		}
		visitor.endVisitOutput();
		visitor.beginVisitLog();
		for (AltairLogging log : logs) {
			log.accept(visitor);
		}
		visitor.endVisitLog();
		visitor.beginVisitTemplates();
		for (AltairTemplate template : templates) {
			template.accept(visitor);
		}
		visitor.endVisitTemplates();
		visitor.endVisitRuntimeOptions();
	}
}
