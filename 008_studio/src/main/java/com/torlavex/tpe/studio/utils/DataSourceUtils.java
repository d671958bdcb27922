/*
 * Collects the attribute names each data-linked element's query exposes in its data source's XSD
 * schema, by walking from a template node up through its parents. It also maps a schema id to the
 * file path the template loader gives for that schema's URI. Both lookups read the template held
 * by the StudioRepository singleton, so a template must be loaded first.
 */
package com.torlavex.tpe.studio.utils;

import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.XSDSchemaAccessImpl;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairContentPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.xsd.XSDSchema;

public class DataSourceUtils {

	/**
	 * Fills result in place and returns it, keyed by each query's absolute qualified name; if two
	 * ancestors share a key, the one nearer the top of the tree wins, since parents are put later.
	 */
	public static Map<String, List<String>> getMapForCurrentSelection(
			AltairTemplateNode selection, AltairTemplateNode current,
			Map<String, List<String>> result) {
		if (result == null)
			result = new HashMap<String, List<String>>();

		// An AltairContentPageModel ends the upward walk, so nodes above a page are never visited.
		if (current instanceof AltairContentPageModel) {
			return result;
		} else {
			// Every node below the page must carry an Element as its template object, or the cast
			// fails.
			Element templateElement = (Element) current.getTemplateObject();
			if (templateElement.getData() != null) {
				String query = templateElement.getData().getAbsoluteQName();
				List<String> listOfAttributes = getQueryAttributes(
						templateElement.getData(), templateElement.getData()
								.getDataSourceID());
				// Queries whose schema yields no attributes, or whose data source is not found,
				// leave no entry.
				if (listOfAttributes != null && listOfAttributes.size() > 0) {
					result.put(query, listOfAttributes);
				}
			}
			// The return value is not needed because the same map instance is passed up and
			// filled.
			getMapForCurrentSelection(selection, current.getParent(), result);
		}

		return result;
	}

	/**
	 * Returns null when no data source has the ID ds; if several match, the attributes from the
	 * last one are kept. ds must not be null.
	 */
	public static List<String> getQueryAttributes(DataLink dl, String ds) {

		XSDSchemaAccessImpl schemaAccess;
    	List<String> attributeList = null; 
      
		List<DataSource> dataset = StudioRepository.getInstance().getTemplate()
				.getDataset();
		
		for (DataSource datasource : dataset) {
			if (ds.equals(datasource.getDataSourceID())) {
				ModelSchema model = datasource.getModelSchema();
				XSDSchema xsdschema = model.getSchema();
				schemaAccess = new XSDSchemaAccessImpl(xsdschema);
				attributeList = schemaAccess.getAttributesNames(dl.getQuery());

			}
		}
		return attributeList;
	}

    public static String getFileFromSelectedScheema(String schemaId){
    	String file;
	       	Template t = StudioRepository.getInstance().getTemplate();
		    for(ModelSchema ms : t.getSchemas()){
		    	// The first matching schema whose path resolves is returned; if the loader throws,
		    	// the error is logged and later schemas are still tried, ending in null.
		    	if(schemaId.equals(ms.getId())){
		    		
		    			Template template = StudioRepository.getInstance().getTemplate();
					try {
						file = template.getLoader().getEntryPath(ms.getURI());
						return file;
					} catch (TemplateException e) {
						// The short message goes to info and the full stack trace only to debug.
						Logger.getLogger(DataSourceUtils.class).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+e.getMessage());
						Logger.getLogger(DataSourceUtils.class).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e);
					}
		    	}
		    }
		    return null;

		    

    }
    
	public static boolean canDeleteSource(String name) {
		return true;
	}
}
