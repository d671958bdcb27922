/*
 * Loads a template archive, parses its template.xml into a Template, and resolves every data link,
 * sort clause and expression against the XSD schemas the template declares. init must run first:
 * it resolves the template location, downloading it when it is a URL, and opens the archive in the
 * work location. loadTemplate then extracts and parses template.xml and runs buildLinks with
 * replace on, so declarations are stored on the model. checkSchemaCompatibility runs the same
 * resolution with replace off and one schema swapped for a file on disk, collecting error messages
 * instead of throwing. Every absolute query seen while resolving is recorded in
 * dataSourceAbsQueryMap, which is never cleared here.
 */
package com.torlavex.tpe.common.template.api.impl;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.api.TemplateLoader;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.ElementUtils;
import com.torlavex.tpe.common.template.model.SortClause;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.template.model.VariableAssignment;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.XSDSchemaAccessImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipException;

import org.apache.log4j.Logger;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDParser;
import org.xml.sax.InputSource;

/**
 *
 * The class loads and validates the template file. 
 * If template is valid then create Template object represent 
 * all structure otherwise an exception is thrown.
 *  
 */




public class TemplateLoaderImpl implements TemplateLoader {


	/**
	 * Archive entry name handed to getEntryPath by loadTemplate to find the template description.
	 */
	private static final String TEMPLATE_XML = "template.xml"; ///$NON-NLS-1$

	private static final Logger log    = Logger.getLogger(TemplateLoaderImpl.class); ///$NON-NLS-1$


	/**
	 * Set by init; while null, loadTemplate throws before doing any work.
	 */
	private String pathToWorkLoc = null;

	/**
	 * Stored by init with keyLen and exposed only through the protected getters below.
	 */
	private byte[] publicKey = null;

	private int keyLen = 0;

	private String templateFilePath = null;

	private ArchiveAccessImpl archiveAccess = new ArchiveAccessImpl();

	/**
	 * Set by getSecureTemplate: false for a local file, true once the path is treated as a URL;
	 * loadTemplate copies it onto the Template.
	 */
	private boolean readOnly = false;

	/**
	 * Created by each loadTemplate call and kept afterwards, so the seed and id getters return 0
	 * or null until loadTemplate has run.
	 */
	private TemplateParser  templateParser=  null;
	
	/**
	 * Maps a data source id to the absolute queries resolved for it; it accumulates across every
	 * buildLinks call on this loader.
	 */
	private Map<String, Set<String>> dataSourceAbsQueryMap = new HashMap<String, Set<String>>();
	
	// records the absolute query under its data source id
	void saveQuery(String absQuery, String ds)
	{	
		Set<String> queries = dataSourceAbsQueryMap.get(ds);
		
		// The set for a data source is created on first use; being a HashSet, saving the same
		// query twice under "ds1" leaves one entry.
		if(queries ==  null){
			queries = new HashSet<String>();
		
			dataSourceAbsQueryMap.put(ds, queries);
		}
		
		queries.add(absQuery);
	}


