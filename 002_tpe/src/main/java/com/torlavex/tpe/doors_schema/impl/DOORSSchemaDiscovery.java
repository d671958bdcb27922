/*
 * Answers schema queries against a DOORS database by generating a DXL script, running it through
 * DOORS and parsing the XML file that the script writes. Each public query calls prepare for a
 * fresh temporary work directory, then initWriter and generateStaticDXLFile. Next it writes the
 * query's own DXL variable assignments and includes a query-specific script, closes the writer and
 * calls runDXLFile. Finally a matching parser reads the XML and cleanUp deletes the directory.
 * fileID, workDir, errPath, writer and line are overwritten by every call, so calls on one object
 * must not overlap.
 */
package com.torlavex.tpe.doors_schema.impl;

import com.torlavex.tpe.doors.IRunDXL;
import com.torlavex.tpe.doors.RunDXL;
import com.torlavex.tpe.doors.RunDXLException;
import com.torlavex.tpe.doors_schema.IDOORSSchema;
import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.doors_schema.model.DOORSAttribute;
import com.torlavex.tpe.doors_schema.model.DOORSBaseline;
import com.torlavex.tpe.doors_schema.model.DOORSColumn;
import com.torlavex.tpe.doors_schema.model.DOORSDatabase;
import com.torlavex.tpe.doors_schema.model.DOORSView;
import com.torlavex.tpe.doors_schema.parser.AttributeParser;
import com.torlavex.tpe.doors_schema.parser.BaselineParser;
import com.torlavex.tpe.doors_schema.parser.ColumnParser;
import com.torlavex.tpe.doors_schema.parser.DBStructureParser;
import com.torlavex.tpe.doors_schema.parser.ModuleParser;
import com.torlavex.tpe.doors_schema.parser.ViewParser;
import com.torlavex.tpe.resources.Messages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.List;

public class DOORSSchemaDiscovery implements IDOORSSchema{

	/**
	 * Name of the DOORS log file created inside the work directory; prepare turns it into errPath,
	 * which is passed after -l on the new-instance command line.
	 */
	private static final String ERR_DXL_FILE= "errDXL.txt";
	/**
	 * Selects how runDXLFile reaches DOORS: true launches a DOORS process with the stored
	 * credentials, false uses an already running default instance. Both constructors overwrite the
	 * initializer.
	 */
	private boolean new_instance = true;

	/**
	 * username, password, doors_home and doors_param are read only when new_instance is true, to
	 * build the DOORS command line.
	 */
	private String username = null;
	private String password = null;
	private String doors_home = null;
	private String doors_param = null;
	/**
	 * workDir, fileID and errPath are set by prepare at the start of every query and read by all
	 * later steps of that same query.
	 */
	private File workDir = null;
	/**
	 * Set by initWriter and closed by each generate method before the script is run; it must be
	 * open while generateStaticDXLFile and the variable lines are written.
	 */
	private PrintWriter writer = null;
	private Writer textWriter = null;
	/**
	 * Scratch holder for the most recent #include directive; it carries no value between calls.
	 */
	private String line = null;
	private String fileID = null;
	private String errPath = null;

	/**
	 * Leaves the credentials null, because in default-instance mode runDXLFile never builds a
	 * command line.
	 */
	public DOORSSchemaDiscovery() {
		new_instance = false;
	}
	
	/**
	 * The values are put into the command line as given: doors_home, password and username inside
	 * double quotes, doors_param unquoted.
	 */
	public DOORSSchemaDiscovery(String doors_home,String doors_param,String username,String password){
		this.doors_home = doors_home;
		this.doors_param = doors_param;
		this.username = username;
		this.password = password;
		new_instance = true;
	}

