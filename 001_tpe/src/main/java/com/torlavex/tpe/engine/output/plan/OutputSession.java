/*
 * Holds the state of one output run. createSession copies each runtime output of a specification
 * into an AltairResult and picks and creates output drivers from the configuration. It then
 * registers node and value renderers and builds the output queue. The order inside createSession
 * matters: prepare fills outputResultArray, and createOutputDrivers reads that list and may point
 * a result's path at a temp file. Beyond setup, the session keeps mutable counters and lists for
 * callers during output: table positions for nested tables, merged cells, region, bookmark and
 * hyperlink renames, caption and indent counters, a heading offset and per-master-page evaluation
 * contexts.
 */
package com.torlavex.tpe.engine.output.plan;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.ClassFactory;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.evaluator.EvaluationContext;
import com.torlavex.tpe.engine.evaluator.IEvaluator;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.DriverManager;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.StyleManager;
import com.torlavex.tpe.engine.output.executor.OutputQueue;
import com.torlavex.tpe.engine.output.render.node.INodeRenderer;
import com.torlavex.tpe.engine.output.render.node.NodeRendererManager;
import com.torlavex.tpe.engine.output.render.value.CompositeValueRenderer;
import com.torlavex.tpe.engine.output.render.value.IValueRenderer;
import com.torlavex.tpe.engine.output.render.value.ValueRendererManager;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairMetadata;
import com.torlavex.tpe.report.api.AltairOutput;
import com.torlavex.tpe.report.api.AltairOutputConfig;
import com.torlavex.tpe.report.api.AltairOutputDriver;
import com.torlavex.tpe.report.api.AltairOutputNodeRenderer;
import com.torlavex.tpe.report.api.AltairOutputValueRenderer;
import com.torlavex.tpe.report.api.AltairResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;

public class OutputSession {
	
	/**
	 * Queue size used when the output configuration has no "output buffering" property or that
	 * property has no value; it is also passed to NumberUtils.parseInt as the fallback.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 10000;
	
	private DriverManager driverManager = new DriverManager();
	
	private NodeRendererManager  nodeRendererManager = new NodeRendererManager();
	
	private ValueRendererManager  valueRendererManager = new ValueRendererManager();
	
	/**
	 * Stays null until createQueue runs, so getOutputQueue returns null before createSession.
	 */
	private OutputQueue outputQueue = null;

	private IEvaluator evaluator = null;
	
	private EvaluationContext context = null;
	
	private TableData tableData = new TableData();
	
	private StyleManager styleManager = new StyleManager();
	
	private ArrayList<RegionData> regionDataArray = new ArrayList<RegionData>();
	
	private ArrayList<HyperlinkData> hyperlinkDataArray = new ArrayList<HyperlinkData>();
	
	private ArrayList<BookmarkData> bookmarkDataArray = new ArrayList<BookmarkData>();
	
	/**
	 * One result per runtime output, in the spec's order, appended by prepare and never cleared.
	 * Drivers receive these same objects through setOutput, so a path rewritten by
	 * handleWrongOutputPaths also shows in getOutputResults.
	 */
	private List<AltairResult> outputResultArray = new ArrayList<AltairResult>();
	
	/**
	 * Keyed by master page name; storing a context again under the same name replaces the earlier
	 * one.
	 */
	private Map<String, EvaluationContext> mpContext = new HashMap<String, EvaluationContext>();
	
	/**
	 * All three unique flags start true and change only through their setters.
	 */
	private boolean uniqueRegions = true;
	
	private boolean uniqueBookmarks = true;
	
	private boolean uniqueHyperlinks = true;
	
	private int templateNr = 0;
	
	private Template template = null;
	
	private AltairMetadata metadata = null;
	
	/**
	 * Running total of every offsetHeadingLevel call, so negative deltas can lower it below zero.
	 */
	private int headingLevelOffset = 0;
	
	private int figureCaptionIndex = 0;
	
	private int tableCaptionIndex = 0;
	
	/**
	 * Not bounded: a decIndent with no matching incIndent makes it negative.
	 */
	private int indent = 0;
	
	public int getFigureCaption() {
		return figureCaptionIndex;
	}
	
	public int getTableCaption() {
		return tableCaptionIndex;
	}
	
	public void incTableCaption() {
		tableCaptionIndex += 1;
	}
	
	public void incFigureCaption() {
		figureCaptionIndex += 1;
	}
	
