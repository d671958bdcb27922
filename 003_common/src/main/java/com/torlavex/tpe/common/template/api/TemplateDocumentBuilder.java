package com.torlavex.tpe.common.template.api;

import com.torlavex.tpe.common.data.DomainValue;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.api.impl.TemplateElementsParser;
import com.torlavex.tpe.common.template.api.impl.TemplateLoaderImpl;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Filter;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.MasterPage;
import com.torlavex.tpe.common.template.model.Sort;
import com.torlavex.tpe.common.template.model.SortClause;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.common.template.visitor.GetElementChildrenWithDataVisitor;
import com.torlavex.tpe.common.template.visitor.GetPropertiesByNameAndValueVisitor;
import com.torlavex.tpe.common.template.visitor.TemplateElementClone;
import com.torlavex.tpe.common.template.visitor.TemplateItemRefListVisitor;
import com.torlavex.tpe.common.template.visitor.TemplateXmlWriterVisitor;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.common.utils.XSDSchemaAccessImpl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * API used to manipulate template information.
 */
public class TemplateDocumentBuilder {

  private static final String ALTAIR_TEMPLATE_TMP_ZIP = "altair_template_tmp.zip";

  private String workSpace;

  private String workSpaceParent;

  private javax.xml.validation.Schema templateSchema;
  private Map<String, Element> elMap;
  private long lastElementId = 0;
  private long lastDataLinkHandleId = 0;

  private Set<String> usedIds = new HashSet<String>();

  /**
   * Create a document template manager which operates in the given workspace
   * path parent
   * 
   * @param workSpaceParent
   * @throws TemplateException
   */
  public TemplateDocumentBuilder(String workSpaceParent) throws TemplateException {
    try {
      this.workSpaceParent = workSpaceParent;
      // The workspace directory is created as soon as the builder is constructed.
      initWorkSpace(false);
      javax.xml.validation.SchemaFactory schemaFactory = javax.xml.validation.SchemaFactory
          .newInstance("http://www.w3.org/2001/XMLSchema");
      // getResourceAsStream returns null when the resource is not on the classpath. That failure,
      // like every other one in this constructor, surfaces as a TemplateException.
      InputStream schemaStream = getClass().getResourceAsStream("/TemplateXMLSchema.xsd");
      javax.xml.transform.sax.SAXSource schemaSource = new javax.xml.transform.sax.SAXSource(
          new org.xml.sax.InputSource(new BufferedInputStream(schemaStream)));
      this.templateSchema = schemaFactory.newSchema(new javax.xml.transform.Source[] { schemaSource });
      /*
       * load element definitions
       */
      String path = getClass().getPackage().getName().replace('.', '/');
      // The element definitions are looked up on the classpath under this class's package path.
      InputStream in = getClass().getResourceAsStream(new StringBuilder("/").append(path).append("/TPETemplateElements.xml").toString());
      TemplateElementsParser elemParser = new TemplateElementsParser();
      elMap = elemParser.load(in);
    } catch (Exception e) {
      throw new TemplateException(e);
    }
  }

  private void initWorkSpace(boolean force) throws IOException {
    // The workspace is created lazily and reused by every later call until cleanWorkSpace clears
    // it.
    if (force || workSpace == null) {
      // The directory name is the parent plus "altair_template_" plus the current time in
      // milliseconds. mkdirs returns false when the directory already exists, so two builders
      // started in the same millisecond under the same parent fail here with an IOException.
      workSpace = new StringBuilder(String.valueOf(workSpaceParent)).append(File.separatorChar).append("altair_template_").append(System.currentTimeMillis()).toString();
      File f = new File(workSpace);
      if (!f.mkdirs()) {
        throw new IOException(new StringBuilder("could not create workspace:").append(workSpace).toString());
      }
    }
  }