	/**
	 * Resolves one data link against the schema of its own data source in schemas. With replace
	 * it stores the element declaration on the link; then it checks its sort clauses and filter.
	 * Its source must already be set, because the schema is found through it.
	 */
	private void buildLinksForExpressionFromContext(Map<String, DataLink> dataLinkMap, DataLink context, boolean replace, TemplateSchemaContext schemas) throws TemplateException 
	{

		// The link's own query must be absolute; a null value ends resolution with an error naming
		// the link's handle.
		String qName = context.getAbsoluteQName();


		if(qName == null) throw new TemplateException("Invalid query: "+qName+" from " + context.getHandle()); ///$NON-NLS-1$ ///$NON-NLS-2$ ///$NON-NLS-3$ ///$NON-NLS-4$

		// The schema is taken from the context by the model schema id of the link's source, so it
		// may be a replacement schema rather than the archive's one.
		XSDSchemaAccessImpl xsdAccess = new XSDSchemaAccessImpl(schemas.getSchema(context.getSource().getModelSchema().getId()));    

		XSDElementDeclaration elementDecl = xsdAccess.getElementDecl(qName);
		
		
		// The query is recorded before the declaration is checked, so queries that then fail still
		// appear in the map.
		saveQuery(qName, context.getDataSourceID());
		
	
	
		if(elementDecl == null) throw new TemplateException("Invalid query clause: "+qName); ///$NON-NLS-1$

		// With replace off, as in checkSchemaCompatibility, only validation happens and the link
		// keeps its current declaration.
		if(replace) context.setDeclaration(elementDecl);

		List<SortClause> sortClauseList = context.getSort().getClauses();


		for(SortClause clause: sortClauseList){
			DataExpression expres = clause.getDataexpr();

			String contextRef = expres != null ? expres.getContext() : null;

			// Clauses without an expression or without a context handle are skipped silently
			// rather than reported.
			if(expres == null || contextRef == null) continue;

			String expresQName = expres.getQName();

			if(expresQName == null) continue;


			// The context is a data link handle; dataLinkMap is complete before any link is
			// resolved, so a clause may refer to any link in the template.
			DataLink dataLinkRef = dataLinkMap.get(contextRef);

			if(dataLinkRef == null) throw new TemplateException("Invalid context reference in sort clause!!!:"+contextRef); ///$NON-NLS-1$


			expres.setLink(dataLinkRef);

			// qName is reused here only to check that the referenced link has an absolute query;
			// the element declaration above is not looked up again.
			qName = dataLinkRef.getAbsoluteQName();

			if(qName == null) throw new TemplateException("Invalid query!!!:"+qName + " from " + dataLinkRef.getHandle()); ///$NON-NLS-1$ ///$NON-NLS-2$ ///$NON-NLS-3$ ///$NON-NLS-4$

			// The clause's name is made absolute relative to the referenced link, then looked up
			// in this link's schema as either an attribute or an element.
			String absoluteExpresQName = dataLinkRef.createAbsoluteExpressQName(expresQName);



			XSDAttributeDeclaration attrDecl = xsdAccess.getAttrDecl(absoluteExpresQName);

			XSDElementDeclaration elementDeclExp = xsdAccess.getElementDecl(absoluteExpresQName);
		    

		    saveQuery(absoluteExpresQName, dataLinkRef.getDataSourceID());

			// Either an attribute or an element declaration is enough for the clause to be valid.
			if(attrDecl == null && elementDeclExp == null) throw new TemplateException("Invalid sort clause!!!:"+absoluteExpresQName); ///$NON-NLS-1$


			// Both are stored, so one of them is null unless the name matches both kinds of
			// declaration.
			if(replace){
				expres.setAttribute(attrDecl);
				expres.setElement(elementDeclExp);
			}

		}

		IExpression expressFilter = context.getFilter().getAltairFilter();

		if(expressFilter != null){
			// The evaluator gathers errors instead of stopping at the first, so all problems in
			// the filter are reported together in one TemplateException.
			BuildLinksExpressionEvaluator evaluator = new BuildLinksExpressionEvaluator(dataLinkMap, schemas, replace, this);

			expressFilter.eval(evaluator);

			List<Throwable> exceptions = evaluator.getExceptionList();

			if(exceptions.size() > 0){

				TemplateException except = new TemplateException("List of exception for expression evaluator!!"); //$NON-NLS-1$

				for(Throwable t: exceptions){
					// This is the only path that also logs each collected message.
					Logger.getLogger(getClass()).error("\t" + t.getMessage()); ///$NON-NLS-1$
				}


				except.setList(exceptions);

				throw except;

			}

		}

	}

