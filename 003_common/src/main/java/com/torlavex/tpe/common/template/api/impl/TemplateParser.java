package com.torlavex.tpe.common.template.api.impl;

import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

import com.torlavex.tpe.common.config.impl.ReportParser;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.MasterPage;
import com.torlavex.tpe.common.template.model.SortClause;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.common.template.model.VariableAssignment;
import com.torlavex.tpe.common.utils.TRSException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads a template.xml back into a Template: the reverse of TemplateXmlWriterVisitor.
 * Features, properties and expressions are read as ReportParser reads them. While reading it
 * collects the highest numeric element id, the highest "$N" data link handle and every id and
 * handle seen, which TemplateDocumentBuilder uses as seeds for new ids.
 */
public class TemplateParser {

	private InputStream in = null;
	private XMLStreamReader reader = null;
	private ReportParser featureParser = new ReportParser();

	private long lastElementID = 0;
	private long dataLinkHandleIdSeed = 0;
	private Set<String> usedIds = new HashSet<String>();

	// data links by handle, and the context handle each link names
	private Map<String, DataLink> handles = new HashMap<String, DataLink>();
	private Map<DataLink, String> contexts = new HashMap<DataLink, String>();

	public void initDriver(URI uri) throws TemplateException {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		try {
			in = uri.toURL().openStream();
			reader = factory.createXMLStreamReader(in);
		} catch (IOException e) {
			throw new TemplateException(e);
		} catch (XMLStreamException e) {
			throw new TemplateException(e);
		}
	}

	public Template parseTemplateFile() throws TemplateException {
		Template t = new Template();
		try {
			while (reader.hasNext() && reader.next() != START_ELEMENT) {
			}
			if (!reader.isStartElement() || !"template".equals(reader.getLocalName())) {
				throw new TemplateException("Invalid template file");
			}
			for (String name = nextChild(); name != null; name = nextChild()) {
				if ("metadata".equals(name)) {
					Feature metadata = new Feature(null, "metadata");
					readFeatureBody(metadata);
					t.setMetadata(metadata);
				} else if ("dataset".equals(name)) {
					readDataset(t);
				} else if ("masterpages".equals(name)) {
					while (nextChild() != null) {
						t.addMasterPages(readMasterPage());
					}
				} else if ("styles".equals(name)) {
					while (nextChild() != null) {
						Style style = new Style();
						style.setId(reader.getAttributeValue(null, "name"));
						while (nextChild() != null) {
							style.setFormatInfo(readFormatInfo());
						}
						t.addStyle(style);
					}
				} else if ("content".equals(name)) {
					while (nextChild() != null) {
						t.getContent().addElement(readElement());
					}
				} else {
					skip();
				}
			}
		} catch (XMLStreamException e) {
			throw new TemplateException(e);
		} catch (TRSException e) {
			throw new TemplateException(e);
		}
		// contexts may name a link written later in the file, so they are joined at the end
		for (Map.Entry<DataLink, String> e : contexts.entrySet()) {
			DataLink context = handles.get(e.getValue());
			if (context == null) {
				throw new TemplateException("Invalid context reference: " + e.getValue());
			}
			e.getKey().setContext(context);
		}
		return t;
	}

	private void readDataset(Template t) throws XMLStreamException, TRSException {
		for (String compartment = nextChild(); compartment != null; compartment = nextChild()) {
			while (nextChild() != null) {
				if ("sources".equals(compartment)) {
					DataSource ds = new DataSource();
					while (nextChild() != null) {
						ds.addFeature(readFeature(new Feature()));
					}
					t.addDataset(ds);
				} else if ("schemas".equals(compartment)) {
					ModelSchema ms = new ModelSchema();
					while (nextChild() != null) {
						ms.setContent(readFeature(new Feature()));
					}
					t.addSchema(ms);
				} else if ("variables".equals(compartment)) {
					// the writer leaves out the variable's own feature (tagged "content")
					Feature f = new Feature(null, "content");
					readFeatureBody(f);
					t.addVariable(new TemplateVariable(f));
				} else {
					skip();
				}
			}
		}
	}

	private MasterPage readMasterPage() throws XMLStreamException, TRSException {
		MasterPage mp = new MasterPage();
		mp.setId(reader.getAttributeValue(null, "id"));
		mp.setDefault("true".equals(reader.getAttributeValue(null, "default")));
		for (String name = nextChild(); name != null; name = nextChild()) {
			if ("element".equals(name)) {
				// header and footer are wrapped in an element tagged content
				while (nextChild() != null) {
					Element el = readElement();
					if ("footer".equals(el.getTag())) {
						mp.setFooter(el);
					} else {
						mp.setHeader(el);
					}
				}
			} else if ("feature".equals(name)) {
				mp.setLayout(readFormatInfo());
			} else {
				skip();
			}
		}
		return mp;
	}