  /**
   * create new, empty template
   * 
   * @return template
   */
  public Template create() throws Exception {
    initWorkSpace(false);
    Template t = new Template();
    Feature metadata = new Feature();
    metadata.setTag("metadata");
    t.setMetadata(metadata);
    t.processMetadata();
    // store the empty template in a temp zip file next to the work space
    String tempArchiveFile = new StringBuilder(new File(workSpace).getParentFile().getAbsolutePath()).append(File.separatorChar).append(
        ALTAIR_TEMPLATE_TMP_ZIP).toString();
    // The empty template is written to a fixed zip name in the workspace's parent directory,
    // overwriting any earlier one. It is then loaded back through the regular loader, so a new
    // template ends up in the same state as one loaded from a file.
    saveToFile(t, tempArchiveFile);
    TemplateLoader loader = new TemplateLoaderImpl();
    // Initialize template loader with temp zip file
    loader.init(tempArchiveFile, workSpace, null, 1024);
    Template loaded = loader.loadTemplate();
    // The seeds exist only once the template is loaded.
    lastDataLinkHandleId = loader.getDataLinkHandleIdSeed();
    lastElementId = loader.getElementIdSeed();
    usedIds.clear();
    if (loader.getUsedIds() != null) {
      usedIds = loader.getUsedIds();
    }
    return loaded;
  }

  /**
   * cleans work space between api calls. each API instance will use a separate
   * work space.
   */
  public void cleanWorkSpace() {
    if (workSpace != null) {
      // remove tree structure
      FileUtils.deleteDirectory(new File(workSpace));
    }
    // Clearing the field makes the next initWorkSpace call create a fresh directory with a new
    // timestamp.
    workSpace = null;
  }

  /**
   * return work space for this api call
   */
  public String getWorkSpace() {
    return workSpace;
  }

  public String getWorkSpaceParent() {
    return workSpaceParent;
  }

  /**
   * Load template into api
   * 
   * @param srcPath
   * @return template
   */
  public Template loadFromFile(String srcPath) throws TemplateException, IOException {
    initWorkSpace(false);
    TemplateLoader loader = new TemplateLoaderImpl();
    loader.init(srcPath, workSpace, null, 1024);
    Template t = loader.loadTemplate();
    lastDataLinkHandleId = loader.getDataLinkHandleIdSeed();
    lastElementId = loader.getElementIdSeed();
    usedIds.clear();
    // usedIds is replaced by the loader's set whenever the loader supplies one. Otherwise it stays
    // cleared, so ids from a previously loaded template never block ids in this one.
    if (loader.getUsedIds() != null) {
      usedIds = loader.getUsedIds();
    }
    return t;
  }

  public void extractAllResources(Template template) throws TemplateException {
    template.getLoader().extractAllEntries();
  }

  /**
   * Save the template to the given file path.
   * 
   * @param t
   * @param destDocPath
   * @throws Exception
   */
  public void saveToFile(Template t, String destDocPath) throws Exception {
    // write template xml
    initWorkSpace(false);
    FileOutputStream fos = new FileOutputStream(new StringBuilder(workSpace).append(File.separatorChar).append("template.xml").toString());
    TemplateXmlWriterVisitor tw = new TemplateXmlWriterVisitor(fos);
    // possible updates on template
    t.setVersion("1.0");
    t.visit(null, tw);
    fos.close();
    // validate template xml here
    javax.xml.transform.sax.SAXSource xmlSource = new javax.xml.transform.sax.SAXSource(
        new org.xml.sax.InputSource(new BufferedInputStream(new FileInputStream(new StringBuilder(workSpace).append(File.separatorChar).append(
            "template.xml").toString()))));
    // template.xml is validated against the schema loaded in the constructor. An invalid document
    // throws here, before anything is packed, so destDocPath is not written.
    templateSchema.newValidator().validate(xmlSource);
    // if valid then copy schema entries into the work space and pack it into destDocPath
    // NOTE: entries existing in template model are not ONLY resources. same
    // attributes hold references to the filesystem.
    TemplateLoader tl = t.getLoader();
    // relative path to work space
    for (com.torlavex.tpe.common.dataset.ModelSchema ms : t.getSchemas()) {
      String absPath = tl.getEntryPath(ms.getURI());
      File f = new File(absPath);
      // copy
      File fDest = new File(workSpace, ms.getURI());
      // Schema files already present in the workspace, for example those copied by addSchemaFile,
      // are kept as they are and not overwritten.
      if (!fDest.exists()) {
        FileUtils.copyFile(f.getAbsolutePath(), fDest.getAbsolutePath());
      }
    }
    // The whole workspace directory is packed, including every resource, style and schema file
    // copied into it.
    TemplateArchiverTool.pack(workSpace, destDocPath);
  }

