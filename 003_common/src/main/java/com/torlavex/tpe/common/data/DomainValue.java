package com.torlavex.tpe.common.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The values a property accepts, as a <domain> of TPETemplateElements.xml gives them: a list of
 * accepted values, or a value type ("int", "double", "hexadecimal" ...) with min/max bounds (max
 * may be "infinite"), and whether any other value is accepted too.
 */
public class DomainValue {

	private boolean acceptAny = false;
	private List<String> acceptedValues = new ArrayList<String>();
	private String type = null;
	private String min = "";
	private String max = "";
	private String defaultValue = null;

	public DomainValue() {
	}

	public boolean getAcceptAny() {
		return acceptAny;
	}

	public void setAcceptAny(boolean acceptAny) {
		this.acceptAny = acceptAny;
	}

	public List<String> getAcceptedValues() {
		return acceptedValues;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
