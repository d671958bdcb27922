package com.torlavex.tpe.common.template.model;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;
import com.torlavex.tpe.common.utils.PropertyUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A named style definition 
 */
public class Style implements Visitable 
{
	
	private String id = null;
	
	// the last generated fallback id value, shared so that generated ids stay distinct
	private static final AtomicLong lastGeneratedId = new AtomicLong();
	
	// the defined format information 
	private FormatInfo formatInfo = new FormatInfo();

	
	public Style(){
	}
	
	public void setId(String id){
		this.id = id; 
	}
	
	public String getId(){
		return id;
	}
	
	/**
	 * A null value here makes addFeature, getFeatures and pack throw; visit skips it.
	 */
	public void setFormatInfo(FormatInfo formatInfo){
		this.formatInfo = formatInfo;
	}
	
	public FormatInfo getFormatInfo(){
		return formatInfo;
	}
	
	public void addFeature(Feature feature){
		formatInfo.addFeature(feature);
	}
	
	public List<Feature> getFeatures(){
		return formatInfo.getFeatures();
	}
	
	public void visit(Visitable parent, Visitor v){
		if(v.handleBegin(parent, this, null)){
			if(formatInfo != null){
				formatInfo.visit(this, v);
			}
		}
		v.handleEnd(parent, this, null);
	}
	
	/*
	 * Moves the <style name> property into the id, or generates an id
	 * when there is none.
	 */
	public void pack(){
		// An existing non-empty id ends packing early, and any "style name" property is then left
		// in place.
		if(id != null && !id.isEmpty()){
			return;
		}
		Property prop  = PropertyUtils.findPropertyDeep(formatInfo, "style name");
		if(prop != null && prop.getValue() != null){
			id = prop.getValue().getRawValue();
		}
		else{
			// The fallback id is the current time in hex, e.g. 4096 ms gives "1000". A style
			// packed no later than the previous one gets the previous value plus one.
			final long now = System.currentTimeMillis();
			id = Long.toHexString(lastGeneratedId.updateAndGet(last -> Math.max(now, last + 1)));
		}
		// Removed in both branches, so after packing the name lives only in id.
		PropertyUtils.removeProperty(formatInfo, "style name");
	}
}
