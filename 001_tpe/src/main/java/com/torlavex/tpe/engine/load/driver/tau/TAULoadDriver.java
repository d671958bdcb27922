package com.torlavex.tpe.engine.load.driver.tau;

import com.torlavex.tau.APIError;
import com.torlavex.tau.ITtdEntity;
import com.torlavex.tau.ITtdModel;
import com.torlavex.tau.ITtdPresentationElement;
import com.torlavex.tau.ImageKind;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.common.utils.XSDSchemaAccessImpl;
import com.torlavex.tpe.engine.data.execution.ExecutionToken;
import com.torlavex.tpe.engine.data.model.Entity;
import com.torlavex.tpe.engine.load.LoadException;
import com.torlavex.tpe.engine.load.LoadSession;
import com.torlavex.tpe.engine.load.driver.FilterEvaluator;
import com.torlavex.tpe.engine.load.driver.ILoadDriver;
import com.torlavex.tpe.engine.load.driver.SortEvaluator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDElementDeclaration;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is the driver for integration with TAU. It is used when
 * accessing/navigating a tau model being developed in TAU. It provides the
 * needed hooks to leverage the API inside of tau.
 * 
 */
public class TAULoadDriver implements ILoadDriver {


  /**
   * Inner helper class to hold the data related to the current query
   * annotation. Used during query navigation.
   * 
   */
  private class TauAnnotation {
    /**
     * Holds the entire query string
     */
    private String query = null;

    public String getQuery() {
      return query;
    }

    public void setQuery(String query) {
      this.query = query;
    }
  }

  /**
   * Helper class to hold the pair id - depth
   * 
   */
  private class TokenData {

    public String id = "";
    public int level = 0;
    public TokenData() {}

    @Override
    public int hashCode() {
      // Consistent with equals, which compares id and level; level 2 adds 2000 to the id hash. id
      // must stay non-null, hence the "" default.
      return id.hashCode() + level * 1000;
    }