	@Override
	public List<DOORSBaseline> getBaselines(String module_id) throws DoorsSchemaException {
		try{
			prepare();
			String dxlFileName = new StringBuilder().append("runDXL").append(fileID).append(".dxl").toString();
			String xmlFileName = new StringBuilder().append("baseline").append(fileID).append(".xml").toString();
			String runDXLPath = new StringBuilder()
					.append(workDir.getAbsolutePath())
					.append(File.separator)
					.append(dxlFileName).toString();
			String xmlFilePath = new StringBuilder()
					.append(workDir.getAbsolutePath())
					.append(File.separator)
					.append(xmlFileName).toString();
			generateBaselineXML(runDXLPath, dxlFileName, xmlFilePath, module_id);
			BaselineParser parser = new BaselineParser(xmlFilePath);
			parser.parse();
			cleanUp();
			return parser.getBaselines();
		}catch(DoorsSchemaException e){
			throw new DoorsSchemaException(e);
		}

	}

	private void generateBaselineXML(String runDXLPath, String dxlFileName, 
			String xmlFilePath, String module_id) throws DoorsSchemaException {
		initWriter(runDXLPath);
		generateStaticDXLFile(formUri(xmlFilePath));
		// Variable assignments come after the shared includes and before the query-specific
		// include, so the included script runs with them already set. A null module_id makes
		// escapeDxlString return null, which StringBuilder appends as the text null.
		writer.println(new StringBuilder().append("strModId=").append("\"").append(escapeDxlString(module_id)).append("\"").toString());
		try {
			copyFile(WriterConstants.DXL_BASELINES_INC,
					workDir + File.separator + WriterConstants.DXL_BASELINES_INC);
		} catch (IOException e) {
			throw new DoorsSchemaException(e);
		}
		// The include names the copied file by its absolute path; unlike strWorkDir and
		// xmlFileName, this path is not passed through formUri.
		line = new StringBuilder().append("#include <").append(workDir).append(File.separator)
				.append(WriterConstants.DXL_BASELINES_INC).append(">").toString();
		writer.println(line);
		// Closing flushes the buffered script to disk; DOORS reads the file in the next step, so
		// it must be complete before runDXLFile starts.
		writer.close();
		runDXLFile(runDXLPath, dxlFileName);

	}

	@Override
	public DOORSDatabase getDatabaseStructure() throws DoorsSchemaException {
		// prepare sits outside the try here, and only the parsing block rewraps
		// DoorsSchemaException.
		prepare();
		String dxlFileName = new StringBuilder().append("runDXL").append(fileID).append(".dxl").toString();
		String xmlFileName = new StringBuilder().append("database").append(fileID).append(".xml").toString();
		String runDXLPath = new StringBuilder()
				.append(workDir.getAbsolutePath())
				.append(File.separator)
				.append(dxlFileName).toString();
		String xmlFilePath = new StringBuilder()
				.append(workDir.getAbsolutePath())
				.append(File.separator)
				.append(xmlFileName).toString();
		generateDBStructureXML(runDXLPath, dxlFileName, xmlFilePath);
		DBStructureParser parser = null;
		try {
			parser = new DBStructureParser(xmlFilePath);
			parser.parse();
			cleanUp();
			return parser.getDatabaseStructure();
		} catch (DoorsSchemaException e) {
			throw new DoorsSchemaException(e);
		}
	}

	private void generateDBStructureXML(String runDXLPath, String dxlFileName,
			String xmlFilePath) throws DoorsSchemaException {
		initWriter(runDXLPath);
		generateStaticDXLFile(formUri(xmlFilePath));
		try {
			copyFile(WriterConstants.DXL_DS_STRUCTURE_INC,
					workDir + File.separator + WriterConstants.DXL_DS_STRUCTURE_INC);
		} catch (IOException e) {
			throw new DoorsSchemaException(e);
		}
		line = new StringBuilder().append("#include <").append(workDir).append(File.separator)
				.append(WriterConstants.DXL_DS_STRUCTURE_INC)
				.append(">").toString();
		writer.println(line);
		writer.close();
		runDXLFile(runDXLPath, dxlFileName);

	}

