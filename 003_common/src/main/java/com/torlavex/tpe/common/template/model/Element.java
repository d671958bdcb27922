/*
 * A template node that can hold child elements, a data link, variable assignments, a condition,
 * content, format information and editable name and description metadata. Children are kept in a
 * guarded list, so they can only be added through addElement, which also sets each child's parent
 * link. visit walks all parts in a fixed order inside the visitor's handleBegin and handleEnd
 * calls. Pages and documents use the same type.
 */
package com.torlavex.tpe.common.template.model;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;
import com.torlavex.tpe.common.utils.PropertyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*
 * The element of template. 
 * Basically the only element, but even pages and documents are treated as Elements.
 */
public class Element  implements Visitable {
	
    //
	// An internal class to prevent direct adding of Elements to the elements list.
	//
	private static class ListElement extends ArrayList<Element>{
		
		private static final long serialVersionUID = 1L;


		/**
		 * Each public add and addAll throws, so children can only enter through Element.addElement
		 * and always get their parent set. The private addEl and addAllEl variants reach ArrayList
		 * directly.
		 */
		public void add(int index, Element element) {
			throw new RuntimeException("Not allowed to use. Use Element.addElement instead.");
		}


		public boolean add(Element element) {
			throw new RuntimeException("Not allowed to use. Use Element.addElement instead.");
		}


		public boolean addAll(Collection<? extends Element> c) {
			throw new RuntimeException("Not allowed to use. Use Element.addElement instead.");
		}


		public boolean addAll(int index, Collection<? extends Element> c) {
			throw new RuntimeException("Not allowed to use. Use Element.addElement instead.");
		}
		
		private void addEl(Element element){
			super.add(element);
		}


		private void addEl(int index, Element element) {
			super.add(index, element);
		}


		private void addAllEl(Collection<? extends Element> c) {
			super.addAll(c);
		}


		private void addAllEl(int index, Collection<? extends Element> c) {
			super.addAll(index, c);
		}
		
	}
	
	// element id
	private String id = "";
	
	// element tag
	private String tag = "";
	
	// element type 
	private String type = "";
	
	
	// recursive level
	private String recursiveLevel = "0";
	
	// format information (defined directly on element)
	private FormatInfo format = new FormatInfo();

	// inner elements
	private ListElement elements = new ListElement();
	
	// metadata (name, description)
	private Feature metadata = createMetadata();
	
	// variable assignments
	private Assignments assignments = new Assignments(); 
	
	// data linking instructions
	private DataLink data = null;

	// content if any
	private IExpression content = null;
	
	// optional element condition
	private IExpression condition = null;
	
	/**
	 * Set by addElement when this element is added as a child; MasterPage clears it for header and
	 * footer elements.
	 */
	private Element parent = null;
	
	public String getId(){
		return id;
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public void setFormatInfo(FormatInfo format){
		this.format = format;
	}	
	
	public FormatInfo getFormatInfo(){
		return format;
	}
	
	public void setTag(String tag){
		this.tag = tag;
	}
	
	public String getTag(){
		return tag;
	}
	
	public void setData(DataLink data){
		this.data = data;
	}
	
	public DataLink getData(){
		return data;
	}
	
	/**
	 * The parent is set before the child is added to the list, and it is overwritten if the child
	 * already had one.
	 */
	public void addElement(Element element){
		element.setParent(this);
		elements.addEl(element);
	}
	
	/**
	 * position follows ArrayList index rules: 0 through size is accepted, and anything else throws
	 * IndexOutOfBoundsException after the parent has already been changed.
	 */
	public void addElement(Element element, int position){
		element.setParent(this);
		elements.addEl(position,element);
	}

	/**
	 * Returns the guarded list itself: reading and removing work, but add and addAll throw.
	 */
	public List<Element> getElements(){
		return elements;
	}
	
	/**
	 * A non-null expression gets property tag=content; setCondition marks its expression with
	 * tag=condition in the same way. Null is stored without tagging.
	 */
	public void setContent(IExpression content){
		this.content = content;
		if(content != null){
			content.setProperty("tag", "content");
		}
	}
	
	public IExpression getContent(){
		return content;
	}
	
	public String getType(){
		return type;
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	public void setRecursiveLevel(String level){
		this.recursiveLevel = level;
	}
	
	public String getRecursiveLevel(){
		return recursiveLevel;
	}	
	
	public IExpression getCondition() {
		return condition;
	}

	public void setCondition(IExpression condition) {
		this.condition = condition;
		if(this.condition != null){
			this.condition.setProperty("tag", "condition");
		}
	}
	
	/**
	 * Visiting order is data, assignments, condition, content, children, format information, then
	 * metadata, each only if non-null and only when handleBegin returns true. handleEnd is always
	 * called.
	 */
	public void visit(Visitable parent, Visitor v){
		if(v.handleBegin(parent, this, null)){
			if(getData() != null){
				getData().visit(this, v);
			}
			if(getAssignments() != null){
				getAssignments().visit(this, v);
			}
			if(getCondition() != null){
				getCondition().visit(this,v);
			}
			if(getContent() != null){
				getContent().visit(this,v);
			}
			for(Element el : getElements()){
				el.visit(this, v);
			}
			if(getFormatInfo() != null){
				getFormatInfo().visit(this, v);
			}
			if(getMetadata() != null){
				getMetadata().visit(this, v);
			}
		}
		v.handleEnd(parent, this, null);
	}
	
	public Element getParent() {
		return parent;
	}

	public void setParent(Element parent) {
		this.parent = parent;
	}
	
	public Assignments getAssignments(){
		return assignments;
	}
	
	public void setAssignments(Assignments assignments){
		this.assignments = assignments;
	}
	
	public Feature getMetadata() {
		return metadata;
	}

	/**
	 * Before storing the given feature, ensures it has "name" and "description" properties,
	 * searched deep, and that both are editable. A missing one is added at top level with an empty
	 * value. For example, a feature with only "name" gains an empty, editable "description".
	 */
	public void setMetadata(Feature metadata) {
		Property prop = null;
		
		prop = PropertyUtils.findPropertyDeep(metadata, "name");
		if(prop == null){
			prop = new Property("name", new Value("",""));
			metadata.addProperty(prop);
		}
		prop.setEditable(true);
		
		prop = PropertyUtils.findPropertyDeep(metadata, "description");
		if(prop == null){
			prop = new Property("description", new Value("",""));
			metadata.addProperty(prop);
		}
		prop.setEditable(true);
		
		this.metadata = metadata;
	}
	
	/**
	 * Builds a fresh metadata feature for each new Element, with editable, empty name and
	 * description properties, so elements never share one metadata object.
	 */
	private static Feature createMetadata(){
		Feature metadata = new Feature(null, "metadata");
		Property prop = null;
		
		prop = new Property("name", new Value("",""));
		prop.setEditable(true);
		metadata.addProperty(prop);
		prop = new Property("description", new Value("",""));
		prop.setEditable(true);
		metadata.addProperty(prop);
		
		return metadata;
	}
}
