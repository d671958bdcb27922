/*
 * Declares the contract for loading a template: init with a template location, a work location, a
 * key and a length, then resolve and check entries, load and update the Template, check schema
 * compatibility, extract every entry, and read id seeds, used ids and the query sets kept per data
 * source.
 */
package com.torlavex.tpe.common.template.api;

import com.torlavex.tpe.common.template.model.Template;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface TemplateLoader
{
    public void init(String templateLocation, String pathToWorkLocation, byte[] key, int len) throws TemplateException;

    public String getEntryPath(String entry) throws TemplateException;

    public boolean existEntry(String entry) throws TemplateException;

    public Template loadTemplate() throws TemplateException;

    public boolean checkSchemaCompatibility(Template template, String entry, String modelName, List<String> exceptions);

    public void updateData(Template data) throws TemplateException;

    public String getWorkLocation();

    public long getElementIdSeed();

    public long getDataLinkHandleIdSeed();

    public Set<String> getUsedIds();

    public void extractAllEntries() throws TemplateException;

    public Map<String, Set<String>> getDataSourceAbsQueryMap();

}
