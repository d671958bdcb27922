/*
 * Streams an XML data source with a StAX pull reader and turns the elements bound to registered
 * execution tokens into Entity objects, one per hasNext/getData pair. Each token is registered
 * with an absolute dot-separated element path, and the first hasNext call opens the stream and
 * builds per-token lookup tables. hasNext then pulls events until the requested token's entity is
 * ready. A stack of ContextToken tracks the open elements, attributes become properties at
 * START_ELEMENT, and text or nested markup is gathered for tokens that need it and finished at
 * END_ELEMENT. Entities met for other tokens, and all entities of sorted tokens, go into a
 * DriverCache keyed by parent context and occurrence number, where later requests find them.
 * Filters run per entity through a JavaScript FilterEvaluator, and a parent marked failing stops
 * its children from being produced.
 */
package com.torlavex.tpe.engine.load.driver.xml;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.common.utils.XSDSchemaAccessImpl;
import com.torlavex.tpe.engine.data.execution.ExecutionToken;
import com.torlavex.tpe.engine.data.model.Entity;
import com.torlavex.tpe.engine.load.LoadDriverConstants;
import com.torlavex.tpe.engine.load.LoadException;
import com.torlavex.tpe.engine.load.LoadSession;
import com.torlavex.tpe.engine.load.driver.DriverCache;
import com.torlavex.tpe.engine.load.driver.FilterEvaluator;
import com.torlavex.tpe.engine.load.driver.ILoadDriver;
import com.torlavex.tpe.engine.load.driver.SortEvaluator;
import com.torlavex.tpe.engine.load.model.AliasValue;
import com.torlavex.tpe.engine.load.model.ContextToken;
import com.torlavex.tpe.engine.load.model.ElementDescription;
import com.torlavex.tpe.engine.load.model.StackProperty;
import com.torlavex.tpe.engine.load.model.StackToken;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Holds all parse state between calls, so one instance serves one data source and one pass over
 * its stream; the requested-context deque lets a hasNext for a child token run while its parent's
 * request is still open.
 */
@SuppressWarnings("unchecked")
public class XMLSAXLoadDriver_v2 extends XMLLoadDriver implements ILoadDriver {

	/**
	 * One of the two values of parserState: while it is set, events feed entity properties and the
	 * collected text of registered elements; only equals comparisons read it, so its content does
	 * not matter.
	 */
	private final String SIMPLE_VALUE_STATE = "simpleComplexValue";

	/**
	 * The other parserState value: while it is set, nested elements and text are built into a
	 * Value tree instead of creating entities.
	 */
	private final String COMPLEX_VALUE_STATE = "parseComplexValue";

	/**
	 * Name given to the root Value of each complex value tree and to the wrapper Value of
	 * element-attribute properties.
	 */
	private final String COMPLEX_VALUE = "COMPLEX_VALUE";

	/**
	 * One evaluator shared by all tokens; each use first sets the entity to test with setEntity
	 * and then evaluates the token's filter expression, so the two calls must stay in that order.
	 */
	private FilterEvaluator evaluator = FilterEvaluator.createEngine("JavaScript");

	/**
	 * Set by initDriver; startDriver reads its URI, so initDriver must run before the first
	 * hasNext.
	 */
	private DataSource dataSource = null;

	/**
	 * Absolute paths of all registered tokens, filled by register.
	 */
	private Set<String> registeredExecutionTokensQuery = new HashSet<String>();

	// et -> et parent
	private Map<ExecutionToken, ExecutionToken> firstRegisteredParent = new HashMap<ExecutionToken, ExecutionToken>();

	/**
	 * Stack of open elements, one ContextToken per element from the root down to the current one;
	 * registered elements carry the token id and a recursion level, others an empty id and level
	 * together with their dot-separated path.
	 */
	private Stack<ContextToken> currentContext = new Stack<ContextToken>();

	/**
	 * Stack of open hasNext requests; a nested request for a child token sits above its parent's
	 * request, which getParentRequestedContext reads.
	 */
	private Deque<ContextToken> requestedContext = new ArrayDeque<ContextToken>();

	/**
	 * Occurrence counter per context token, kept as a decimal string; increaseContextId advances
	 * it when an element for that context starts, and the value is the number the cache stores
	 * that occurrence's entities under.
	 */
	private Map<ContextToken, String> currentTokenContextMap = new HashMap<ContextToken, String>();

	// pair(idLevelQname,stringValue)
	private Map<String, String> currentContextValue = new HashMap<String, String>();

	// IDQName -> id
	private Map<String, String> queryEtIdMap = new HashMap<String, String>();

	// id -> IDQName
	private Map<String, String> etIdQueryMap = new HashMap<String, String>();

	// id -> et
	private Map<String, ExecutionToken> idEtMap = new HashMap<String, ExecutionToken>();

	// IDQName -> list<et>
	private Map<String, List<ExecutionToken>> queryEtListMap = new HashMap<String, List<ExecutionToken>>();

	// id -> sort evaluator
	private Map<String, SortEvaluator> etSortMap = new HashMap<String, SortEvaluator>();

	/**
	 * Per token id, whether the token needs element text or nested values (see hasText); such
	 * entities are parked in ctEntitiesMap until END_ELEMENT instead of being finished at
	 * START_ELEMENT.
	 */
	private Map<String, Boolean> hasTextMap = new HashMap<String, Boolean>();

	/**
	 * Entities still being built, grouped by the context whose element is open; each StackToken
	 * pairs a context with its entity, and the group is removed when that element ends.
	 */
	private Map<ContextToken, List<StackToken>> ctEntitiesMap = new HashMap<ContextToken, List<StackToken>>();

	/**
	 * Properties waiting for the complex value that is being collected; each is attached with
	 * setProperty when the element that opened the value ends.
	 */
	private List<StackProperty> ctPropertiesList = new ArrayList<StackProperty>();

	/**
	 * Root of the complex value tree being built; recreated each time COMPLEX_VALUE_STATE is
	 * entered.
	 */
	private Value complexValue = null;

	/**
	 * Values of nested elements still open inside a complex value; text goes to the top one, and a
	 * finished value is popped into the one below it or into complexValue.
	 */
	private Stack<Value> complexValueStack = new Stack<Value>();

	/**
	 * Whether the current occurrence of each context passed its filter; entities whose parent
	 * context holds false are not produced, and passFilter counts a missing entry as passing.
	 */
	private Map<ContextToken, Boolean> passFilterTokenMap = new HashMap<ContextToken, Boolean>();

	// et nr consumed entities
	private Map<String, Integer> etConsumedNr = new HashMap<String, Integer>();

	/**
	 * Created in initDriver and set up by startDriver's initCache; entities are stored by parent
	 * context, parent number, context and context number.
	 */
	private DriverCache cache = null;

	private XMLInputFactory factory = null;

	/**
	 * Created once in startDriver; hasNext and the attribute helpers all read the reader's current
	 * event, so they are only valid while a START_ELEMENT is current.
	 */
	private XMLStreamReader reader = null;

	private InputStream inputStream = null;

	/**
	 * Shared context feature holding the URI and workdir properties; getContext returns it for
	 * every token.
	 */
	private Feature context = new Feature();

	/**
	 * COMPLEX_VALUE_STATE makes START_ELEMENT skip entity creation for registered elements and
	 * routes text into the value tree.
	 */
	private String parserState = this.SIMPLE_VALUE_STATE;

	/**
	 * Depth of open elements inside the current complex value; 0 means the next END_ELEMENT closes
	 * the element that started the value.
	 */
	private int complexValueIndex = 0;

	/**
	 * Per token, the element paths whose start ends that token's request; built by setSeqElemList.
	 */
	private Map<ExecutionToken, Set<String>> etSeqElemMap = new HashMap<ExecutionToken, Set<String>>();

	/**
	 * Set once startDriver has run and never cleared, so the stream is opened only once per
	 * instance.
	 */
	private boolean isConfigured = false;

	/**
	 * From isTextTrim; when true, each text event is trimmed before it is stored.
	 */
	private boolean trimText = false;

	/**
	 * Closes the stream and then the reader; the reader is closed only when a stream was opened,
	 * and close errors are rethrown as LoadException.
	 */
	@Override
	public void cleanUp() {
		try {
			if (inputStream != null) {
				inputStream.close();
				if (reader != null)
					reader.close();
			}
		} catch (XMLStreamException e) {
			throw new LoadException(e);
		} catch (IOException e) {
			throw new LoadException(e);
		}

	}

	/**
	 * Only records the source, the trimming setting and a fresh cache; the stream is opened lazily
	 * by the first hasNext, after all tokens are registered.
	 */
	@Override
	public void initDriver(DataSource dataSource) {
		this.dataSource = dataSource;
		this.trimText = this.isTextTrim(dataSource);
		cache = new DriverCache();
	}

