/*
 * Holds the state of one template run: the template, the data sources registered for it and the
 * top-level execution tokens. Callers fill it, and the getters hand back the session's own lists.
 */
package com.torlavex.tpe.engine.data.execution;

import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.TRSException;

import java.util.ArrayList;
import java.util.List;

public class ExecutionSession {

	/**
	 * Null until setTemplate is called, and extractTemplateResource reads its loader, so the
	 * template must be set first.
	 */
	private Template template = null;
	private List<DataSource> dataSources = new ArrayList<DataSource>();
	private List<ExecutionToken> executionTokens = new ArrayList<ExecutionToken>();

	public void addDataSource(DataSource dataSource) {
		dataSources.add(dataSource);
	}

	public List<DataSource> getDataSources() {
		return dataSources;
	}

	/**
	 * Walks the sources in insertion order and returns the first whose ID equals id, or null when
	 * none matches; id itself must not be null, since equals is called on it.
	 */
	public DataSource getDataSource(String id) {
		for (final DataSource ds : dataSources) {
			if (id.equals(ds.getDataSourceID())) {
				return ds;
			}
		}

		return null;
	}

	public void addExecutionToken(ExecutionToken et) {
		executionTokens.add(et);
	}

	public List<ExecutionToken> getExecutionTokens() {
		return executionTokens;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}

	public Template getTemplate() {
		return this.template;
	}

	/**
	 * Resolves a template URI to an entry path through the template's loader. A missing loader and
	 * any TemplateException both surface as TRSException, so callers handle a single exception
	 * type.
	 */
	public String extractTemplateResource(String templateURI) throws TRSException {
		if (this.template.getLoader() == null) {
			throw new TRSException("Loader not set in template.");
		}
		
		String path = null;
		try {
			path = this.template.getLoader().getEntryPath(templateURI);
		} catch (TemplateException e) {
			throw new TRSException(e);
		}
		
		return path;
	}

}