	/**
	 * Parses its result with the same DBStructureParser as getDatabaseStructure, but the script
	 * includes the item-structure file and writes module<fileID>.xml.
	 */
	@Override
	public DOORSDatabase getItemStructure(String itemID)
			throws DoorsSchemaException {
		prepare();
		String dxlFileName = new StringBuilder().append("runDXL").append(fileID).append(".dxl").toString();
		String xmlFileName = new StringBuilder().append("module").append(fileID).append(".xml").toString();
		String runDXLPath = new StringBuilder()
				.append(workDir.getAbsolutePath())
				.append(File.separator)
				.append(dxlFileName).toString();
		String xmlFilePath = new StringBuilder()
				.append(workDir.getAbsolutePath())
				.append(File.separator)
				.append(xmlFileName).toString();
		generateItemDSXML(runDXLPath, dxlFileName, xmlFilePath, itemID);
		DBStructureParser parser = null;
		try {
			parser = new DBStructureParser(xmlFilePath);
			parser.parse();
			cleanUp();
			return parser.getDatabaseStructure();
		} catch (DoorsSchemaException e) {
			throw new DoorsSchemaException(e);
		}
	}

	private void generateItemDSXML(String runDXLPath, String dxlFileName,
			String xmlFilePath, String itemID) throws DoorsSchemaException {
		initWriter(runDXLPath);
		generateStaticDXLFile(formUri(xmlFilePath));
		// Unlike the other arguments, a null itemID is replaced by an empty string, so the script
		// gets strItemID="".
		writer.println(new StringBuilder().append("strItemID=").append("\"").append(escapeDxlString(itemID == null ? "" : itemID)).append("\"").toString());
		try {
			copyFile(WriterConstants.DXL_ITEM_STRUCTURE,
					workDir + File.separator + WriterConstants.DXL_ITEM_STRUCTURE);
		} catch (IOException e) {
			throw new DoorsSchemaException(e);
		}
		line = new StringBuilder().append("#include <").append(workDir).append(File.separator)
				.append(WriterConstants.DXL_ITEM_STRUCTURE)
				.append(">").toString();
		writer.println(line);
		writer.close();
		runDXLFile(runDXLPath, dxlFileName);

	}

	/**
	 * Catches every Exception, so parser or runtime failures also reach the caller as
	 * DoorsSchemaException.
	 */
	@Override
	public List<DOORSAttribute> getModuleAttributes(String module_id,
			String baseline) throws DoorsSchemaException {
		try{
			prepare();
			String dxlFileName = new StringBuilder().append("runDXL").append(fileID).append(".dxl").toString();
			String xmlFileName = new StringBuilder().append("module").append(fileID).append(".xml").toString();
			String runDXLPath = new StringBuilder()
					.append(workDir.getAbsolutePath())
					.append(File.separator)
					.append(dxlFileName).toString();
			String xmlFilePath = new StringBuilder()
					.append(workDir.getAbsolutePath())
					.append(File.separator)
					.append(xmlFileName).toString();
			generateModuleAttrXML(runDXLPath, dxlFileName, xmlFilePath, module_id, baseline);
			AttributeParser parser = new AttributeParser(xmlFilePath);
			parser.parse();
			cleanUp();
			return parser.getAttributes();
		}catch(Exception e){
			throw new DoorsSchemaException(e);
		}

	}

	private void generateModuleAttrXML(String runDXLPath, String dxlFileName,
			String xmlFilePath, String module_id, String baseline) throws DoorsSchemaException {
		initWriter(runDXLPath);
		generateStaticDXLFile(formUri(xmlFilePath));
		writer.println(new StringBuilder().append("strModId=").append("\"").append(escapeDxlString(module_id)).append("\"").toString());
		// The baseline name is passed as strBaselineName; a null baseline is written as the text
		// null for the same reason as strModId.
		writer.println(new StringBuilder().append("strBaselineName=").append("\"").append(escapeDxlString(baseline)).append("\"").toString());
		try {
			copyFile(WriterConstants.DXL_MODULE_ATTR_INC,
					workDir + File.separator + WriterConstants.DXL_MODULE_ATTR_INC);
		} catch (IOException e) {
			throw new DoorsSchemaException(e);
		}
		line = new StringBuilder().append("#include <").append(workDir).append(File.separator)
				.append(WriterConstants.DXL_MODULE_ATTR_INC)
				.append(">").toString();
		writer.println(line);
		writer.close();
		runDXLFile(runDXLPath, dxlFileName);
	}

