/*
 * Reads custom "elevation" annotations attached to XSD attribute declarations. Both public lookups
 * walk the annotation's application-information elements and their direct child nodes, hand each
 * child to parseAnnotatedElevation, and act on the first one that parses. getElementDescription
 * returns that description tagged with the attribute name, while getAnnotationName joins its
 * clause values into one label. parseAnnotatedElevation turns an elevation element into an
 * ElementDescription holding its elem_query and elem_value attributes and one AliasValue per
 * clause child. Work goes through the instance from getInstance, and the non-static inner classes
 * are created inside its instance methods.
 */
package com.torlavex.tpe.common.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class SchemaUtils {

    /**
     *
     * Definition for aliases per attribute
     *
     */
    public class AliasValue {
        /**
         * aliasName comes from a clause's "attribute" attribute, and aliasValue from its "value"
         * attribute, or from its text content when that attribute is absent.
         */
        private String aliasName = null;
        private String aliasValue = null;

        public AliasValue() {
        }

        public AliasValue(String aliasName, String aliasValue) {
            this.aliasName = aliasName;
            this.aliasValue = aliasValue;
        }

        public String getAliasName() {
            return aliasName;
        }
        public void setAliasName(String aliasName) {
            this.aliasName = aliasName;
        }
        public String getAliasValue() {
            return aliasValue;
        }
        public void setAliasValue(String aliasValue) {
            this.aliasValue = aliasValue;
        }
    }

    public class ElementDescription {
        private String attributeName = null;
        /**
         * Clauses keep document order, and getClauses hands out this same list, so anything added
         * through it changes the description.
         */
        private List<AliasValue> clauseList = new ArrayList<AliasValue>();
		private String elementQuery = null;
		private String elementValue = null;

        public String getElementValue() {
			return elementValue;
		}
		public void setElementValue(String elementValue) {
			this.elementValue = elementValue;
		}
		public String getElementQuery() {
			return elementQuery;
		}
		public void setElementQuery(String elementQuery) {
			this.elementQuery = elementQuery;
		}
		public String getAttributeName() {
            return attributeName;
        }
        public void setAttributeName(String attributeName) {
            this.attributeName = attributeName;
        }
        public void addClause (String attribute, String value) {
			clauseList.add(new AliasValue (attribute, value));
		}
        public void addClause (AliasValue aVal) {
			clauseList.add (aVal);
		}
		public List<AliasValue> getClauses() {
            return clauseList;
        }
    }

    public String getAnnotationName (XSDAttributeDeclaration attributeDecl) {
        if (attributeDecl == null) return null;

        XSDAnnotation annotation = attributeDecl.getAnnotation();
        if (annotation == null) return null;

        // Only direct children of each application-information element are examined; elevation
        // elements nested deeper are not found.
        for (Element elem: annotation.getApplicationInformation()) {

            for (int i = 0; i < elem.getChildNodes().getLength(); i ++) {
                Node node = elem.getChildNodes().item(i);
                ElementDescription attrElement =
                    parseAnnotatedElevation (node);
                if (attrElement == null) {
                    continue;
                }

                // we've got a elem
                String result = "";
                // Clause values are joined with " - ", so clauses valued "Speed" and "km/h" give
                // "Speed - km/h".
                for (AliasValue av: attrElement.getClauses()) {
                    if (!result.isEmpty()) {
                        result += " - ";
                    }
                    result += av.getAliasValue();
                }

                // An elevation with no clauses, or with only empty clause values, produces an
                // empty string, and the search moves on to the next node instead of returning it.
                if (!result.isEmpty()) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     *
     * Check annotations for a given attribute
     *
     */
    public ElementDescription getElementDescription (XSDAttributeDeclaration attributeDecl) {
        if (attributeDecl == null) return null;

        XSDAnnotation annotation = attributeDecl.getAnnotation();
        if (annotation == null) return null;

        for (Element elem: annotation.getApplicationInformation()) {

            for (int i = 0; i < elem.getChildNodes().getLength(); i ++) {
                Node node = elem.getChildNodes().item(i);
                ElementDescription attrElement =
                	parseAnnotatedElevation (node);
                if (attrElement == null) {
                    continue;
                }

                // we've got a elem
                attrElement.setAttributeName (attributeDecl.getName());
                // Unlike getAnnotationName, this returns the first elevation element that parses,
                // even when it has no clauses.
                return attrElement;
            }
        }
        return null;
    }

    /**
     * Static instance
     */
    private static SchemaUtils instance = null;

    public static SchemaUtils getInstance () {
        // The instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new SchemaUtils();
        }
        return instance;
    }

    // singleton, use getInstance
    private SchemaUtils () {
    }

    public ElementDescription parseAnnotatedElevation (Node node) {
    	// Nodes without a local name, such as text nodes or elements built without namespace
    	// awareness, are rejected, as is any element not named elevation.
    	if ((node.getLocalName() == null) ||
    		!node.getLocalName().equals ("elevation")) return null;
    	NamedNodeMap elevation_attrs = node.getAttributes ();
        if (elevation_attrs == null) return null;

        ElementDescription elevation = new ElementDescription ();

        // Only the elem_query and elem_value attributes are read, and all other attributes are
        // ignored.
        for (int i = 0;i < elevation_attrs.getLength ();i ++) {
        	Node attrib = elevation_attrs.item (i);
        	if (attrib.getLocalName().equals ("elem_query")) {
        		elevation.setElementQuery(attrib.getTextContent());
        	}
        	else if (attrib.getLocalName().equals ("elem_value")) {
        		elevation.setElementValue (attrib.getTextContent());
        	}
        }

        // Each clause child becomes one AliasValue, while non-element nodes and elements with
        // other names are skipped.
        for (int i = 0; i < node.getChildNodes().getLength(); i ++) {
        	Node clause_node = node.getChildNodes().item(i);
        	if ((clause_node.getLocalName() == null) ||
            		!clause_node.getLocalName ().equals ("clause")) continue;
        	NamedNodeMap clause_attrs = clause_node.getAttributes ();
        	if (clause_attrs != null) {
        		AliasValue clause = new AliasValue ();
        		for (int j = 0; j < clause_attrs.getLength (); j ++) {
        			Node attrib = clause_attrs.item (j);
        			if (attrib.getLocalName().equals ("attribute")) {
        				clause.setAliasName(attrib.getTextContent());
        			}
        			else if (attrib.getLocalName().equals ("value")) {
        				clause.setAliasValue (attrib.getTextContent());
        			}
        		}
        		// Without a value attribute, the clause's text content is used instead, so <clause
        		// attribute="x">Speed</clause> gives the alias value Speed.
        		if (clause.getAliasValue() == null) {
        			clause.setAliasValue(clause_node.getTextContent());
        		}
        		elevation.addClause (clause);
        	}
        }
        return elevation;
    }
}
