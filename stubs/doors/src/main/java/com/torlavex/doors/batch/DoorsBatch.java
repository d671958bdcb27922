/*
 * Stand-in for IBM DOORS in batch mode (the host program can't be had). Started, through the launcher
 * stubs/doors/doors.exe, as the code starts DOORS: "doors.exe [-data|-d <database file>] -b <script.dxl>
 * [other switches, accepted and ignored]". It does not run DXL: it reads from the script the variables
 * it sets (xmlFileName, strModId, strModPath, strViewName, strBaselineName, strItemID, strWorkDir,
 * errFileName), the include file it ends with (writeViews.inc, doorsToXml.inc, ...) and the export lines
 * of doorsToXml (put(skipToken, ...), put(skpReferences, ...), put(skpAttrElem, ...)), and writes the XML
 * answer those includes write in DOORS, taken from a small DOORS database file: the one given with -data
 * or -d (the code passes it in the data source's doors_param, or the schema wizard's database), else the
 * file that the environment variable TPE_DOORS_DB names. Errors go to the script's error file
 * (errFileName, else <strWorkDir>errDXL.txt), as the DXL does.
 *
 * Database file:
 *   <database name id>  holding <folder name id> and <project name id> (nested) and <module name id>;
 *   a module holds <attribute name type>value</attribute> (module attributes), <objectAttribute name type/>,
 *   <view name><column name attribute/></view> (a column shows an attribute), <baseline name> holding the
 *   objects as they were, and <object> elements holding <value attribute="Object Text">text</value> and
 *   their child objects.
 */
