/*
 * Renders a span value by reading its CSS-like style attribute and turning a color entry into a
 * font color when source formatting is kept. It then hands a copy of the token with that format to
 * the manager's default renderer inside a beginText/endText pair.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.engine.output.render.RendererUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SpanValueRenderer extends BaseValueRenderImpl
{
	public void render(RenderToken token, IOutputDriver driverProxy, ValueRendererManager rManager)
	{
		String style = null;
		FormatInfo format = token.getFormat();
		// Only the "style" attribute is read: its last "color" entry colours the value, which is
		// rendered once, also when the span has no style or no color entry.
		for (Property property : token.getValue().getAttributes()) {
			if ( property.getName().equals("style") ) {
				style = property.getValue().getRawValue();
			
				for (Property prop : getStyleProperties(style)) {
					if ( prop.getName().equals("color") ) {
						if (token.keepSourceFormatting())
						{
								String colorval = prop.getValue().getRawValue().trim();
								// Trims the value and keeps only its last six characters, so "
								// #FF0000 " becomes "FF0000"; six characters or fewer pass
								// unchanged.
								if (colorval.length() > 6)
									colorval = colorval.substring(colorval.length()-6);
								format = RendererUtils.mergeFormatInfo(token.getFormat(),"font","font color", colorval);
						}
					}
				}
				
			}
			
		}
		RenderToken newtoken = new RenderToken(token.getValue(),format,token.getMetadata(),token.getSourceContext());
		driverProxy.beginText(format);
		rManager.getDefaultRenderer().render(newtoken, driverProxy, rManager);
		driverProxy.endText(format);
	}
	
	/**
	 * Splits on ';' and then on ':', so "color:red;bold" yields the single property color=red.
	 * Entries with no value are dropped, and names are compared as written, without trimming.
	 */
	private List<Property> getStyleProperties(String style)
	{
		List<Property> styleProps = new ArrayList<Property>();
		StringTokenizer st = new StringTokenizer(style,";");
		while (st.hasMoreTokens())
		{
			String styleElem = st.nextToken();
			String tag = getTag(styleElem);
			String value = getValue(styleElem);
			if ( (tag != null) && (value != null) )
			{
				Property styleProp = PropertyUtils.makeProperty(tag,"",value);
				styleProps.add(styleProp);
			}
		}
		
		return styleProps;
	}
	
	private String getTag(String property)
	{
		StringTokenizer st = new StringTokenizer(property,":");
		if (st.hasMoreTokens())
			return st.nextToken();
		return null;
	}
	/**
	 * Returns only the second ':'-separated token. StringTokenizer skips empty tokens, so "a:b:c"
	 * gives "b" and ":red" gives null.
	 */
	private String getValue(String property)
	{
		StringTokenizer st = new StringTokenizer(property,":");
		if (st.hasMoreTokens())
		{
			st.nextToken();
			if (st.hasMoreTokens())
				return st.nextToken();
		}
		return null;
	}
}
