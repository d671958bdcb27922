package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * One template entry of a document specification: the "path" of the template archive, its data
 * sources and variables, and (when loaded from the archive) the template's metadata. A template
 * is available until a sync fails to load it.
 */
public class AltairTemplate extends AltairDocumentElement {
	private List<AltairDataSource> dataSources = new ArrayList<AltairDataSource>();
	private List<AltairVariable> variables = new ArrayList<AltairVariable>();
	private AltairMetadata metadata = null;
	private boolean available = true;

	public AltairTemplate(String path) {
		addProperty(PropertyUtils.makeProperty("path", "", path)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public List<AltairDataSource> getDataSources() {
		return dataSources;
	}

	public void addDataSource(AltairDataSource dataSource) {
		dataSources.add(dataSource);
	}

	public List<AltairVariable> getVariables() {
		return variables;
	}

	public void addVariable(AltairVariable variable) {
		variables.add(variable);
	}

	public AltairMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(AltairMetadata metadata) {
		this.metadata = metadata;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitTemplate(this);
		visitor.beginVisitDataSources();
		for (AltairDataSource dataSource : dataSources) {
			dataSource.accept(visitor);
		}
		visitor.endVisitDataSources();
		visitor.beginVisitVariables();
		for (AltairVariable variable : variables) {
			variable.accept(visitor);
		}
		visitor.endVisitVariables();
		visitor.endVisitTemplate(this);
	}
}
