/*
 * Suppresses rows marked once per table when a table begins again right after that same table
 * finished. endElement stores the id of the last element that ended with processed set and clears
 * its mark, and beginElement marks a table whose id equals that stored id. Calls with the
 * iteration flag set are ignored.
 */
package com.torlavex.tpe.engine.core.executor.ext;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.evaluator.EvaluationContext;

import java.util.HashMap;
import java.util.Map;

public class UniqueRowProcessor implements ITemplateElementProcessor {
	private String previousElementID = null;
	private Map<String, Object> tableInfo = new HashMap<String, Object>();

	public boolean beginElement(Element element, int level,
			EvaluationContext context, boolean iteration) {
		if (iteration)
			return true;

		if (element.getId().equals(previousElementID)
				&& element.getTag().equals("table")) {
			tableInfo.put(element.getId(), true);
		}
		if (element.getTag().equals("row")) {
			// find table
			Element table = element.getParent();
			while (table != null && !table.getTag().equals("table")) {
				table = table.getParent();
			}
			if (table != null) {
				String tableID = table.getId();
				// For example, table T ends processed, so the stored id is T; when T begins again
				// it is marked, and its rows whose once per table value is the string true return
				// false until T ends processed again.
				if (tableInfo.get(tableID) != null) {
					// has this row appeared already?
					FormatInfo fi = element.getFormatInfo();
					Property prop = PropertyUtils.findPropertyDeep(fi,
							"once per table");
					if (prop != null && prop.getValue() != null
							&& prop.getValue().getRawValue().equals("true")) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public void endElement(Element element, int level, EvaluationContext context,
			boolean processed, boolean iteration) {
		if (iteration)
			return;
		if (processed) {
			previousElementID = element.getId();
			tableInfo.put(element.getId(), null);
		}
	}

}