	/**
	 * Resolves expressions in one element, in order content, assignments, condition, child
	 * elements, then format properties; the first stage that yields errors stops the walk with a
	 * TemplateException carrying that stage's error list.
	 */
	private void buildLinks(Map<String, DataLink> dataLinkHandleMap, Element el, boolean replace, TemplateSchemaContext schemas) throws TemplateException {
		// first process any attached expression
		IExpression exp = el.getContent();

		if(exp != null){
			BuildLinksExpressionEvaluator evaluator = new BuildLinksExpressionEvaluator(dataLinkHandleMap, schemas, replace, this);

			exp.eval(evaluator);

			List<Throwable> exceptions = evaluator.getExceptionList();

			if(exceptions.size() > 0){

				TemplateException except = new TemplateException("List of exception for expression evaluator!!"); //$NON-NLS-1$

				except.setList(exceptions);

				throw except;

			}
		}

		// now process assigment expressions
		Iterator iterator = el.getAssignments().getAssignments().iterator();
		
		while(iterator.hasNext()){
			VariableAssignment assignment = (VariableAssignment) iterator.next();
			// A fresh evaluator per assignment keeps each error list limited to the expression
			// being checked.
			BuildLinksExpressionEvaluator evaluator = new BuildLinksExpressionEvaluator(dataLinkHandleMap, schemas, replace, this);

			exp = assignment.getValue();
			
			exp.eval(evaluator);

			List<Throwable> exceptions = evaluator.getExceptionList();

			if(exceptions.size() > 0){

				TemplateException except = new TemplateException("List of exception for expression evaluator!!"); //$NON-NLS-1$

				except.setList(exceptions);

				throw except;

			}
		}
		
		
		
		
		

		// now process if conditions
		if(el.getCondition() != null){
			BuildLinksExpressionEvaluator evaluator = new BuildLinksExpressionEvaluator(dataLinkHandleMap, schemas, replace, this);

			exp = el.getCondition();

			exp.eval(evaluator);

			List<Throwable> exceptions = evaluator.getExceptionList();

			if(exceptions.size() > 0){

				TemplateException except = new TemplateException("List of exception for expression evaluator!!"); //$NON-NLS-1$

				except.setList(exceptions);

				throw except;

			}
		}


		List<Element> elements = el.getElements();

		for(Element cel: elements) buildLinks(dataLinkHandleMap, cel, replace, schemas);

		Feature f = el.getFormatInfo();

		// Format information may be null; the Feature overload returns at once in that case.
		buildLinks(dataLinkHandleMap, f, replace, schemas);

	}

	/**
	 * Walks a feature tree depth-first, evaluating each property whose value content is an
	 * IExpression and ignoring empty values and plain content.
	 */
	private void buildLinks(final Map<String, DataLink> dataLinkHandleMap, Feature f, boolean replace, TemplateSchemaContext schemas) throws TemplateException {
		if(f == null) return;

		List<Property> properties = f.getProperties();

		for(Property p: properties){
			if(p.getValue() == null) continue;

			Object content = p.getValue().getContent();

			if(content == null || ! (content instanceof IExpression)) continue;

			IExpression exp = (IExpression) content;


			BuildLinksExpressionEvaluator evaluator = new BuildLinksExpressionEvaluator(dataLinkHandleMap, schemas, replace, this);

			exp.eval(evaluator);
			
			List<Throwable> exceptions = evaluator.getExceptionList();

			if(exceptions.size() > 0){

				TemplateException except = new TemplateException("List of exception for expression evaluator!!"); //$NON-NLS-1$

				except.setList(exceptions);

				throw except;

			}
		}

		for( Feature fe: f.getFeatures()){
			buildLinks(dataLinkHandleMap, fe, replace, schemas);
		}

	}

	/**
	 * Parses a schema from a file-system path rather than an archive entry; a missing file raises
	 * FileNotFoundException, which buildLinks wraps.
	 */
	private XSDSchema loadSchema(String path) throws FileNotFoundException
	{

		FileInputStream fis = new FileInputStream(path);

		InputSource is = new InputSource( fis);

		if(log.isDebugEnabled()){
			log.trace("Input stream:"+is); ///$NON-NLS-1$
		}

		XSDParser parser = new XSDParser(null);

		try {
			parser.parse(is);
		} finally {
			try { fis.close(); } catch (IOException e) { log.debug(e.getMessage()); }
		}

		return parser.getSchema();




	}