	public void incIndent() {
		indent += 1;
	}
	
	public int getIndent() {
		return indent;
	}
	
	public void decIndent() {
		indent -= 1;
	}

	/**
	 * Adds a delta rather than setting a value; for example, from 0, offsetHeadingLevel(2) then
	 * offsetHeadingLevel(-1) leaves 1.
	 */
	public void offsetHeadingLevel(int value) {
		headingLevelOffset = headingLevelOffset + value;
	}
	
	public int getHeadingLevelOffset() {
		return headingLevelOffset;
	}
	
	public void setMPContext(String masterPage, EvaluationContext context) {
		mpContext.put(masterPage, context);
	}
	
	/**
	 * Returns null when no context was stored for that master page name.
	 */
	public EvaluationContext getMPContext(String masterPage) {
		return mpContext.get(masterPage);
	}
	
	/**
	 * Holds the information about the cell merging
	 */
	private ArrayList<MergeCellData> mergeCellDataList = new ArrayList<MergeCellData>(); 

	/*
	 * Factory method to create a MergeCellData object.
	 */
	public MergeCellData createMergeCellData(int table, int row, int column, int rowMerge,
	int columnMerge,
	FormatInfo format) {
		// MergeCellData is a non-static inner class, so it needs an enclosing OutputSession; this
		// lets callers build one without the session.new syntax.
		return new MergeCellData(table, row, column, rowMerge,
			columnMerge,
			format);
	}

	/**
	 * Stores one merge entry exactly as given (table, row, column, the two merge values and a
	 * format) with no range checks.
	 */
	public class MergeCellData {
		private int table = 0;
		private int row = 0;
		private int column = 0;
		private int rowMerge = 0;
		private int columnMerge = 0;
		private FormatInfo format = null;
		
		public MergeCellData(int table, int row, int column, int rowMerge,
				int columnMerge,
				FormatInfo format) {
			this.table = table;
			this.row = row;
			this.column = column;
			this.rowMerge = rowMerge;
			this.columnMerge = columnMerge;
			this.format   = format;
		}
		
		public int getTable() {
			return table;
		}
		public void setTable(int table) {
			this.table = table;
		}
		public int getRow() {
			return row;
		}
		public void setRow(int row) {
			this.row = row;
		}
		public int getColumn() {
			return column;
		}
		public void setColumn(int column) {
			this.column = column;
		}
		public int getRowMerge() {
			return rowMerge;
		}
		public void setRowMerge(int rowMerge) {
			this.rowMerge = rowMerge;
		}
		public int getColumnMerge() {
			return columnMerge;
		}
		public void setColumnMerge(int columnMerge) {
			this.columnMerge = columnMerge;
		}
		public FormatInfo getFormat() {
			return format;
		}
		public void setFormat(FormatInfo format) {
			this.format = format;
		}
	}
 

	
	/**
	 * Keeps track of the number of tables, 
	 * rows and cells
	 */
	public class TableData {
		/**
		 * Helper class
		 */
		private class Position {
			/**
			 * Changed in place through Stack.peek, so the counters of the innermost table grow
			 * without a pop and push.
			 */
			private int table = 0;
			private int row = 0;
			private int cell = 0;
			
			Position(int table, int row, int cell) {
				this.table = table;
				this.row = row;
				this.cell = cell;
			}
		}
		
		/**
		 * Holds the current table number
		 */
    	private int curtable = 0;
    	
    	/**
    	 * Holds a stack of table positions
    	 * Used mostly to handle nested tables
    	 */
    	public Stack<Position>data = new Stack<Position> ();

    	/**
    	 * Increment the current cell
    	 */
    	public void incCell() {
    		// Acts only on the innermost open table. Stack.peek throws EmptyStackException if no
    		// beginTable is open.
    		Position index = data.peek();
    		index.cell = index.cell + 1;
    	}
    	
    	public void incRow() {
    		Position index = data.peek();
    		index.row = index.row + 1;
    		// A new row starts counting cells from zero. For example, row 2, cell 4 becomes row 3,
    		// cell 0.
    		index.cell = 0;
    	}
    	
    	public void beginTable() {
    		// curtable is never decreased, so each table gets a distinct number for the whole
    		// session. For example, beginTable gives 1, a nested beginTable gives 2, endTable,
    		// then the next beginTable gives 3, not 2.
    		curtable++;
    		data.push(new Position(curtable, 0, 0));
    	}
    	
