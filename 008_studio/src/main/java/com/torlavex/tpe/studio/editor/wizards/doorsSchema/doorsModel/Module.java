/*
 * Groups a module's id and name with its baselines and views, and answers name lookups over them,
 * ignoring case. Both lists start empty, and the getters return the same list objects, so changes
 * through them, addView or addBaseline all alter the module's state. setViews and setBaselines
 * swap in a new list, and later adds go to that list.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel;

import java.util.ArrayList;
import java.util.List;

public class Module {

	private List<Baseline> baselines = new ArrayList<Baseline>();
	private List<View> views = new ArrayList<View>();
	private String moduleID = null;
	private String moduleName = null;
	
	public Module(String moduleID, String moduleName) {
		super();
		this.moduleID = moduleID;
		this.moduleName = moduleName;
	}
	
	
	public List<Baseline> getBaselines() {
		return baselines;
	}
	
	public void setBaselines(List<Baseline> baselines) {
		this.baselines = baselines;
	}
	
	public List<View> getViews() {
		return views;
	}
	
	public void setViews(List<View> views) {
		this.views = views;
	}
	
	public String getModuleID() {
		return moduleID;
	}
	
	public void setModuleID(String moduleID) {
		this.moduleID = moduleID;
	}
	
	public String getModuleName() {
		return moduleName;
	}
	
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	
	public void addView(View view) {
		this.views.add(view);
	}
	
	public void addBaseline(Baseline baseline) {
		this.baselines.add(baseline);
	}
	
	
	/**
	 * Only the first baseline whose name matches decides, and it counts as cached when its
	 * attribute collection is non-empty; no match gives false. baselineName must not be null,
	 * since equalsIgnoreCase is called on it.
	 */
	public boolean isBaselineCached(String baselineName) {
		
		for(Baseline bln : baselines) {
		
			if(baselineName.equalsIgnoreCase(bln.getName()))
				return !bln.getAttributes().isEmpty();
		}
		
		return false;
	}
	
/**
 * Uses the same first-match rule as isBaselineCached, but the view's own isLoaded flag decides.
 */
public boolean isViewCached(String viewName) {
		
		for(View vw : views) {
		
			if(viewName.equalsIgnoreCase(vw.getName()))
				return vw.isLoaded();
		}
		
		return false;
	}
	
	
	/**
	 * Compares in the other direction, so a null viewName simply matches nothing and null is
	 * returned; each stored view must have a non-null name.
	 */
	public View getView(String viewName) {
		
		for(View vw : views) {
		
			if(vw.getName().equalsIgnoreCase(viewName))
				return vw;
		}
		
		return null;
	}
	
	public Baseline getBaseline(String baselineName) {
	
		for(Baseline bln : baselines) {
		
			if(bln.getName().equalsIgnoreCase(baselineName))
				return bln;
		}
		
		return null;
	}
}