	@Override
	public String getModuleId(String module_path) throws DoorsSchemaException {
		try{
			prepare();
			String dxlFileName = new StringBuilder().append("runDXL").append(fileID).append(".dxl").toString();
			String xmlFileName = new StringBuilder().append("module").append(fileID).append(".xml").toString();
			String runDXLPath = new StringBuilder()
					.append(workDir.getAbsolutePath())
					.append(File.separator)
					.append(dxlFileName).toString();
			String xmlFilePath = new StringBuilder()
					.append(workDir.getAbsolutePath())
					.append(File.separator)
					.append(xmlFileName).toString();
			generateModuleIdXML(runDXLPath, dxlFileName, xmlFilePath, module_path);
			ModuleParser parser = new ModuleParser(xmlFilePath);
			parser.parse();
			cleanUp();
			// The result is only the id field of the single module that ModuleParser read from the
			// XML.
			return parser.getModule().getId();
		}catch(Exception e){
			throw new DoorsSchemaException(e);
		}
	}

	private void generateModuleIdXML(String runDXLPath, String dxlFileName,
			String xmlFilePath, String module_path) throws DoorsSchemaException {
		initWriter(runDXLPath);
		generateStaticDXLFile(formUri(xmlFilePath));
		writer.println(new StringBuilder().append("strModPath=").append("\"").append(escapeDxlString(module_path)).append("\"").toString());
		try {
			copyFile(WriterConstants.DXL_MODULE_ID_INC,
					workDir + File.separator + WriterConstants.DXL_MODULE_ID_INC);
		} catch (IOException e) {
			throw new DoorsSchemaException(e);
		}
		line = new StringBuilder().append("#include <").append(workDir).append(File.separator)
				.append(WriterConstants.DXL_MODULE_ID_INC)
				.append(">").toString();
		writer.println(line);
		writer.close();
		runDXLFile(runDXLPath, dxlFileName);
	}



	/**
	 * Same flow as getModuleAttributes, but the script includes the object-attribute file and
	 * writes object<fileID>.xml.
	 */
	@Override
	public List<DOORSAttribute> getObjectAttributes(String module_id,
			String baseline) throws DoorsSchemaException {
		try{
			prepare();
			String dxlFileName = new StringBuilder().append("runDXL").append(fileID).append(".dxl").toString();
			String xmlFileName = new StringBuilder().append("object").append(fileID).append(".xml").toString();
			String runDXLPath = new StringBuilder()
					.append(workDir.getAbsolutePath())
					.append(File.separator)
					.append(dxlFileName).toString();
			String xmlFilePath = new StringBuilder()
					.append(workDir.getAbsolutePath())
					.append(File.separator)
					.append(xmlFileName).toString();
			generateObjectAttrXML(runDXLPath, dxlFileName, xmlFilePath, module_id, baseline);
			AttributeParser parser = new AttributeParser(xmlFilePath);
			parser.parse();
			cleanUp();
			return parser.getAttributes();
		}catch(Exception e){
			throw new DoorsSchemaException(e);
		}

	}

	private void generateObjectAttrXML(String runDXLPath, String dxlFileName,
			String xmlFilePath, String module_id, String baseline) throws DoorsSchemaException {
		initWriter(runDXLPath);
		generateStaticDXLFile(formUri(xmlFilePath));
		writer.println(new StringBuilder().append("strModId=").append("\"").append(escapeDxlString(module_id)).append("\"").toString());
		writer.println(new StringBuilder().append("strBaselineName=").append("\"").append(escapeDxlString(baseline)).append("\"").toString());
		try {
			copyFile(WriterConstants.DXL_OBJECT_ATTR_INC,
					workDir + File.separator + WriterConstants.DXL_OBJECT_ATTR_INC);
		} catch (IOException e) {
			throw new DoorsSchemaException(e);
		}
		line = new StringBuilder().append("#include <").append(workDir).append(File.separator)
				.append(WriterConstants.DXL_OBJECT_ATTR_INC)
				.append(">").toString();
		writer.println(line);
		writer.close();
		runDXLFile(runDXLPath, dxlFileName);
	}