	/**
	 * Opens the source and builds the per-token tables; it must run after every register call,
	 * since initCache and the parent, path, sequence and text tables read
	 * registeredExecutionTokens and the maps register fills. Any open or parse failure becomes a
	 * LoadException.
	 */
	private void startDriver() {
		// External entities are switched off and any entity the parser still asks for resolves to
		// an empty stream, so only the document's own content is read.
		factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,
				Boolean.FALSE);
		factory.setXMLResolver(new XMLResolver() {
			public Object resolveEntity(String publicID, String systemID,
					String baseURI, String namespace) {
				return new ByteArrayInputStream(new byte[0]);
			}
		});
		URL url = null;
		try {
			// A URI that java.net.URL rejects is taken as a local file path and turned into a file
			// URL, so both forms are opened the same way.
			try {
				// if the datasource is referenced by an url
				url = new URL(dataSource.getURI());
			} catch (MalformedURLException e) {
				// if the datasource is referenced by a file path
				url = new File(dataSource.getURI()).toURI().toURL();
			}

			inputStream = url.openStream();
			reader = factory.createXMLStreamReader(inputStream);
			// context
			String uri = dataSource.getURI();
			// URI is the source string as given; workdir is its parent directory when the string
			// is read as a file path.
			context.addProperty(PropertyUtils.makeProperty("URI", "", uri));
			File file = new File(uri);
			String workdir = "";
			if (file != null)
				workdir = file.getParent();
			context.addProperty(PropertyUtils.makeProperty("workdir", "",
					workdir));
			// end context
			this.cache.initCache(this.registeredExecutionTokens);
			// firstRegisteredParent must be filled before any event is handled, since addToContext
			// and every START_ELEMENT and END_ELEMENT step read it.
			this.setFirstRegisteredParent();

			// Groups tokens by path; addToContext and the per-element loops need this grouping for
			// paths shared by several tokens.
			this.setQueryEtList();
			this.setSeqElemList();
			// hasText reads idEtMap, which register filled, so this step relies on all tokens
			// being registered by now.
			this.setHasTextValues();

		} catch (FileNotFoundException e) {
			// All four failures report the same message with the source id and URI, and the cause
			// is kept.
			throw new LoadException(Messages.getInstance().getMessage(
					"load.datasource.path.invalid",
					new String[] { this.dataSource.getDataSourceID(),
							this.dataSource.getURI() }), e);
		} catch (XMLStreamException e) {
			throw new LoadException(Messages.getInstance().getMessage(
					"load.datasource.path.invalid",
					new String[] { this.dataSource.getDataSourceID(),
							this.dataSource.getURI() }), e);
		} catch (MalformedURLException e) {
			throw new LoadException(Messages.getInstance().getMessage(
					"load.datasource.path.invalid",
					new String[] { this.dataSource.getDataSourceID(),
							this.dataSource.getURI() }), e);
		} catch (IOException e) {
			throw new LoadException(Messages.getInstance().getMessage(
					"load.datasource.path.invalid",
					new String[] { this.dataSource.getDataSourceID(),
							this.dataSource.getURI() }), e);
		}
	}

	/**
	 * trim_text comes from the data source's settings (the "Configuration" feature built from the
	 * document specification) or from a feature tagged "Advanced"; the first one that has it
	 * decides, and only the text "true" in any case turns trimming on.
	 */
	private boolean isTextTrim(DataSource dataSource) {
		for (Feature defFeature : dataSource.getFeatures()) {
			if (LoadDriverConstants.FEATURE_DATASOURCE_ADVANCED.equals(defFeature.getTag())
					|| "Configuration".equals(defFeature.getTag())) {
				Property prop = PropertyUtils.findProperty(defFeature,
						LoadDriverConstants.TEXT_TRIM);
				if (prop != null && prop.getValue() != null) {
					return Boolean.valueOf(prop.getValue().getRawValue());
				}
			}
		}
		return false;
	}

	@Override
	public void prepareDriver(LoadSession loadSession) {

	}

	/**
	 * Caches hasText per token so the event loop only needs a map lookup; the loop expects an
	 * entry for every registered id.
	 */
	private void setHasTextValues() {
		for (ExecutionToken et : this.registeredExecutionTokens) {
			this.hasTextMap.put(et.getId(), this.hasText(et.getId()));
		}
	}

	/**
	 * Scores a feature built by getDriverFeatures: a fileSize of 10000 bytes or more scores 100
	 * and anything smaller scores 10, so 9999 gives 10 and 10000 gives 100. The property must be
	 * present and numeric.
	 */
	@Override
	public int getDriverEvaluationScore(Feature driverFeature) {
		Property p = PropertyUtils.findProperty(driverFeature, "fileSize");
		long fileSize = Long.parseLong(p.getValue().getContent().toString());
		if (fileSize >= 10000) {
			return 100;
		} else {
			return 10;
		}
	}

	/**
	 * Measures the source as a local file; File.length gives 0 when the path names no file, so a
	 * URL source reports size 0 and scores 10.
	 */
	@Override
	public Feature getDriverFeatures(DataSource dataSource) {
		long fileSize = 0;
		File f = new File(dataSource.getURI());
		fileSize = f.length();

		Feature feature = new Feature("1", "driver_evaluator");
		feature.addProperty(PropertyUtils.makeProperty("fileSize", "", String
				.valueOf(fileSize)));
		return feature;
	}

	/**
	 * Adds the token to every lookup table keyed by its id or path. queryEtIdMap keeps only the
	 * last token registered on a path, so shared paths are resolved later through queryEtListMap.
	 * The consumed count starts at 0 and the occurrence counter is seeded at "0" for level 0.
	 */
	@Override
	public void register(ExecutionToken executionToken) {
		registeredExecutionTokens.add(executionToken);
		registeredExecutionTokensQuery.add(executionToken.getDataLink()
				.getAbsoluteQName());
		queryEtIdMap.put(executionToken.getDataLink().getAbsoluteQName(),
				executionToken.getId());
		etIdQueryMap.put(executionToken.getId(), executionToken.getDataLink()
				.getAbsoluteQName());
		currentTokenContextMap.put(new ContextToken(executionToken.getId(), "0",
				null), "0");
		etSortMap.put(executionToken.getId(), new SortEvaluator(executionToken));
		idEtMap.put(executionToken.getId(), executionToken);
		this.etConsumedNr.put(executionToken.getId(), new Integer(0));
	}

	/**
	 * Hands out the entity the last hasNext stored and clears it, so each entity is returned once;
	 * the call counts toward the token's element limit even when nothing was ready, and in that
	 * case the token's request is popped.
	 */
	@Override
	public Entity getData(String etId, int level) {
		this.increaseEtNr(etId);
		Entity tempResult = currentEntity;
		if(tempResult == null)
			this.removeFromRequestedContext();
		currentEntity = null;
		return tempResult;
	}

	/**
	 * Advances the stream until an entity for etId at the given level is ready in currentEntity,
	 * returning true, or until the request has to end, returning false. Each false return resets
	 * the token's consumed count to 0 and pops its request. Entities for other tokens met on the
	 * way are cached, and cached ones are served first.
	 */
	@Override
	public boolean hasNext(String etId, int level, int parentLevel) {
		// The stream is opened on the first call for any token, by which time all tokens are
		// registered.
		if (!this.isConfigured) {
			this.startDriver();
			this.isConfigured = true;
		}
		ExecutionToken etRequested = this.idEtMap.get(etId);
		// Limit reached: after getNrElements entities have been handed out, the request ends and
		// the count restarts; a count of 0 never ends the request here.
		if(this.etConsumedNr.get(etId) == this.idEtMap.get(etId).getNrElements() && this.etConsumedNr.get(etId) != 0){
			this.etConsumedNr.remove(etId);
			this.etConsumedNr.put(etId, new Integer(0));
			this.removeFromRequestedContext();
			return false;
		}
		// The request is keyed by token id, requested level and path; addToRequestedContext pushes
		// it only when it differs from the top, so repeated calls for the same token keep one
		// entry.
		ContextToken requestedContextElement = new ContextToken(etId, String
				.valueOf(level), etRequested.getDataLink().getAbsoluteQName());
		ContextToken requestedContextParentElement = null;

		this.addToRequestedContext(requestedContextElement);
		// The entry below this request, if any, is the parent request.
		requestedContextParentElement = this.getParentRequestedContext();

		Entity result = null;
		Entity cacheResult = null;
		String requestedContextParentElementNumber = "";

		// A top-level request uses the empty ContextToken as parent with number "", the same
		// marker the loop uses when it caches entities that have no registered parent.
		if (requestedContextParentElement == null) {
			requestedContextParentElement = new ContextToken("", "", null);
			requestedContextParentElementNumber = "";
		} else
			requestedContextParentElementNumber = this.cache
					.getCurrentTokenIndex(requestedContextParentElement);

		// the requested entity may already be in the cache
		cacheResult = this.cache.getEntity(requestedContextParentElement,
				requestedContextParentElementNumber, requestedContextElement);
		// An entity cached earlier under the parent's current occurrence is served without reading
		// further.
		if (cacheResult != null) {
			currentEntity = cacheResult;
			return true;
		}

		// For a child request the parent element must still be open: the request ends when the
		// stack is empty, when no open element belongs to the parent token, or when the nearest
		// one is a different context, such as another recursion level.
		if(!requestedContextParentElement.equals(new ContextToken("","",null))){
			// the top level is not consumed
			if (this.getCurrentContext() == null) {
				this.etConsumedNr.remove(etId);
				this.etConsumedNr.put(etId, new Integer(0));
				this.removeFromRequestedContext();
				return false;
			} else {
				ContextToken ct = this.getParentContext(
						requestedContextParentElement.getId(), null, false);
				if (ct != null) {
					if (!ct.equals(requestedContextParentElement)) {
						this.etConsumedNr.remove(etId);
						this.etConsumedNr.put(etId, new Integer(0));
						this.removeFromRequestedContext();
						return false;
					}
				} else {
					if(!requestedContextParentElement.equals(new ContextToken("","",null))){
						this.etConsumedNr.remove(etId);
						this.etConsumedNr.put(etId, new Integer(0));
						this.removeFromRequestedContext();
						return false;
					}
				}
			}
		}

		try {
			// Each pass handles one START_ELEMENT, CHARACTERS or END_ELEMENT event and may return
			// early once the requested entity is ready; other event types are ignored.
			while (reader.hasNext()) {
				int xmlEvent = reader.next();

				if (xmlEvent == XMLStreamConstants.START_ELEMENT) {

					// The new element's context is pushed first, so getCurrentContext below
					// returns this element.
					this.addToContext(reader.getLocalName(), etId);

					ContextToken registeredContextElement = this
							.getCurrentContext();
					ContextToken registeredContextParentElement = null;

					// Registered elements create entities; inside a complex value they are treated
					// as plain markup of that value instead.
					if (this.isRegisteredContext(registeredContextElement)
							&& !this.parserState
									.equals(this.COMPLEX_VALUE_STATE)) {

						ExecutionToken registeredToken = this.idEtMap
								.get(registeredContextElement.getId());
						ExecutionToken registeredParentToken = null;
						String registeredParentId = null;

						// A complex-value token collects all its nested markup into complexValue
						// until its own END_ELEMENT.
						if (registeredToken.isComplexValue()) {
							this.parserState = COMPLEX_VALUE_STATE;
							this.complexValueIndex = 0;
							this.complexValue = new Value(this.COMPLEX_VALUE,
									null);
						}

						// A recursive token above level 0 is its own parent one level up;
						// otherwise the parent is the first registered parent token, which is null
						// for a token without one. For example, at level 2 the search is for the
						// same id at level 1.
						boolean recursiveFlag = false;
						if (this.isRecursive(registeredContextElement,
								registeredToken)) {
							recursiveFlag = true;
							registeredParentToken = registeredToken;
							registeredParentId = registeredParentToken.getId();
						} else {
							registeredParentToken = this.firstRegisteredParent
									.get(registeredToken);
							if (registeredParentToken != null)
								registeredParentId = registeredParentToken
										.getId();
						}

						// Nearest open context of the parent token; the level is compared only in
						// the recursive case, so the "-1" computed at level 0 is never compared.
						registeredContextParentElement = this
								.getParentContext(
										registeredParentId,
										String
												.valueOf(Integer
														.valueOf(
																registeredContextElement
																		.getLevel())
														.intValue() - 1),
										recursiveFlag);

						// The entity starts with those XML attributes of the element that the
						// token references; other attributes are dropped.
						result = new Entity();

						for (int i = 0; i < reader.getAttributeCount(); i++) {
							String attributeName = reader.getAttributeName(i)
									.getLocalPart();
							String attributeValue = reader.getAttributeValue(i);

							if (this.isReferenceAttribute(registeredToken,
									attributeName)) {
								Property prop = new Property();
								prop.setName(attributeName);
								prop
										.setValue(new Value("", attributeValue));

								result.addProperty(prop);
							}
						}

						// Nearest open registered element other than this one; tokens on its path
						// may map this child element onto one of their properties.
						ContextToken parentContextToken = this
								.getParentContext(registeredContextElement);

						if (parentContextToken != null) {

							// queryEtListMap has a list for every registered path, and this
							// context is registered, so the lookup finds one.
							for (ExecutionToken tke : this.queryEtListMap
									.get(parentContextToken.getQuery())) {

								if (tke.getAttributeElements().size() > 0)
									if (this.containsAttribute(tke,
											registeredContextElement.getQuery())) {
										ElementDescription desc = null;

										if ((desc = this.isCorrentAttribute(
												tke)) != null) {

											// An attribute description copies the named XML
											// attribute of this element, or "" when it is absent,
											// into a property of the parent token's entity under
											// construction; a "_value" description instead queues
											// the property for the complex value.
											if (!desc.getElementValue().equals(
													"_value")) {
												Property prop = new Property();
												String attrValue = this
														.getAttributeValue(desc
																.getElementValue());
												if (attrValue == null)
													attrValue = "";
												prop.setName(desc
														.getAttributeName());
												prop.setValue(new Value("",
														attrValue));
												Entity ent = this
														.getEntityFromMap(
																parentContextToken,
																new ContextToken(
																		tke
																				.getId(),
																		parentContextToken
																				.getLevel(),
																		parentContextToken
																				.getQuery()));
												ent.addProperty(prop);
												this
														.addEntityToMap(
																parentContextToken,
																new ContextToken(
																		tke
																				.getId(),
																		parentContextToken
																				.getLevel(),
																		parentContextToken
																				.getQuery()),
																ent);
											} else {
												Property prop = new Property();
												prop.setName(desc
														.getAttributeName());
												// The value is filled in at the END_ELEMENT that
												// closes the complex value, through setProperty.
												this.ctPropertiesList
														.add(new StackProperty(
																new ContextToken(
																		tke
																				.getId(),
																		parentContextToken
																				.getLevel(),
																		parentContextToken
																				.getQuery()),
																prop));
											}
										}
									}

							}
						}

						// Other tokens bound to the same path get their own entity from the same
						// element, each taking its attributes by its own references and finding
						// its parent context from its own first registered parent.
						boolean putEntity = true;
						for (ExecutionToken et : this.queryEtListMap.get(this
								.idEtMap.get(registeredContextElement.getId())
								.getDataLink().getAbsoluteQName())) {
							if (!et.getId().equals(
									registeredContextElement.getId())) {
								Entity relatedResult = new Entity();
								for (int i = 0; i < reader.getAttributeCount(); i++) {
									String attributeName = reader
											.getAttributeName(i)
											.getLocalPart();
									String attributeValue = reader
											.getAttributeValue(i);

									if (this.isReferenceAttribute(et,
											attributeName)) {
										Property prop = new Property();
										prop.setName(attributeName);
										prop.setValue(new Value("",
												attributeValue));

										relatedResult.addProperty(prop);
									}
								}

								ExecutionToken etParentRelated = this.firstRegisteredParent
										.get(et);

								// The related context takes the registered element's level.
								ContextToken relatedContext = new ContextToken(
										et.getId(), registeredContextElement
												.getLevel(), et.getDataLink()
												.getAbsoluteQName());
								ContextToken relatedParentContext = null;

								// A recursive related token above level 0 has the same token one
								// level up as its parent. At level 0, or for a recursive token at
								// level 0, the parent is the nearest open element of the first
								// registered parent. Otherwise, or when nothing matches,
								// occurrence 0 of the first registered parent is used. A token
								// without a registered parent sits at the top level.
								if (et.isRecursive()
										&& Integer.valueOf(
												registeredContextElement
														.getLevel()).intValue() > 0) {
									relatedParentContext = new ContextToken(et
											.getId(), String
											.valueOf(Integer
													.valueOf(
															registeredContextElement
																	.getLevel())
													.intValue() - 1), et
											.getDataLink().getAbsoluteQName());

								} else if (etParentRelated == null)
									relatedParentContext = new ContextToken("", "", null);
								else if (et.isRecursive())
									relatedParentContext = this.getParentContext(
											etParentRelated.getId(), null,
											false);
								else if (Integer.valueOf(
										registeredContextElement.getLevel())
										.intValue() == 0)
									relatedParentContext = this.getParentContext(
											etParentRelated.getId(), null,
											false);
								if (relatedParentContext == null)
									relatedParentContext = new ContextToken(
											etParentRelated.getId(), "0",
											etParentRelated.getDataLink()
													.getAbsoluteQName());
								// Top-level parents use number ""; others use their current
								// occurrence counter.
								String relatedParentNumber = relatedParentContext.getId().equals("") ? ""
										: this.currentTokenContextMap.get(relatedParentContext);

								// The related context is marked passing and its occurrence counted
								// before its parent's mark is checked; a failing parent or filter
								// then overwrites the mark with false.
								this
										.setPassFilter(relatedContext,
												true);
								
								this.increaseContextId(relatedContext);
								
								putEntity = true;
								if (relatedParentContext != null) {
									if (!this.passFilter(relatedParentContext))
										putEntity = false;
								}
								// Tokens that need no text are finished now: filtered, then
								// cached, sorted when the token has sort clauses. Tokens that need
								// text are parked under the registered element's context and
								// finished at its END_ELEMENT.
								if (relatedParentContext != null && putEntity) {
									if (!this.hasTextMap.get(
											relatedContext.getId())
											.booleanValue()) {
										if (et.getFilter().isAltairFiler()) {

											IExpression filter = et.getFilter()
													.getAltairFilter();
											evaluator.setEntity(relatedResult);
											if (evaluator.evaluate(filter)) {
												this
														.cache
														.setCurrentIndex(
																relatedContext,
																this.currentTokenContextMap
																		.get(relatedContext));
												if (et.getSort().getClauses()
														.size() > 0)
													this
															.cache
															.addEntitySorted(
																	this.etSortMap
																			.get(et
																					.getId()),
																	relatedParentContext,
																	relatedParentNumber,
																	relatedContext,
																	this.currentTokenContextMap
																			.get(relatedContext),
																	relatedResult);
												else
													this.cache
															.addEntity(
																	relatedParentContext,
																	relatedParentNumber,
																	relatedContext,
																	this.currentTokenContextMap
																			.get(relatedContext),
																	relatedResult);
											} else {
												this
														.setPassFilter(
																relatedContext,
																false);
											}

										} else {
											this.cache.setCurrentIndex(
													relatedContext,
													this.currentTokenContextMap
															.get(relatedContext));
											if (et.getSort().getClauses()
													.size() > 0)
												this.cache
														.addEntitySorted(
																this.etSortMap
																		.get(et
																				.getId()),
																relatedParentContext,
																relatedParentNumber,
																relatedContext,
																this.currentTokenContextMap
																		.get(relatedContext),
																relatedResult);
											else
												this.cache
														.addEntity(
																relatedParentContext,
																relatedParentNumber,
																relatedContext,
																this.currentTokenContextMap
																		.get(relatedContext),
																relatedResult);
										}
									} else {
										this.addRelatedEntity(
												registeredContextElement,
												relatedContext, relatedResult);
									}

								} else {
									this
											.setPassFilter(relatedContext,
													false);

								}
							}
						}

						// The registered element itself is produced only when its parent context
						// is not marked failing; otherwise it is marked failing too, so its own
						// children are skipped.
						putEntity = true;
						if (registeredContextParentElement != null) {
							if (!this.passFilterTokenMap.get(
									registeredContextParentElement)
									.booleanValue())
								putEntity = false;
						}

						if (putEntity) {
						// The occurrence is counted only when the parent passes, and before this
						// element's own filter runs.
						this.increaseContextId(registeredContextElement);
							this.setPassFilter(
									registeredContextElement, true);
							String registeredContextParentNumber = null;
							if (registeredContextParentElement == null) {
								registeredContextParentElement = new ContextToken(
										"", "", null);

								registeredContextParentNumber = "";

							} else
								registeredContextParentNumber = this.currentTokenContextMap
										.get(registeredContextParentElement);
							
							// A token that needs text is only parked here under its own context;
							// its _value is added and its filter runs at END_ELEMENT.
							if(this.hasTextMap.get(registeredContextElement.getId()).booleanValue()){
								this.addEntityToMap(registeredContextElement,
										registeredContextElement, result);
							}else{
							if (registeredToken.getFilter().isAltairFiler()) {
								IExpression filter = registeredToken.getFilter()
										.getAltairFilter();
								evaluator.setEntity(result);
								// The filter sees only the attribute properties gathered so far.
								if (evaluator.evaluate(filter)) {
									this
											.cache
											.setCurrentIndex(
													registeredContextElement,
													this.currentTokenContextMap
															.get(registeredContextElement));
									if (registeredToken.getSort().getClauses()
											.size() > 0)
										this.cache
												.addEntitySorted(
														this.etSortMap
																.get(registeredContextElement
																		.getId()),
														registeredContextParentElement,
														registeredContextParentNumber,
														registeredContextElement,
														this.currentTokenContextMap
																.get(registeredContextElement),
														result);
									else {
										// An unsorted entity for the requested context is returned
										// at once without caching; sorted ones always go into the
										// cache and are read back from it later.
										if (registeredContextElement
												.equals(requestedContextElement)) {
											currentEntity = result;
											return true;
										}
										this.cache
												.addEntity(
														registeredContextParentElement,
														registeredContextParentNumber,
														registeredContextElement,
														this.currentTokenContextMap
																.get(registeredContextElement),
														result);
									}
								} else {
									this.setPassFilter(
											registeredContextElement,
											false);
								}
							} else {
								this.cache.setCurrentIndex(
										registeredContextElement,
										this.currentTokenContextMap
												.get(registeredContextElement));
								if (registeredToken.getSort().getClauses().size() > 0)
									this
											.cache
											.addEntitySorted(
													this
															.etSortMap
															.get(registeredContextElement
																	.getId()),
													registeredContextParentElement,
													registeredContextParentNumber,
													registeredContextElement,
													this.currentTokenContextMap
															.get(registeredContextElement),
													result);
								else {
									if (registeredContextElement
											.equals(requestedContextElement)) {
										currentEntity = result;
										return true;
									}
									this.cache
											.addEntity(
													registeredContextParentElement,
													registeredContextParentNumber,
													registeredContextElement,
													this.currentTokenContextMap
															.get(registeredContextElement),
													result);
								}
							}
							}
						} else {
							this.setPassFilter(registeredContextElement,
									false);
						}
						// Starting an element listed in etSeqElemMap for the requested token ends
						// the request, but only when the requested token's first registered parent
						// sits on the path directly above it. Example: a request on a.b.c whose
						// parent token is on a.b ends when a listed a.b.d starts.
						if (this.etSeqElemMap.get(etRequested).contains(
								registeredToken.getDataLink()
										.getAbsoluteQName())) {
							ExecutionToken etP = this.firstRegisteredParent
									.get(etRequested);
							if (etP != null
									&& etP.getDataLink()
											.getAbsoluteQName()
											.equals(
													this
															.getParentQuery(etRequested
																	.getDataLink()
																	.getAbsoluteQName()))) {
								this.etConsumedNr.remove(etId);
								this.etConsumedNr.put(etId, new Integer(0));
								this.removeFromRequestedContext();
								return false;
							}

						}
					} else {
						// An unregistered element, or any element inside a complex value, may feed
						// a property of the nearest open registered element.
						ContextToken attrParentContext = this.getParentContext();
						if (attrParentContext != null) {

							// Inside a complex value the element becomes a Value named by its
							// local name, carrying its attributes, and is pushed one level deeper.
							if (this.parserState
									.equals(this.COMPLEX_VALUE_STATE)) {
								Value v = new Value(reader.getLocalName(), null);
								for (int i = 0; i < reader.getAttributeCount(); i++) {
									Property prop = new Property(reader
											.getAttributeLocalName(i), new Value(
											"", reader.getAttributeValue(i)));
									v.addAttribute(prop);
								}
								this.complexValueStack.push(v);
								this.complexValueIndex += 1;
							}

							// The element's path, taken relative to the registered element's path,
							// is matched against the element descriptions of the tokens on that
							// path.
							for (ExecutionToken et : this.queryEtListMap
									.get(attrParentContext.getQuery())) {

								if (this.containsAttribute(et,
										registeredContextElement.getQuery())) {

									ElementDescription desc = null;

									// An attribute description stores the chosen XML attribute
									// wrapped as a text child of a COMPLEX_VALUE Value; a "_value"
									// description starts collecting this element's whole content
									// for the property. The depth starts at 0 and this element is
									// not pushed, so its text goes straight into complexValue and
									// its END_ELEMENT closes the value.
									if ((desc = this.isCorrentAttribute(et)) != null) {
										if (!desc.getElementValue().equals(
												"_value")) {
											Property prop = new Property();
											prop.setName(desc
													.getAttributeName());
											Value v = new Value(
													this.COMPLEX_VALUE, null);
											v
													.addValue(new Value(
															"text",
															this
																	.getAttributeValue(desc
																			.getElementValue())));
											prop.setValue(v);

											Entity ent = this.getEntityFromMap(
													attrParentContext,
													new ContextToken(et.getId(),
															attrParentContext
																	.getLevel(),
															attrParentContext
																	.getQuery()));
											ent.addProperty(prop);
											this
													.addEntityToMap(
															attrParentContext,
															new ContextToken(
																	et.getId(),
																	attrParentContext
																			.getLevel(),
																	attrParentContext
																			.getQuery()),
															ent);

										} else {
											Property prop = new Property();
											prop.setName(desc.getAttributeName());

											this.parserState = COMPLEX_VALUE_STATE;
											this.complexValueIndex = 0;
											this.complexValue = new Value(
													this.COMPLEX_VALUE, null);

											ContextToken etContext = new ContextToken(
													et.getId(),
													attrParentContext
															.getLevel(),
													attrParentContext.getQuery());

											this.ctPropertiesList
													.add(new StackProperty(
															etContext, prop));

										}
									}
								}
							}

						}
					}
				}
				// Text goes into the top Value of the stack, or into complexValue when no nested
				// element is open; outside a complex value it is appended to the top element's
				// text. The two branches differ only in trimming.
				if (xmlEvent == XMLStreamConstants.CHARACTERS) {
					// Trimming applies to each CHARACTERS event on its own.
					if (this.trimText) {
						if (this.parserState.equals(this.COMPLEX_VALUE_STATE)) {
							if (!this.complexValueStack.isEmpty()) {
								Value stackValue = this.complexValueStack.pop();
								stackValue.addValue(new Value("text", reader
										.getText().trim()));
								this.complexValueStack.push(stackValue);
							} else {
								Value v = new Value("text", reader.getText().trim());
								this.complexValue.addValue(v);
							}

						} else {
							ContextToken currentContext = this.getCurrentContext();
							// Text directly inside an unregistered element is dropped, and
							// registered text is kept only for tokens flagged in hasTextMap.
							if (!currentContext.getId().equals("")) {
								this
										.addCurrentContextValue(
												currentContext, reader.getText().trim(),
												this.hasTextMap.get(
														currentContext.getId())
														.booleanValue());
							}
						}
					} else {
						if (this.parserState.equals(this.COMPLEX_VALUE_STATE)) {
							if (!this.complexValueStack.isEmpty()) {
								Value stackValue = this.complexValueStack.pop();
								stackValue.addValue(new Value("text", reader
										.getText()));
								this.complexValueStack.push(stackValue);
							} else {
								Value v = new Value("text", reader
										.getText());
								this.complexValue.addValue(v);
							}

						} else {
							ContextToken currentContext = this.getCurrentContext();
							if (!currentContext.getId().equals("")) {
								this.addCurrentContextValue(currentContext,
										reader.getText(), this.hasTextMap.get(
												currentContext.getId())
												.booleanValue());
							}
						}
					}					
				}

				// The element on top of the context stack is the one ending; it is popped only
				// after the related tokens on its path are finished, since their parent lookups
				// scan the stack.
				if (xmlEvent == XMLStreamConstants.END_ELEMENT) {

					ContextToken endContextElement = this.getCurrentContext();
					ContextToken endContextParentElement = null;
					String endContextParentNumber = "";

					// At depth 0 the element that opened the complex value is ending: the state
					// returns to simple, every queued property receives complexValue and is added
					// to its entity under the nearest registered element other than the top.
					// Deeper elements only reduce the depth.
					if (this.parserState.equals(this.COMPLEX_VALUE_STATE)) {
						if (this.complexValueIndex == 0) {
							this.parserState = this.SIMPLE_VALUE_STATE;
							if (this.ctPropertiesList.size() > 0) {

								for (StackProperty stkP : this.ctPropertiesList) {
									Property p = stkP.getProperty();
									ContextToken ct = stkP.getContext();
									p.setValue(this.complexValue);
									// add property
									ContextToken ctP = this
											.getParentContext(this
													.getCurrentContext());
									if (ctP == null) {
										ctP = new ContextToken("", "", null);
									} else
										endContextParentNumber = this.currentTokenContextMap
												.get(ctP);

									this.setProperty(ctP, ct, p);

								}
								this.ctPropertiesList.clear();
							}
						} else
							this.complexValueIndex -= 1;
					}

					// For the other text-needing tokens on the ending element's path, the entity
					// parked at START_ELEMENT now gets its _value, and is then filtered and cached
					// under its own parent context.
					if (!endContextElement.getId().equals("")) {
						List<ExecutionToken> relatedEtList = this.queryEtListMap
								.get(this.idEtMap.get(endContextElement.getId())
										.getDataLink().getAbsoluteQName());

						if (relatedEtList != null) {
							for (ExecutionToken et : relatedEtList) {

								ContextToken endRelatedContext = new ContextToken(
										et.getId(), endContextElement.getLevel(),
										et.getDataLink().getAbsoluteQName());
								if (!endRelatedContext.getId().equals(
										endContextElement.getId())) {
									if (this.hasTextMap.get(
											endRelatedContext.getId())
											.booleanValue()) {

										String endRegisteredParentId = null;
										boolean recursiveFlag = false;
										if (this.isRecursive(endRelatedContext, et)) {
											recursiveFlag = true;
											endRegisteredParentId = et.getId();
										} else {
											ExecutionToken registeredParentToken = this.firstRegisteredParent
													.get(et);
											if (registeredParentToken != null) {
												endRegisteredParentId = registeredParentToken
														.getId();
											}
										}
										
										endContextParentElement = this
												.getParentContext(
														endRegisteredParentId,
														String
																.valueOf(Integer
																		.valueOf(
																				endContextElement
																						.getLevel())
																		.intValue() - 1),
														recursiveFlag);

										
										ExecutionToken etParentRelated = this.firstRegisteredParent
												.get(et);

										ContextToken relatedParentContext = null;

										if (et.isRecursive()
												&& Integer
														.valueOf(
																endRelatedContext
																		.getLevel())
														.intValue() > 0) {
											relatedParentContext = new ContextToken(
													et.getId(),
													String
															.valueOf(Integer
																	.valueOf(
																			endRelatedContext
																					.getLevel())
																	.intValue() - 1),
													et.getDataLink()
															.getAbsoluteQName());

										} else if (etParentRelated == null)
											relatedParentContext = new ContextToken("", "", null);
										else if (et.isRecursive())
											relatedParentContext = this
													.getParentContext(
															etParentRelated
																	.getId(),
															null, false);
										else if (Integer.valueOf(
												endRelatedContext.getLevel())
												.intValue() == 0)
											relatedParentContext = this
													.getParentContext(
															etParentRelated
																	.getId(),
															null, false);
										if (relatedParentContext == null)
											relatedParentContext = new ContextToken(
													etParentRelated.getId(),
													"0",
													etParentRelated
															.getDataLink()
															.getAbsoluteQName());

										// Only the related parent context is used from here on; a
										// parent without an id becomes the top-level marker with
										// number "".
										endContextParentElement = relatedParentContext;

										if (endContextParentElement.getId().equals("")) {
											endContextParentNumber = "";
											endContextParentElement = new ContextToken(
													"", "", null);
										} else
											endContextParentNumber = this.currentTokenContextMap
													.get(endContextParentElement);

										// Parked entities are finished only when the related
										// context was marked passing at START_ELEMENT.
										if (this.passFilterTokenMap.get(
												endRelatedContext)
												.booleanValue()) {
											// addValue
											Entity stackEntity = this
													.getEntityFromMap(
															endContextElement,
															endRelatedContext);
											// _value is the complex value tree for complex tokens,
											// otherwise the text gathered for the ending element,
											// or "" when there is none.
											if (et.isComplexValue())
												stackEntity.addProperty(new Property("_value", this.complexValue));
											else
												stackEntity.addProperty(new Property("_value", new Value("", this.getCurrentContextValue(endContextElement))));
											if (et.getFilter().isAltairFiler()) {
												IExpression filter = et.getFilter()
														.getAltairFilter();
												evaluator.setEntity(stackEntity);
												if (evaluator.evaluate(filter)) {
													this
															.cache
															.setCurrentIndex(
																	endRelatedContext,
																	this.currentTokenContextMap
																			.get(endRelatedContext));
													if (et.getSort().getClauses()
															.size() > 0)
														this
																.cache
																.addEntitySorted(
																		this.etSortMap
																				.get(et
																						.getId()),
																		endContextParentElement,
																		endContextParentNumber,
																		endRelatedContext,
																		this.currentTokenContextMap
																				.get(endRelatedContext),
																		stackEntity);
													else
														this
																.cache
																.addEntity(
																		endContextParentElement,
																		endContextParentNumber,
																		endRelatedContext,
																		this.currentTokenContextMap
																				.get(endRelatedContext),
																		stackEntity);
												} else {
													this
															.setPassFilter(
																	endRelatedContext,
																	false);
												}
											} else {
												this
														.cache
														.setCurrentIndex(
																endRelatedContext,
																this.currentTokenContextMap
																		.get(endRelatedContext));
												if (et.getSort().getClauses()
														.size() > 0)
													this
															.cache
															.addEntitySorted(
																	this.etSortMap
																			.get(et
																					.getId()),
																	endContextParentElement,
																	endContextParentNumber,
																	endRelatedContext,
																	this.currentTokenContextMap
																			.get(endRelatedContext),
																	stackEntity);
												else
													this
															.cache
															.addEntity(
																	endContextParentElement,
																	endContextParentNumber,
																	endRelatedContext,
																	this.currentTokenContextMap
																			.get(endRelatedContext),
																	stackEntity);
											}

										}
									}
								}
							}
						}
					}

					// From here on getCurrentContext returns the ending element's parent.
					this.removeFromContext();
					if (this.isRegisteredContext(endContextElement)) {
						ExecutionToken endRegisteredToken = this.idEtMap
								.get(endContextElement.getId());
						// The finished complex value is kept in a local before complexValue is
						// cleared for complex tokens.
						Value endElementValue = this.complexValue;
						if (endRegisteredToken.isComplexValue())
							this.complexValue = null;
						
						String endRegisteredParentId = null;
						boolean recursiveFlag = false;
						if (this.isRecursive(endContextElement, endRegisteredToken)) {
							recursiveFlag = true;
							endRegisteredParentId = endRegisteredToken.getId();
						} else {
							ExecutionToken registeredParentToken = 
								this.firstRegisteredParent.get(endRegisteredToken);
							if (registeredParentToken != null) {
								endRegisteredParentId = 
									registeredParentToken.getId();
							}
						}

						endContextParentElement = this.getParentContext(
										endRegisteredParentId,
										String.valueOf(Integer
												.valueOf(
														endContextElement
																.getLevel())
												.intValue() - 1),
												recursiveFlag);

						if (endContextParentElement == null){
							endContextParentNumber = "";
							endContextParentElement = new ContextToken(
									"", "", null);
						} else
							endContextParentNumber = this.currentTokenContextMap
									.get(endContextParentElement);

						// When the requested text-needing token ends, its parked entity gets
						// _value and its buffers are freed; it is returned unless its filter fails
						// or the token is sorted, in which case it goes to the sorted cache.
						if (this.hasTextMap.get(requestedContextElement.getId())
								.booleanValue()
								&& endContextElement
										.equals(requestedContextElement)) {

							// passFilter treats a parent it has no mark for as passing.
							if (this.passFilter(endContextParentElement)) {
								Entity stackEntity = this
										.getEntityFromMap(
												requestedContextElement,
												requestedContextElement);
								if (endRegisteredToken.isComplexValue())
									stackEntity.addProperty(new Property("_value", endElementValue));
								else
									stackEntity.addProperty(new Property("_value", new Value("", this.getCurrentContextValue(requestedContextElement))));
								// The parked group and the text are dropped before returning,
								// since this occurrence is complete.
								this.ctEntitiesMap.remove(requestedContextElement);
								this.resetCurrentContextValue(requestedContextElement);
								if (endRegisteredToken.getFilter().isAltairFiler()) {
									IExpression filter = endRegisteredToken
											.getFilter().getAltairFilter();
									evaluator.setEntity(stackEntity);
									if (evaluator.evaluate(filter)) {
										String currentContextNumber = this.currentTokenContextMap
												.get(requestedContextElement);

										this.cache
												.setCurrentIndex(
														requestedContextElement,
														currentContextNumber);

										if (endRegisteredToken.getSort().getClauses()
												.size() > 0)
											this.cache
													.addEntitySorted(
															this.etSortMap
																	.get(etId),
															endContextParentElement,
															endContextParentNumber,
															requestedContextElement,
															currentContextNumber,
															stackEntity);
										else {

											currentEntity = stackEntity;
											return true;
										}
									} else {
										this.setPassFilter(
												requestedContextElement, false);
									}

								} else {
									String currentContextNumber = this.currentTokenContextMap
											.get(requestedContextElement);

									this.cache
											.setCurrentIndex(
													requestedContextElement,
													currentContextNumber);

									if (endRegisteredToken.getSort().getClauses()
											.size() > 0)
										this.cache
												.addEntitySorted(
														this.etSortMap.get(etId),
														endContextParentElement,
														endContextParentNumber,
														requestedContextElement,
														currentContextNumber,
														stackEntity);
									else {

										currentEntity = stackEntity;
										return true;
									}

								}
							} else {
								this.setPassFilter(endContextElement,
										false);
							}

						} else {
							// The requested parent element ends, so no more children can follow
							// under this occurrence: a sorted request returns what the cache still
							// holds for that occurrence, and an unsorted one ends.
							if (requestedContextParentElement
									.equals(endContextElement)) {
								if (etRequested.getSort().getClauses().size() > 0) {
									cacheResult = null;
									cacheResult = this.cache
											.getEntity(
													requestedContextParentElement,
													this.cache
															.getCurrentTokenIndex(requestedContextParentElement),
													requestedContextElement);
									if (cacheResult != null) {
										currentEntity = cacheResult;
										return true;
									} else {
										this.etConsumedNr.remove(etId);
										this.etConsumedNr
												.put(etId, new Integer(0));
										this.removeFromRequestedContext();
										return false;
									}
								} else {
									this.etConsumedNr.remove(etId);
									this.etConsumedNr.put(etId,
											new Integer(0));
									this.removeFromRequestedContext();
									return false;
								}

							} else if (this.hasTextMap.get(
									endContextElement.getId()).booleanValue()) {
								if (this.passFilter(endContextParentElement)) {
									Entity stackEntity = this
											.getEntityFromMap(endContextElement,
													endContextElement);
									if (endRegisteredToken.isComplexValue())
										stackEntity.addProperty(new Property("_value", endElementValue));
									else
										stackEntity.addProperty(new Property("_value", new Value("", this.getCurrentContextValue(endContextElement))));
									this.ctEntitiesMap.remove(endContextElement);
									this.resetCurrentContextValue(endContextElement);
									if (endRegisteredToken.getFilter()
											.isAltairFiler()) {
										IExpression filter = endRegisteredToken
												.getFilter().getAltairFilter();
										evaluator.setEntity(stackEntity);
										if (evaluator.evaluate(filter)) {
											this.cache
													.setCurrentIndex(
															endContextElement,
															this.currentTokenContextMap
																	.get(endContextElement));
											if (endRegisteredToken.getSort()
													.getClauses()
													.size() > 0)
												this.cache
														.addEntitySorted(
																this.etSortMap
																		.get(endRegisteredToken
																				.getId()),
																endContextParentElement,
																endContextParentNumber,
																endContextElement,
																this.currentTokenContextMap
																		.get(endContextElement),
																stackEntity);
											else
												this.cache
														.addEntity(
																endContextParentElement,
																endContextParentNumber,
																endContextElement,
																this.currentTokenContextMap
																		.get(endContextElement),
																stackEntity);
										} else {
											this.setPassFilter(
													endContextElement, false);
										}
									} else {
										this.cache.setCurrentIndex(
												endContextElement,
												this.currentTokenContextMap
														.get(endContextElement));
										if (endRegisteredToken.getSort()
												.getClauses().size() > 0)
											this.cache
													.addEntitySorted(
															this.etSortMap
																	.get(endRegisteredToken
																			.getId()),
															endContextParentElement,
															endContextParentNumber,
															endContextElement,
															this.currentTokenContextMap
																	.get(endContextElement),
															stackEntity);
										else
											this.cache
													.addEntity(
															endContextParentElement,
															endContextParentNumber,
															endContextElement,
															this.currentTokenContextMap
																	.get(endContextElement),
															stackEntity);
									}
								}
							}
						}

					}

					else if (this.parserState.equals(this.COMPLEX_VALUE_STATE)) {

						
						// A nested element inside a complex value ends, and its Value moves into
						// the one below it on the stack, or into complexValue when no other is
						// open. Example: <a><b>x</b></a> inside a complex value gives complexValue
						// holding a, which holds b, which holds the text x.
						Value v = this.complexValueStack.pop();
						if (this.complexValueStack.size() > 0) {
							//get the context parent
							Value parentVal = this.complexValueStack.pop();
							parentVal.addValue(v);
							this.complexValueStack.push(parentVal);

						} else {
							this.complexValue.addValue(v);
						}
					}

					// The ending element's parked entities and text are dropped, whichever branch
					// ran.
					this.ctEntitiesMap.remove(endContextElement);
					this.resetCurrentContextValue(endContextElement);
				}
			}

		} catch (XMLStreamException e) {
			throw new LoadException(e);
		} catch (TRSException e) {
			throw new LoadException(e);
		}

		// At end of stream a sorted request reads its remaining cached entity under the top-level
		// marker; otherwise the request ends.
		if (etRequested.getSort().getClauses().size() > 0) {
			Entity sortedResult = this.cache.getEntity(new ContextToken("", "",
					null), "", requestedContextElement);
			if (sortedResult != null) {
				currentEntity = sortedResult;
				return true;
			}
		}
		
		this.etConsumedNr.remove(etId);
		this.etConsumedNr.put(etId, new Integer(0));
		this.removeFromRequestedContext();
		return false;
	}

	/**
	 * True unless the context is non-null and explicitly marked false, so null and unseen contexts
	 * pass.
	 */
	private boolean passFilter(ContextToken endContextParentElement) {
		boolean putEntity = true;
		if (endContextParentElement != null) {
			Boolean resultBoolean = this
					.passFilterTokenMap.get(endContextParentElement);
			if (resultBoolean != null) {
				if (!resultBoolean) {
					putEntity = false;
				}
			}
		}
		return putEntity;
	}

	/**
	 * Sets the entity for contextToken in the group under ct, replacing the entity of every
	 * matching StackToken or appending a new one, and creates the group when ct has none.
	 */
	private void addEntityToMap(ContextToken ct, ContextToken contextToken,
			Entity ent) {
		boolean flag = false;
		List<StackToken> stList = this.ctEntitiesMap
				.get(ct);
		if (stList != null) {
			for (StackToken st : stList) {
				if (st.getContextToken().equals(contextToken)) {
					flag = true;
					st.setEntity(ent);
				}
			}
			if (!flag)
				stList.add(new StackToken(contextToken, ent));

		} else {
			stList = new ArrayList<StackToken>();
			stList.add(new StackToken(contextToken, ent));
		}
		this.ctEntitiesMap.remove(ct);
		this.ctEntitiesMap.put(ct, stList);

	}

	/**
	 * Returns the entity of the first StackToken for contextToken under ct, or null when there is
	 * none.
	 */
	private Entity getEntityFromMap(ContextToken ct, ContextToken contextToken) {
		List<StackToken> stList = this.ctEntitiesMap
				.get(ct);
		if (stList != null) {
			for (StackToken st : stList) {
				if (st.getContextToken().equals(contextToken)) {
					return st.getEntity();
				}
			}
		}

		return null;
	}

	/**
	 * Always appends, unlike addEntityToMap, so each START_ELEMENT parks a fresh entity; the group
	 * is removed when the element ends.
	 */
	private void addRelatedEntity(ContextToken registeredContext,
			ContextToken relatedContext, Entity relatedResult) {
		List<StackToken> stList = this.ctEntitiesMap
				.get(registeredContext);
		if (stList == null) {
			stList = new ArrayList<StackToken>();
		}
		stList.add(new StackToken(relatedContext, relatedResult));

		this.ctEntitiesMap.remove(registeredContext);
		this.ctEntitiesMap.put(registeredContext, stList);
	}

	/**
	 * Adds prop to every parked entity under currentContext whose context equals context; nothing
	 * happens when none is parked.
	 */
	private void setProperty(ContextToken currentContext, ContextToken context,
			Property prop) {
		List<StackToken> entitiesList = this.ctEntitiesMap
				.get(currentContext);
		if (entitiesList != null) {
			for (StackToken st : entitiesList)
				if (st.getContextToken().equals(context)) {
					st.getEntity().addProperty(prop);
				}
		}
	}

	/**
	 * Checks whether query lies below the token's path and whether its remainder, after the path
	 * and the separating dot, equals the query of an element description. Example: path a.b and
	 * query a.b.c.d leave c.d.
	 */
	private boolean containsAttribute(ExecutionToken et, String query) {
		String attrQuery = null;
		if (query.startsWith(et.getDataLink().getAbsoluteQName())
				&& query.length() > et.getDataLink().getAbsoluteQName().length()) {
			attrQuery = query.substring(et.getDataLink().getAbsoluteQName()
					.length() + 1);
			for (ElementDescription elemDesc : et.getAttributeElements()) {
				if (elemDesc.getElementQuery().equals(attrQuery))
					return true;
			}
		}
		return false;

	}

	/**
	 * An element counts as recursive only when its token allows recursion and the element is
	 * nested below the first occurrence, at a level above 0.
	 */
	private boolean isRecursive(ContextToken contextElement, ExecutionToken et) {
		if (et.isRecursive()
				&& Integer.valueOf(contextElement.getLevel()).intValue() > 0) {

			return true;
		} else
			return false;
	}

	/**
	 * Caches getFirstRegisteredParent per token; a null value marks a token without a registered
	 * parent, which is treated as top level.
	 */
	private void setFirstRegisteredParent() {

		for (ExecutionToken et : this.registeredExecutionTokens) {

			ExecutionToken parent = this.getFirstRegisteredParent(et);
			this.firstRegisteredParent.put(et, parent);

		}

	}

	/**
	 * Groups tokens by path in registration order; when several tokens share a path,
	 * addToContext's choice between them depends on this order.
	 */
	private void setQueryEtList() {

		for (ExecutionToken et : this.registeredExecutionTokens) {
			String query = et.getDataLink().getAbsoluteQName();
			if (this.queryEtListMap.containsKey(query)) {
				List<ExecutionToken> etList = this.queryEtListMap
						.get(query);
				etList.add(et);
				this.queryEtListMap.remove(query);
				this.queryEtListMap.put(query, etList);
			} else {
				List<ExecutionToken> etList = new ArrayList<ExecutionToken>();
				etList.add(et);
				this.queryEtListMap.put(query, etList);
			}
		}

	}

	/**
	 * Pops the ending element; the stack is not empty as long as start and end events come in
	 * matched pairs.
	 */
	private void removeFromContext() {

		this.currentContext.pop();

	}

	/**
	 * Pushes the context of a starting element; a root element's path is just its name, and
	 * otherwise the path grows by the element name. Example: with a token on orders.order,
	 * <orders><order> pushes ("","",orders) and then (id,"0",orders.order).
	 */
	private void addToContext(String elementName, String requestedEtId) {
		if (!this.currentContext.isEmpty()) {
			ContextToken currentContextElement = this.currentContext.peek();
			String etId = currentContextElement.getId();
			String level = currentContextElement.getLevel();
			String etQuery = currentContextElement.getQuery();
			String lastQueryToken = this.getLastTokenFromQuery(etQuery);
			// When the name equals the value getLastTokenFromQuery gives for a registered top's
			// path, a recursive token nests one level deeper, for example from level 0 to 1 with
			// the same path, and a non-recursive one treats the element as an unregistered child.
			if (elementName.equals(lastQueryToken) && !etId.equals("")) {
				if (idEtMap.get(etId).isRecursive()) {

					level = String.valueOf(Integer.parseInt(level) + 1);
					this.currentContext.push(new ContextToken(etId, level,
							etQuery));
				} else {

					this.currentContext.push(new ContextToken("", "", etQuery
							+ "." + elementName));

				}

			} else {
				List<ExecutionToken> resList = this.queryEtListMap
						.get(etQuery + "." + elementName);
				ContextToken ct = null;
				if (resList != null) {
					// nearest registered ancestor on the context stack
					int index = this.currentContext.size() - 1;
					// If no ancestor is registered, ct ends as the root element.
					while (index >= 0) {
						ct = this.currentContext.get(index);
						index -= 1;
						if (!ct.getId().equals(""))
							index = -1;
					}
				}

				// queryEtIdMap holds the last token registered on the path; when several share it,
				// the loop picks one whose first registered parent is the nearest registered
				// ancestor, stopping at the requested token and otherwise keeping the last match.
				String etNewId = this.queryEtIdMap
						.get(etQuery + "." + elementName);

				if (this.queryEtListMap.get(etQuery + "." + elementName) != null)
					if (this.queryEtListMap.get(etQuery + "." + elementName)
							.size() > 1) {
						for (ExecutionToken et : this.queryEtListMap
								.get(etQuery + "." + elementName)) {

							ExecutionToken etparent = this.firstRegisteredParent
									.get(et);
							if (etparent != null
									&& etparent.getId().equals(ct.getId())) {
								etNewId = et.getId();

								if (etNewId.equals(requestedEtId))
									break;
							}
						}
					}

				// A newly entered registered element always starts at level 0.
				if (etNewId == null) {
					this.currentContext.push(new ContextToken("", "", etQuery
							+ "." + elementName));
				} else {
					this.currentContext.push(new ContextToken(etNewId, "0",
							etQuery + "." + elementName));
				}
			}
		} else {
			String etNewId = this.queryEtIdMap.get(elementName);

			if (etNewId == null) {
				this.currentContext.push(new ContextToken("", "", elementName));
			} else {
				this.currentContext.push(new ContextToken(etNewId, "0",
						elementName));
			}

		}

	}

	/**
	 * Pushes unless the same request is already on top.
	 */
	private void addToRequestedContext(ContextToken reqContext) {
		ContextToken ct = null;
		if (!this.requestedContext.isEmpty()) {
			ct = this.requestedContext.peek();
			if (!ct.equals(reqContext)) {
				this.requestedContext.push(reqContext);
			}
		} else {
			this.requestedContext.push(reqContext);
		}
	}

	/**
	 * Pops only when the deque is not empty, since getData and hasNext may both pop after one
	 * request.
	 */
	private void removeFromRequestedContext() {
		if (!this.requestedContext.isEmpty())
			this.requestedContext.pop();
	}

	/**
	 * Reads the second entry by popping and re-pushing the top; with fewer than two entries there
	 * is no parent request.
	 */
	private ContextToken getParentRequestedContext() {

		if (this.requestedContext.isEmpty()) {
			return null;
		} else if (this.requestedContext.size() > 1) {
			ContextToken ct = this.requestedContext.pop();
			ContextToken result = this.requestedContext.peek();
			this.requestedContext.push(ct);
			return result;
		}

		return null;
	}

	/**
	 * Top of the element stack, or null when no element is open.
	 */
	private ContextToken getCurrentContext() {
		if (!this.currentContext.isEmpty()) {
			return this.currentContext.peek();
		} else
			return null;
	}

	/**
	 * Nearest open registered element, the top included.
	 */
	private ContextToken getParentContext() {

		int index = this.currentContext.size() - 1;
		ContextToken res = null;
		while (index >= 0) {
			res = this.currentContext.get(index);
			index -= 1;
			if (!res.getId().equals(""))
				return res;
		}

		return null;

	}

	/**
	 * Nearest open registered element that differs from context; with the top passed in, this is
	 * the registered ancestor.
	 */
	private ContextToken getParentContext(ContextToken context) {

		int index = this.currentContext.size() - 1;
		ContextToken res = null;
		while (index >= 0) {
			res = this.currentContext.get(index);
			index -= 1;
			if (!res.getId().equals("") && !res.equals(context))
				return res;
		}

		return null;

	}

	/**
	 * Nearest open element of the given token id, searched from the top; the level must also match
	 * when etParentRecursive is set. A null id matches no element, so a token without a registered
	 * parent gets null.
	 */
	private ContextToken getParentContext(String etParentId,
			String etParentLevel, boolean etParentRecursive) {
		if (etParentRecursive) {
			int index = this.currentContext.size() - 1;
			ContextToken pair = null;
			while (index >= 0) {
				pair = this.currentContext.get(index);
				index -= 1;
				if (pair.getId().equals(etParentId)
						&& pair.getLevel().equals(etParentLevel)) {
					return pair;
				}
			}

		} else {
			int index = this.currentContext.size() - 1;
			ContextToken pair = null;
			while (index >= 0) {
				pair = this.currentContext.get(index);
				index -= 1;
				if (pair.getId().equals(etParentId)) {
					return pair;
				}
			}
		}

		return null;

	}

	/**
	 * Overwrites the pass mark for context.
	 */
	private void setPassFilter(ContextToken context, boolean boolPass) {
		this.passFilterTokenMap.remove(context);
		this.passFilterTokenMap
				.put(context, new Boolean(boolPass));
	}

	/**
	 * Advances the occurrence counter of context: a missing entry becomes "1" and "1" becomes "2",
	 * so the entry seeded at "0" by register becomes "1".
	 */
	private void increaseContextId(ContextToken context) {
		String contextNumber = this.currentTokenContextMap.get(context);
		if (contextNumber == null) {
			this.currentTokenContextMap.put(context, "1");

		} else {
			contextNumber = String.valueOf(Integer.parseInt(contextNumber) + 1);
			this.currentTokenContextMap.put(context, contextNumber);
		}

	}

	/**
	 * A token needs text when one of its references names the attribute of one of its element
	 * descriptions, or when it references "_value"; its entity is then finished at END_ELEMENT.
	 */
	private boolean hasText(String etId) {
		for (DataExpression dataExpression : this.idEtMap.get(etId)
				.getReferences()) {
			for (ElementDescription elemD : this.idEtMap
					.get(etId).getAttributeElements()) {
				if (elemD.getAttributeName().equals(dataExpression.getQName()))
					return true;
			}
		}

		if (this.isReferenceAttribute(this.idEtMap.get(etId), "_value"))
			return true;
		else
			return false;
	}

	/**
	 * Registered means both id and level are non-empty; unregistered elements have both empty.
	 */
	private boolean isRegisteredContext(ContextToken context) {
		if (!context.getId().equals("") && !context.getLevel().equals(""))
			return true;
		else
			return false;
	}

	/**
	 * Appends text to the buffer of context, keyed by id, level and path joined, but only for
	 * known tokens that need text; several text events of one element are joined. Example: id T,
	 * level 0 and path a.b give the key T0a.b.
	 */
	private void addCurrentContextValue(ContextToken context,
			String textValue, boolean hasText) {

		if (idEtMap.get(context.getId()) != null) {
			if (hasText) {

				String key = context.getId() + context.getLevel()
						+ context.getQuery();
				String contextValue = this.currentContextValue.get(key);

				if (contextValue == null) {
					this.currentContextValue.put(key, textValue);
				}

				else {
					contextValue = contextValue + textValue;
					this.currentContextValue.put(key, contextValue);
				}
			}
		}
	}

	private void resetCurrentContextValue(ContextToken context) {
		String key = context.getId() + context.getLevel() + context.getQuery();
		this.currentContextValue.remove(key);

	}

	/**
	 * Returns the joined text, or "" when none was gathered.
	 */
	private String getCurrentContextValue(ContextToken context) {
		String result = null;
		String key = context.getId() + context.getLevel() + context.getQuery();
		result = this.currentContextValue.get(key);
		if (result == null)
			result = "";
		return result;
	}

	/**
	 * Returns the first element description whose element query equals the current element's local
	 * name and whose clauses agree with every attribute on the element that a clause names; other
	 * attributes, and clauses for absent attributes, do not reject. Example: a clause type=home
	 * rejects <phone type="work"> and accepts <phone>.
	 */
	private ElementDescription isCorrentAttribute(ExecutionToken et) {
		for (ElementDescription elemDesc : et.getAttributeElements()) {

			if (reader.getLocalName().equals(elemDesc.getElementQuery())) {
				boolean isElemDescOk = true;

				for (int i = 0; i < reader.getAttributeCount(); i++) {

					String attrName = reader.getAttributeLocalName(i);
					String attrValue = reader.getAttributeValue(i);

					boolean isAttrOk = true;

					for (AliasValue aVal : elemDesc.getClauses()) {
						if (isAttrOk) {
							if (aVal.getAliasName().equals(attrName)) {
								if (!aVal.getAliasValue().equals(attrValue))
									isAttrOk = false;

							}
						}
					}
					if (!isAttrOk)
						isElemDescOk = false;
				}
				if (isElemDescOk)
					return elemDesc;

			}

		}

		return null;

	}

	/**
	 * Value of the current element's attribute with that local name, or "" when it is absent.
	 */
	private String getAttributeValue(String attributeName) {
		for (int i = 0; i < reader.getAttributeCount(); i++) {
			if (reader.getAttributeLocalName(i).equals(attributeName))
				return reader.getAttributeValue(i);
		}
		return "";

	}

	/**
	 * Adds one to the consumed count; register and each reset put an entry, so registered ids
	 * always have a value here.
	 */
	private void increaseEtNr(String etId) {
		Integer nr = this.etConsumedNr.get(etId);
		nr += 1;
		this.etConsumedNr.put(etId, nr);
	}

	@Override
	public void abort() {

	}

	/**
	 * etId is ignored, so every token sees the same context feature.
	 */
	@Override
	public Feature getContext(String etId) {
		return this.context;
	}

	/**
	 * For each token, asks an XSDSchemaAccessImpl built from the token's model schema for the
	 * element names it lists for the token's path, and stores them as full paths under the token's
	 * parent path.
	 */
	private void setSeqElemList() {

		for (ExecutionToken et : this.registeredExecutionTokens) {
			Set<String> resList = new HashSet<String>();
			Collection<String> list = null;
			XSDSchemaAccessImpl xsdAccessPoint = new XSDSchemaAccessImpl(et
					.getDataLink().getSource().getModelSchema().getSchema());
			list = xsdAccessPoint.getSeqAfterElemList(et.getDataLink()
					.getAbsoluteQName());

			for (String ss : list) {
				String seqElem = this.getParentQuery(et.getDataLink()
						.getAbsoluteQName())
						+ "." + ss;
				resList.add(seqElem);
			}
			this.etSeqElemMap.put(et, resList);

		}

	}

	/**
	 * Drops the last dot-separated step: a.b.c gives a.b, and a path without a dot gives "".
	 */
	private String getParentQuery(String query) {

		int lastIndex = query.lastIndexOf(".");

		if (lastIndex != -1) {
			return query.substring(0, lastIndex);
		}

		return "";

	}
}
