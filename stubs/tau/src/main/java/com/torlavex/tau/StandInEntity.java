// Stand-in for the Tau modelling tool's Java API (the host program can't be had): an entity of the model file
// (see TauModelAPI), the model itself, and the query agent "@TTDQuery@ExecuteQueryExpression".
package com.torlavex.tau;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class StandInEntity implements ITtdModel {

	static final String QUERY_AGENT = "@TTDQuery@ExecuteQueryExpression";

	// select( IsKindOf("Class")) and select( name == "Order")
	private static final Pattern KIND = Pattern.compile("select\\(\\s*IsKindOf\\(\"([^\"]*)\"\\)\\s*\\)");
	private static final Pattern EQUALS = Pattern.compile("select\\(\\s*(\\w+)\\s*==\\s*\"([^\"]*)\"\\s*\\)");

	private final String kind;
	private final String role;
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private final List<StandInEntity> children = new ArrayList<StandInEntity>();

	StandInEntity(String kind, String role) {
		this.kind = kind;
		this.role = role;
	}

	static StandInEntity read(File file) throws APIError {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			return build(factory.newDocumentBuilder().parse(file).getDocumentElement());
		} catch (Exception e) {
			throw new APIError("Cannot load " + file + ": " + e.getMessage());
		}
	}

	private static StandInEntity build(Element element) {
		String kind = element.getTagName();
		StandInEntity entity = kind.endsWith("Diagram") ? new Diagram(kind, element.getAttribute("role"))
				: new StandInEntity(kind, element.getAttribute("role"));
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			if (!attribute.getNodeName().equals("role"))
				entity.values.put(attribute.getNodeName(), attribute.getNodeValue());
		}
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element)
				entity.children.add(build((Element) node));
		}
		return entity;
	}

	public String getMetaClassName() {
		return kind;
	}

	public String getDescriptiveName() {
		return values.containsKey("name") ? values.get("name") : kind;
	}

	public String unparse() throws APIError {
		return kind + " " + getDescriptiveName() + ";";
	}

	public String getValue(String attrName, int index) throws APIError {
		return values.get(attrName);
	}

	public ITtdEntity findByGuid(String guid) throws APIError {
		if (QUERY_AGENT.equals(guid))
			return new StandInEntity(QUERY_AGENT, "");
		return null;
	}

	/**
	 * The query agent: args are [result list, query]. A query is a dot separated chain of steps: a
	 * collection name (the children with that role), select( IsKindOf("Kind")) or select( attr == "value").
	 * A select as the first step picks from all children of the context.
	 */
	@SuppressWarnings("unchecked")
	public Object invokeAgent(ITtdEntity agent, ITtdEntity context, List<Object> args) throws APIError {
		if (agent == null || !QUERY_AGENT.equals(agent.getMetaClassName()))
			throw new APIError("Unknown agent");
		List<StandInEntity> current = new ArrayList<StandInEntity>();
		current.add((StandInEntity) context);
		boolean first = true;
		for (String step : splitSteps((String) args.get(1))) {
			List<StandInEntity> next = new ArrayList<StandInEntity>();
			Matcher kindMatch = KIND.matcher(step);
			Matcher equalsMatch = EQUALS.matcher(step);
			if (first && (kindMatch.matches() || equalsMatch.matches())) {
				current = new ArrayList<StandInEntity>(((StandInEntity) context).children);
			}
			for (StandInEntity entity : current) {
				if (kindMatch.matches()) {
					if (entity.kind.equals(kindMatch.group(1)))
						next.add(entity);
				} else if (equalsMatch.matches()) {
					if (equalsMatch.group(2).equals(entity.values.get(equalsMatch.group(1))))
						next.add(entity);
				} else if (step.matches("\\w+")) {
					for (StandInEntity child : entity.children) {
						if (child.role.equals(step))
							next.add(child);
					}
				} else {
					throw new APIError("Query not understood: " + step);
				}
			}
			current = next;
			first = false;
		}
		((List<Object>) args.get(0)).addAll(current);
		return null;
	}

	// splits on the dots that are outside parentheses and quotes
	private static List<String> splitSteps(String query) {
		List<String> steps = new ArrayList<String>();
		int depth = 0;
		boolean quoted = false;
		StringBuilder step = new StringBuilder();
		for (char c : query.toCharArray()) {
			if (c == '"')
				quoted = !quoted;
			else if (!quoted && c == '(')
				depth++;
			else if (!quoted && c == ')')
				depth--;
			if (c == '.' && depth == 0 && !quoted) {
				steps.add(step.toString().trim());
				step.setLength(0);
			} else {
				step.append(c);
			}
		}
		steps.add(step.toString().trim());
		steps.removeIf(String::isEmpty);
		return steps;
	}

	/** A kind ending in "Diagram": a presentation element whose picture is a small blank JPEG. */
	static class Diagram extends StandInEntity implements ITtdPresentationElement {

		Diagram(String kind, String role) {
			super(kind, role);
		}

		public void generateImage(ImageKind imageKind, String path) throws APIError {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
			try (OutputStream out = new FileOutputStream(path)) {
				javax.imageio.ImageIO.write(image, "jpg", out);
			} catch (IOException e) {
				throw new APIError(e.getMessage());
			}
		}
	}
}