	@Override
	public List<DOORSColumn> getViewColumns(String module_id, String view_name) throws DoorsSchemaException {
		try{
			prepare();
			String dxlFileName = new StringBuilder().append("runDXL").append(fileID).append(".dxl").toString();
			String xmlFileName = new StringBuilder().append("column").append(fileID).append(".xml").toString();
			String runDXLPath = new StringBuilder()
					.append(workDir.getAbsolutePath())
					.append(File.separator)
					.append(dxlFileName).toString();
			String xmlFilePath = new StringBuilder()
					.append(workDir.getAbsolutePath())
					.append(File.separator)
					.append(xmlFileName).toString();
			generateViewColumnsXML(runDXLPath, dxlFileName, xmlFilePath, module_id, view_name);
			ColumnParser parser = new ColumnParser(xmlFilePath);
			parser.parse();
			cleanUp();
			return parser.getColumns();
		}catch(Exception e){
			throw new DoorsSchemaException(e);
		}

	}

	private void generateViewColumnsXML(String runDXLPath, String dxlFileName,
			String xmlFilePath, String module_id, String view_name) throws DoorsSchemaException {

		initWriter(runDXLPath);
		generateStaticDXLFile(formUri(xmlFilePath));
		writer.println(new StringBuilder().append("strModId=").append("\"").append(escapeDxlString(module_id)).append("\"").toString());
		writer.println(new StringBuilder().append("strViewName=").append("\"").append(escapeDxlString(view_name)).append("\"").toString());
		// Only default-instance mode writes new_instance=false into the script; in new-instance
		// mode no such line is emitted.
		if (!new_instance) {
			writer.println(new StringBuilder().append("new_instance=").append(Boolean.FALSE).toString());
		}
		try {
			copyFile(WriterConstants.DXL_COLUMNS_INC,
					workDir + File.separator + WriterConstants.DXL_COLUMNS_INC);
		} catch (IOException e) {
			throw new DoorsSchemaException(e);
		}
		line = new StringBuilder().append("#include <").append(workDir).append(File.separator)
				.append(WriterConstants.DXL_COLUMNS_INC)
				.append(">").toString();
		writer.println(line);
		writer.close();
		runDXLFile(runDXLPath, dxlFileName);
	}

	@Override
	public List<DOORSView> getViews(String module_id) throws DoorsSchemaException {
		try{
			prepare();
			String dxlFileName = new StringBuilder().append("runDXL").append(fileID).append(".dxl").toString();
			String xmlFileName = new StringBuilder().append("view").append(fileID).append(".xml").toString();
			String runDXLPath = new StringBuilder()
					.append(workDir.getAbsolutePath())
					.append(File.separator)
					.append(dxlFileName).toString();
			String xmlFilePath = new StringBuilder()
					.append(workDir.getAbsolutePath())
					.append(File.separator)
					.append(xmlFileName).toString();
			generateViewsXML(runDXLPath, dxlFileName, xmlFilePath, module_id);
			ViewParser parser = new ViewParser(xmlFilePath);
			parser.parse();
			cleanUp();
			return parser.getViews();
		}catch(DoorsSchemaException e){
			throw new DoorsSchemaException(e);
		}

	}

	private void generateViewsXML(String runDXLPath, String dxlFileName,
			String xmlFilePath, String module_id) throws DoorsSchemaException {
		initWriter(runDXLPath);
		generateStaticDXLFile(formUri(xmlFilePath));
		writer.println(new StringBuilder().append("strModId=").append("\"").append(escapeDxlString(module_id)).append("\"").toString());
		try {
			copyFile(WriterConstants.DXL_VIEWS_INC,
					workDir + File.separator + WriterConstants.DXL_VIEWS_INC);
		} catch (IOException e) {
			throw new DoorsSchemaException(e);
		}
		line = new StringBuilder().append("#include <").append(workDir).append(File.separator)
				.append(WriterConstants.DXL_VIEWS_INC)
				.append(">").toString();
		writer.println(line);
		writer.close();
		runDXLFile(runDXLPath, dxlFileName);
	}

