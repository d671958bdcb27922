/*
 * Holds a master page's id, default flag, header and footer elements and layout format. visit
 * walks the header, footer and then the layout, each only when set, between handleBegin and
 * handleEnd, and handleEnd runs even when handleBegin returns false.
 */
package com.torlavex.tpe.common.template.model;

import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

/**
 * The master page. Master pages define default header, footer and layout
 */
public class MasterPage implements Visitable{
	
	private String id = null;
	private boolean defPage = false;
	private Element header = null; 
	private Element footer = null;
	private FormatInfo layout = null;
	
	public MasterPage(){
		
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public String getId(){
		return id;
	}

	/**
	 * Clears the element's parent link, so the header is not attached below another element.
	 * Passing null throws NullPointerException before anything is stored.
	 */
	public void setHeader(Element header) {
		header.setParent(null);
		this.header = header;
	}

	public Element getHeader() {
		return header;
	}

	/**
	 * Same parent clearing as setHeader, with the same NullPointerException on null.
	 */
	public void setFooter(Element footer) {
		footer.setParent(null);
		this.footer = footer;
	}

	public Element getFooter() {
		return footer;
	}

	public void setLayout(FormatInfo layout) {
		this.layout = layout;
	}

	public FormatInfo getLayout() {
		return layout;
	}
	
	public void visit(Visitable parent, Visitor v){
		if(v.handleBegin(parent, this, null)){
			if(getHeader() != null){
				getHeader().visit(this, v);
			}
			if(getFooter() != null){
				getFooter().visit(this, v);
			}
			if(getLayout() != null){
				getLayout().visit(this, v);
			}
		}
		v.handleEnd(parent, this, null);
	}
	
	public boolean isDefault() {
		return defPage;
	}

	public void setDefault(boolean def) {
		this.defPage = def;
	}
}
