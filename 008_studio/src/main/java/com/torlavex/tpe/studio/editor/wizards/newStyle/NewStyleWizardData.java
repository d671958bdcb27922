/*
 * Holds what the New Style wizard collects: the style name and a FormatInfo that the constructor
 * creates empty. toString renders them as a localized, multi-line summary. featureToString walks
 * the format tree depth first, listing each feature's own properties before those of its
 * subfeatures.
 */
package com.torlavex.tpe.studio.editor.wizards.newStyle;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This data holds the values which the wizard collects from the user.
 * 
  */
public class NewStyleWizardData {
	private String newStyleName = null;
	
	private FormatInfo formatInfo = null;
	
	public FormatInfo getFormatInfo() {
		return formatInfo;
	}


	public void setFormatInfo(FormatInfo formatInfo) {
		this.formatInfo = formatInfo;
	}

	
	protected List<Property> usedproperties = new ArrayList<Property>();
	/**
	 * Maps arbitrary keys to features; the constructor creates it empty.
	 */
	protected Map<Object, Feature> parents = null;
	
	/**
	 * Protected, so only this package or subclasses can create it; the FormatInfo starts empty
	 * rather than null, so toString can walk it at once.
	 */
	protected NewStyleWizardData(){
		formatInfo = new FormatInfo() ;
		parents = new HashMap<Object, Feature>();
	}


	public String getNewStyleName() {
		return newStyleName;
	}


	public void setNewStyleName(String newStyleName) {
		this.newStyleName = newStyleName;
	}
	
	
	/**
	 * Prints only properties, never feature tags, each indented by three spaces: a feature with
	 * size=12 and a child feature with weight=bold gives "   size: 12\n   weight: bold\n".
	 */
	private String featureToString(Feature feature){
		String ret = "";
		for(Property property: feature.getProperties()){
			ret += "   " +property.getName()+": "+property.getValue().getRawValue()+"\n";
		}
		
		for(Feature f: feature.getFeatures()){
			ret += featureToString(f);
		}
		return ret;
	}


	public String toString() {
		String ret = "";
		// An unset name prints as "null", since Java string concatenation renders null that way.
		ret += StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleWizardData.new_style_name") + ": " +newStyleName+"\n\n";
		ret += StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleWizardData.selected_properties_values")+":\n";
		ret += featureToString(formatInfo);
		return ret;
	}

	
}
