/*
 * Exposes a data link of a template element to the Eclipse property sheet as six properties: data
 * source ID, context, query, sort, filter and limit. getPropertyDescriptors creates descriptors
 * keyed by PropertyDescriptorID constants, getPropertyValue looks up the value for such a key, and
 * setPropertyValue turns an edited value into a GEF command. Data source, context and query use
 * plain descriptors without a cell editor and only log on write. Sort, filter and limit run their
 * commands on the repository's shared command stack, so those changes go through its undo history.
 */
package com.torlavex.tpe.studio.views.properties.sourceDescriptors;

import com.torlavex.tpe.common.data.expression.ConstantExpression;
import com.torlavex.tpe.common.data.expression.ExpressionType;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Filter;
import com.torlavex.tpe.common.template.model.Sort;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.studio.editor.commands.properties.DataLinkFilterCommand;
import com.torlavex.tpe.studio.editor.commands.properties.DataLinkSortCommand;
import com.torlavex.tpe.studio.editor.commands.properties.ElementDataLimitCommand;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.ExpressionData;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.views.properties.propertyDescriptors.ExpressionDescriptor;
import com.torlavex.tpe.studio.views.properties.propertyDescriptors.SortExpressionDescriptor;

import java.util.ArrayList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class DataLinkSourceDescriptor implements IPropertySource {

	private static final String LIMIT = "Limit";
	private static final String FILTER = "Filter";
	private static final String SORT = "Sort";
	private static final String QUERY = "Query";
	private static final String CONTEXT = "Context";
	private static final String DATA_SOURCE = "Data Source";

	/**
	 * Keys for the descriptors; both getPropertyValue and setPropertyValue compare ids with ==
	 * against these constants, which works because enum constants are singletons.
	 */
	private enum PropertyDescriptorID {
		context, query, data_id, data, limit, sort, filter
	}

	private AltairTemplateNode model = null;
	private DataLink dataLink = null;
	private Element element = null; 
	/**
	 * The template object of the model must be an Element; the cast throws ClassCastException
	 * otherwise, and the filter property reads its data through this element.
	 */
	public DataLinkSourceDescriptor(AltairTemplateNode model, DataLink dataLink) {
		this.model = model;
		this.dataLink = dataLink;
		element = (Element)model.getTemplateObject();
	}

	public Object getEditableValue() {

		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {

		ArrayList<IPropertyDescriptor> properties = new ArrayList<IPropertyDescriptor>();
		// Any Exception or Error while building descriptors is logged, and the descriptors added
		// so far are still returned, so the sheet may show a partial list.
		try {
			properties.add(new PropertyDescriptor(PropertyDescriptorID.data_id, DATA_SOURCE));
			properties.add(new PropertyDescriptor(PropertyDescriptorID.context, CONTEXT));
			properties.add(new PropertyDescriptor(PropertyDescriptorID.query,
					QUERY));
			properties.add(new SortExpressionDescriptor(PropertyDescriptorID.sort,SORT));
			properties.add(new ExpressionDescriptor(PropertyDescriptorID.filter,FILTER));
			properties.add(new TextPropertyDescriptor(PropertyDescriptorID.limit, LIMIT));
			
		}
		catch (Exception e) {
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage()); 
            Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
		}

		catch (Error e) {
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage()); 
            Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
		}
		return properties.toArray(new IPropertyDescriptor[0]);
	}

	public Object getPropertyValue(Object id) {

		if (id == PropertyDescriptorID.query) {
			if (dataLink.getQuery() != null)
				return dataLink.getQuery();
			return "";
		} else if (id == PropertyDescriptorID.context) {
			if (dataLink.getContext() != null)
				return dataLink.getContext().getHandle();
			return "";
		}

		else if (id == PropertyDescriptorID.data_id) {
			return dataLink.getDataSourceID();
		}
		else if (id == PropertyDescriptorID.limit) {
			// The limit is returned as text, e.g. a limit of 25 becomes "25", to match the
			// TextPropertyDescriptor registered for it.
			return Integer.toString(dataLink.getLimit());
		}
		else if (id == PropertyDescriptorID.sort) {
			// Each call builds a new sort ExpressionData with a null expression and the "<sort>"
			// alternate text, bound to the element and the repository's current template.
			ExpressionData exprdata = new ExpressionData(null, element, StudioRepository.getInstance().getTemplate());
			exprdata.setAlternate("<sort>");
			exprdata.setKind(
					com.torlavex.tpe.studio.repository.ExpressionData.ExpressionKind.sort
					);
			exprdata.buildContext();
	        return exprdata;
		}
		else if (id == PropertyDescriptorID.filter) {
			
			// The filter is read from the element's data rather than from the data link field.
			Filter filter = element.getData().getFilter();
			
			IExpression expression = null;
			// A native filter is plain text, so it is wrapped in a ConstantExpression under the
			// "content" component; otherwise the stored filter expression is used as it is.
			if(filter.isNative())
			{
				expression = new ConstantExpression();
				expression.setComponent("content", filter.getNativeFilter());
			}
			else
				expression = filter.getAltairFilter();
			// Only constant and script expression types are allowed for the filter.
			ExpressionData exprdata = new ExpressionData(expression, element, StudioRepository.getInstance().getTemplate());
			exprdata.addAllowedType(ExpressionType.constant);
			exprdata.addAllowedType(ExpressionType.script);
			exprdata.setAlternate("<filter>");
			exprdata.setEditorTitle("Filter editor");
			exprdata.setKind(
					com.torlavex.tpe.studio.repository.ExpressionData.ExpressionKind.filter
					);
			exprdata.buildContext();
	        return exprdata;
		}
		return null;
	}

	public boolean isPropertySet(Object id) {

		return false;
	}

	public void resetPropertyValue(Object id) {


	}

	/**
	 * Unknown ids and the three disabled properties leave command null, so nothing reaches the
	 * command stack.
	 */
	public void setPropertyValue(Object id, Object value) {
		Command command = null;
		if (id == PropertyDescriptorID.query) {
			Logger.getLogger(this.getClass()).info("Setting query from property page is disabled");
		} else if (id == PropertyDescriptorID.context) {
			Logger.getLogger(this.getClass()).info("Setting context  from property page is disabled");

		} else if (id == PropertyDescriptorID.data_id) {
			Logger.getLogger(this.getClass()).info("Setting data id from property page is disabled");
		}
		else if (id == PropertyDescriptorID.sort) {
			// The model is cast to AltairElementModel for every command, so this source must wrap
			// such a model for sort, filter or limit edits.
			command = new DataLinkSortCommand((AltairElementModel)model, (Sort)value);
		}
		else if (id == PropertyDescriptorID.filter) {
			// The filter command takes only the expression out of the edited ExpressionData.
			command = new DataLinkFilterCommand((AltairElementModel)model, ((ExpressionData)value).getExpression());
		}
		else if (id == PropertyDescriptorID.limit) {
			// The edited text is parsed with NumberUtils.parseInt, passing 0 as the default value.
			command = new ElementDataLimitCommand((AltairElementModel)model, NumberUtils.parseInt(value.toString(), 0));
		}
		if (command != null) {
			CommandStack stack = StudioRepository.getInstance().getCommandStack();
			stack.execute(command);
		}
	}
}
