package com.torlavex.tpe.studio.views.dataSource.tree;

import com.torlavex.tpe.common.utils.SchemaUtils;
import com.torlavex.tpe.common.utils.XSDSchemaAccessImpl;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupContent;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeContent;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDParticleContent;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * Tree node class for the Studio SchemaTree
 * 
 */
public class TreeNode implements IWorkbenchAdapter, IAdaptable {
	private static final String DOORSDXLCOLUMN = "DOORSDXLColumn";
	private static final String DXLCOL = "dxlcol";
	private static final String _VALUE = "_value";
	private static final Logger log = Logger.getLogger(TreeNode.class);
	
	//text decoration markers
	private static final String NODE_TYPE_BEGIN = " (";
	private static final String NODE_TYPE_END = ")";
	
	//member variables
	private String name;
	private String type;
	private List<TreeNode> children = new ArrayList<TreeNode>();
	private TreeNode parent;
	private int color = 0;
	private int deep = 0;
	private String path = "";
	private boolean isRecursive = false;
	private List<TreeNode> links = new ArrayList<TreeNode>();
	private XSDElementDeclaration elementDecl = null;
	private XSDAttributeDeclaration attributeDecl = null;
	private XSDTypeDefinition typeDef = null;
	private boolean isAny = false;
	private boolean isCast = false;
	private TreeNode rootNode;


	/**
	 * @return true if this node is Schema query
	 */
	public boolean isQuery() {
		// Element-backed nodes and cast nodes can be queried; attribute and _value nodes cannot.
		return ((elementDecl != null) || isCast);
	}
	
	/**
	 * Creates a new TreeNode rooted tree 
	 * @param n the node name
	 * @param type the node type, can be empty
	 */
	TreeNode(String n, String type) {
		this.name = n;
		this.type = type;
		// A root node is its own rootNode. Its name is the key used to look up the data source's
		// queries for every node in the tree.
		rootNode = this;
	}
	
	
	/**
	 * Creates a new TreeNode linked to a root node 
	 * @param n the node name
	 * @param type the node type, can be empty
	 */
	TreeNode(String n, String type, TreeNode rootNode) {
		this.name = n;
		this.type = type;
		this.rootNode = rootNode;
	}
	

	/**
	 * This will get the element name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * This will get the element type.
	 * @return String
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the parent (TreeNode)
	 */
	public TreeNode getParent() {
		return parent;
	}

	/**
	 * Adds parent to a <code>TreeNode</code>
	 */
	public void setParent(TreeNode parent) {
		this.parent = parent;
	}
	
	/**
	 * @return the nodes's color for any purpose
	 */
	public int getColor() {
		return color;
	}

	/**
	 * Sets the nodes's color for any purpose
	 */
	public void setColor(int color) {
		this.color = color;
	}
	

	/**
	 * @return the nodes's path in the schema tree
	 */
	public String getQueryPath() {
		return path;
	}
	

	/**
	 * @return true, if this node has children
	 */
	public boolean hasChildren() {
		// Also true before population, so the tree can show an expander before any children are
		// built.
		if (children.size() > 0) {
			return true;
		}
		return hasUnpopulatedChildren();
	}
	
	/**
	 * @return true if the path of the parent node is fully equal to the query string
	 */
	public boolean queryMatch(String query) {
		// Must not be called on a root node, since getParent() is null there.
		String q = getParent().getQueryPath();
		if (q.equals(query)) {
			return true;
		}
		return false;
	}
	
