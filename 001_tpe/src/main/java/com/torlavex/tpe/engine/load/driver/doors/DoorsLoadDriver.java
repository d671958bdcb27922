/*
 * Loads data from a DOORS module by generating a DXL script, running it through DOORS so that it
 * writes an XML file, and then handing that file to an XML SAX load driver that answers every data
 * request. Execution tokens must be registered before prepareDriver, because that method forwards
 * them to the XML driver and writes one script block per token. initDriver reads the connection
 * settings from the data source features. prepareDriver builds a temp work directory, writes the
 * script, points the data source at the XML path and prepares the XML driver. The script runs only
 * on the first hasNext call, and not at all if the XML file already exists; abort drops marker
 * files into the work directory and cleanUp deletes it.
 */
package com.torlavex.tpe.engine.load.driver.doors;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.doors.IRunDXL;
import com.torlavex.tpe.doors.RunDXL;
import com.torlavex.tpe.doors.RunDXLException;
import com.torlavex.tpe.engine.data.execution.ExecutionToken;
import com.torlavex.tpe.engine.data.model.Entity;
import com.torlavex.tpe.engine.load.LoadException;
import com.torlavex.tpe.engine.load.LoadSession;
import com.torlavex.tpe.engine.load.driver.ILoadDriver;
import com.torlavex.tpe.engine.load.driver.xml.XMLSAXLoadDriver_v2;
import com.torlavex.tpe.engine.load.model.AliasValue;
import com.torlavex.tpe.engine.load.model.ElementDescription;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class DoorsLoadDriver implements ILoadDriver {

	/**
	 * The DXL include resources live under this classpath folder, and copies of them go into a
	 * folder of the same name inside the work directory.
	 */
	private static final String DXL_DIRECTORY = "dxl";
	private static final String LOG_EXT = ".log";
	private static final String XML_EXT = ".xml";
	private static final String DXL_EXT = ".dxl";
	private static final String LOG_ID = "doorsLog";
	private static final String XML_ID = "doorsXML";
	private static final String DXL_ID = "runDXL";

	private static final String DRIVER_EVALUATOR_FEATURE = "driver_evaluator";
	private static final String FILE_SIZE_PROPERTY = "fileSize";



	/**
	 * Parameter names searched for in the data source features by getDataSourceSettings; each one
	 * feeds either the generated script or the DOORS command line.
	 */
	private final String DOORS_PARAM_LIST = "doors_param";
	private final String DOORS_HOME = "doors_home";
	private final String DOORS_VIEW = "view";
	private final String DOORS_BASELINE = "baseline";
	private final String DOORS_PASSWORD = "password";
	private final String DOORS_USERNAME = "username";
	private final String DOORS_MODULE_ID = "module_id";
	private final String DOORS_RUN_TYPE = "new_instance";
	private final String DXLCOLUMN = "dxlcol";
	/**
	 * Each path works both as a classpath resource name for copyFile and as a path relative to the
	 * work directory in the script's include lines.
	 */
	private final String DXL_DOORS_TO_XML_INC = DXL_DIRECTORY  + "/doorsToXml.inc";
	private final String DXL_GLOBALS_INC = DXL_DIRECTORY + "/globals.inc";
	private final String DXL_FILTERSUTILS_INC = DXL_DIRECTORY + "/filtersutils.inc";
	private final String DXL_ATTRIBUTILS_INC = DXL_DIRECTORY + "/attributils.inc";
	private final String DXL_XML_WRITER_INC = DXL_DIRECTORY + "/xmlWriter.inc";
	private final String DXL_CONST_INC = DXL_DIRECTORY + "/const.inc";
	private final String DXL_FILEUTILS_INC = DXL_DIRECTORY + "/fileutils.inc";

	/**
	 * Fixed names with no timestamp, unlike the script, XML and log files; abort writes to these
	 * same two paths inside the work directory.
	 */
	private final String ERR_DXL_FILE = "errDXL.txt";
	private final String ABORT_DXL_FILE = "abortDXL.txt";


	private boolean isNewDoorsInstance = true; // true - if new instance will be runned, false - current instance is used
	private boolean oleAsStaticImage = true; // true - OLEs are images, false - OLEs are native rtf

	/**
	 * Set by startDriver when the XML output is already on disk, so the DXL run is skipped.
	 */
	private boolean driverIsPrepared = false;

	private String username = null; // user name for DOORS auth
	private String password = null; // password for DOORS auth
	private String baseline = null; // baseline to be used during data loading
	private String view_name = null; // view name
	private String doors_home = null; // path to a doors.exe file
	private String doors_param = null; // additional parameters for doors.exe

	private String module_id = null;
	private String dxlPath = null;
	private String xmlPath = null;
	private String logPath = null;
	private String abortPath = null;
	private String errPath = null;
	private String dxlFileName = null;
	private File workDir = null; // working directory
	private String moduleName = null; // this is absolute path to doors loading module

	private ILoadDriver xmlDriver = null; // xml driver to process loading data
	private DataSource dataSource = null;
	/**
	 * Every token passed to register; the ordered list is filled from this set by
	 * setFirstRegisteredParent, and the string set holds their absolute qualified names.
	 */
	private Set<ExecutionToken> doorsExecTokens = new HashSet<ExecutionToken>();
	private List<ExecutionToken> orderDoorsExecTokens = new ArrayList<ExecutionToken>();
	private Set<String> doorsExecTokensQuery = new HashSet<String>();
	private LoadSession loadSession = null;
	private String runDXLCommand = null;

	/**
	 * Set at the start of startDriver, so the DXL run happens at most once per driver instance.
	 */
	private boolean isConfigured = false;


	/**
	 * Scores a feature built by getDriverFeatures: a file of 10000 bytes or more scores 100, a
	 * smaller one 10, e.g. 9999 bytes gives 10.
	 */
	public int getDriverEvaluationScore(Feature driverFeature) {
		Property sizeProperty = PropertyUtils.findProperty(driverFeature, FILE_SIZE_PROPERTY);
		long fileSize = Long.parseLong(sizeProperty.getValue().getContent().toString());

		if (fileSize >= 10000) {
			return 100;
		}

		else {
			return 10;
		}
	}





	/**
	 * File.length returns 0 for a URI that names no existing file, so such a source gets the low
	 * score.
	 */
	public Feature getDriverFeatures(DataSource dataSource) {
		long fileSize = 0;

		File dataFile = new File(dataSource.getURI());
		fileSize = dataFile.length();


		Feature feature = new Feature("1", DRIVER_EVALUATOR_FEATURE);  // we have only one feature in the feature set
		feature.addProperty(PropertyUtils.makeProperty(FILE_SIZE_PROPERTY, "", String.valueOf(fileSize)) );

		return feature;
	}



	/**
	 * Settings that are absent come back as "", and Boolean.valueOf("") is false, so without a
	 * new_instance setting the driver uses the running DOORS instance despite the field's default
	 * of true.
	 */
	public void initDriver(DataSource dataSource) {
		this.dataSource= dataSource;
		this.moduleName = dataSource.getURI();
		username = getDataSourceSettings(this.DOORS_USERNAME);
		password = getDataSourceSettings(this.DOORS_PASSWORD);
		baseline = getDataSourceSettings(this.DOORS_BASELINE);
		view_name = getDataSourceSettings(this.DOORS_VIEW);
		doors_home = getDataSourceSettings(this.DOORS_HOME);
		doors_param = getDataSourceSettings(this.DOORS_PARAM_LIST);
		module_id = getDataSourceSettings(this.DOORS_MODULE_ID);
		isNewDoorsInstance = Boolean.valueOf(getDataSourceSettings(this.DOORS_RUN_TYPE));
		oleAsStaticImage = Boolean.valueOf(getDataSourceSettings("OLEs as static images"));
	}

	/**
	 * A work-directory ID stored for this driver in the session's map replaces the timestamp, so
	 * several drivers or runs can share one directory. With ID 123 the files are runDXL123.dxl,
	 * doorsXML123.xml and doorsLog123.log under tmpdir/tpe/tmpDOORS/123.
	 */
	public void prepareDriver(LoadSession loadSession) {
		this.loadSession = loadSession;

		xmlDriver = new XMLSAXLoadDriver_v2();

		String fileID = String.valueOf(System.currentTimeMillis());
		String workDirID = null;

		if (loadSession.getWorkDirMap() != null) {
			workDirID = (String) loadSession.getWorkDirMap().get(this);
		}

		if (workDirID != null) {
			fileID = workDirID;
		}

		String tmpdir = System.getProperty("java.io.tmpdir", "");
		String session = "tpe" + File.separator + "tmpDOORS"
				+ File.separator + fileID;
		workDir = new File(tmpdir, session);
		workDir.mkdirs();

		dxlPath = new StringBuilder().append(workDir.getAbsolutePath()).append(File.separator).append(DXL_ID).append(fileID).append(DXL_EXT).toString();
		xmlPath = new StringBuilder().append(workDir.getAbsolutePath()).append(File.separator).append(XML_ID).append(fileID).append(XML_EXT).toString();
		logPath = new StringBuilder().append(workDir.getAbsolutePath()).append(File.separator).append(LOG_ID).append(fileID).append(LOG_EXT).toString();
		abortPath = new StringBuilder().append(workDir.getAbsolutePath()).append(File.separator).append(ABORT_DXL_FILE).toString();
		errPath = new StringBuilder().append(workDir.getAbsolutePath()).append(File.separator).append(ERR_DXL_FILE).toString();

		dxlFileName = new StringBuilder().append(DXL_ID).append(fileID).append(DXL_EXT).toString();

		File dxlFile = new File(new StringBuilder().append(workDir.getAbsolutePath()).append(File.separator).append(DXL_DIRECTORY).toString());
		// The script is written only when the dxl subfolder is missing, so a reused work directory
		// keeps the script it already holds.
		if( !dxlFile.exists() ){
			dxlFile.mkdirs();

			String xmlResultName = formUri(xmlPath);
			String logResultName = formUri(logPath);
			String abortFileName = formUri(abortPath);
			String errFileName = formUri(errPath);
			// Must run before generateDXLFile, which reads the ordered token list this fills when
			// the session gives no token map.
			setFirstRegisteredParent();
			generateDXLFile(workDir.getAbsolutePath(), dxlFileName, xmlResultName, logResultName, abortFileName, errFileName);
		}

	    // From here on the data source names the XML output, so the XML driver reads what the
	    // script will produce and not the DOORS module.
	    dataSource.setURI(xmlPath);
	    for(ExecutionToken et : doorsExecTokens) {
	    	xmlDriver.register(et);
	    }

	    runDXLCommand = getDoorsCall(doors_home, doors_param, dxlPath);

	    // The XML driver is prepared before the XML file exists; the file is produced only when
	    // startDriver runs on the first hasNext.
	    xmlDriver.initDriver(dataSource);
	    xmlDriver.prepareDriver(loadSession);
	}

	/**
	 * The flag is set before the checks, so a failing DXL run is not retried on later hasNext
	 * calls.
	 */
	private void startDriver() {
		isConfigured = true;
		File xmlFile = new File(xmlPath);
		if (xmlFile.exists()) {
			driverIsPrepared = true;
		}

		// Now we run the dxl script to get data from DOORS to XML file
		if (!driverIsPrepared) {
			long startTime = System.currentTimeMillis();

			// notify listeners
			this.loadSession.getListener().progress(Messages.getInstance().getMessage("dxl.run.start", new String[] { dxlPath }));

			runDXLScript(runDXLCommand);

			File logFile = new File(logPath);
			if(logFile.exists() && logFile.length() > 0) {
        		Logger.getLogger(getClass()).warn(Messages.getInstance().getMessage("dxl.warnings"));
				reportFile(logPath, Level.WARN);
			}


			// Whole seconds by integer division, e.g. 2500 ms reports 2.
			long runTime = (System.currentTimeMillis() - startTime) / 1000;
			this.loadSession.getListener().progress(Messages.getInstance().getMessage("dxl.run.end", new String[] { String.valueOf(runTime)}) );
		}
	}

	/**
	 * Logs every line of the file at the given priority; an unreadable file logs nothing, and read
	 * errors are logged at info with the stack trace at debug.
	 */
	private void reportFile(String filename, Priority priority) {
		FileReader fr = null;

		try {
			File logFile = new File(filename);
			if(logFile.canRead()) {
				fr = new FileReader(logFile);
				BufferedReader br = new BufferedReader(fr);
				String line = br.readLine();

				while(line != null) {
					Logger.getLogger(getClass()).log(priority, line );

					line = br.readLine();
				}
			}
		} catch (FileNotFoundException e) {
    		Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
    		Logger.getLogger(getClass()).debug(e);
		} catch (IOException e) {
    		Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
    		Logger.getLogger(getClass()).debug(e);
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					Logger.getLogger(getClass()).debug(e);
				}
			}
		}
	}

	/**
	 * Only the new-instance path passes the command line; the running-instance path uses just the
	 * script location and signals failure by returning false, which is turned into a
	 * LoadException.
	 */
	private void runDXLScript(String command) {
		IRunDXL exec = new RunDXL();

		if(isNewDoorsInstance()) {
			try {
				exec.runDXLWithDoorsNewInstance(workDir.getAbsoluteFile().getAbsolutePath(), dxlFileName, command);
			} catch (RunDXLException e) {
				throw new LoadException(Messages.getInstance().getMessage("load.doors.error.execute_DXL", new String[] {e.getMessage()}), e);
			}

		} else {
			boolean runState = false;

			try {
				runState  = exec.runDXLWithDoorsDefInstance(workDir.getAbsoluteFile().getAbsolutePath(), dxlFileName);
			} catch (RunDXLException e) {
				throw new LoadException(e);
			}

			if(!runState) {
				throw new LoadException(Messages.getInstance().getMessage("dxl.doors.not.run"));
			}
		}

		exec = null;
	}

	/**
	 * Writes the script in UTF-8 with a leading byte order mark. The order is fixed: the helper
	 * includes, then the global assignments, then one block per token filling skpTokens, and
	 * doorsToXml.inc last so that it comes after every value it may use.
	 */
	private void generateDXLFile(String workDirPath,
			String runDXLFile,
			String xmlResultPath,
			String logResultPath,
			String abortFilePath,
			String errFilePath
			) {

		String line = "";

		PrintWriter writer = null;
		Writer textWriter = null;


		String runDXLPath = new StringBuilder().append(workDirPath).append(File.separator).append(runDXLFile).toString();


		try {
			textWriter = new OutputStreamWriter(new FileOutputStream(runDXLPath), Charset.forName("UTF-8"));
			writer = new PrintWriter(textWriter);
	        writer.write('\ufeff');
		} catch(IOException e) {
			throw new LoadException(e);
		}

		try {
				// Each include is first copied from the classpath into the work directory, so the
				// include line points at a file that exists.
				copyFile(DXL_FILEUTILS_INC, workDir + File.separator + DXL_FILEUTILS_INC);
				line = new StringBuilder().append("#include <").append(workDir).append(File.separator).append(DXL_FILEUTILS_INC).append(">").toString();
				writer.println(line);

				copyFile(DXL_CONST_INC, workDir + File.separator + DXL_CONST_INC);
				line = new StringBuilder().append("#include <").append(workDir).append(File.separator).append(DXL_CONST_INC).append(">").toString();
				writer.println(line);


				copyFile(DXL_XML_WRITER_INC, workDir + File.separator + DXL_XML_WRITER_INC);
				line = new StringBuilder().append("#include <").append(workDir).append(File.separator).append(DXL_XML_WRITER_INC).append(">").toString();
				writer.println(line);

				copyFile(DXL_ATTRIBUTILS_INC, workDir + File.separator + DXL_ATTRIBUTILS_INC);
				line = new StringBuilder().append("#include <").append(workDir).append(File.separator).append(DXL_ATTRIBUTILS_INC).append(">").toString();
				writer.println(line);

				copyFile(DXL_FILTERSUTILS_INC, workDir + File.separator + DXL_FILTERSUTILS_INC);
				line = new StringBuilder().append("#include <").append(workDir).append(File.separator).append(DXL_FILTERSUTILS_INC).append(">").toString();
				writer.println(line);

				copyFile(DXL_GLOBALS_INC, workDir + File.separator + DXL_GLOBALS_INC);
				line = new StringBuilder().append("#include <").append(workDir).append(File.separator).append(DXL_GLOBALS_INC).append(">").toString();
				writer.println(line);

			} catch (IOException e) {
				throw new LoadException(e);
			}

		// Written only when false; otherwise the script keeps whatever value its included files
		// give it.
		if ( !oleAsStaticImage) {
			//setting global variable's value of how do treat OLEs
			writer.println(new StringBuilder().append("oleAsStaticImage=").append(oleAsStaticImage).toString() );
		}

		//setting global variable's value (sender type) true - new instance, false - current instance
		writer.println(new StringBuilder().append("isNewInstance=").append(isNewDoorsInstance()).toString() );

		//setting global variable's value (xml result file)
		writer.println(new StringBuilder().append("xmlFileName=\"").append(xmlResultPath).append("\"").toString());

		//setting global variable's value(module to open)
		writer.println(new StringBuilder().append("strModPath=\"").append(moduleName).append("\"").toString());

		//setting global variable's value(id module to open )
		writer.println(new StringBuilder().append("strModId=\"").append(module_id).append("\"").toString() );

		//setting global variable's value(baseline name)
		writer.println(new StringBuilder().append("strBaselineName=\"").append(baseline).append("\"").toString() );

		//setting global variable's value(view name)
		writer.println(new StringBuilder().append("strViewName=\"").append(view_name).append("\"").toString() );

		//setting global variable's value(work dir name)
		writer.println(new StringBuilder().append("strWorkDir=\"").append(formUri(new StringBuilder().append(workDir.getAbsolutePath()).append(File.separator).toString())).append("\"").toString() );

		//setting global variable's value(log file name)
		writer.println(new StringBuilder().append("logFileName=\"").append(logResultPath).append("\"").toString() );

		//setting global variable's value(abort file name)
		writer.println(new StringBuilder().append("abortFileName=\"").append(abortFilePath).append("\"").toString() );

		//setting global variable's value(err file name)
		writer.println(new StringBuilder().append("errFileName=\"").append(errFilePath).append("\"").toString() );

		String filter = "";
		String sort = "";
		String limit = "";

		String dxlLine = null;
		int etIndex = 0;


		// A session-level token map assigns this driver its token list; without one, the
		// parent-before-child order from setFirstRegisteredParent is used.
		List<ExecutionToken> relatedTokens = null;
		if (loadSession.getDriverTokensMap() == null) {
			relatedTokens = orderDoorsExecTokens;
		} else {
			relatedTokens = (List<ExecutionToken>)loadSession.getDriverTokensMap().get(this);
		}

		for (ExecutionToken et : relatedTokens) {

			// One counter is shared by both reference maps inside a token, e.g. a dxlcol element
			// takes index 0 and a following element with two clauses takes 1 and 2.
			int index = 0;

			dxlLine = "skpReferences=create";
			writer.println(dxlLine);
			dxlLine = "skpColReferences=create";
	        writer.println(dxlLine);


	        if(et.getAttributeElements().size() > 0) {
	        	for(ElementDescription elemD : et.getAttributeElements()) {
	        		// Skips elements whose query is itself a registered token's qualified name,
	        		// and elements whose attribute is not among this token's references.
	        		if(		!doorsExecTokensQuery.contains(elemD.getElementQuery())
	        				&& isInReferences(et, elemD.getAttributeName()) ) {

	        			// for special query dxlcol register the token property and value
	        			if(elemD.getElementQuery().equals(DXLCOLUMN)) {
	        				// For a dxlcol element, all its alias name and value pairs go into one
	        				// string-keyed map stored as a single column reference.
	        				dxlLine = "skpAttrElem=createString()";
	    					writer.println(dxlLine);

	    					for( AliasValue aVal : elemD.getClauses() ) {
	    						dxlLine = new StringBuilder().append("\tput(skpAttrElem,").append("\"").append(aVal.getAliasName()).append("\",\"").append(aVal.getAliasValue()).append("\")").toString();
	    						writer.println(dxlLine);
	    					}

	    					dxlLine = new StringBuilder().append("\tput(skpColReferences,").append(index).append(",skpAttrElem)").toString();
		    				writer.println(dxlLine);
		    				index++;
	        			} else {
		        			for( AliasValue aVal : elemD.getClauses() ) {
		        				dxlLine = new StringBuilder().append("\tput(skpReferences,").append(index).append(",\"").append(aVal.getAliasValue()).append("\")").toString();
		        				writer.println(dxlLine);
		        				index++;
		        			}
	        			}
	        		}
	        	}
	        }

	        dxlLine = "skipToken=createString";
	        writer.println(dxlLine);
	        writer.println();

	        // directly set properties to the skipToken
			filter = "";
			sort = "";
			limit = String.valueOf(et.getNrElements());

			if (et.getSort().isNative())
				sort = et.getSort().getNativeSort();

			if (et.getFilter().isNative())
				filter = et.getFilter().getNativeFilter();

			dxlLine = new StringBuilder().append("\tput(skipToken,KEY_QUERY,\"").append(et.getDataLink().getAbsoluteQName()).append("\")").toString();
	        writer.println(dxlLine);
	        dxlLine = new StringBuilder().append("\tput(skipToken,KEY_FILTER,\"").append(filter).append("\")").toString();
	        writer.println(dxlLine);
	        dxlLine = new StringBuilder().append("\tput(skipToken,KEY_SORT,\"").append(sort).append("\")").toString();
	        writer.println(dxlLine);
	        dxlLine = new StringBuilder().append("\tput(skipToken,KEY_LIMIT,\"").append(limit).append("\")").toString();
	        writer.println(dxlLine);
	        dxlLine = "\tput(skipToken,KEY_REFERENCES,skpReferences)";
	        writer.println(dxlLine);
	        dxlLine = "\tput(skipToken,KEY_COL_REFERENCES,skpColReferences)";
	        writer.println(dxlLine);
	        writer.println();


	        // etIndex gives each token's position in skpTokens, following the order of
	        // relatedTokens.
	        dxlLine = new StringBuilder().append("put(skpTokens,").append(etIndex).append(",skipToken)").toString();
	        writer.println(dxlLine);

			etIndex++;
	    }

		try {
			copyFile(DXL_DOORS_TO_XML_INC, workDir + File.separator + DXL_DOORS_TO_XML_INC);
			line = new StringBuilder().append("#include <").append(workDir).append(File.separator).append(DXL_DOORS_TO_XML_INC).append(">").toString();
			writer.println(line);
		} catch (IOException e) {
			throw new LoadException(e);
		}

		writer.close();
	}

	private boolean isNewDoorsInstance() {
		return isNewDoorsInstance;
	}

	/**
	 * The qualified name is also recorded so that generateDXLFile can leave out attribute elements
	 * that point at another registered token.
	 */
	public void register(ExecutionToken executionToken) {

		doorsExecTokens.add(executionToken);
		doorsExecTokensQuery.add(executionToken.getDataLink().getAbsoluteQName());
	}

	public Entity getData(String etId, int level) {
		return xmlDriver.getData(etId, level);
	}

	public Feature getContext(String etId) {
		return xmlDriver.getContext(etId);
	}

	/**
	 * Only this method starts the DXL run, so hasNext must be called before getData or getContext
	 * for the XML data to exist.
	 */
	public boolean hasNext(String etId, int level, int parentLevel) {
		if (!isConfigured) {
			startDriver();
		}

		return xmlDriver.hasNext(etId, level, parentLevel);
	}


	/**
	 * Returns the raw value of the first match, searched deeply through each feature in turn, or
	 * "" when no feature holds the parameter.
	 */
	private String getDataSourceSettings(String paramName) {
		Feature feature = null;

		for (Iterator iterator = dataSource.getFeatures().iterator(); iterator.hasNext();) {
			feature = (Feature) iterator.next();
			// the first feature containing the parameter wins

			Property prop = PropertyUtils.findPropertyDeep(feature, paramName);
			if(prop != null)
				return prop.getValue().getRawValue();
		}

		return "";
	}

	/**
	 * Produces: "home" params -b "script" -P "password" -u "user" -W -l "errfile", with
	 * backslashes doubled in home, params and both paths. The error file path is rebuilt here and
	 * matches errPath from prepareDriver.
	 */
	private String getDoorsCall(String doorsHome, String doorsParam, String dxlPath ) {

		doorsHome = formUri(doorsHome);
		doorsParam = formUri(doorsParam);
		dxlPath = formUri(dxlPath);
		String errPath = formUri(new StringBuilder().append(workDir.getAbsolutePath()).append(File.separator).append(ERR_DXL_FILE).toString());

		String finalString = new StringBuilder().append("\"").append(doorsHome).append("\" ")
			.append(doorsParam).append(" ")
			.append("-b ")
			.append("\"").append(dxlPath).append("\" ")
			.append("-P \"").append(password).append("\" ")
			.append("-u \"").append(username).append("\" ")
			.append("-W -l \"").append(errPath).append("\"").toString();


		return finalString;
	}

	// doubles every backslash so the path can be used inside a DXL string literal
	private String formUri(String doorsHome) {
		// Example: a\b (3 characters) becomes a\\b (4 characters); every other character is copied
		// unchanged.
		String	result = "";

		for (int i = 0; i < doorsHome.length(); i++) {
			result += String.valueOf(doorsHome.charAt(i));
			if ( String.valueOf(doorsHome.charAt(i)).equals("\\")) {
				result += String.valueOf("\\");
			}
		}

		return result;
	}

	/**
	 * Exact match of the attribute name against the qualified names of the token's references.
	 */
	private boolean isInReferences(ExecutionToken et, String attrName) {

		for (Iterator iterator = et.getReferences().iterator(); iterator.hasNext();) {
			DataExpression de = (DataExpression) iterator.next();
			if(de.getQName().equals(attrName))
				return true;
		}

		return false;
	}



	/**
	 * Tokens with no registered ancestor act as roots, and populateTokens walks each root's
	 * subtree in pre-order, so a parent always comes before its registered descendants; the order
	 * between roots follows HashSet iteration.
	 */
	private void setFirstRegisteredParent() {
		for (ExecutionToken et : doorsExecTokens) {
			ExecutionToken parent = getFirstRegisteredParent(et);

			if (parent == null) {
				populateTokens(et);
			}
		}
	}

	/**
	 * Unregistered tokens add nothing but are still descended into, so registered grandchildren
	 * below them are reached.
	 */
	private void populateTokens(ExecutionToken et) {
		if (doorsExecTokens.contains(et)) {
			orderDoorsExecTokens.add(et);
		}

		for (ExecutionToken etChild : et.getExecutionTokens()) {
			populateTokens(etChild);
		}

	}

	/**
	 * Picks the nearest registered ancestor: its qualified name must be a strict prefix of the
	 * token's and the token must be in its subtree. With ancestors M and M.A for M.A.B, the longer
	 * name M.A wins.
	 */
	private ExecutionToken getFirstRegisteredParent(ExecutionToken etParam) {
		ExecutionToken result = null;

		for (Iterator iterator = doorsExecTokens.iterator(); iterator.hasNext();) {
			ExecutionToken et = (ExecutionToken) iterator.next();

			if (etParam.getDataLink().getAbsoluteQName().startsWith(et.getDataLink().getAbsoluteQName())
					&& isChildToken(et, etParam)
					&& !etParam.getDataLink().getAbsoluteQName().equals(et.getDataLink().getAbsoluteQName())) {

				if (result == null) {
					result = et;
				} else if (  et.getDataLink().getAbsoluteQName().length() > result.getDataLink().getAbsoluteQName().length() ){
					result = et;
				}

			}
		}

		return result;
	}

	/**
	 * Depth-first search by token ID through the whole subtree, not only direct children.
	 */
	private boolean isChildToken(ExecutionToken parentToken, ExecutionToken childToken) {

		for (Iterator iterator = parentToken.getExecutionTokens().iterator(); iterator.hasNext();) {
			ExecutionToken et = (ExecutionToken) iterator.next();
			if (et.getId().equals(childToken.getId())) {
				return true;
			} else {
				boolean result = isChildToken(et, childToken);
				if(result)
					return true;
			}
		}

		return false;

	}

	/**
	 * Deletes the whole work directory after the XML driver cleans up, so a later prepareDriver
	 * with the same ID writes the script again.
	 */
	public void cleanUp() {
		xmlDriver.cleanUp();

		if(workDir.exists()) {
			FileUtils.deleteDirectory(workDir);
		}
	}

	/**
	 * The relative resource name resolves against this class's package. The target is deleted
	 * first and the stream is copied in 1024-byte chunks.
	 */
	private void copyFile(String sourceFile, String destFile) throws IOException {
		File target = new File(destFile);

		InputStream in = getClass().getResourceAsStream(sourceFile);
		target.delete();
		OutputStream out = new FileOutputStream(target);
		byte buf[] = new byte[1024];
		int len = 0;
		while ((len = in.read(buf)) > 0)
			out.write(buf, 0, len);
		in.close();
		out.close();
	}


	/**
	 * The marker and the message go to the same paths that were passed to the script as
	 * abortFileName and errFileName.
	 */
	public void abort() {
		writeFile(workDir + File.separator + ABORT_DXL_FILE );
		writeErrFile(workDir + File.separator + ERR_DXL_FILE);

	}


	/**
	 * Creates an empty file and leaves an existing one as it is.
	 */
	private void writeFile(String filename) {
		File abortFile = new File(filename);

		if(!abortFile.exists()) {
			try {
				abortFile.createNewFile();
			} catch (IOException e) {
				throw new LoadException(e);
			}
		}
	}

	/**
	 * Overwrites the file with the localized abort message in UTF-8.
	 */
	private void writeErrFile(String filename) {
		PrintWriter writer = null;
		Writer textWriter = null;

		try {
			textWriter = new OutputStreamWriter(new FileOutputStream(filename), Charset.forName("UTF-8"));
			writer = new PrintWriter(textWriter);
		} catch(IOException e) {
			throw new LoadException(e);
		}

		String message = Messages.getInstance().getMessage("dxl.run.abort");

		writer.print(message);

		try {
			textWriter.close();
			writer.close();
		} catch (IOException e) {
			throw new LoadException(e);
		}
	}
}