package com.torlavex.doors.batch;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DoorsBatch {

	private static final Pattern INCLUDE = Pattern.compile("#include\\s*<(.*)>");
	private static final Pattern ASSIGN = Pattern.compile("(\\w+)\\s*=\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
	private static final Pattern PUT = Pattern.compile("put\\((\\w+),\\s*(\\w+|\"(?:[^\"\\\\]|\\\\.)*\"),\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\)");

	private final Map<String, String> vars = new HashMap<String, String>();
	private String include = "";
	// doorsToXml: attribute names asked for, column elements asked for (their clause attributes) and tokens
	private final Set<String> references = new LinkedHashSet<String>();
	private final List<Map<String, String>> columns = new ArrayList<Map<String, String>>();
	private final Map<String, String> limits = new HashMap<String, String>();
	private String query = null;
	private Element database;

	public static void main(String[] args) throws Exception {
		String script = null;
		String db = System.getenv("TPE_DOORS_DB");
		for (int i = 0; i + 1 < args.length; i++) {
			if (args[i].equals("-b"))
				script = args[++i];
			else if (args[i].equals("-data") || args[i].equals("-d"))
				db = args[++i];
		}
		if (script == null) {
			System.err.println("usage: doors.exe [-data <database file>] -b <script.dxl> [switches]");
			System.exit(1);
		}
		new DoorsBatch().run(new File(script), db);
	}

	private void run(File script, String db) throws IOException {
		readScript(script);
		String errFile = vars.containsKey("errFileName") ? vars.get("errFileName") : get("strWorkDir") + "errDXL.txt";
		try {
			if (db == null)
				throw new IllegalStateException("No DOORS database file: give -data <file> or set TPE_DOORS_DB");
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			database = factory.newDocumentBuilder().parse(new File(db)).getDocumentElement();
			StringBuilder xml = new StringBuilder();
			answer(xml);
			Files.write(new File(get("xmlFileName")).toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			Files.write(new File(errFile).toPath(), String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void readScript(File script) throws IOException {
		Map<String, String> column = null;
		for (String line : Files.readAllLines(script.toPath(), StandardCharsets.UTF_8)) {
			line = line.replace("\ufeff", "").trim();
			Matcher m = INCLUDE.matcher(line);
			if (m.matches()) {
				include = new File(m.group(1).replace('\\', '/')).getName();
				continue;
			}
			m = PUT.matcher(line);
			if (m.matches()) {
				String key = unquote(m.group(2));
				String value = unescape(m.group(3));
				if (m.group(1).equals("skpReferences"))
					references.add(value);
				else if (m.group(1).equals("skpAttrElem"))
					column.put(key, value);
				else if (m.group(1).equals("skipToken") && key.equals("KEY_QUERY"))
					query = value;
				else if (m.group(1).equals("skipToken") && key.equals("KEY_LIMIT"))
					limits.put(query, value);
				continue;
			}
			if (line.startsWith("skpAttrElem=")) {
				column = new LinkedHashMap<String, String>();
				columns.add(column);
				continue;
			}
			m = ASSIGN.matcher(line);
			if (m.matches())
				vars.put(m.group(1), unescape(m.group(2)));
		}
	}

	private static String unquote(String s) {
		return s.startsWith("\"") ? unescape(s.substring(1, s.length() - 1)) : s;
	}

	private static String unescape(String s) {
		return s.replaceAll("\\\\(.)", "$1");
	}

	private String get(String name) {
		String value = vars.get(name);
		return value == null ? "" : value;
	}

	private void answer(StringBuilder xml) {
		if (include.equals("writeDatasourceStructure.inc")) {
			structure(database, xml);
		} else if (include.equals("writeItemStructure.inc")) {
			Element item = get("strItemID").isEmpty() ? database : byId(database, get("strItemID"));
			if (item == null)
				throw new IllegalStateException("Item not found: " + get("strItemID"));
			structure(item, xml);
		} else if (include.equals("writeModuleId.inc")) {
			Element module = module();
			xml.append("<module name=\"").append(esc(module.getAttribute("name"))).append("\" id=\"").append(esc(module.getAttribute("id"))).append("\"/>\n");
		} else if (include.equals("writeViews.inc")) {
			list(xml, "views", module(), "view", null);
		} else if (include.equals("writeColumns.inc")) {
			Element view = view(module(), get("strViewName"));
			list(xml, "columns", view, "column", null);
		} else if (include.equals("writeBaselines.inc")) {
			list(xml, "baselines", module(), "baseline", null);
		} else if (include.equals("writeModuleAttributes.inc")) {
			list(xml, "attributes", module(), "attribute", "attribute");
			baseline(module());
		} else if (include.equals("writeObjectAttributes.inc")) {
			list(xml, "attributes", module(), "objectAttribute", "attribute");
			baseline(module());
		} else if (include.equals("doorsToXml.inc")) {
			export(xml);
		} else {
			throw new IllegalStateException("Unknown script: " + include);
		}
	}

	private void structure(Element item, StringBuilder xml) {
		String tag = item == database ? "database" : item.getTagName();
		xml.append('<').append(tag).append(" name=\"").append(esc(item.getAttribute("name"))).append("\" id=\"").append(esc(item.getAttribute("id"))).append("\">\n");
		for (Element child : children(item, null)) {
			if (child.getTagName().equals("folder") || child.getTagName().equals("project"))
				structure(child, xml);
			else if (child.getTagName().equals("module"))
				xml.append("<module name=\"").append(esc(child.getAttribute("name"))).append("\" id=\"").append(esc(child.getAttribute("id"))).append("\"/>\n");
		}
		xml.append("</").append(tag).append(">\n");
	}

	private void list(StringBuilder xml, String root, Element parent, String tag, String asTag) {
		xml.append('<').append(root).append(">\n");
		for (Element e : children(parent, tag)) {
			xml.append('<').append(asTag == null ? tag : asTag).append(" name=\"").append(esc(e.getAttribute("name"))).append('"');
			if (asTag != null)
				xml.append(" type=\"").append(esc(e.getAttribute("type"))).append('"');
			xml.append("/>\n");
		}
		xml.append("</").append(root).append(">\n");
	}

	/** The module the script names: by strModId when set, else by its full path strModPath ("/Folder/Project/Module"). */
	private Element module() {
		Element module = null;
		if (!get("strModId").isEmpty()) {
			module = byId(database, get("strModId"));
		} else {
			Element item = database;
			for (String name : get("strModPath").split("/")) {
				if (!name.isEmpty() && item != null)
					item = byName(item, name);
			}
			module = item;
		}
		if (module == null || !module.getTagName().equals("module"))
			throw new IllegalStateException("Module not found: " + (get("strModId").isEmpty() ? get("strModPath") : get("strModId")));
		return module;
	}

	/** The view named; null for the standard view when the module declares none. */
	private Element view(Element module, String name) {
		for (Element view : children(module, "view")) {
			if (view.getAttribute("name").equals(name))
				return view;
		}
		if (name.isEmpty() || name.equals("Standard view"))
			return null;
		throw new IllegalStateException("View not found: " + name);
	}

	/** The element holding the objects of baseline strBaselineName; the module itself for none or "Current". */
	private Element baseline(Element module) {
		String name = get("strBaselineName");
		if (name.isEmpty() || name.equals("Current"))
			return module;
		for (Element baseline : children(module, "baseline")) {
			if (baseline.getAttribute("name").equals(name))
				return baseline;
		}
		throw new IllegalStateException("Baseline not found: " + name);
	}

	/** doorsToXml: the module with its objects, each with the attributes and columns the script asks for. */
	private void export(StringBuilder xml) {
		Element module = module();
		Element objects = baseline(module);
		Element view = view(module, get("strViewName"));
		List<String> moduleAttributes = new ArrayList<String>();
		xml.append("<module name=\"").append(esc(module.getAttribute("name"))).append("\" id=\"").append(esc(module.getAttribute("id"))).append("\">\n");
		for (Element attribute : children(module, "attribute")) {
			moduleAttributes.add(attribute.getAttribute("name"));
			if (references.contains(attribute.getAttribute("name")))
				xml.append("<attribute name=\"").append(esc(attribute.getAttribute("name"))).append("\">").append(esc(attribute.getTextContent())).append("</attribute>\n");
		}
		int limit = 0;
		try {
			limit = Integer.parseInt(limits.get("module.object"));
		} catch (NumberFormatException e) {
			limit = 0;
		}
		int count = 0;
		for (Element object : children(objects, "object")) {
			if (limit > 0 && count++ >= limit)
				break;
			object(object, view, moduleAttributes, xml);
		}
		xml.append("</module>\n");
	}

	private void object(Element object, Element view, List<String> moduleAttributes, StringBuilder xml) {
		Map<String, String> values = new HashMap<String, String>();
		for (Element value : children(object, "value"))
			values.put(value.getAttribute("attribute"), value.getTextContent());
		xml.append("<object>\n");
		for (String name : references) {
			if (!moduleAttributes.contains(name))
				xml.append("<attribute name=\"").append(esc(name)).append("\">").append(esc(values.containsKey(name) ? values.get(name) : "")).append("</attribute>\n");
		}
		for (Map<String, String> column : columns) {
			String shown = null;
			if (view != null) {
				for (Element c : children(view, "column")) {
					if (c.getAttribute("name").equals(column.get("name")))
						shown = values.get(c.getAttribute("attribute"));
				}
			}
			xml.append("<dxlcol");
			for (Map.Entry<String, String> clause : column.entrySet())
				xml.append(' ').append(clause.getKey()).append("=\"").append(esc(clause.getValue())).append('"');
			xml.append('>').append(esc(shown == null ? "" : shown)).append("</dxlcol>\n");
		}
		for (Element child : children(object, "object"))
			object(child, view, moduleAttributes, xml);
		xml.append("</object>\n");
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<Element>();
		for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (tag == null || ((Element) node).getTagName().equals(tag)))
				result.add((Element) node);
		}
		return result;
	}

	private static Element byId(Element parent, String id) {
		for (Element child : children(parent, null)) {
			if (child.getAttribute("id").equals(id))
				return child;
			Element found = byId(child, id);
			if (found != null)
				return found;
		}
		return null;
	}

	private static Element byName(Element parent, String name) {
		for (Element child : children(parent, null)) {
			if (child.getAttribute("name").equals(name) && child.getTagName().matches("folder|project|module"))
				return child;
		}
		return null;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