  public void deleteFile(String uri) throws IOException {
    // uri is resolved relative to the current workspace.
    File file = new File(new StringBuilder(String.valueOf(workSpace)).append(File.separatorChar).append(uri).toString());
    file.delete();
  }

  /**
   * import resource file. this action will create a copy from the returned
   * value to the file system and add info link into the template when saved.
   * 
   * @param srcPath
   * @return uri: resource unique identifier in template workspace
   */
  public String addResourceFile(String srcPath) throws IOException {
    // The returned URI is relative to the workspace and always uses "/", whatever the platform
    // separator is.
    return new StringBuilder("resources/").append(addEntryFile(srcPath, "resources").getName()).toString();
  }

  /**
   * import schema file. this action will create a copy from the returned value
   * to the file system and add info link into the template when saved.
   * 
   * @param srcPath
   * @return uri: resource unique identifier in template workspace
   */
  public String addSchemaFile(String srcPath) throws IOException {
    return new StringBuilder("schemas/").append(addEntryFile(srcPath, "schemas").getName()).toString();
  }

  /**
   * Add the schema file into template
   * 
   * @param t
   * @param schemaId
   * @param schemaType
   * @param schemaFilePath
   * @return the newly added model schema
   * @throws IOException
   * @throws UniqueSchemaConstraintException
   */
  public com.torlavex.tpe.common.dataset.ModelSchema
      addSchema(Template t, String schemaId, String schemaType, String schemaFilePath) throws IOException, TemplateException {
    // Schema ids must be unique. A duplicate id throws before any file is copied.
    if (t.getSchemaById(schemaId) != null) {
      throw new UniqueSchemaConstraintException(schemaId);
    }
    // The schema file is copied into the workspace before it is parsed and before the schema is
    // added to the template.
    String dataSourceUri = addSchemaFile(schemaFilePath);
    com.torlavex.tpe.common.dataset.ModelSchema modelSchema = new com.torlavex.tpe.common.dataset.ModelSchema();
    // create schema model feature
    Feature fSchema = new Feature();
    fSchema.setTag("definition");
    fSchema.addProperty(new Property("id", new Value("", schemaId)));
    fSchema.addProperty(new Property("type", new Value("", schemaType)));
    fSchema.addProperty(new Property("URI", new Value("", dataSourceUri)));
    modelSchema.setContent(fSchema);
    // load structure
    org.eclipse.xsd.util.XSDParser parser = new org.eclipse.xsd.util.XSDParser(null);
    // use above generated uri to build absolute path
    String entryPath = t.getLoader().getEntryPath(dataSourceUri);
    // init parser from file
    org.xml.sax.InputSource is = new org.xml.sax.InputSource(new FileInputStream(entryPath));
    // parse
    parser.parse(is);
    // set parsed schema on the model schema
    org.eclipse.xsd.XSDSchema schema = parser.getSchema();
    modelSchema.setSchema(schema);
    t.addSchema(modelSchema);
    return modelSchema;
  }