	public final TreeNode addChildCast(String castType) {
		//Is there a child already?
		for(TreeNode child: children) {
			// At most one cast child per type; a repeated cast returns the existing node.
			if (child.getType().equals(castType)) {
				return child;
			}
		}
		
		TreeNode child = new TreeNode("(" + castType + ")", castType, this.rootNode);
		child.deep = deep + 1;
		child.parent = this;
		child.path = this.path;
		// A cast joins its parent path with no dot, as in "a.b" + "(T)" giving "a.b(T)". This is
		// the form populateChildren looks for in query strings.
		child.path += child.getName();
		child.isCast = true;
		if (this.elementDecl != null) {
			// The cast type is resolved only when this node has an element declaration; otherwise
			// the cast has no typeDef.
			XSDSchemaAccessImpl xsdAccess = new XSDSchemaAccessImpl(this.elementDecl.getSchema());
			child.typeDef = xsdAccess.getType(castType);
		} 
		child.rootNode = this.rootNode;
		// Casts go to the front, so they are listed before attributes and content.
		children.add(0, child);
		
		return child;
	}
	
	/**
	 * Adds a child (TreeNode) to the node.
	 * @param child the TreeNode to add to the current TreeNode
	 * @return this (TreeNode)
	 */
	protected final TreeNode addChild(TreeNode child) {
		child.deep = deep + 1;
		child.parent = this;
		child.path = this.path;
		// The root's path is empty, so top-level children get their bare name, such as "Order".
		// Deeper children are dot-joined, as in "Order.id".
		if (child.path.length() == 0) {
			child.path += child.getName();
		}
		else {
			child.path += "." + child.getName();
		}
		child.rootNode = this.rootNode;
		children.add(child);
		// Returns the parent, not the child, so calls can be chained on the parent.
		return this;
	}

	/**
	 * Add a link (TreeNode) reference to the node
	 * @param node the linked (TreeNode) to add to the current TreeNode
	 */
	protected void addLink(TreeNode node) {
		links.add(node);
	}

	/**
	 * @return the children as an <code>ArrayList<TreeNode></code>, populating them if necessary
	 */
	public List<TreeNode> getChildren() {
		if (this.hasUnpopulatedChildren()) {
			this.populateChildren();
		}
		return children;
	}
	

	/**
	 * Returns the element <code>String</code> representation to show in the select element dialog tree
	 * @return
	 */
	@Override
	public String toString() {
		String result = getName();
		//Skip the type if it's cast, since that doesn't have elementDecl and attributeDecl to get
		//the possible annotation (even though Casts can be annotated)
		if (this.isCast) {
			return result;
		}
		String annotation = SchemaUtils.getInstance().getAnnotationName(this.attributeDecl);
		if (annotation != null) {
			result = annotation;
		}
		// Appends the type, as in "id (string)". An annotation name, when present, replaces the
		// node name.
		if (getType()!=null && !getType().isEmpty()){
			// add type so we display name (type) on UI
			result += NODE_TYPE_BEGIN + getType() + NODE_TYPE_END;
		}
		return result;
	}

	/**
	 * @return an array of the children, getting the children from the <code>getChildren()</code>
	 */
	public Object[] getChildren(Object o) {
		return getChildren().toArray();
	}

	/**
	 * @return the element icon
	 */
	public ImageDescriptor getImageDescriptor(Object object) {
		return ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/view16/schema_query.gif"));
	}

	/**
	 * @return the <code>String</code> representation of the object, the label to show
	 */
	public String getLabel(Object o) {
		return (o == null) ? "" : o.toString();
	}

	/**
	 * TODO Is this of any use and if so how? Just now returns null 
	 * @return always null
	 */
	public Object getParent(Object o) {
		return null;
	}

	/**
	 * @return this, if adapter class is the workbench adapter, null, otherwise
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == IWorkbenchAdapter.class)
			return this;
		return null;
	}

	/**
	 * @return the TreeNode's depth in the tree
	 */
	public int getDeep() {
		return deep;
	}
	
	/**
	 * @return true if the tree node references to an ancestor, thus being recursive
	 */
	public boolean isRecursive() {
		return isRecursive;
	}

	/**
	 * @param isRecursive the isRecursive to set
	 */
	protected void setRecursive(boolean isRecursive) {
		this.isRecursive = isRecursive;
	}

	/**
	 * @return the links
	 */
	protected List<TreeNode> getLinks() {
		return links;
	}
	
	/**
	 * @return the elementDecl
	 */
	public XSDElementDeclaration getElementDecl() {
		return elementDecl;
	}