	/**
	 * Runs the finished script either in a newly started DOORS process or in the running default
	 * instance, converting every failure into DoorsSchemaException.
	 */
	private void runDXLFile(String runDXLPath, String dxlFileName)
			throws DoorsSchemaException {

		IRunDXL runDXLManager = new RunDXL();
		if (new_instance) {
			// Resulting shape: "<doors_home>" <doors_param> -b "<runDXLPath>" -password
			// "<password>" -user "<username>" -W -l "<errPath>".
			String doorsCommand = new StringBuilder()
					.append("\"").append(doors_home).append("\" ")
					.append(doors_param).append(" -b ")
					.append("\"").append(runDXLPath).append("\"")
					.append(" -password \"").append(password).append("\"")
					.append(" -user \"").append(username).append("\"")
					.append(" -W -l \"").append(errPath).append("\"").toString();
			try {
				runDXLManager.runDXLWithDoorsNewInstance(workDir.getAbsolutePath(), dxlFileName, doorsCommand);
			} catch (RunDXLException e) {
				// Only the localized message is carried over, not the RunDXLException itself.
				throw new DoorsSchemaException(e.getLocalizedMessage());
			}
		} else {
			boolean runState = false;
			try {
				runState = runDXLManager.runDXLWithDoorsDefInstance(workDir.getAbsolutePath(), dxlFileName);
			} catch (RunDXLException e) {
				throw new DoorsSchemaException(e.getLocalizedMessage());
			}
			// A false result from the default-instance run becomes the doors.not.running message
			// instead of a silent failure.
			if (!runState) {
				throw new DoorsSchemaException(Messages.getInstance().getMessage("doors.not.running"));
			}
		}
	}

	private void generateStaticDXLFile(String xmlResultPath)throws DoorsSchemaException {
		try {
			// First line of every generated script, written before any include.
			writer.println("pragma runLim, 0");

			// Constant names such as dxl/fileutils.inc have a dxl/ prefix, so the copies land in
			// the dxl subdirectory that prepare creates.
			copyFile(WriterConstants.DXL_FILEUTILS_INC,
					workDir + File.separator
					+ WriterConstants.DXL_FILEUTILS_INC);
			line = new StringBuilder().append("#include <").append(workDir)
					.append(File.separator)
					.append(WriterConstants.DXL_FILEUTILS_INC).append(">")
					.toString();
			writer.println(line);

			copyFile(WriterConstants.DXL_CONST_INC,
					workDir + File.separator + WriterConstants.DXL_CONST_INC);
			line = new StringBuilder().append("#include <").append(workDir)
					.append(File.separator).append(WriterConstants.DXL_CONST_INC)
					.append(">").toString();
			writer.println(line);

			copyFile(WriterConstants.DXL_XML_WRITER_INC,
					workDir + File.separator + WriterConstants.DXL_XML_WRITER_INC);
			line = new StringBuilder().append("#include <").append(workDir)
					.append(File.separator)
					.append(WriterConstants.DXL_XML_WRITER_INC).append(">")
					.toString();
			writer.println(line);
			
			copyFile(WriterConstants.DXL_GLOBALS_INC,
					workDir + File.separator + WriterConstants.DXL_GLOBALS_INC);
			line = new StringBuilder().append("#include <").append(workDir)
					.append(File.separator)
					.append(WriterConstants.DXL_GLOBALS_INC).append(">")
					.toString();
			writer.println(line);

			// The work directory gets a trailing separator and doubled backslashes so it stays
			// valid inside a DXL string literal, e.g. C:\tmp\t becomes "C:\\tmp\\t\\".
			writer.println(new StringBuilder().append("strWorkDir=").append("\"")
					.append(formUri(workDir.getAbsolutePath() + File.separator)).append("\"").toString());
			// xmlResultPath arrives already passed through formUri, so it is written without
			// further escaping.
			writer.println(new StringBuilder().append("xmlFileName=").append("\"")
					.append(xmlResultPath).append("\"").toString());
		} catch (IOException e) {
			throw new DoorsSchemaException(e);
		}

	}