    	public void endTable() {
    		// Popping uncovers the outer table's Position with its row and cell counts as they
    		// were before the nested table began.
    		data.pop();
    	}
    	
    	/**
    	 * All three getters read the innermost open table and throw EmptyStackException when none
    	 * is open.
    	 */
    	public int getCell() {
    		Position index = data.peek();
    		return index.cell;
    	}
    	
    	public int getRow() {
    		Position index = data.peek();
    		return index.row;
    	}
    	
    	public int getTable() {
    		Position index = data.peek();
    		return index.table;
    	}

	}

	/**
	 * Pairs a name used in a template with the name it is given in the output; fields are public
	 * and written directly.
	 */
	public class RegionData {
		public Template template = null;
		public String originalName = null;
		public String newName = null;
		
		public RegionData(Template template, String originalName, String newName) {
			this.template = template;
			this.originalName = originalName;
			this.newName = newName;
		}
		
	}
	
	public class HyperlinkData {
		public Template template = null;
		public String originalBkmName = null;
		public String newBkmName = null;
		
		public HyperlinkData(Template template, String originalBkmName, String newBkmName) {
			this.template = template;
			this.originalBkmName = originalBkmName;
			this.newBkmName = newBkmName;
		}
	}
	
	public class BookmarkData {
		public Template template = null;
		public String originalBkmName = null;
		public String newBkmName = null;
		
		public BookmarkData(Template template, String originalBkmName, String newBkmName) {
			this.template = template;
			this.originalBkmName = originalBkmName;
			this.newBkmName = newBkmName;
		}
	}
	
    /**
     * These factories exist for the same reason as createMergeCellData: the data classes are inner
     * classes and need an enclosing session.
     */
    public HyperlinkData createHyperlinkData(Template template, String originalBkmName, String newBkmName) {
    	return new HyperlinkData(template, originalBkmName, newBkmName);
    }
    
    public BookmarkData createBookmarkData(Template template, String originalBkmName, String newBkmName) {
    	return new BookmarkData(template, originalBkmName, newBkmName);
    }
    
    public RegionData createRegionData(Template template, String originalName, String newName) {
    	return new RegionData(template, originalName, newName);
    }
	
	
	
	public AltairMetadata getMetadata() {
		return metadata;
	}

	public StyleManager getStyleManager() {
		return styleManager;
	}

	public void setStyleManager(StyleManager styleManager) {
		this.styleManager = styleManager;
	}

	
	
	public EvaluationContext getContext() {
		return context;
	}

	public void setContext(EvaluationContext context) {
		this.context = context;
	}

	public IEvaluator getEvaluator() {
		return evaluator;
	}
	
	
	/**
	 * prepare must run before createOutputDrivers, because drivers are matched against the results
	 * it builds. Calling this twice appends a second set of results, since outputResultArray is
	 * never cleared.
	 */
	public void createSession(AltairDocumentSpecification spec) throws TRSException {
		prepare(spec);
		metadata = spec.getRuntime().getMetadata();
		createOutputDrivers(spec);
		createQueue(getOutputBufferingValue(spec));

	}

	/**
	 * Builds one AltairResult per runtime output by making new Property objects from each output
	 * property's raw value and its visible, editable and required flags. Later path changes
	 * therefore go to the result's property, not to the spec's output objects.
	 */
	private void prepare(AltairDocumentSpecification spec) {
		
		List<AltairOutput> outputs = spec.getRuntime().getOutputs();
		for (AltairOutput output: outputs) {
			AltairResult result = new  AltairResult();
			
			for (String propName : output.getProperties()) {
				Property outProp = output.getProperty(propName);
				Property newProp = PropertyUtils.makeProperty(outProp.getName(), "", outProp.getValue().getRawValue());
				newProp.setVisible(outProp.isVisible());
				newProp.setEditable(outProp.isEditable());
				newProp.setRequired(outProp.isRequired());
				result.addProperty(newProp);
			}
			// Every output must carry "type" and "path" properties; "extension" is optional.
			Property proptype = result.getProperty("type");
			String type = proptype.getValue().getContent().toString();
			Property proptext = result.getProperty("extension");
			String extension= null;
			if (proptext != null
			&& proptext.getValue() != null) {
				extension = proptext.getValue().getRawValue();
			} else {
				extension = "out";
			}
			Property proppath = result.getProperty("path");
			String path = proppath.getValue().getContent().toString();
			// An empty path is replaced by a temp file. For example, with tmpdir /tmp, time 12345,
			// type pdf and extension pdf, the path becomes /tmp/tpe/out_12345/pdf_12345.pdf.
			if (path.equals("")) {
				String fileID = ""+System.currentTimeMillis();	  
				String tmpdir = System.getProperty("java.io.tmpdir", "");
				String session = "tpe" + File.separator + "out_" + fileID; 
				try {
					// The 100 ms pause puts later calls at least 100 ms apart, so the next output
					// gets a different timestamp and thus its own directory and file name.
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					Logger logger = Logger.getLogger(getClass());
					logger.info(Messages.getInstance().getMessage("engine.core.error") + e1.getMessage());
					logger.debug(e1.getStackTrace());
				}
				File tmp = new File(tmpdir, session);
				tmp.mkdirs();
				session = tmp.getAbsolutePath();
				String ext = "." + extension;
				tmp = new File(session, type + "_" + fileID  + ext);
				proppath.setValue(new Value("",tmp.getAbsolutePath()));
				// Marks the result as having a generated temp path.
				Property istemp = PropertyUtils.makeProperty("temp_output","","true");
				result.addProperty(istemp);
			}
			
			outputResultArray.add(result);
			
		}
		
	}
	
