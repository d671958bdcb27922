/*
 * Static helpers that create a Value tagged as date, number or currency. Each one stores the given
 * text as content and adds two attributes, pattern and then locale. The three methods differ only
 * in the tag they set.
 */
package com.torlavex.tpe.common.data;

import com.torlavex.tpe.common.utils.PropertyUtils;

public class ValueBuilder {
	public static Value buildDateValue(String date, String pattern, String locale) {
		Value value = new Value();
		value.setTag(ValueTags.VALUE_DATE);
		// The text is stored as given and is not parsed here. Pattern and locale travel with it as
		// attributes named by ValueProperties, each made with an empty second argument.
		value.setContent(date);
		value.addAttribute(PropertyUtils.makeProperty(ValueProperties.VALUE_PROPERTY_PATTERN, "", pattern));
		value.addAttribute(PropertyUtils.makeProperty(ValueProperties.VALUE_PROPERTY_LOCALE, "", locale));
		return value;
	}

	public static Value buildNumberValue(String number, String pattern, String locale) {
		Value value = new Value();
		value.setTag(ValueTags.VALUE_NUMBER);
		value.setContent(number);
		value.addAttribute(PropertyUtils.makeProperty(ValueProperties.VALUE_PROPERTY_PATTERN, "", pattern));
		value.addAttribute(PropertyUtils.makeProperty(ValueProperties.VALUE_PROPERTY_LOCALE, "", locale));
		return value;
	}

	public static Value buildCurrencyValue(String currency, String pattern, String locale) {
		Value value = new Value();
		value.setTag(ValueTags.VALUE_CURRENCY);
		value.setContent(currency);
		value.addAttribute(PropertyUtils.makeProperty(ValueProperties.VALUE_PROPERTY_PATTERN, "", pattern));
		value.addAttribute(PropertyUtils.makeProperty(ValueProperties.VALUE_PROPERTY_LOCALE, "", locale));
		return value;
	}
}