	/**
	 * Builds the model in dependency order: schemas first, because data sources look them up by
	 * id; data sources next, because links take their source from them; then all link handles, so
	 * links can reference one another; and only then are links and elements resolved.
	 */
	private void buildLinks(Template rawTemplate, Map<String, String>replacements, boolean replace) throws TemplateException{


		try {


			TemplateSchemaContext context = new TemplateSchemaContext();

			Map<String, ModelSchema>  modelSchemaMap = new HashMap<String, ModelSchema>();
			Map<String, DataSource>   dataSourceMap =  new HashMap<String, DataSource>();


			List<ModelSchema> schemas = rawTemplate.getSchemas();

			for(ModelSchema ms: schemas){
				modelSchemaMap.put(ms.getId(), ms);

				String path = null;

				String uri = ms.getURI();


				if(log.isDebugEnabled()){
					log.trace("Try to get uri:"+uri); ///$NON-NLS-1$
				}

				// Schema URIs are archive entry names, extracted to the work location before
				// parsing.
				path = getEntryPath(uri);

				if(log.isDebugEnabled()){
					log.trace("Load:"+path); ///$NON-NLS-1$
				}

				FileInputStream fis = new FileInputStream(path);

				InputSource is = new InputSource( fis);

				if(log.isDebugEnabled()){
					log.trace("Input stream:"+is); ///$NON-NLS-1$
				}

				XSDParser parser = new XSDParser(null);

				try {
					parser.parse(is);
				} finally {
					fis.close();
				}

				XSDSchema schema = parser.getSchema();

				if(log.isDebugEnabled()){
					log.trace("XSDSChema:"+schema); ///$NON-NLS-1$
				}

				// The model schema always keeps the archive's schema. A replacement goes only into
				// the context used to resolve links, sort clauses and expressions.
				ms.setSchema(schema);

				// Only an entry that maps the schema's id to a non-null path swaps in the file at
				// that path.
				if(replacements != null && replacements.get(ms.getId()) != null){
					schema = loadSchema(replacements.get(ms.getId()));
				}

				context.setSchema(ms.getId(), schema);
			}

			List<DataSource> sources = rawTemplate.getDataset();


			for(DataSource src: sources){
				dataSourceMap.put(src.getDataSourceID(), src);


				String id = src.getModelSchemaId();

				ModelSchema ms = modelSchemaMap.get(id);

				// A data source naming an unknown model schema id stops loading.
				if(ms == null) throw new TemplateException("Invalid ModelSchema for "+id); ///$NON-NLS-1$

				src.setModelSchema(ms);

			}

			List<DataLink> dataLinks = new LinkedList<DataLink>();

			// Collects every data link found in the element tree.
			ElementUtils.searchInternalElementsNonNullDataLink(rawTemplate.getContent().getElements(), dataLinks);


			Map<String, DataLink> dataLinkHandleMap = new HashMap<String, DataLink>();
			for(DataLink dl: dataLinks){
				// With a duplicated handle the later link replaces the earlier one in the map.
				dataLinkHandleMap.put(dl.getHandle(), dl);
				String id;

				id = dl.getDataSourceID();

				DataSource ds = dataSourceMap.get(id);

				if(ds == null) throw new TemplateException("Invalid DataSource for "+id); ///$NON-NLS-1$

				dl.setSource(ds);

			}

			for(DataLink dl: dataLinks){
				buildLinksForExpressionFromContext(dataLinkHandleMap, dl, replace, context);

			}

			List<Element> elemList = rawTemplate.getContent().getElements();

			for(Element el: elemList){
				buildLinks(dataLinkHandleMap, el, replace, context);
			}

		} catch (TemplateException e) {

			// TemplateExceptions pass through unchanged so their collected error lists survive;
			// any other failure, such as an I/O error, is wrapped.
			throw e;

		} catch (Exception e) {

			throw new TemplateException(e);

		}




	}
	
	