  public com.torlavex.tpe.common.dataset.ModelSchema
      replaceSchema(Template t, String schemaId, String schemaFilePath) throws TemplateException {
    com.torlavex.tpe.common.dataset.ModelSchema modelSchema = t.getSchemaById(schemaId);
    if (modelSchema == null) {
      throw new TemplateException(new StringBuilder("Schema ").append(schemaId).append(" not found").toString());
    }
    // add schema reference file into template
    String dataSourceUri = null;
    try {
      // Each call copies the file again. getUniquePath gives the copy a new name when the old file
      // is still there, and the model schema then points at the new URI.
      dataSourceUri = addSchemaFile(schemaFilePath);
    } catch (IOException e) {
      throw new TemplateException(e);
    }
    // update schema model feature

    modelSchema.setURI(dataSourceUri);
    // load structure
    org.eclipse.xsd.util.XSDParser parser = new org.eclipse.xsd.util.XSDParser(null);
    // use above generated uri to build absolute path
    String entryPath = t.getLoader().getEntryPath(dataSourceUri);
    // init parser from file
    org.xml.sax.InputSource is = null;
    try {
      is = new org.xml.sax.InputSource(new FileInputStream(entryPath));
    } catch (FileNotFoundException e) {
      throw new TemplateException(e);
    }
    // parse
    parser.parse(is);
    // set parsed schema on the model schema
    org.eclipse.xsd.XSDSchema schema = parser.getSchema();
    modelSchema.setSchema(schema);
    return modelSchema;
  }

  /**
   * Remove schema from template if nothing in the template references it
   * 
   * @param t
   * @param schema
   * @throws RefferenceConstraintException
   */
  public void removeSchema(Template t, com.torlavex.tpe.common.dataset.ModelSchema schema) throws IOException, TemplateException {
    // we have to check if there is anything using this schema. if
    // so, stop and send exception
    // template items into this schema (1: schema references)
    TemplateItemRefListVisitor visitor = new TemplateItemRefListVisitor(1);
    t.visit(null, visitor);
    // check this one
    if (visitor.getItemListMap().get(schema.getId()).size() > 0) {
      // The reference check comes before the file is deleted, so a schema that is still referenced
      // keeps both its file and its model entry.
      throw new RefferenceConstraintException(schema.getId());
    }
    // remove schema file as well
    new File(t.getLoader().getEntryPath(schema.getURI())).delete();
    // no dependency. ok remove it
    t.getSchemas().remove(schema);
  }

  public boolean schemaUsed(Template t, com.torlavex.tpe.common.dataset.ModelSchema schema) {
    // template items into this schema (1: schema references)
    TemplateItemRefListVisitor visitor = new TemplateItemRefListVisitor(1);
    t.visit(null, visitor);
    // check this one
    if (visitor.getItemListMap().get(schema.getId()).size() > 0) {
      return true;
    }
    return false;
  }

  public DataSource
      addDataSource(Template t, String dataSrcId, String schemaId) throws UniqueSchemaConstraintException, UniqueDataSourceConstraintExceprion {
    // The data source id is checked for uniqueness first. After that, a schema id that does not
    // exist is reported with UniqueSchemaConstraintException.
    if (t.getDataSourceById(dataSrcId) != null) {
      throw new UniqueDataSourceConstraintExceprion(dataSrcId);
    }
    com.torlavex.tpe.common.dataset.ModelSchema schema = t.getSchemaById(schemaId);
    if (schema == null) {
      throw new UniqueSchemaConstraintException(schemaId);
    }
    // fill member for dataset definition
    DataSource ds = new DataSource();
    Feature f = new Feature();
    f.setTag("definition");
    f.getProperties().add(new Property("id", new Value("", dataSrcId)));
    f.getProperties().add(new Property("schema", new Value("", schemaId)));
    // add definition to datasource
    ds.getFeatures().add(f);
    ds.setModelSchema(schema);
    // add new datasource into template
    t.addDataset(ds);
    return ds;
  }

  public void removeDataSource(Template t, DataSource ds) throws RefferenceConstraintException {
    // template items into this datasource (2: datasource references)
    TemplateItemRefListVisitor visitor = new TemplateItemRefListVisitor(2);
    t.visit(null, visitor);
    // check this one
    if (visitor.getItemListMap().get(ds.getDataSourceID()).size() > 0) {
      throw new RefferenceConstraintException(ds.getDataSourceID());
    }
    t.getDataset().remove(ds);
  }