	public List<AltairResult> getOutputResults() {
		return outputResultArray;
	}
	
	/**
	 * Repeats prepare's temp-path construction for a result whose given path could not be used: it
	 * overwrites "path" with a new temp file and adds "temp_output" = "true".
	 */
	private void handleWrongOutputPaths(AltairResult output) {
		Property proppath = output.getProperty("path");
		Property proptype = output.getProperty("type");
		String type = proptype.getValue().getContent().toString();
		Property proptext = output.getProperty("extension");
		String extension= null;
		if (proptext != null
				&& proptext.getValue() != null) {
			extension = proptext.getValue().getRawValue();
		} else {
			extension = "out";
		}
		String fileID = ""+System.currentTimeMillis();	  
		String tmpdir = System.getProperty("java.io.tmpdir", "");
		String session = "tpe" + File.separator + "out_" + fileID; 
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			Logger logger = Logger.getLogger(getClass());
			logger.info(Messages.getInstance().getMessage("engine.core.error") + e1.getMessage());
			logger.debug(e1.getStackTrace());
		}
		File tmp = new File(tmpdir, session);
		tmp.mkdirs();
		session = tmp.getAbsolutePath();
		String ext = "." + extension;
		tmp = new File(session, type + "_" + fileID  + ext);
		proppath.setValue(new Value("",tmp.getAbsolutePath()));
		Property istemp = PropertyUtils.makeProperty("temp_output","","true");
		output.addProperty(istemp);
	}
	
	/**
	 * Driver failures here are logged and skipped, while renderer creation failures are wrapped in
	 * OutputException and stop the session. An output that matches no driver is left without one
	 * and raises no error.
	 */
	private void createOutputDrivers(AltairDocumentSpecification spec) throws TRSException {
		ClassFactory<INodeRenderer> factoryNodeRender = new  ClassFactory();
		ClassFactory<IValueRenderer> factoryValueRender = new  ClassFactory();
		ClassFactory<IOutputDriver> factoryOutputDriver = new  ClassFactory();
		IOutputDriver outputDriverObj  = null;
		INodeRenderer nodeRenderer = null;
		IValueRenderer valueRenderer= null;
		AltairConfiguration configuration = spec.getConfig();
		List<AltairOutputDriver> registeredOutputDrivers = configuration
		.getOutputConfig()
		.getOutputDrivers();
		// An empty output list fails before any driver or renderer is created.
		if (spec.getRuntime().getOutputs().size() == 0) {
			throw new TRSException(Messages.getInstance().getMessage("output.error.no_output"));
		}
		
		Property property = null;
		String type = null;
		String driver = null;
		String path = null;
		Property propertyConfigDriver = null; 
		for (AltairResult output: outputResultArray) {

			Property prop = null;
			prop = output.getProperty("type");
			type = prop.getValue().getContent().toString();
			prop = output.getProperty("driver");
			driver = prop.getValue().getContent().toString();
			prop = output.getProperty("path");
			path =  prop.getValue().getContent().toString();
			// prepare has already replaced empty paths, so this only rejects a result whose path
			// is still empty.
			if (path.equals("")) {
				String message = Messages.getInstance().getMessage("output.error.emptyoutput",new String[]{type});
				throw new OutputException(message);
			}
			
			// For driver "eval", the registered drivers of the output's type are tried, and the
			// single highest-scoring one is kept. Drivers that fail to instantiate are skipped. If
			// none scores above 0, the output gets no driver and no error is raised.
			if ("eval".equals(driver)){
				IOutputDriver bestOutputDriverObj = null;
				int score = 0;
				
				// Find the most suitable driver
				for (AltairOutputDriver outputDriver : registeredOutputDrivers) {
					propertyConfigDriver = outputDriver.getProperty("type"); 
					if (propertyConfigDriver != null && propertyConfigDriver.getValue().getRawValue().equals(type)) {
						propertyConfigDriver = outputDriver.getProperty("implementation");
						
					    try {
					    	outputDriverObj = (IOutputDriver)factoryOutputDriver.createInterfaceInst(IOutputDriver.class,  propertyConfigDriver.getValue().getRawValue());
						} 
						catch (TRSException e) {
							Logger logger = Logger.getLogger(getClass());
							logger.info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
							logger.debug(e.getStackTrace());
							continue;
						}
						
						// The comparison is strict, so on a tie the first registered driver with
						// that score is kept.
						if (outputDriverObj.getScore() > score) {
							score  = outputDriverObj.getScore();
							bestOutputDriverObj = outputDriverObj;
						}
					}
				}
				// a suitable driver was found
				if (score > 0) {
					// If the parent directory of the path cannot be created, the result is first
					// moved to a temp path, and only then handed to the driver.
					if (!FileUtils.createFileParent(path)) {
						Logger.getLogger(getClass()).error(Messages.getInstance().getMessage("output.error.temp_output_paths",new String[]{path, type}));
						handleWrongOutputPaths(output);
					}
					// have to turn this driver on
					bestOutputDriverObj.setOutput(output);
					driverManager.addDriver(bestOutputDriverObj);
				}
				
			} else {
				
				// A named driver is matched by its "name" property, and every registered entry
				// with that name and a positive score is added, so duplicate names add several
				// drivers. Unlike the "eval" branch, this loop requires each entry to have a
				// "name" property.
				for (AltairOutputDriver outputDriver : registeredOutputDrivers) {
					propertyConfigDriver = outputDriver.getProperty("name"); 
					if (propertyConfigDriver.getValue().getRawValue().equals(driver)) {
						propertyConfigDriver = outputDriver.getProperty("implementation");
						
					    try {
					    	outputDriverObj = (IOutputDriver)factoryOutputDriver.createInterfaceInst(IOutputDriver.class,  propertyConfigDriver.getValue().getContent().toString());
						} catch (OutputException e) {
							Logger.getLogger(getClass()).error("", e);
							continue;
						}
						catch (TRSException e)
						{
							Logger.getLogger(getClass()).error("", e);
							continue;
						}
						
						if (outputDriverObj.getScore() > 0) {
							if (!FileUtils.createFileParent(path)) {								
								Logger.getLogger(getClass()).error(Messages.getInstance().getMessage("output.error.temp_output_paths",new String[]{path, type}));
								handleWrongOutputPaths(output);
							}
							outputDriverObj.setOutput(output);
							driverManager.addDriver(outputDriverObj);
						}
					}
				}
			}
			
		}
	
		List<AltairOutputNodeRenderer> nodeRenderers = configuration
		.getOutputConfig()
		.getNodeRenderers();
		// Each renderer is registered under its "target" value; a creation failure here is fatal
		// and wrapped in OutputException.
		for (AltairOutputNodeRenderer altairNodeRenderer :nodeRenderers ) {
			property = altairNodeRenderer.getProperty("implementation");
			try {
				nodeRenderer = (INodeRenderer)factoryNodeRender.createInterfaceInst(INodeRenderer.class,  property.getValue().getRawValue());
			} catch (TRSException e) {
				throw new OutputException(e);
			}
			property = altairNodeRenderer.getProperty("target");
			nodeRendererManager.addNodeRender(property.getValue().getContent().toString(), nodeRenderer);
		}
		
		List<AltairOutputValueRenderer> valueRenderers = configuration
		.getOutputConfig()
		.getValueRenderers();
		for (AltairOutputValueRenderer altairValueRenderer : valueRenderers) {
			property = altairValueRenderer.getProperty("implementation");
			try {
				valueRenderer = (IValueRenderer)factoryValueRender.createInterfaceInst(IValueRenderer.class, property.getValue().getRawValue());
			} catch (TRSException e) {
				throw new OutputException(e);
			}
			property = altairValueRenderer.getProperty("target");
			valueRendererManager.addValueRender(property.getValue().getContent().toString(), valueRenderer);
		}
		// Values whose tag has no registered renderer (e.g. plain "" results) go to the default.
		valueRendererManager.setDefaultRenderer(new CompositeValueRenderer());
		
	}
	
	/**
	 * Reads the "output buffering" property of the output config. A missing property, or one
	 * without a value, gives DEFAULT_BUFFER_SIZE; otherwise its raw value is parsed with
	 * DEFAULT_BUFFER_SIZE as the fallback.
	 */
	public int getOutputBufferingValue(AltairDocumentSpecification spec){
		AltairOutputConfig config = spec
					.getConfig()
					.getOutputConfig();
		Property buffSizeProp = config.getProperty("output buffering");
		if(null!= buffSizeProp && null!=buffSizeProp.getValue()){
			String buffsize = buffSizeProp.getValue().getRawValue();
			return NumberUtils.parseInt(buffsize, DEFAULT_BUFFER_SIZE);			
		}
		return DEFAULT_BUFFER_SIZE;
		
	}
	
	public void createQueue(int bufferSize) {
		// Replaces any existing queue with a new one of the given size.
		outputQueue = new OutputQueue(bufferSize);
	}
	
	
	public void clear() {
		// Resets only the driver manager. Results, table data, counters and tracking lists keep
		// their contents.
		driverManager.clear();
	}

	public DriverManager getDriverManager() {
		return driverManager;
	}

	public void setDriverManager(DriverManager driverManager) {
		this.driverManager = driverManager;
	}

	public NodeRendererManager getNodeRendererManager() {
		return nodeRendererManager;
	}

	public ValueRendererManager getValueRendererManager() {
		return valueRendererManager;
	}

	public OutputQueue getOutputQueue() {
		return outputQueue;
	}

	/**
	 * Returns the live list, so callers add to the session's own merge data.
	 */
	public ArrayList<MergeCellData> getMergeCellDataList() {
		return mergeCellDataList;
	}

	public void setMergeCellDataList(ArrayList<MergeCellData> mergeCellData) {
		this.mergeCellDataList = mergeCellData;
	}

	public TableData getTableData() {
		return tableData;
	}

	public void setTableData(TableData tableData) {
		this.tableData = tableData;
	}

	public void setEvaluator(IEvaluator evaluator) {
		this.evaluator = evaluator;
	}

	public ArrayList<RegionData> getRegionDataArray() {
		return regionDataArray;
	}

	public void setRegionDataArray(ArrayList<RegionData> regionDataArray) {
		this.regionDataArray = regionDataArray;
	}

	public boolean hasUniqueRegions() {
		return uniqueRegions;
	}

	public void setUniqueRegions(boolean uniqueRegions) {
		this.uniqueRegions = uniqueRegions;
	}

	public ArrayList<HyperlinkData> getHyperlinkDataArray() {
		return hyperlinkDataArray;
	}

	public void setHyperlinkDataArray(ArrayList<HyperlinkData> hyperlinkDataArray) {
		this.hyperlinkDataArray = hyperlinkDataArray;
	}

	public boolean hasUniqueBookmarks() {
		return uniqueBookmarks;
	}

	public void setUniqueBookmarks(boolean uniqueBookmarks) {
		this.uniqueBookmarks = uniqueBookmarks;
	}
	
	public boolean hasUniqueHyperlinks() {
		return uniqueHyperlinks;
	}

	public void setUniqueHyperlinks(boolean uniqueHyperlinks) {
		this.uniqueHyperlinks = uniqueHyperlinks;
	}

	public ArrayList<BookmarkData> getBookmarkDataArray() {
		return bookmarkDataArray;
	}

	public void setBookmarkDataArray(ArrayList<BookmarkData> bookmarkDataArray) {
		this.bookmarkDataArray = bookmarkDataArray;
	}

	public int getTemplateNr() {
		return templateNr;
	}

	/**
	 * Counter starts at 0 and only increases; nothing here resets it.
	 */
	public void incTemplateNr() {
		templateNr = templateNr + 1;
	}

	public Template getTemplate() {
		return template;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}

}