	/* (non-Javadoc)
	 * @see com.torlavex.tpe.common.template.api.TemplateLoader#updateData(com.torlavex.tpe.common.template.model.Template)
	 */
	public void updateData(Template template) throws TemplateException {


		this.buildLinks(template, null, true);
	}


	/* (non-Javadoc)
	 * @see com.torlavex.tpe.common.template.api.TemplateLoader#checkSchemaCompatibility(com.torlavex.tpe.common.template.model.Template, java.lang.String, java.lang.String, java.util.List)
	 */
	public boolean checkSchemaCompatibility(Template template, String schemaID, String path, List<String> problems) {

		// A single-entry replacement map swaps the schema with this id for the file at path.
		Map<String, String> schemaExceptions = new HashMap<String, String>();

		schemaExceptions.put(schemaID, path);

		try {
			// With replace off no declarations are stored, though schemas, data sources and link
			// sources are still set on the template.
			this.buildLinks(template, schemaExceptions, false);
		} catch (TemplateException e) {
			if(problems != null){
			List<Throwable> lst = e.getAllOther();
			
			// An exception carrying a collected list contributes one message per entry; otherwise
			// its own message is added. In both cases the result is false.
			if(lst != null){
				for(Throwable t:lst){
					problems.add(t.getMessage());
				}
				return false;
			}		
			
				
				problems.add(e.getMessage());
				
			}

			return false;
		}


		return true;
	}

	
	
	public Template loadTemplate() throws TemplateException{
		

		Template template = null;

		// This check runs outside the try, so the finally block with parser cleanup is not
		// reached.
		if(pathToWorkLoc == null) throw new TemplateException("Invalid work location"); ///$NON-NLS-1$
		
		TemplateException rootEx = null;
		
		
		try
		{
			templateParser = new TemplateParser();
			
			// template.xml is taken from the archive opened by init, then parsed through a file
			// URI.
			String templateXmlPath = getEntryPath(TEMPLATE_XML);

            URI uri = new File(templateXmlPath).toURI();

			templateParser.initDriver(uri);
  

			template = templateParser.parseTemplateFile();
			
    
			template.setReadOnly(readOnly);
			
			
			// Links are resolved with replace on so declarations are stored on the parsed template
			// before it is returned.
			buildLinks(template, null, true);
			
			template.setLoader(this);
			
		}catch (TemplateException te) {
			
 			// Errors are held until the finally block, so the parser is always cleaned up before
 			// any exception is rethrown; other exceptions are logged and wrapped first.
 			rootEx = te;

  		} catch (Exception ex) {
			
			Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + ex.getMessage()); ///$NON-NLS-1$
			
			Logger.getLogger(getClass()).debug(ex.getStackTrace());
			
			
			
			rootEx = new TemplateException(ex);
		
		} finally{
			
			log.trace("Release resources"); ///$NON-NLS-1$
			
			templateParser.cleanup();
			
			if(rootEx != null) throw rootEx;
			
			
		}
		