	private Element readElement() throws XMLStreamException, TRSException {
		Element el = new Element();
		el.setId(reader.getAttributeValue(null, "id"));
		el.setTag(reader.getAttributeValue(null, "tag"));
		String recursive = reader.getAttributeValue(null, "recursive");
		if (recursive != null) {
			el.setRecursiveLevel(recursive);
		}
		String type = reader.getAttributeValue(null, "type");
		if (type != null) {
			el.setType(type);
		}
		usedIds.add(el.getId());
		lastElementID = Math.max(lastElementID, idNumber(el.getId()));
		for (String name = nextChild(); name != null; name = nextChild()) {
			if ("data".equals(name)) {
				el.setData(readData());
			} else if ("assignments".equals(name)) {
				while (nextChild() != null) {
					VariableAssignment va = new VariableAssignment();
					va.setVariable(reader.getAttributeValue(null, "variable"));
					while (nextChild() != null) {
						va.setValue(featureParser.processExpression(reader));
					}
					el.getAssignments().addAssignment(va);
				}
			} else if ("expression".equals(name)) {
				boolean condition = "condition".equals(featureParser.getExpressionTag(reader));
				IExpression exp = featureParser.processExpression(reader);
				if (condition) {
					el.setCondition(exp);
				} else {
					el.setContent(exp);
				}
			} else if ("element".equals(name)) {
				el.addElement(readElement());
			} else if ("feature".equals(name)) {
				if ("metadata".equals(reader.getAttributeValue(null, "tag"))) {
					el.setMetadata(readFeature(new Feature()));
				} else {
					el.setFormatInfo(readFormatInfo());
				}
			} else {
				skip();
			}
		}
		return el;
	}

	private DataLink readData() throws XMLStreamException, TRSException {
		DataLink dl = new DataLink();
		dl.setDataSourceID(reader.getAttributeValue(null, "source"));
		dl.setHandle(reader.getAttributeValue(null, "handle"));
		usedIds.add(dl.getHandle());
		dataLinkHandleIdSeed = Math.max(dataLinkHandleIdSeed, idNumber(dl.getHandle()));
		handles.put(dl.getHandle(), dl);
		String context = reader.getAttributeValue(null, "context");
		if (context != null) {
			contexts.put(dl, context);
		}
		for (String name = nextChild(); name != null; name = nextChild()) {
			if ("query".equals(name)) {
				dl.setQuery(reader.getElementText());
			} else if ("limit".equals(name)) {
				dl.setLimit(Integer.parseInt(reader.getElementText().trim()));
			} else if ("sort".equals(name)) {
				for (String part = nextChild(); part != null; part = nextChild()) {
					if ("native".equals(part)) {
						dl.getSort().setNativeSort(reader.getElementText());
					} else {
						SortClause clause = new SortClause();
						if ("desc".equals(reader.getAttributeValue(null, "direction"))) {
							clause.setDirection(SortClause.Direction.SORT_DESC);
						}
						while (nextChild() != null) {
							clause.setDataexpr((DataExpression) featureParser.processExpression(reader));
						}
						dl.getSort().addClause(clause);
					}
				}
			} else if ("filter".equals(name)) {
				for (String part = nextChild(); part != null; part = nextChild()) {
					if ("native".equals(part)) {
						dl.getFilter().setNativeFilter(reader.getElementText());
					} else {
						dl.getFilter().setAltairFilter(featureParser.processExpression(reader));
					}
				}
			} else {
				skip();
			}
		}
		return dl;
	}

	/**
	 * Reads a feature element (the reader is on its start tag) into the given feature.
	 */
	private <F extends Feature> F readFeature(F f) throws TRSException {
		featureParser.processFeature(reader, f);
		return f;
	}

	private FormatInfo readFormatInfo() throws TRSException {
		return readFeature(new FormatInfo());
	}

	/**
	 * Reads the features and properties inside an element that is not itself a feature
	 * (metadata, variable).
	 */
	private void readFeatureBody(Feature f) throws XMLStreamException, TRSException {
		for (String name = nextChild(); name != null; name = nextChild()) {
			if ("feature".equals(name)) {
				f.addFeature(readFeature(new Feature()));
			} else if ("property".equals(name)) {
				Property p = new Property();
				featureParser.processProperty(reader, p);
				f.addProperty(p);
			} else {
				skip();
			}
		}
	}

	/**
	 * The number of a generated element id ("12") or data link handle ("$12"); 0 for other names.
	 */
	private static long idNumber(String id) {
		try {
			return Long.parseLong(id.startsWith("$") ? id.substring(1) : id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Moves to the next child start tag of the current element and returns its name, or null
	 * when the current element ends.
	 */
	private String nextChild() throws XMLStreamException {
		while (reader.hasNext()) {
			int event = reader.next();
			if (event == START_ELEMENT) {
				return reader.getLocalName();
			}
			if (event == END_ELEMENT) {
				return null;
			}
		}
		return null;
	}

	private void skip() throws XMLStreamException {
		while (nextChild() != null) {
			skip();
		}
	}

	public void cleanup() {
		try {
			if (reader != null) {
				reader.close();
			}
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			// nothing left to release
		}
		reader = null;
		in = null;
	}

	public long getLastElementID() {
		return lastElementID;
	}

	public long getDataLinkHandleIdSeed() {
		return dataLinkHandleIdSeed;
	}

	public Set<String> getUsedIds() {
		return usedIds;
	}
}