	/**
	 * Sets the elementDecl
	 * @param elementDecl the a new schema XSD element
	 */
	protected void setElementDecl(XSDElementDeclaration elementDecl) {
		this.elementDecl = elementDecl;
	}
	
	/**
	 * @return the attributeDecl
	 */
	public XSDAttributeDeclaration getAttributeDecl() {
		return attributeDecl;
	}

	/**
	 * Sets the attributeDecl
	 * @param attributeDecl the attributeDecl to set
	 */
	protected void setAttributeDecl(XSDAttributeDeclaration attributeDecl) {
		this.attributeDecl = attributeDecl;
	}

	/**
	 * @return true if the tree node has element or attribute Declaration, but no children
	 */
	public boolean hasUnpopulatedChildren() {
		// Once any child exists the node counts as populated, and populateChildren is not run
		// again through getChildren().
		if (children.size() > 0) {
			return false;
		}
		XSDComplexTypeDefinition complexElType = null;
		//Optimize for the ones in the query map
		if (typeDef != null && typeDef instanceof XSDComplexTypeDefinition) {
			complexElType = (XSDComplexTypeDefinition) typeDef;
		}
		else if (elementDecl != null && elementDecl.getType() != null && elementDecl.getType() instanceof XSDComplexTypeDefinition){
			complexElType = (XSDComplexTypeDefinition) elementDecl.getType();
		} else if (isCast && (typeDef != null && typeDef instanceof XSDComplexTypeDefinition)) {
			complexElType = (XSDComplexTypeDefinition) typeDef;
		} else if (isAny) {
			//Can be of many different types
			//TODO what about processContents?
			//supported only in relation to a query
			// A node of unknown type is expandable only when some query for this data source
			// starts with its path, ending there or at a dot or cast.
			if (isInvolvedInQueries()) {
				return true;
			}
		}
				
		if(complexElType!=null){
			EList<XSDAttributeGroupContent> attrGroupList = complexElType.getAttributeContents();
			EList<XSDAttributeUse> attrUseList = complexElType.getAttributeUses();
			//TODO if attributes only?
			if (attrUseList.size() > 0 || attrGroupList.size() > 0) {
				return true;
			}
			
			XSDComplexTypeContent content = complexElType.getContent();
			//TODO when content is not a XSDParticle? according to the xsd schema, it always is
			if (content != null) {
				if(content instanceof XSDParticle) {
					// Only element content counts; attributes were checked above.
					return hasContent((XSDParticle)content );
				}
			}
			//No children - is empty then
		} else {
			//Add _value node when there are children in the elementDecl (XSDElementDeclaration) or typeDef (XSDSimpleTypeDefinition)
			if (elementDecl != null && elementDecl.getType() instanceof XSDSimpleTypeDefinition) {
				// An element of simple type gets a single _value child, so it is expandable.
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Checks if a particle category has content
	 * @param particle the particle who's content its checking  
	 * @return true, if the particle has a content declared
	 */
	private boolean hasContent(XSDParticle particle) {
		XSDParticleContent partCont = particle.getContent();

		// Nested model groups are searched depth first until the first element declaration. A
		// wildcard alone gives false.
		if (partCont instanceof XSDElementDeclaration) {
			return true;
		} else if (partCont instanceof XSDModelGroup) {
			XSDModelGroup modelGroup = (XSDModelGroup) partCont;
			EList<XSDParticle> modelGrpPartList = modelGroup.getContents();
			for (XSDParticle part : modelGrpPartList) {
				if (hasContent(part)) {
					return true;
				}
			}
		} 
		return false;

	}

	/**
	 * Populates the tree node's children
	 */
	public void populateChildren() {
		XSDComplexTypeDefinition complexElType = null;
		//Optimize for the ones in the query map
		if (typeDef != null) {
			if (typeDef instanceof XSDComplexTypeDefinition) {
				complexElType = (XSDComplexTypeDefinition) typeDef;
			}
			else if(typeDef instanceof XSDSimpleTypeDefinition) {
				//add a _value sub element for schema elements
				TreeNode nodeChild = new TreeNode(_VALUE, "", this.rootNode);
				nodeChild.setAttributeDecl(null);
				addChild(nodeChild);	
				if(log.isDebugEnabled())
					log.trace(getNodePath(nodeChild));
			}
		} else if (elementDecl != null && children.size() == 0){
			if (elementDecl.getType() != null) {
				if (elementDecl.getType() instanceof XSDComplexTypeDefinition) {
					complexElType = (XSDComplexTypeDefinition) elementDecl.getType();
				}
				else if(elementDecl.getType() instanceof XSDSimpleTypeDefinition) {
					//add a _value sub element for schema elements
					TreeNode nodeChild = new TreeNode(_VALUE, "", this.rootNode);
					nodeChild.setAttributeDecl(null);
					addChild(nodeChild);	
					if(log.isDebugEnabled())
						log.trace(getNodePath(nodeChild));
				}
			}
		} else if (isCast && (typeDef != null)) {
			if (typeDef instanceof XSDComplexTypeDefinition) {
				complexElType = (XSDComplexTypeDefinition) typeDef;
			}
			else if(typeDef instanceof XSDSimpleTypeDefinition) {
				//add a _value sub element for schema elements
				TreeNode nodeChild = new TreeNode(_VALUE, "", this.rootNode);
				nodeChild.setAttributeDecl(null);
				addChild(nodeChild);	
				if(log.isDebugEnabled())
					log.trace(getNodePath(nodeChild));
			}
		}
		
		//Now what about possible casts whether it's Any or not
		if(!this.isCast) {
			//Add if cast exists
			Set<String> queries = StudioRepository.getInstance().getTemplate().getLoader().getDataSourceAbsQueryMap().get(rootNode.getName());
			if (queries != null) {
				//check if is in the map or if the map contains anything that starts with this, then there is some where there is a query
				for(String query: queries) {
					if (query.startsWith(path + "(")) {
						// The cast name is the text between "(" and the next ")". For example,
						// path "a.b" and query "a.b(T).c" give "T". The search for ")" starts one
						// character past "(", so a cast name has at least one character. A query
						// with no later ")" makes substring throw.
						String cast = query.substring(path.length() + 1, query.indexOf(')', path.length() + 2));
						addChildCast(cast);
					}
				}
			}
		}
		
		if(complexElType!=null){
			EList<XSDAttributeGroupContent> attrGroupList = complexElType.getAttributeContents();
			EList<XSDAttributeUse> attrUseList = complexElType.getAttributeUses();
			// Attributes are added before the particle content. Any casts added above stay in
			// front of them.
			for (XSDAttributeUse attr : attrUseList) {
				addChild(attr, this);
			}
			
			for (XSDAttributeGroupContent attr : attrGroupList) {
				addChild(attr, this);
			}
			
			
			XSDComplexTypeContent content = complexElType.getContent();
			//TODO when content is not a XSDParticle? according to the xsd schema, it always is
			if (content!=null){
				addChild(content, this, false);
			//No children - is empty then
			} else {
				//For complex types without content add a _value node
				TreeNode nodeChild = new TreeNode(_VALUE, "", this.rootNode);
				nodeChild.setAttributeDecl(null);
				addChild(nodeChild);	
				if(log.isDebugEnabled())
					log.trace(getNodePath(nodeChild));
			}
		}
	}

	
	/**
	 * Adds a child node of an element declaration
	 * @param elDecl the element decalaration I am adding realtive to
	 * @param node the current node
	 * @param recurse if true content is traversed, unless, content to be traversed lazily
	 */
	protected void addChild(XSDElementDeclaration elDecl, TreeNode node, boolean recurse) {
		if (elDecl == null)
			return;
		String name = elDecl.getName();
		String type = "";
		XSDTypeDefinition typeDef = elDecl.getType();
		if (typeDef != null) {
			 type = typeDef.getName();
		}

		// in dapter we skip dxlcol elements since those will be used only internally
		if (name!=null && name.equals(DXLCOL) && type!=null && type.equals(DOORSDXLCOLUMN))
			return;

		//Check and exhange for recursive
		TreeNode recNode = getNodeMatchOnBranch(node, name, type);
		// An ancestor with the same name and type already exists. Linking to it and marking it
		// recursive, instead of adding a child, stops recursive types from expanding without end.
		if (recNode != null) {
			recNode.setRecursive(true);
			node.addLink(recNode);
			if(log.isDebugEnabled())
				log.trace("rec:" + recNode.getName());

			return;
		}
		TreeNode nodeChild = new TreeNode(name, type, this.rootNode);
		nodeChild.setElementDecl(elDecl);
		nodeChild.typeDef = elDecl.getType();
		node.addChild(nodeChild);
		// An element without a type is marked isAny. Its expandability then depends on the
		// queries.
		if (nodeChild.typeDef == null) {
			//can be of any type
			nodeChild.isAny = true;
		}
		if(log.isDebugEnabled())
			log.trace(getNodePath(nodeChild));		

		//check if not recursive add then don't traverse
		if (!recurse) {
			//Will be added lazily first when expanding
			return;
		}
		
		if (typeDef == null) {
			return;
		}
		else if (typeDef instanceof XSDComplexTypeDefinition) {
			XSDComplexTypeDefinition complexElType = (XSDComplexTypeDefinition) typeDef;
			EList<XSDAttributeGroupContent> attrGroupList = complexElType.getAttributeContents();
			EList<XSDAttributeUse> attrUseList = complexElType.getAttributeUses();
			for (XSDAttributeUse attr : attrUseList) {
				addChild(attr, nodeChild);
			}
			
			for (XSDAttributeGroupContent attr : attrGroupList) {
				addChild(attr, nodeChild);
			}
			
			
			XSDComplexTypeContent content = complexElType.getContent();
			//TODO when content is not a XSDParticle? according to the xsd schema, it always is
			addChild(content, nodeChild, recurse);
		} else if (typeDef instanceof XSDSimpleTypeDefinition) {
			//TODO this is just an empty element of a value, shown as "(string)", thus no children
		}
		else {
			//type reference
			String qName = elDecl.getQName();
			// Other types are treated as references and resolved through the element's qualified
			// name.
			if (qName != null) {
				XSDElementDeclaration elDeclChild = elDecl.resolveElementDeclaration(qName);
				addChild(elDeclChild, nodeChild, recurse);
			}
			
		}
	}


	/**
	 *
	 * @param node the current tree node
	 * @param name node name
	 * @param type node type
	 * @return a match tree node along the branch of a tree, or null, if there is no match
	 */
	protected TreeNode getNodeMatchOnBranch(TreeNode node, String name,	String type) {
		// The walk stops at this, so this and its ancestors are never compared. When node is this,
		// the result is always null, which is the case for children added by populateChildren. The
		// node must be this or below it, or the walk reaches a null parent and throws.
		while (node != this) {
			if (node.getName().equals(name)) {
				if (node.getType().equals(type)) {
					//Match
					return node;
				}
			}
			node = node.getParent();
		}
		return null;
	}
	

	/**
	 * Adds a child node of an attribute group content
	 * @param attrGrpContent the attribute group content to add
	 * @param node the current node
	 */
	protected void addChild(XSDAttributeGroupContent attrGrpContent, TreeNode node) {
		if (attrGrpContent==null) return;
		if (attrGrpContent instanceof XSDAttributeGroupDefinition) {
			XSDAttributeGroupDefinition attrGroup = (XSDAttributeGroupDefinition) attrGrpContent;
			String qName = attrGroup.getQName();
			if (qName!=null){
				// A group reference is resolved first, so the referenced group's contents and
				// attribute uses are read. Nested groups are handled recursively.
				attrGroup = attrGroup.resolveAttributeGroupDefinition(qName);
				attrGroup.getName();
			}
			EList<XSDAttributeGroupContent> attrGrpContList = attrGroup.getContents();
			for (XSDAttributeGroupContent attrGrpCont:attrGrpContList)
				addChild(attrGrpCont, node);

			EList<XSDAttributeUse> attrUseList = attrGroup.getAttributeUses();
			for (XSDAttributeUse attrUse:attrUseList)
				addChild(attrUse, node);
		} else if (attrGrpContent instanceof XSDAttributeUse) {
			XSDAttributeUse attrUse = (XSDAttributeUse) attrGrpContent;
			XSDAttributeDeclaration attrDecl = attrUse.getAttributeDeclaration();
			XSDSimpleTypeDefinition attrType = attrDecl.getTypeDefinition();
			String attrTypeName = "";
			if (attrType != null) {
				attrTypeName = attrType.getName();
			}
			TreeNode nodeChild = new TreeNode(attrDecl.getName(), attrTypeName, this.rootNode);
			nodeChild.setAttributeDecl(attrDecl);
			node.addChild(nodeChild);	
			if(log.isDebugEnabled())
				log.trace(getNodePath(nodeChild));
		}
	}

	
	/**
	 * Adds a child node of a complex type content
	 * @param content the content to add
	 * @param node the current node
	 * @param recurse if true content is traversed, unless, content to be traversed lazily
	 */
	protected void addChild(XSDComplexTypeContent content, TreeNode node, boolean recurse) {
		if (content==null) return;
		if (content instanceof XSDParticle) {
			XSDParticle particle = (XSDParticle) content;
			XSDParticleContent partCont = particle.getContent();

			if (partCont instanceof XSDElementDeclaration) {
				addChild((XSDElementDeclaration)partCont, node, recurse);

			} else if (partCont instanceof XSDModelGroup) {
				XSDModelGroup modelGroup = (XSDModelGroup) partCont;
				EList<XSDParticle> modelGrpPartList = modelGroup.getContents();
				for (XSDParticle part : modelGrpPartList) {
					addChild(part, node, recurse);
				}
			} else {
				//XSDWildcard
			}
		} else {
			//XSDSimpleTypeDefinition
		}
		
	}


	/**
	 * @param node the current tree node
	 * @return the node's path in the tree, the full qualified name of the node 
	 */
	protected StringBuffer getNodePath(TreeNode node) {
		if (node == null) {
			return new StringBuffer();
		}
		else {
			// Builds the path from the root down, with a leading dot. For example, root "DS1" of
			// type "schema" with child "Order" of type "T" gives ".[DS1:schema].[Order:T]".
			return getNodePath(node.getParent()).append(".[" + node.getName() + ":" + node.getType() + "]");
		}
	}

	/**
	 * @return isAny value for the tree node
	 */
	public boolean isAny() {
		return isAny;
	}

	/**
	 * @return isCast value for the tree node
	 */
	public boolean isCast() {
		return isCast;
	}


	/**
	 * @param child the tree node to remove as a child
	 * @return true if successful, false if not, or when the child list was null
	 */
	public boolean removeChild(TreeNode child) {
		if (this.children != null) {
			return children.remove(child);
		}
		return false;
	}

	/**
	 * @return true if the TreeNode is present in a query
	 */
	public boolean isInvolvedInQueries() {
		//Check if there is any query that this is involved in
		Set<String> queries = StudioRepository.getInstance().getTemplate().getLoader().getDataSourceAbsQueryMap().get(rootNode.getName());
		if (queries != null) {
			//check if is in the map, if the map contains any query that starts with this, then there is some where there is a query
			for(String query: queries) {
				// A prefix test on the path that ends at a path boundary. The root's path is empty,
				// so the root counts as involved whenever its data source has any query.
				if (query.startsWith(path) && (path.length() == 0 || query.length() == path.length()
						|| query.charAt(path.length()) == '.' || query.charAt(path.length()) == '(')) {
					return true;
				}
			}
		}
		return false;
	}
}