    public TokenData(String id, int level) {
      super();
      this.id = id;
      this.level = level;
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof TokenData))
        return false;
      TokenData other = (TokenData) obj;
      if (this.id.equals(other.id) && this.level == other.level)
        return true;
      return false;
    }

  }

  /**
   * Map contianing as key pair of token id - depth and as value a list of
   * ITtdEntities
   */
  private Map<TokenData, List<ITtdEntity>> etIDEntityMap = new HashMap<TokenData, List<ITtdEntity>>();
  /**
   * Map containging as key pair of token id - depth and as value the current
   * entity for that token
   */
  private Map<TokenData, ITtdEntity> curEntityForID = new HashMap<TokenData, ITtdEntity>();

  /**
   * Set containing the registered execution tokens
   */
  private Set<ExecutionToken> registeredExecutionTokens = new HashSet<ExecutionToken>();
  /**
   * Map between the execution token unique id and the actual execution token
   */
  private Map<String, ExecutionToken> idEtMap = new HashMap<String, ExecutionToken>();
  /**
   * Map between the execution token unique id and the associated evaluator
   */
  private Map<String, SortEvaluator> etSortMap = new HashMap<String, SortEvaluator>();
  /**
   * The currently working agent
   */
  private ITtdEntity agent = null;
  /**
   * The currently loaded model
   */
  private ITtdModel model = null;
  /**
   * The current TAU Entity
   */
  private ITtdEntity currentTAUEntity = null;
  /**
   * The currently configured datasource
   */
  private DataSource dataSource = null;
  /**
   * The current tauEntityExpanded in an expression context
   */
  private Entity currentEntity = null;
  /**
   * Holds the flag indicating that the driver is set up or not
   */
  private boolean isConfigured = false;

  /**
   * The schema access, used for driver context navigation
   */
  private XSDSchemaAccessImpl schemaAccess = null;

  /**
   * Holding the pair ID and current level of resolution
   */
  private TokenData tmptd = new TokenData();
  
  /**
   * Filter evaluation engine
   */
  private FilterEvaluator evaluator = null;

  /**
   * Get the element list for the specified ID and level of resolution
   * 
   * @param id
   *          the ID
   * @param level
   *          the level
   * @return a list of ITtd entity
   */
  private List<ITtdEntity> getEtEntityList(String id, int level) {
    // tmptd is reused as a lookup key to avoid allocating; this holds only because it is never
    // itself stored as a map key.
    tmptd.id = id;
    tmptd.level = level;
    return etIDEntityMap.get(tmptd);
  }

  /**
   * Store the elements for the specified ID and level of resolution
   * 
   * @param id
   *          the ID
   * @param level
   *          the level
   * @param elements
   *          a list of ITTdEntities
   */
  private void putEtEntitylist(String id, int level, List<ITtdEntity> elements) {
    // A fresh key is stored, because storing tmptd would let the next lookup change a key already
    // inside the map.
    etIDEntityMap.put(new TokenData(id, level), elements);
  }

  /**
   * Get the conext for the specified ID and level
   * 
   * @param id
   *          the ID
   * @param level
   *          the level
   * @return the ITTDEntity
   */
  private ITtdEntity getContext(String id, int level) {
    // Same reused-key lookup as getEtEntityList.
    tmptd.id = id;
    tmptd.level = level;
    return curEntityForID.get(tmptd);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.torlavex.tpe.engine.load.driver.ILoadDriver#cleanUp()
   */
  public void cleanUp() {
    //cleanup the current model
    TauDriverManager.getInstance().releaseModel(model);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.torlavex.tpe.engine.load.driver.ILoadDriver#getContext(java.lang.
   * String)
   */
  public Feature getContext(String etId) {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.torlavex.tpe.engine.load.driver.ILoadDriver#getData(java.lang.
   * String, int)
   */
  public Entity getData(String etId, int level) {
    //returns the current entity
    return currentEntity;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torlavex.tpe.engine.load.driver.ILoadDriver#getDriverEvaluationScore
   * (com.torlavex.tpe.common.data.Feature)
   */
  public int getDriverEvaluationScore(Feature driverFeature) {
    // Fixed score of 100 regardless of the feature.
    return 100;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torlavex.tpe.engine.load.driver.ILoadDriver#getDriverFeatures(com
   * .torlavex.tpe.common.dataset.DataSource)
   */
  public Feature getDriverFeatures(DataSource dataSource) {
    // The fileSize of 100 is fixed and does not depend on the data source.
    Feature feature = new Feature("1", "driver_evaluator");
    feature.addProperty(PropertyUtils.makeProperty("fileSize","", String.valueOf(100)));
    return feature;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torlavex.tpe.engine.load.driver.ILoadDriver#hasNext(java.lang.String,
   * int, int)
   */
  @Override
  public boolean hasNext(String etId, int level, int parentLevel) {
    // The flag is set before startDriver runs, so a start that throws is not retried on later
    // calls.
    if (!isConfigured) {
      isConfigured = true;
      //start the driver if it is not configured
      startDriver();
    }
    // etId must have been registered; otherwise requestedEt is null and the filter lookup below
    // throws.
    ExecutionToken requestedEt = idEtMap.get(etId);

    ITtdEntity nextTAUElement = null;
    //check if elements were fetched for the specified ID - level
    if (getEtEntityList(etId, level) == null) {
      // The query runs once per id and level; later calls only pop from the stored list until it
      // empties and is removed. Level 0 under a registered parent starts from the parent's current
      // element at parentLevel, a deeper level from this token's element one level up, and a top
      // token at level 0 from the model.
      ITtdEntity context = null;

      //get the first registered parent token
      ExecutionToken parenttoken = getFirstRegisteredParent(requestedEt);
      //if such parent exists
      if (parenttoken != null) {
        //check for the level
        if (level == 0) {
          //get the context for the parent token and the parent level
          context = getContext(parenttoken.getId(), parentLevel);
        } else {
          //get the context for the token and level -1
          context = getContext(etId, level - 1);
        }
      } else if (level == 0) {
        //if no parent exists
        //get the context from the model
        context = (ITtdEntity) model;

      } else {
        //get the context for the specified ID and level -1
        context = getContext(etId, level - 1);
      }

      // No parent element is current, so nothing is queried or stored and the next call tries
      // again.
      if (context == null) {
        return false;
      }
      //get the tau elements based on the natiev string filter
      List<ITtdEntity> tauElements = getTauElements(context,
          requestedEt,
          level,
          requestedEt.getFilter().getNativeFilter());
      //if the number of required elements is greater than 0
      if(requestedEt.getNrElements()>0)
      {
        //remove the excess elements
        while(tauElements.size() > requestedEt.getNrElements()) 
        {
          // The limit applies in native query order, before the altair filter and sort: NrElements
          // 5 with 8 hits keeps the first 5, and filtering may drop more. Zero or less means no
          // limit.
          tauElements.remove(tauElements.size()-1);
        }
      }
      //if an altair filter is present
      if (requestedEt.getFilter().getAltairFilter() != null) {
        //apply this filter
        tauElements = filterElements(tauElements, requestedEt);
      }

      //check for a sort definition
      if(requestedEt.getSort().getClauses().size()>0)
      {
        //apply the same for sorting
        tauElements = sortElements(tauElements, requestedEt);
      }
      
      //if the list of elements is not null 
      if (tauElements != null) {
        //store this list
        putEtEntitylist(etId, level, tauElements);
      }

    }
    //get the element for the etId and level
    nextTAUElement = getNextElement(etId, level);
    // Stored even when null, so child tokens and the next level see no context and return false.
    TokenData td = new TokenData(etId,level);
    curEntityForID.put(td, nextTAUElement);

    if (nextTAUElement == null) {
      //if no more elements are present, return false.
      currentTAUEntity = null;
      return false;
    }
    // Only the referenced attributes are expanded; getData hands this out regardless of its
    // arguments.
    currentTAUEntity = nextTAUElement;
    //set the current entity
    currentEntity = getEntity(currentTAUEntity, requestedEt);

    return true;
  }

  /**
   * Expand the current tau entity into an entity containing only the attributes
   * defined in the token references. Handles two complex data types : diagrams
   * and strings
   * 
   * @param tauent
   *          the TAU entity
   * @param requestedEt
   *          the currently executing ET
   * @return the reduced expanded entity
   */
  private Entity getEntity(ITtdEntity tauent, ExecutionToken requestedEt) {
    // Only references with an attribute declaration become properties. Values may be null, because
    // Tau errors are logged, not thrown.
    Entity result = new Entity();

    for (DataExpression dataexpr : requestedEt.getReferences()) {
      String attrname = dataexpr.getQName();
      XSDAttributeDeclaration attr = dataexpr.getAttribute();
      if (attr != null) {
        String value = null;
        // These two names are handled before any attribute lookup.
        if (attrname.equals("_image")) {
          //generate the image
          value = extractDiagram(tauent);
        } else if (attrname.equals("stringRepresentation")) {
          //get the entity string representation
          try {
            // On APIError value stays null and the property is still added.
            value = tauent.unparse();
          } catch (com.torlavex.tau.APIError e) {
               Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage()); 
               Logger.getLogger(getClass()).debug(e);
          } 
        } else {
          //get the attibute value
          value = getAttributeValue(tauent, attrname);
          //translate the result
          value = translateValue(tauent, attr, value);
        }
        //add the property to the result
        result.addProperty(new Property(attrname, new Value("", value)));
      }
    }

    return result;
  }

  /**
   * Get the next element for the specified ID and level of resolution and
   * remove it from the stored list of elements
   * 
   * @param etId
   *          the ID
   * @param level
   *          the level
   * @return the next element or null if no more are present
   */
  private ITtdEntity getNextElement(String etId, int level) {
    ITtdEntity result = null;
    List<ITtdEntity> tauElements = null;
    //get the list of tau elements for that etid and level
    tauElements = getEtEntityList(etId, level);
    if (tauElements != null && tauElements.size() > 0) {
      //get the first element
      result = tauElements.get(0);
      //remove it
      tauElements.remove(0);
    }
    // The emptied list is dropped so the next hasNext for this id and level runs the query again.
    if (result == null) {
      tmptd.id = etId;
      tmptd.level = level;
      //no more elements are present, remove the list
      etIDEntityMap.remove(tmptd);
    }
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torlavex.tpe.engine.load.driver.ILoadDriver#initDriver(com.torlavex
   * .tpe.common.dataset.DataSource)
   */
  public void initDriver(DataSource dataSource) {
    //set the data source
    this.dataSource = dataSource;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torlavex.tpe.engine.load.driver.ILoadDriver#prepareDriver(com.torlavex
   * .tpe.engine.load.LoadSession)
   */
  public void prepareDriver(LoadSession loadSession) {

  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torlavex.tpe.engine.load.driver.ILoadDriver#register(com.torlavex
   * .tpe.engine.data.execution.ExecutionToken)
   */
  public void register(ExecutionToken executionToken) {
    //register the execution token
    registeredExecutionTokens.add(executionToken);
    //set the execution token in the id-et map
    idEtMap.put(executionToken.getId(), executionToken);
    //store the sort evaluator
    etSortMap.put(executionToken.getId(), new SortEvaluator(executionToken));

  }

  /**
   * Start the driver. Load the model in Tau, get the XSD model and set the
   * current active entity to null
   */
  private void startDriver() {
    // initDriver must have set the data source before the first hasNext.
    String projectPath = this.dataSource.getURI();
    // Only APIError is wrapped in LoadException; other unchecked exceptions pass through as they
    // are.
    try {
      //create the filter evaluation engine
      evaluator = FilterEvaluator.createEngine("JavaScript");
      //load the model
      model = TauDriverManager.getInstance().loadModel(projectPath);
      //get the default agent... to be used
      agent = model.findByGuid("@TTDQuery@ExecuteQueryExpression");
      //initialize the schema acccess
      schemaAccess = new XSDSchemaAccessImpl(this.dataSource.getModelSchema().getSchema());
      //set the current element to null
      currentTAUEntity = null;
    } catch (com.torlavex.tau.APIError e) {
      // raise any exception that might occur during start driver
      throw new LoadException("Failed to load project", e);
    }
  }

  /**
   * S-> uses the specified sort evaluator
   * Sort the specified list of elements using the specified execution token
   * according to the sort order and keys
   * @param elements  The elements to be sorted
   * @param et        The execution token clrrently being eecuted
   * @return          The sorted list of elements
   */
  private List<ITtdEntity> sortElements(List<ITtdEntity> elements,
                                        ExecutionToken et)
  {
    // Insertion sort: each entity goes before the first placed one for which eval(new, placed) is
    // true, else last. If eval means "belongs before", inputs 3,1,2 give [3], [1,3], then [1,2,3].
    // Each element is expanded with getEntity, so a referenced _image writes one diagram file per
    // element.
    SortEvaluator evaluator = etSortMap.get(et.getId());
    List<ITtdEntity> result = new ArrayList<ITtdEntity>();
    List<Entity> sortList = new ArrayList<Entity>();
    for (ITtdEntity ent : elements) {
        Entity entity = getEntity(ent,et);
        Entity peer = null;
        for(Entity sortEnt : sortList)
        {
          if(evaluator.eval(entity, sortEnt))
          {
            //select the peer as the first position that fulfills the criterium
            peer=sortEnt;
            break;
          }
        }
        if(peer!=null)
        {
          // sortList and result stay index-aligned, so a position in one is valid in the other.
          int pos = sortList.indexOf(peer);
          sortList.add(pos,entity);
          result.add(pos,ent);
        }
        else
        {
          //the entity will be added last
          sortList.add(sortList.size(),entity);
          result.add(result.size(),ent);
        }
      }
    return result;
  }
  
  /**
   * Filter the specified list of elements using the filter of the specified
   * execution token and returns the resulting list
   * 
   * @param elements    The list of elements to be filtered
   * @param et          The execution token holding the filter to apply
   * @return              The resulting filtered list
   */
  private List<ITtdEntity> filterElements(List<ITtdEntity> elements,
                                          ExecutionToken et) {
    // The shared evaluator gets each entity before evaluation; an entity whose evaluation throws
    // TRSException is logged and left out.
    IExpression filter = et.getFilter().getAltairFilter();
    List<ITtdEntity> result = new ArrayList<ITtdEntity>();
    
    for (ITtdEntity tauEntity : elements) {
      Entity entity = getEntity(tauEntity,et);
      evaluator.setEntity(entity);
      try {
        if (evaluator.evaluate(filter)) {
          result.add(tauEntity);
        }
      } catch (TRSException e) {
       Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
       Logger.getLogger(getClass()).debug(e); 
      }
    }
    return result;
  }

  /**
   * Extracts the tpe query from the specified element declaration
   * 
   * @param decl
   *          element declaration
   * @return a custom, internal annotation holder structure
   */
  private TauAnnotation getAnnotation(XSDElementDeclaration decl) {
    XSDAnnotation xsdannotation = decl.getAnnotation();

    // No annotation gives null, which getElements treats as an empty query.
    if (xsdannotation == null)
      return null;
    TauAnnotation taua = new TauAnnotation();
    // setQuery overwrites, so with several query nodes the last one wins.
    for (Element elem : xsdannotation.getApplicationInformation()) {
      for (int i = 0; i < elem.getChildNodes().getLength(); i++) {
        Node node = elem.getChildNodes().item(i);
        parseAnnotation(node, taua);
      }
    }

    return taua;

  }

  /**
   * Procesez un nod de pe lista de copii a unui nod de tip Annotation(nod-parinte).
   * In cazul in care nodul curent(parametrul de tip Node) are proprietatea localname == query, 
   * adica fiecare nod de tip <query> extrage continutul din acest nod(in acest caz, queryul
   * efectiv) si il adauga la structura de date interna taua pentru notatii.
   * @param node un nod aflat in lista de copii a unui nod Annotation aflat la randul lui in XSD-ul
   * celor radacina.
   * @param taua obiectul dinamic cu structura interna de notatii pentru query-uri
   */
  
  
  private void parseAnnotation(Node node, TauAnnotation taua) {

    // Text and comment nodes have a null local name and are skipped.
    if (node.getLocalName() != null && node.getLocalName().equals("query")) {
      taua.setQuery(node.getTextContent().trim());
      return;
    }
  }

  /**
   * Helper function to get the XSD type from an element which is being
   * accessed. The nomenclature is TypeName(XsdTypeName). Extract the XSD type
   * from this notation
   * 
   * @param token
   *          the name (sometimes with the XSD type embedded) of the
   *          element
   * @return the XSD type or null if none can be find
   */
  private String getElementType(String token) {
    // "Item(Part)" gives "Part"; "Item" gives null. The test is > 0, so a token starting with '('
    // also gives null.
    int indexStart = token.indexOf('(');
    if (indexStart > 0)
      return token.substring(indexStart + 1, token.indexOf(')'));
    return null;
  }

  /**
   * Returns a list of Tau elements corresponding to an ExecutionToken and an
   * active TauEntity by performing a query.
   * 
   * @param curentity
   *          the active TAU entity used as starting context
   * @param token
   *          the execution token
   * @param level
   *          the level of resolution
   * @param filter
   *          the filter to apply directly into tau
   * @return result list of tau elements. Might be empty if nothing is found
   */

  private List<ITtdEntity> getTauElements(ITtdEntity curentity,
                                          ExecutionToken token,
                                          int level,
                                          String filter) {

    // Walks the relative name one segment at a time, appending it to the context's absolute name.
    // With context "model.a" and relative "b.c" it queries "model.a.b", then "model.a.b.c" from
    // every element the previous step found. The native filter applies only to the last segment.
    List<ITtdEntity> result = new ArrayList<ITtdEntity>();

    List<ITtdEntity> crtres = new ArrayList<ITtdEntity>();
    crtres.add(curentity);
    
    StringTokenizer tokenizer = new StringTokenizer(token.getDataLink()
        .getRelativeQName(), ".");
    //get the absolute context data link name
    String partialQuery = "";
    // Without a context, the partial query starts from the relative name alone.
    if(token.getDataLink().getContext()!=null)
     partialQuery = token.getDataLink().getContext().getAbsoluteQName();
    
    int count = 0;
    int size = tokenizer.countTokens();
    //Parcug query-ul
    while (tokenizer.hasMoreElements()) {
      count++;
      String querypart = tokenizer.nextToken();
    
      if (!partialQuery.isEmpty()) {
          //add the dot separator
          partialQuery = partialQuery + ".";          
      }
      //add the next query part
      partialQuery = partialQuery + querypart;

      // A bare leading "model" names the model itself, which is already the context, so no query
      // runs for it.
      if (partialQuery.equals("model")) {
        continue;
      }

      // Above level 0 the context is already an element of this token, so only the last segment is
      // applied again.
      if (level > 0 && count != size) {
        continue;
      }
      for (ITtdEntity context : crtres) {
        result.addAll(getElements( context,
                                    partialQuery,
                                   getElementType(querypart),
                                   (count == size) ? filter : null));

      }
      // If a step finds nothing, crtres becomes empty and later steps query nothing, ending in an
      // empty list.
      crtres.clear();
      crtres.addAll(result);
      result.clear();
    }

    // When no segment was queried, this still holds the starting context.
    return crtres;
  }

  /**
   * returns a list of tau elements corresponding to a partial query and a
   * context using the <query> annotation
   * 
   * @param context
   *          the current context (active TAU entity)
   * @param partialQuery
   *          the qualified name of the element declaration
   * @param type
   *          the XSD type to select, or null
   * @param filter
   *          the native tau query filter
   * @return result list of tau elements (native TAU)
   */
  private List<ITtdEntity> getElements(ITtdEntity context,
                                     String partialQuery,
                                     String type,
                                     String filter) throws LoadException {

    //get te element QName - for the annotaitons
    //this is not the same with the element relative name (from the tau model)
    XSDElementDeclaration decl = schemaAccess.getElementDecl(partialQuery);
    //query execution with TPE; an element the schema does not declare has no query annotation
    TauAnnotation annotation = null;
    if (decl != null)
      annotation = getAnnotation(decl);
    else
      Logger.getLogger(getClass()).debug("No declaration for " + partialQuery);
    List<Object> queryres = new ArrayList<Object>();
    // The agent fills the list in slot 0 and reads the query string from slot 1; getTauResult
    // relies on this order.
    List<Object> args = new ArrayList<Object>();
    args.add(queryres);

    String query = "";
    if (annotation != null && annotation.getQuery() != null)
      query = annotation.getQuery();

    // With an annotation query Q, filter F and type T this builds Q.select( IsKindOf("T")).F;
    // without Q it builds F.select( IsKindOf("T")), or just the select when F is empty too.
    boolean applyCast = false;
    if (type != null) {
      applyCast = true;
      if (!query.trim().isEmpty()) {
        query = query + ".select( IsKindOf(\"" + type + "\"))";
        applyCast = false;
      }
    }
    //add the specified filter to the query
    if (filter != null && !filter.trim().isEmpty()) {
        if (!query.isEmpty())
          query += ".";
        query += filter;
    }

    //add the cast at the end if needed
    if (type != null && applyCast) {
      query = query + ".select( IsKindOf(\"" + type + "\"))";
      applyCast = false;
    }
    //add the query string
    args.add(query);
    try {
      // The agent is looked up again on every call, replacing the one found in startDriver.
      agent = model.findByGuid("@TTDQuery@ExecuteQueryExpression");
      // On APIError the error is logged and processing continues with whatever queryres holds.
      model.invokeAgent(agent, context, args);
    } catch (com.torlavex.tau.APIError e) {
      Logger.getLogger(getClass()).error("Invoke agent failed for: " + query + " in context " + context.getDescriptiveName() + "\nError is: " + e.getMessage());
      Logger.getLogger(getClass()).debug(e);     
    }
    List<Object> tauresult = getTauResult(args);
    List<ITtdEntity> result = new ArrayList<ITtdEntity>();
    //sanity check
    for (Object entity : tauresult) {
      if (entity instanceof ITtdEntity)
        result.add((ITtdEntity) entity);
      else {
       Logger.getLogger(getClass()).debug("RESULT NOT ITTDENTITY " + entity.toString());
      }
    }

    return result;
  }

  /**
   * Get the value of a TAU entity for a specific attribute.
   * 
   * @param entity
   *          the TAU entity
   * @param name
   *          the attribute name
   * @return the value of the attribute as string if present, null otherwise
   */
  private String getAttributeValue(ITtdEntity entity, String name) {
    String result = null;
    try {
      // On APIError the value stays null and is still passed to translation.
      result = entity.getValue(name, 0);
    } catch (com.torlavex.tau.APIError e) {
      Logger.getLogger(getClass()).debug(e);
    }
    return result;
  }

  /**
   * Helper utility method extracting the result list from the TPE
   * 
   * @param args
   *          TAU result packed in an r-reference holder.
   * @return the list of TAU entities (in native format).
   */
  private List<Object> getTauResult(List<Object> args) throws LoadException {
    // getElements always passes two entries; the cast relies on slot 0 being the result list.
    if (args.size() < 1)
      throw new LoadException("");
    return (List<Object>) args.get(0);
  }

  /**
   * Helper method that returns the first parent of an execution token that was
   * registered with the current Driver
   * 
   * @param etParam
   *          the current execution token
   * @return the first parent having the registered flag
   */
  protected ExecutionToken getFirstRegisteredParent(ExecutionToken etParam) {
    // Among registered tokens that are ancestors of etParam, with a different name, keeps the one
    // with the longest absolute name, i.e. the nearest: for "a.b.c" with "a" and "a.b" registered
    // it picks "a.b". The string prefix test is a cheap pre-check, since "ab" also prefixes "abc";
    // isChildToken decides. On equal length, the first met in set order is kept.
    ExecutionToken result = null;
    for (Iterator iterator = registeredExecutionTokens.iterator(); iterator.hasNext();) {
      ExecutionToken et = (ExecutionToken) iterator.next();

      // check that the token has the same root
      // we suppose that only data context has a parent/child relationship (conditional conteins is not considered
      if (!etParam.getDataLink().getAbsoluteQName().startsWith(et.getDataLink().getAbsoluteQName()))
        continue;
      if (!this.isChildToken(et, etParam))
        continue;
      if (etParam.getDataLink().getAbsoluteQName().equals(et.getDataLink().getAbsoluteQName()))
        continue;

      if (result == null)
        result = et;
      else {
        if (et.getDataLink().getAbsoluteQName().length() > result.getDataLink().getAbsoluteQName().length())
          result = et;
      }
    }
    return result;
  }

  /**
   * Depth-first search of the nested tokens by id; a match at any depth counts.
   */
  private boolean isChildToken(ExecutionToken parentToken, ExecutionToken childToken) {
    for (Iterator iterator = parentToken.getExecutionTokens().iterator(); iterator.hasNext();) {
      ExecutionToken et = (ExecutionToken) iterator.next();
      if (et.getId().equals(childToken.getId()))
        return true;
      boolean result = this.isChildToken(et, childToken);
      if (result)
        return true;
    }
    return false;
  }
  
  /**
   * Extracts the diagram from a TauEntity using Tau API.
   * 
   * @param entity
   *          The TAu entity.
   * @return the path to the file containing the extracted image
   */
  private String extractDiagram(ITtdEntity entity) {
    // Only presentation elements have images; others give null.
    if (!(entity instanceof ITtdPresentationElement)) {
      return null;
    }

    // A new temp file name per call; the path is returned even when image generation failed, so
    // the file may never have been written.
    String path_jpg = FileUtils.getTempFileName("td_", "jpg");
    ITtdPresentationElement presentation = (ITtdPresentationElement) entity;
    try {
      presentation.generateImage(ImageKind.IK_JPEG, path_jpg);
    } catch (com.torlavex.tau.APIError e) {
      Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());      
      Logger.getLogger(getClass()).debug(e);     
    }
    return path_jpg;
  }

  /**
   * Translate the current value fetched from TAU, to a proper valid Altair
   * value.
   * 
   * @param entity
   *          the TAU entity
   * @param attr
   *          the attribute in the schema
   * @param value
   *          the TAU value
   * @return the translated value
   */

  private String translateValue(ITtdEntity entity,
                              XSDAttributeDeclaration attr,
                              String value) {
    return TauTranslations.translate(attr.getName(), value);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.torlavex.tpe.engine.load.driver.ILoadDriver#abort()
   */
  public void abort() {

  }

}