  public boolean dataSourceUsed(Template t, DataSource ds) {
    // template items into this datasource (2: datasource references)
    TemplateItemRefListVisitor visitor = new TemplateItemRefListVisitor(2);
    t.visit(null, visitor);
    // check this one
    if (visitor.getItemListMap().get(ds.getDataSourceID()).size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * import style file. this action will create a copy from the returned value
   * to the file system and add info link into the template when saved.
   * 
   * @param srcPath
   * @return relative URI: style identifier in template workspace
   */
  public String addStyleFile(String srcPath) throws IOException {
    return new StringBuilder("styles/").append(addEntryFile(srcPath, "styles").getName()).toString();
  }

  // create a style with the given id and format info; it is not added to the template
  public Style createStyle(String id, Template t, FormatInfo info) {
    Style s = new Style();
    s.setId(id);
    s.setFormatInfo(info);
    return s;
  }

  public void removeStyle(Template t, Style s) throws RefferenceConstraintException {
    String styleId = s.getId();
    if (styleId == null) {
      // A style without an id falls back to the "style name" property found in its format info
      // (the one Style.pack reads), and that property must exist.
      Property p = PropertyUtils.findPropertyDeep(s.getFormatInfo(), "style name");
      styleId = p.getValue().getContent().toString();
    }
    // template items into this style (8: style references)
    TemplateItemRefListVisitor visitor = new TemplateItemRefListVisitor(8);
    t.visit(null, visitor);
    // check this one
    if (visitor.getItemListMap().get(styleId).size() > 0) {
      throw new RefferenceConstraintException(styleId);
    }
    t.getStyles().remove(s);
  }

  public Element makeElement(String tag) throws DefaultElementNotFoundException {
    // Entries in elMap are prototypes loaded from TPETemplateElements.xml. They are always cloned,
    // so edits to a returned element never change the definitions.
    Element el = this.elMap.get(tag);
    if (el != null) {
      TemplateElementClone tec = new TemplateElementClone();
      // return the clone
      Element elC = tec.getClonedInstance(el);
      // generate a new id
      while (usedIds.contains(Long.toString(lastElementId))) {
        lastElementId++;
      }
      elC.setId(Long.toString(lastElementId));
      usedIds.add(elC.getId());
      // special feature for text element: set default content
      IExpression content = null;
      // Only the "text" element gets default content. If creating the expression fails, the
      // failure is logged and the element is left with null content.
      if (tag.equals("text")) {
        // create default text expression
        try {
          content = ExpressionFactory.makeExpression("text", "");
          content.setComponent("content", "<text>");
        } catch (TRSException e) {
          Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
          Logger.getLogger(getClass()).debug(e);
        }
      }
      // init with default expression (empty unless text element)
      elC.setContent(content);
      return elC;
    } else {
      throw new DefaultElementNotFoundException(tag);
    }
  }

  /**
   * create a sort clause for the given data link. attrName is the simple name
   * of an attribute from the bound element definition ( the row element which
   * participates into query )
   * 
   * @param attrName
   * @param dir
   * @param ctx
   * @param schemaAccess
   * @return
   */
  private SortClause makeSortClause(String attrName, SortClause.Direction dir, DataLink ctx, XSDSchemaAccessImpl schemaAccess) {
    SortClause clause = new SortClause();
    DataExpression de = new DataExpression();
    // set context
    de.setContext(ctx.getHandle());
    // set context link
    de.setLink(ctx);
    // find attr declaration inside ctx declaration
    XSDTypeDefinition def = ctx.getDeclaration().getType();
    XSDAttributeDeclaration attrDecl = null;
    for (XSDAttributeDeclaration aDecl : schemaAccess.getAttributes(def)) {
      // Attributes are matched by simple name. If nothing matches, the attribute declaration stays
      // null, but the QName is still stored as given.
      if (attrName.equals(aDecl.getName())) {
        // we have the attr declaration
        attrDecl = aDecl;
        break;
      }
    }
    // set attr declaration
    de.setAttribute(attrDecl);
    // set attr as QName. as saved in template.
    de.setQName(attrName);
    clause.setDataexpr(de);
    clause.setDirection(dir);
    return clause;
  }

  /**
   * set sort for the given {@link DataLink}
   * 
   * @param dl
   * @param ascAttrList
   *          of {@link String} for attributes in ascending order
   * @param dscAttrList
   *          of {@link String} for attributes in descending order
   */
  public Sort setSort(DataLink dl, List<String> ascAttrList, List<String> dscAttrList, String nativeScript) {
    Sort s = new Sort();
    // A new Sort always replaces any earlier sort on the link, even when no clauses end up being
    // added.
    dl.setSort(s);
    if ((ascAttrList != null || dscAttrList != null) && (nativeScript == null || nativeScript.trim().length() == 0)) {
      XSDSchema schema = dl.getDeclaration().getSchema();
      XSDSchemaAccessImpl schemaAccess = new XSDSchemaAccessImpl(schema);
      // make sort clauses
      if (ascAttrList != null) {
        for (String attrName : ascAttrList) {
          // making clauses / will also set context
          s.addClause(makeSortClause(attrName, SortClause.Direction.SORT_ASC, dl, schemaAccess));
        }
      }
      if (dscAttrList != null) {
        for (String attrName : dscAttrList) {
          // making clauses / will also set context
          s.addClause(makeSortClause(attrName, SortClause.Direction.SORT_DESC, dl, schemaAccess));
        }
      }
      // When structured clauses are built, any native sort script is cleared. Only one of the two
      // kinds of sort is ever kept.
      s.setNativeSort(null);
      return s;
    }
    s.setNativeSort(nativeScript);
    return s;
  }

  public FormatInfo makeStyleFormatInfo() throws DefaultElementNotFoundException {
    Element el = this.elMap.get("style");
    if (el != null) {
      TemplateElementClone tec = new TemplateElementClone();
      // return the clone
      return tec.getClonedInstance(el.getFormatInfo());
    } else {
      throw new DefaultElementNotFoundException("style");
    }
  }

  /**
   * get a list of suggestions for a contexts. a query might be used in
   * different contexts.
   * 
   * only a subset of contexts might be available depending on the element. root
   * element has all possible contexts.
   * 
   * query contexts are defined by the elements and their data sources.
   * 
   * @param absQuery
   * @param dsId
   * @param el
   * @return
   */
  public List<DataLink> findPossibleQueryContexts(String absQuery, String dsId, Element el) {
    return findPossibleQueryContexts(absQuery, null, dsId, el);
  }

  public List<DataLink> findPossibleQueryContexts(String absQuery, String attrName, String dsId, Element el) {
    List<DataLink> ctxList = new ArrayList<DataLink>();
    boolean isAttribute = false;
    if (attrName != null) {
      isAttribute = true;
    }
    // walk up to root
    Element tmp = el;
    // This walks from el up to the root and returns the nearest ancestor first. It collects links
    // on the same data source whose absolute query is a prefix of absQuery that ends at a '.' or
    // '(' of absQuery. For example, an ancestor bound to "a.b" qualifies for "a.b.c" and "a.b(T).c",
    // not for "a.bc". A link whose query equals absQuery exactly is added only when attrName is given.
    while (tmp != null) {
      // dsId must not be null.
      if (tmp.getData() != null && dsId.equals(tmp.getData().getDataSourceID())) {
        // get corresponding query
        String q = tmp.getData().getAbsoluteQName();
        if (q != null) {
          if (q.equals(absQuery)) {
            // same query
            if (isAttribute) {
              // query is complete.
              if (q.equals(absQuery)) {
                ctxList.add(tmp.getData());
              }
            }
          } else if (absQuery.startsWith(q) && ".(".indexOf(absQuery.charAt(q.length())) >= 0) {
            // one of the sub elements
            ctxList.add(tmp.getData());
          }
        }
      }
      tmp = tmp.getParent();
    }
    return ctxList;
  }

  /**
   * Create an element data with query
   * 
   * @param e
   *          target of this data link
   * @param q
   *          query
   * @param dsId
   *          associated datasource identifier
   * @param limit
   *          number of elements this datalink contains.
   * @param ctx
   *          context of this new data link, partial query or other datalink
   */
  public DataLink setQuery(Template t, Element e, String q, String dsId, int limit, DataLink ctx) {
    DataLink dl = new DataLink();
    // set handle
    String tmp = new StringBuilder("$").append(lastDataLinkHandleId).toString();
    // Data link handles share usedIds with element ids, but the "$" prefix keeps them apart from
    // the plain numeric element ids. If "$3" is taken, the handle becomes "$4", or the first free
    // number after it.
    while (usedIds.contains(tmp)) {
      lastDataLinkHandleId++;
      tmp = new StringBuilder("$").append(lastDataLinkHandleId).toString();
    }
    dl.setHandle(tmp);
    usedIds.add(dl.getHandle());
    // set context
    dl.setContext(ctx);
    // set datasource
    dl.setDataSourceID(dsId);
    // get linked ds
    DataSource ds = t.getDataSourceById(dsId);
    dl.setSource(ds);
    // query
    dl.setQuery(q);
    // resolve datalink
    XSDSchema schema = ds.getModelSchema().getSchema();
    XSDSchemaAccessImpl schemaAccess = new XSDSchemaAccessImpl(schema);
    XSDElementDeclaration elDecl = schemaAccess.getElementDecl(dl.getAbsoluteQName());
    // get declaration
    dl.setDeclaration(elDecl);
    // limit
    dl.setLimit(limit);
    // A new link starts with an empty sort and an empty filter, and it replaces any data link
    // already set on e.
    dl.setSort(new Sort());
    dl.setFilter(new Filter());
    e.setData(dl);
    return dl;
  }

  private File addEntryFile(String srcPath, String destPath) throws IOException {
    initWorkSpace(false);
    // add a physical link into workspace
    File f = new File(srcPath);
    // copy resource to workspace. //TODO: lock api to apply a unique work
    // space for every used template.
    File destFolder = new File(new StringBuilder(workSpace).append(File.separatorChar).append(destPath).toString());
    // The result of mkdirs is not checked, because the folder may already exist from an earlier
    // copy.
    destFolder.mkdirs();
    File destFile = getUniquePath(destFolder, f.getName());
    FileUtils.copyFile(srcPath, destFile.getAbsolutePath());
    // return unique path
    return destFile;
  }

  /**
   * @param parent
   * @param fileName
   * @return a file in parent that does not exist yet, prefixed with a counter if needed
   */
  private File getUniquePath(File parent, String fileName) {
    int count = 1;
    File destFile = new File(parent, fileName);
    while (destFile.exists()) {
      // If "a.xsd" exists, the next candidates are "1_a.xsd", then "2_a.xsd", and so on until a
      // free name is found.
      destFile = new File(parent, new StringBuilder().append(count).append("_").append(fileName).toString());
      count++;
    }
    return destFile;
  }

  /**
   * Creates a new Master Page
   * 
   * @param name
   *          the name of the newly created master page.
   * @return a master page instance
   */
  public MasterPage createMasterPage(String name) {
    MasterPage mpage = new MasterPage();
    if (name == null || name.trim().isEmpty()) {
      // A blank name is replaced by the current time in hexadecimal. For example, 255 ms would
      // give "ff".
      name = Long.toHexString(System.currentTimeMillis());
    }

    // Names are stored trimmed, so " main " becomes "main".
    mpage.setId(name.trim());
    mpage.setDefault(false);

    // set defaults from template element

    try {
      Element header = this.makeElement("header");
      Element footer = this.makeElement("footer");

      mpage.setHeader(header);
      mpage.setFooter(footer);
      Element temp = this.makeElement("masterpage");
      mpage.setLayout(temp.getFormatInfo());
    } catch (DefaultElementNotFoundException e) {
      Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
      Logger.getLogger(getClass()).debug(e);
    }

    return mpage;
  }

  /**
   * Creates a template variable.
   * 
   * @param name
   *          the name of the variable used to reference it
   * @param defaultValue
   *          the default value used to replace occurrences of the variable with
   *          default value.
   * @return a TemplateVariable instance
   */
  public TemplateVariable createVariable(String name, String defaultValue) {
    TemplateVariable variable = new TemplateVariable();
    Feature feature = new Feature();
    feature.setTag("content");

    feature.addProperty(PropertyUtils.makeProperty("name", "", name));
    feature.addProperty(PropertyUtils.makeProperty("type", "", "user"));
    feature.addProperty(PropertyUtils.makeProperty("default", "", defaultValue));

    variable.setContent(feature);
    return variable;
  }

  public boolean checkStyleName(Template template, Style style, String name) {
    for (Style existing : template.getStyles()) {
      // The object being checked is compared by identity and skipped, so keeping its own current
      // name always passes.
      if (existing == style) {
        continue;
      }
      if (name.equals(existing.getId())) {
        return false;
      }
    }

    return true;
  }

  public boolean checkSchemaName(Template template, com.torlavex.tpe.common.dataset.ModelSchema schema, String name) {
    for (com.torlavex.tpe.common.dataset.ModelSchema existing : template.getSchemas()) {
      if (existing == schema) {
        continue;
      }
      if (name.equals(existing.getId())) {
        return false;
      }
    }

    return true;
  }

  public boolean checkDatasourceName(Template template, DataSource datasource, String name) {
    for (DataSource existing : template.getDataset()) {
      if (existing == datasource) {
        continue;
      }
      if (name.equals(existing.getDataSourceID())) {
        return false;
      }
    }

    return true;
  }

  public boolean checkVariableName(Template template, TemplateVariable variable, String name) {
    for (TemplateVariable existing : template.getVariables()) {
      if (existing == variable) {
        continue;
      }
      if (name.equals(existing.getName())) {
        return false;
      }
    }

    return true;
  }

  public List<Property> getPropertiesByNameAndValue(Template t, String name, String oldValue, String newValue) {
    // visit to collect matching properties
    GetPropertiesByNameAndValueVisitor visit = new GetPropertiesByNameAndValueVisitor(name, oldValue);
    t.visit(null, visit);
    return visit.getPropretiesFound();
  }

  public GetElementChildrenWithDataVisitor getElementChildrenWithData(Element el) {
    // visit to collect children with data
    GetElementChildrenWithDataVisitor v = new GetElementChildrenWithDataVisitor();
    el.visit(null, v);
    return v;
  }

  public DomainValue getPropertyDomain(Template template, String elementTag, String propertyTag) {
    Element el = elMap.get(elementTag);
    // An element tag with no definition gives null, and so does a property that the definition
    // lacks.
    if (el == null) {
      // there is no element definition for this tag
      return null;
    }

    // The "masterpage" and "style name" domains accept any value and list the ids currently in the
    // template instead of a fixed domain from the definitions.
    if (propertyTag.equals("masterpage")) {
      DomainValue dv = new DomainValue();
      dv.setAcceptAny(true);
      for (MasterPage mpage : template.getMasterPages()) {
        dv.getAcceptedValues().add(mpage.getId());
      }

      return dv;
    }

    if (propertyTag.equals("style name")) {
      DomainValue dv = new DomainValue();
      dv.setAcceptAny(true);
      for (Style style : template.getStyles()) {
        dv.getAcceptedValues().add(style.getId());
      }

      return dv;
    }

    Property prop = PropertyUtils.findPropertyDeep(el.getFormatInfo(), propertyTag);
    if (prop == null) {
      // there is no such property defined for this element
      return null;
    }

    return prop.getDomain();

  }

  public void renameDataSource(Template template, String oldname, String newname) {
    DataSource ds = null;
    for (DataSource dsit : template.getDataset()) {
      if (dsit.getDataSourceID().equals(oldname)) {
        ds = dsit;
      }
    }
    if (ds == null) {
      return;
    }

  }

}