	/**
	 * Builds workDir as <java.io.tmpdir>/tpe/tmpDOORS/<fileID>, with fileID taken from the current
	 * time in milliseconds.
	 */
	private void prepare(){
		fileID = String.valueOf(System.currentTimeMillis());
		String tmpdir = System.getProperty("java.io.tmpdir","");
		StringBuilder session = new StringBuilder()
		.append("tpe").append(File.separator)
		.append("tmpDOORS").append(File.separator).append(fileID);
		workDir = new File(tmpdir, session.toString());
		workDir.mkdirs();
		File dxlFile = new File(new StringBuilder().append(workDir.getAbsolutePath()).append(File.separator).append("dxl").toString());
		// Needed because copyFile opens a FileOutputStream on paths like workDir/dxl/const.inc,
		// and that fails if the parent directory is absent.
		dxlFile.mkdirs();
		// errPath is escaped like the other paths because runDXLFile puts it inside a quoted
		// command-line argument.
		errPath = formUri(new StringBuilder().append(workDir.getAbsolutePath()).append(File.separator).append(ERR_DXL_FILE).toString());
	}


	/**
	 * Copies a classpath resource byte for byte to destFile and replaces any existing file. A
	 * relative name such as dxl/globals.inc is resolved against this class's package, i.e.
	 * com/torlavex/tpe/doors_schema/impl/dxl/globals.inc.
	 */
	private void copyFile(String sourceFile, String destFile) throws IOException {
		File f2 = new File(destFile);
		InputStream in = getClass().getResourceAsStream(sourceFile);
		OutputStream out = new FileOutputStream(f2);
		byte[] buf = new byte[1024];
		int len = 0;
		// read returns -1 at end of stream, which ends the loop; a 1024-byte buffer never yields
		// 0.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	private void initWriter(String dxlPath) throws DoorsSchemaException {
		try {
			// The script is written as UTF-8, so non-ASCII module paths, view names and baseline
			// names keep their characters.
			textWriter = new OutputStreamWriter(new FileOutputStream(dxlPath),Charset.forName("UTF-8"));
			writer = new PrintWriter(textWriter);
			writer.write('\ufeff');
		} catch (IOException e) {
			throw new DoorsSchemaException(e);
		}
	}

	/**
	 * Returns a copy with every backslash doubled and all other characters unchanged, e.g. C:\a\b
	 * becomes C:\\a\\b; a path that uses only forward slashes comes back unchanged. Quotes are not
	 * escaped here.
	 */
	private String formUri(String doorsHome) {
		String result = "";
		for (int i = 0; i < doorsHome.length(); i++) {
			result += String.valueOf(doorsHome.charAt(i));
			if (String.valueOf(doorsHome.charAt(i)).equals("\\")) {
				result += String.valueOf("\\");
			}
		}
		return result;
	}

	/**
	 * Escapes a value for a double-quoted DXL string literal: backslash, double quote, newline and
	 * carriage return become two-character escapes, e.g. a"b\c becomes a\"b\\c. A null value
	 * returns null, and callers append that as the text null.
	 */
	private String escapeDxlString(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Removes the whole work directory, including the copied includes, the script, the XML result
	 * and the log.
	 */
	private void cleanUp(){
		if(workDir.exists()){
			deleteDirectory(workDir);
		}
	}
	
	/**
	 * Deletes path depth-first, first its files and subdirectories and then path itself. The
	 * return value reports only whether path itself was deleted; it is false when path did not
	 * exist.
	 */
	public boolean deleteDirectory(File path) {
		if( path.exists() ) {
			File[] files = path.listFiles();
			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()) {
					deleteDirectory(files[i]);
				}
				else {
					files[i].delete();
				}
			}
		}
		return( path.delete() );
	}

}
