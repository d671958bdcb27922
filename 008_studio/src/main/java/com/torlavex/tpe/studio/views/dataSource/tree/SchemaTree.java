/*
 * Parses an XSD schema file and serves as the root of a tree of schema nodes that is filled in
 * only as nodes are expanded. The constructor reads the file with XSDParser and adds one node for
 * each top-level element declaration. Each of these nodes creates its own children only when
 * getChildren or populateChildren is first called on it.
 */
package com.torlavex.tpe.studio.views.dataSource.tree;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDParser;
import org.xml.sax.InputSource;

/**
 * Class to hold the tree structure of the Schema 
 *
 */
public class SchemaTree extends TreeNode {
	private static final Logger	log = Logger.getLogger(SchemaTree.class);
	private String	schemaPath;
	private XSDSchema schema;

	/**
	 * Creates schema tree
	 * @param resourceName the name of the schema resource to show in the Studio
	 * @param schemaPath the file path to the schema
	 */
	public SchemaTree(String resourceName, String schemaPath) throws FileNotFoundException {
		// The "schema" type and this root are passed on to every descendant, so resourceName is
		// the key for each node's lookup in the data source query map.
		super(resourceName, "schema");
		if(log.isDebugEnabled())
			log.trace("SchemaTree("+"String "+ resourceName + ", " + "String " + schemaPath +")");
		
		this.schemaPath = schemaPath;
		InputSource source = new InputSource(new FileInputStream(schemaPath));
		XSDParser parser = new XSDParser(null);
		parser.parse(source);
		schema = parser.getSchema();
		EList<XSDElementDeclaration> elDeclList = schema.getElementDeclarations();

		//create the root elements
		for (XSDElementDeclaration elDecl : elDeclList) {
			// Passing false means this adds one node with no children yet. The root's path is
			// empty, so each node's path is just the element name, for example "order".
			addChild(elDecl, this, false);
		}
	}

	/**
	 * The schema file path
	 * @return the schemaPath
	 */
	public String getSchemaPath() {
		return schemaPath;
	}

	public static void main(String[] args) throws FileNotFoundException {
		Logger.getLogger(SchemaTree.class.getPackage().getName()).setLevel(Level.DEBUG);
			
		SchemaTree sT = null;   
		if (args.length > 0) {
			sT = new SchemaTree("DS1", args[0]);
		}
		else {
			sT = new SchemaTree("DS1", "D:\\CCM_WA\\altair\\common\\common\\test\\com\\torlavex\\trs\\common\\utils\\testdata\\schemas\\tau.xsd");
		}

		// getChildren fills an unpopulated node before it returns, so this call already expands
		// the first element.
		System.out.println(sT.getChildren().get(0).getChildren());
		System.out.println(sT.getChildren().get(0).hasUnpopulatedChildren());
		sT.getChildren().get(0).populateChildren();
		
		System.out.println(sT.getChildren().get(0).hasUnpopulatedChildren());
		System.out.println(sT.getChildren().get(0).getChildren());		
		// This needs at least two children under the first element, or get(1) throws
		// IndexOutOfBoundsException.
		System.out.println((sT.getChildren().get(0).getChildren().get(1)).getChildren());
		System.out.println((sT.getChildren().get(0).getChildren().get(1)).hasUnpopulatedChildren());
		sT.getChildren().get(0).getChildren().get(1).populateChildren();
		System.out.println((sT.getChildren().get(0).getChildren().get(1)).hasUnpopulatedChildren());
		System.out.println((sT.getChildren().get(0).getChildren().get(1)).getChildren());
		
	}

	/**
	 * @return the schema
	 */
	public XSDSchema getSchema() {
		return schema;
	}
}
