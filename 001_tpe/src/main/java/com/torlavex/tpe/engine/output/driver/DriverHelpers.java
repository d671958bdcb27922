package com.torlavex.tpe.engine.output.driver;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.FormatInfo;

import java.util.List;

public class DriverHelpers {

	/**
	 * Does nothing for a feature that holds only "style name" entries. Otherwise sub-features are
	 * sent first, depth-first, then the feature's own properties, with one handleProperty call for
	 * each property.
	 */
	public static void parseFormat(OutputElementType element, Feature pFormat, IOutputDriver driver, Object helper) {
		if (isCustomFormatting(pFormat)) {
			parseFeatures(element, pFormat.getFeatures(), driver, helper);
			parseProperties(element, pFormat.getProperties(), driver, helper);
		}
	}

	/**
	 * See if a feature is a style set or not.
	 * 
	 * @param pFeature
	 *            The feature to test for style.
	 * @return TRUE if the feature is an actual style.
	 */
	static public boolean isCustomFormatting(Feature pFeature) {
		// Any property named something other than "style name" counts as custom formatting. An
		// empty feature, or one whose tree holds only style names, returns false.
		for (Property p : pFeature.getProperties())
			if (!(p.getName().equals("style name")))
				return true;

		for (Feature f : pFeature.getFeatures())
			if (isCustomFormatting(f))
				return true;

		return false;
	}

	/**
	 * Searches the element tree depth-first for the first element with the
	 * given tag that carries format information.
	 * 
	 * @param eList
	 *            The elements to search.
	 * @param elem
	 *            The element tag to look for.
	 * @return The format information found, or null.
	 */
	public static FormatInfo getElementFormat(List<Element> eList, String elem) {
		FormatInfo result = null;
		// A matching element with no FormatInfo does not end the search; its children are searched
		// next. An empty list gives null.
		for (Element e : eList) {
			if (e.getTag().equals(elem)) {
				FormatInfo fi = e.getFormatInfo();
				if (fi != null) {
					return fi;
				}
			}

			if (e.getElements().size() != 0) {
				result = getElementFormat(e.getElements(), elem);
				if (result != null)
					return result;
			}
		}

		return result;
	}

	/**
	 * The list of properties.
	 * 
	 * @param props
	 *            The list of properties found.
	 */
	private static void parseProperties(OutputElementType element, List<Property> props, IOutputDriver driver, Object helper) {
		String name = null;
		for (Property p : props) {
			name = p.getName().toString();

			// Properties without a value or content are skipped rather than sent to the driver.
			if (name == null || p.getValue() == null || p.getValue().getContent() == null)
				continue;

			driver.handleProperty(element, name, p.getValue().getContent().toString(), helper);
		}
	}

	/**
	 * A list of Features to parse.
	 * 
	 * @param features
	 *            The list of features to parse.
	 */
	private static void parseFeatures(OutputElementType element, List<Feature> features, IOutputDriver driver, Object helper) {
		for (Feature f : features) {
			if (f.getProperties().size() != 0) {
				parseProperties(element, f.getProperties(), driver, helper);
			}

			if (f.getFeatures().size() != 0) {
				parseFeatures(element, f.getFeatures(), driver, helper);
			}
		}
	}
}