		return template;

	}
	
	public long getElementIdSeed(){
		if (templateParser!= null){
			return templateParser.getLastElementID();	
		}
		else{
			return 0;
		}
		
	}
	
	public long getDataLinkHandleIdSeed(){
		if (templateParser!= null){
			return templateParser.getDataLinkHandleIdSeed();	
		}
		else{
			return 0;
		}
	
	}
		
	

	/* (non-Javadoc)
	 * @see com.torlavex.tpe.common.template.api.TemplateLoader#getUsedIds()
	 */
	public Set<String> getUsedIds() {
		
		if (templateParser!= null){
			return templateParser.getUsedIds();	
		}
		else{
			return null;
		}
		
	}

	/**
	 * Opens the template file at the path passed; when it is not a local 
	 * file the path is read as a URL and downloaded to a temporary file.
	 * 
	 * @return the file object represent template file
	 * @throws TemplateException
	 */
	protected File getSecureTemplate() throws TemplateException {


		Logger.getLogger(getClass()).debug(Messages.getInstance().getMessage(
			"template.load.templateURL", new String[] { templateFilePath })); ///$NON-NLS-1$

        // FileUtils.openFile decides whether the path is a local file; anything else is treated as
        // a URL.
        File f = FileUtils.openFile(templateFilePath);

        if(f != null){
            readOnly = false;
            return f; // local file
		}

        String message;

		try {

			// Set before the URL is parsed, so it stays true even if the download fails.
			readOnly = true;

            URL url = new URL(templateFilePath);

            InputStream istream = url.openStream();

            // The download goes to a temporary file named with the "tmpl_" prefix, which is then
            // opened like a local template.
            String localtmpl = FileUtils.getTempFileName("tmpl_");   ///$NON-NLS-1$

            OutputStream ostream = new FileOutputStream(localtmpl);

            Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("template.load.download", new String[]{localtmpl})); ///$NON-NLS-1$

            FileUtils.copyFile(istream,ostream);

            f = FileUtils.openFile(localtmpl);

            if(f == null){
				message = Messages.getInstance().getMessage(
						"template.load.error", new String[] { templateFilePath }); ///$NON-NLS-1$
				throw new TemplateException(message);
            }

            return f;


		} catch (MalformedURLException e) {
			// A path that is neither a local file nor a valid URL is reported with the generic
			// load error for that path.
			message = Messages.getInstance().getMessage(
					"template.load.error", new String[] { templateFilePath }); ///$NON-NLS-1$
			throw new TemplateException(message);

		} catch (IOException e) {

			throw new TemplateException(e.getMessage());
		}

		

	}

	/* (non-Javadoc)
	 * @see com.torlavex.tpe.common.template.api.TemplateLoader#getEntryPath(java.lang.String)
	 */
	public String getEntryPath(String entryName) throws TemplateException{
		try {
			return archiveAccess.getUnzipedEntry(entryName);
		} catch (ZipException e) {
			throw new TemplateException(e);
		} catch (IOException e) {
			throw new TemplateException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.torlavex.tpe.common.template.api.TemplateLoader#existEntry(java.lang.String)
	 */
	public boolean existEntry(String entryName)  throws TemplateException{
		try {
			return archiveAccess.existEntry(entryName);
		} catch (IOException e) {
			throw new TemplateException (e);
		}
	}

	/* (non-Javadoc)
	 * @see com.torlavex.tpe.common.template.api.TemplateLoader#init(java.lang.String, java.lang.String, byte[], int)
	 */
	public void init(String templateFilePath, String pathToWorkLocation, byte[] key, int len) throws TemplateException{


		// Both locations go through ClasspathLocationFilter before use, and the template must be
		// resolvable here, since the archive is opened at once.
		this.templateFilePath = ClasspathLocationFilter.get(templateFilePath);
				
		pathToWorkLoc =  ClasspathLocationFilter.get(pathToWorkLocation);

		publicKey = key;

		keyLen = len;

		try {
			archiveAccess.init(getSecureTemplate(), pathToWorkLoc); 
		} catch (IOException e) {
			throw new TemplateException(e);
		}


	}

	protected String getTemplateFilePath() {
		return templateFilePath;
	}

	protected byte[] getPublicKey() {
		return publicKey;
	}

	protected int getKeyLen() {
		return keyLen;
	}

	protected String getPathToWorkLoc() {
		return pathToWorkLoc;
	}

	protected ArchiveAccessImpl getArchiveAccess() {
		return archiveAccess;
	}

	/* (non-Javadoc)
	 * @see com.torlavex.tpe.common.template.api.TemplateLoader#getWorkLocation()
	 */
	public String getWorkLocation() {
		return getPathToWorkLoc();
	}

	/**
	 * Extracts every archive entry into the work location, not only those requested through
	 * getEntryPath.
	 */
	public void extractAllEntries() throws TemplateException {


		try {
			archiveAccess.unzipAll();
		} catch (IOException e) {
			throw new TemplateException(e);
		}

	}







	public Map<String, Set<String>> getDataSourceAbsQueryMap() {
		return dataSourceAbsQueryMap;
	}


}
