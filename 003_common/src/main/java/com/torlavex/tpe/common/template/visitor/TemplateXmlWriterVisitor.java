/*
 * Writes a template model as XML through one StAX stream writer, as a visit calls handleBegin on
 * entering each node and handleEnd on leaving it. handleBegin opens an element for the node's
 * exact runtime class and writes its attributes and text, and handleEnd closes it. Wrapper
 * elements such as dataset, sources, schemas, variables, masterpages and styles open lazily on
 * their first child. They close when counters, primed from the Template's collection sizes at its
 * begin, reach zero. For binary, unary and variable expressions and for data links, handleBegin
 * writes the children itself by calling visit with this visitor and returns false.
 */
package com.torlavex.tpe.common.template.visitor;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.BinaryExpression;
import com.torlavex.tpe.common.data.expression.ConstantExpression;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.DocumentPropertyExpression;
import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.data.expression.Operator;
import com.torlavex.tpe.common.data.expression.ResultType;
import com.torlavex.tpe.common.data.expression.ScriptExpression;
import com.torlavex.tpe.common.data.expression.ScriptExpressionPart;
import com.torlavex.tpe.common.data.expression.StyledTextExpression;
import com.torlavex.tpe.common.data.expression.SystemPropertyExpression;
import com.torlavex.tpe.common.data.expression.UnaryExpression;
import com.torlavex.tpe.common.data.expression.VariableExpression;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.model.Assignments;
import com.torlavex.tpe.common.template.model.ContentPage;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.MasterPage;
import com.torlavex.tpe.common.template.model.SortClause;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.common.template.model.VariableAssignment;

import java.io.OutputStream;
import java.util.Map;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A visitor that writes the visited template out as XML
 */
public class TemplateXmlWriterVisitor implements com.torlavex.tpe.common.template.visitor.Visitor {

	/**
	 * Forces this logger to ERROR unless its own level was already DEBUG, so the isDebugEnabled
	 * guards in both handlers stay false unless DEBUG is set for this class.
	 */
	private static final Logger log = Logger.getLogger(TemplateXmlWriterVisitor.class);
	static {
		if (log.getLevel() != Level.DEBUG) {
			log.setLevel(Level.ERROR);
			
		}
	}
	/**
	 * The single writer shared by every handler call; elements opened in handleBegin are closed on
	 * it in handleEnd.
	 */
	private XMLStreamWriter xmlWriter = null;

	public TemplateXmlWriterVisitor(OutputStream out)
			throws XMLStreamException, FactoryConfigurationError {
		XMLOutputFactory factory = XMLOutputFactory.newInstance();
		// Bytes are encoded as UTF-8, matching the utf-8 declaration written when the Template
		// node begins.
		this.xmlWriter = factory.createXMLStreamWriter(out, "UTF-8");
	}
	
	/*
	 * We need state to track what dataset 
	 * compartment we are currently in
	 */
	private boolean hasDataset = false;
	private boolean hasSources = false;
	private boolean hasVariables = false;
	private boolean hasSchemas = false;
	/**
	 * Number of non-empty groups among sources, schemas and variables; each group's last child
	 * decrements it, and at zero the dataset element is closed. For example, 2 sources, 0 schemas
	 * and 1 variable give 2.
	 */
	private int countDataSetElements = 0;
	/**
	 * Children still to be opened in each dataset group; handleBegin decrements before opening a
	 * child, so the last child's handleEnd sees zero and closes its group.
	 */
	private int countSourcesElements = 0;
	private int countSchemasElements = 0;
	private int countVariablesElements = 0;
	
	/**
	 * Remaining master pages and styles, counted down the same way to close the masterpages and
	 * styles wrappers.
	 */
	private int countMasterPagesElements = 0;
	private int countStylesElements = 0;

	private boolean hasStyles = false;
	private boolean hasMasterPages = false;
	/**
	 * Tracks the shared content wrapper around a master page's header and footer; the count holds
	 * how many of the two are still to end.
	 */
	private boolean hasMasterPageContent = false;
	private int countMasterPageContentElements = 0;
	/**
	 * True between a TemplateVariable's begin and end; non-metadata features inside a variable are
	 * not written.
	 */
	private boolean insideTemplateVar = false;
	private boolean insideContent = false;
	/**
	 * True until the first metadata feature is written as a metadata element; later ones become
	 * feature elements tagged metadata.
	 */
	private boolean w4metadata = true;

	
	private Template template;

	public boolean handleBegin(Visitable parent, Visitable current, Map<String, Object> props) {
		if(log.isDebugEnabled()){
			log.trace("handleBegin:" + current.getClass().getSimpleName() + ":" + current + ":parent="
					+ ((parent != null) ? parent.getClass().getSimpleName() : "null"));
		}
		try {
			// Dispatch compares exact classes, so a subclass of these model types matches no
			// branch; only expressions are matched with instanceof.
			Class<?> c = current.getClass();
			if (c == Template.class) {
				xmlWriter.writeStartDocument("utf-8", "1.0");
				xmlWriter.writeStartElement("template");
				template = (Template) current;
				// Resets the group flags so a new Template starts with no wrappers open.
				hasDataset = false;
				hasSources = false;
				hasVariables = false;
				hasSchemas = false;
				hasMasterPages = false;
				insideTemplateVar = false;
				insideContent = false;
				hasStyles = false;
				w4metadata = true;

				countDataSetElements = 0;
				// The dataset collection holds the sources; each non-empty collection adds one
				// group. With 3 sources, 0 schemas and 2 variables, countDataSetElements ends at
				// 2.
				countSourcesElements = template.getDataset().size();
				if (countSourcesElements > 0) {
					countDataSetElements++;
				}
				countSchemasElements = template.getSchemas().size();
				if (countSchemasElements > 0) {
					countDataSetElements++;
				}
				countVariablesElements = template.getVariables().size();
				if (countVariablesElements > 0) {
					countDataSetElements++;
				}
				countMasterPagesElements = template.getMasterPages().size();
				countStylesElements = template.getStyles().size();
			} else if (c == Feature.class) {
				Feature f = (Feature) current;
				String valTag = f.getTag();
				if ("metadata".equals(valTag)) {
					if (w4metadata) {
						xmlWriter.writeStartElement("metadata");
						w4metadata = false;
					}
					else {
						xmlWriter.writeStartElement("feature");
						xmlWriter.writeAttribute("tag","metadata");
					}
				} else {
					// handleEnd tests the same condition, so skipped features open and close
					// nothing and the element nesting stays balanced.
					if (!insideTemplateVar) {
						xmlWriter.writeStartElement("feature");
						xmlWriter.writeAttribute("tag", valTag);
					}
				}
			} else if (c == Property.class) {
				Property p = (Property) current;
				xmlWriter.writeStartElement("property");
				xmlWriter.writeAttribute("name", p.getName());
			} else if (c == Value.class) {
				// do nothing
			} else if (current instanceof IExpression) {
				IExpression expr = (IExpression) current;
				xmlWriter.writeStartElement("expression");
				// The result attribute is omitted for auto, so a reader falls back to auto when it
				// is absent.
				if (expr.getResultType() != ResultType.auto) {
					String resultstr = ExpressionFactory.makeResultType(expr.getResultType());
					xmlWriter.writeAttribute("result", resultstr);
				}
				// the concrete Expression class will write its property values
				for (String propname : expr.getProperties()) {
					String propval = expr.getProperty(propname);
					xmlWriter.writeAttribute(propname, propval);
				}
				if (c == ConstantExpression.class) {
					ConstantExpression constExp = (ConstantExpression) current;
					Object expValue = constExp.getValue();
					// A null constant writes an empty expression element with no type attribute.
					if (expValue != null) {
						xmlWriter.writeAttribute("type", "constant");
						xmlWriter.writeCharacters(expValue.toString());
					}
				} else if (c == StyledTextExpression.class) {
					StyledTextExpression styledExp = (StyledTextExpression) current;
					String expValue = styledExp.getValue();
					if (expValue != null) {
						xmlWriter.writeAttribute("type", "styled_text");
						xmlWriter.writeCharacters(expValue);
					}
				} else if (c == DataExpression.class) {
					DataExpression expData = (DataExpression) current;
					xmlWriter.writeAttribute("type", "data");
					xmlWriter.writeAttribute("context", expData.getContext());
					xmlWriter.writeCharacters(expData.getQName());
				} else if (c == BinaryExpression.class) {
					xmlWriter.writeAttribute("type", "binary");
					BinaryExpression bexp = (BinaryExpression) current;
					// Operands are written here, left then right, before the operator element,
					// tagged lop and rop as BinaryExpression.setComponent reads them back.
					// This case returns false where the other branches return true.
					IExpression expLop = bexp.getLop();
					expLop.setProperty("tag", "lop");
					expLop.visit(bexp, this);
					IExpression expRop = bexp.getRop();
					expRop.setProperty("tag", "rop");
					expRop.visit(bexp, this);
					Operator op = bexp.getOperator();
					String opStr = ExpressionFactory.getOperatorString(op);
					// The operator element follows both operands, giving the order lop, rop,
					// operator inside the binary expression element.
					xmlWriter.writeStartElement("operator");
					xmlWriter.writeCharacters(opStr);
					xmlWriter.writeEndElement();
					return false;
				} else if (c == ScriptExpression.class) {
					xmlWriter.writeAttribute("type", "script");
					ScriptExpression sexp = (ScriptExpression) current;
					if (sexp.getCode() != null) {
						xmlWriter.writeStartElement("code");
						xmlWriter.writeCharacters(sexp.getCode());
						xmlWriter.writeEndElement();
					}
					// Left open so ScriptExpressionPart children are written inside it; handleEnd
					// closes it before the surrounding expression element.
					xmlWriter.writeStartElement("expression_variables");
				} else if (c == VariableExpression.class) {
					VariableExpression expVar = (VariableExpression) current;
					xmlWriter.writeAttribute("type", "variable");
					// The variable name is the element's only text, and no children are visited.
					xmlWriter.writeCharacters(expVar.getName());
					return false;
				} else if (c == UnaryExpression.class) {
					xmlWriter.writeAttribute("type", "unary");
					UnaryExpression uexp = (UnaryExpression) current;
					// The operand is tagged content, as UnaryExpression.setComponent reads it back.
					IExpression operand = uexp.getOperand();
					operand.setProperty("tag", "content");
					operand.visit(uexp, this);
					xmlWriter.writeStartElement("operator");
					xmlWriter.writeCharacters(ExpressionFactory.getOperatorString(uexp.getOperator()));
					xmlWriter.writeEndElement();
					return false;
				} else if (c == DocumentPropertyExpression.class) {
					xmlWriter.writeAttribute("type", "document_property");
					xmlWriter.writeCharacters(((DocumentPropertyExpression) current).getName());
				} else if (c == SystemPropertyExpression.class) {
					xmlWriter.writeAttribute("type", "system_property");
					xmlWriter.writeCharacters(((SystemPropertyExpression) current).getName());
				} else {
					// Any other expression class still gets the expression element and its
					// property attributes, but no type attribute.
					System.out.println("NOT HANDLING " + c.toString());
				}
			} else if (c == DataSource.class) {
				if (!hasDataset) {
					hasDataset = true;
					xmlWriter.writeStartElement("dataset");
				}
				if (!hasSources) {
					hasSources = true;
					xmlWriter.writeStartElement("sources");
				}
				// Decrementing before the element is written means the last source leaves the
				// count at zero for handleEnd; with 2 sources it goes 1, then 0.
				countSourcesElements--;
				xmlWriter.writeStartElement("source");
			} else if (c == ModelSchema.class) {
				if (!hasDataset) {
					hasDataset = true;
					xmlWriter.writeStartElement("dataset");
				}
				if (!hasSchemas) {
					hasSchemas = true;
					xmlWriter.writeStartElement("schemas");
				}
				countSchemasElements--;
				xmlWriter.writeStartElement("schema");
			} else if (c == TemplateVariable.class) {
				if (!hasDataset) {
					hasDataset = true;
					xmlWriter.writeStartElement("dataset");
				}
				if (!hasVariables) {
					hasVariables = true;
					xmlWriter.writeStartElement("variables");
				}
				countVariablesElements--;
				xmlWriter.writeStartElement("variable");
				// Cleared again in handleEnd for TemplateVariable, so only features nested in this
				// variable are suppressed.
				insideTemplateVar = true;
			} else if (c == MasterPage.class) {
				// With no dataset group open yet, an empty dataset element is written and closed
				// at once, keeping the order dataset, masterpages, styles, content; styles and
				// content pages do the same.
				if (!hasDataset) {
					hasDataset = true;
					xmlWriter.writeStartElement("dataset");
					xmlWriter.writeEndElement();
				}
				if (!hasMasterPages) {
					hasMasterPages = true;
					xmlWriter.writeStartElement("masterpages");
				}
				MasterPage mp = (MasterPage) current;
				// Gives 0, 1 or 2; handleEnd counts header and footer ends down to close the
				// shared content wrapper after the last one.
				countMasterPageContentElements = ((mp.getHeader() != null) ? 1 : 0)
				+ ((mp.getFooter() != null) ? 1 : 0);
				countMasterPagesElements--;
				xmlWriter.writeStartElement("masterpage");
				xmlWriter.writeAttribute("id", mp.getId());
				xmlWriter.writeAttribute("default", (mp.isDefault()) ? "true" : "false");
			} else if (c == Assignments.class) {
				xmlWriter.writeStartElement("assignments");
			} else if (c == VariableAssignment.class) {
				VariableAssignment assignment = (VariableAssignment) current;
				xmlWriter.writeStartElement("assignment");
				xmlWriter.writeAttribute("variable", assignment.getVariable());
			} else if (c == Element.class) {
				Element el = (Element) current;
				String valTag = el.getTag();
				// The first header or footer opens a wrapper element tagged content that carries
				// that element's id; the header or footer element is then nested inside it. With
				// both present the wrapper opens at the header and closes after the footer ends.
				if (("header".equals(valTag) || "footer".equals(valTag))
						&& !hasMasterPageContent) {
					hasMasterPageContent = true;
					xmlWriter.writeStartElement("element");
					xmlWriter.writeAttribute("id", el.getId());
					xmlWriter.writeAttribute("tag", "content");
					insideContent = true;
				}
				xmlWriter.writeStartElement("element");
				xmlWriter.writeAttribute("id", el.getId());
				xmlWriter.writeAttribute("tag", valTag);
				String recursive = el.getRecursiveLevel();
				// Null and empty strings are both omitted, so recursive and type appear only when
				// set.
				if (recursive != null && !recursive.isEmpty()) {
					xmlWriter.writeAttribute("recursive", recursive);
				}
				String type = el.getType();
				if (type != null && !type.isEmpty()) {
					xmlWriter.writeAttribute("type", type);
				}
			} else if (c == FormatInfo.class) {
				xmlWriter.writeStartElement("feature");
				FormatInfo fi = (FormatInfo) current;
				// A null or blank tag defaults to format.
				if (fi.getTag() != null && fi.getTag().trim().length() > 0) {
					xmlWriter.writeAttribute("tag", fi.getTag());
				} else {
					xmlWriter.writeAttribute("tag", "format");
				}
			} else if (c == Style.class) {
				// Reaching a style first writes empty dataset and masterpages elements when those
				// groups had no children.
				if (!hasDataset) {
					hasDataset = true;
					xmlWriter.writeStartElement("dataset");
					xmlWriter.writeEndElement();
				}
				if (!hasMasterPages) {
					hasMasterPages = true;
					xmlWriter.writeStartElement("masterpages");
					xmlWriter.writeEndElement();
				}
				if (!hasStyles) {
					hasStyles = true;
					xmlWriter.writeStartElement("styles");
				}
				countStylesElements--;
				xmlWriter.writeStartElement("style");
				Style style = (Style) current;
				xmlWriter.writeAttribute("name", style.getId());
			} else if (c == ContentPage.class) {
				// A content page closes off any absent earlier section with an empty element, so
				// the content element always follows dataset, masterpages and styles.
				if (!hasDataset) {
					hasDataset = true;
					xmlWriter.writeStartElement("dataset");
					xmlWriter.writeEndElement();
				}
				if (!hasMasterPages) {
					hasMasterPages = true;
					xmlWriter.writeStartElement("masterpages");
					xmlWriter.writeEndElement();
				}
				if (!hasStyles) {
					hasStyles = true;
					xmlWriter.writeStartElement("styles");
					xmlWriter.writeEndElement();
				}
				xmlWriter.writeStartElement("content");
				insideContent = true;
			}
			else if (c == DataLink.class) {
				// Writes the whole data link here: a data element holding query, sort (optional
				// native text, then clauses), filter (optional native text, then its visited
				// children) and limit; the data element itself is closed in handleEnd.
				xmlWriter.writeStartElement("data");
				DataLink dl = (DataLink) current;
				xmlWriter.writeAttribute("source", dl.getDataSourceID());
				xmlWriter.writeAttribute("handle", dl.getHandle());
				DataLink context = dl.getContext();
				if (context != null) {
					xmlWriter.writeAttribute("context", context.getHandle());
				}
				xmlWriter.writeStartElement("query");
				xmlWriter.writeCharacters(dl.getQuery());
				xmlWriter.writeEndElement();
				xmlWriter.writeStartElement("sort");
				String nativeSort = dl.getSort().getNativeSort();
				if (nativeSort != null) {
					xmlWriter.writeStartElement("native");
					xmlWriter.writeCharacters(nativeSort);
					xmlWriter.writeEndElement();
				}
				// Visiting the sort with this visitor writes a clause element for each sort clause
				// inside the open sort element.
				dl.getSort().visit(dl, this);
				xmlWriter.writeEndElement();
				xmlWriter.writeStartElement("filter");
				String nativeFilter = dl.getFilter().getNativeFilter();
				if (nativeFilter != null) {
					xmlWriter.writeStartElement("native");
					xmlWriter.writeCharacters(nativeFilter);
					xmlWriter.writeEndElement();
				}
				dl.getFilter().visit(dl, this);
				xmlWriter.writeEndElement();
				xmlWriter.writeStartElement("limit");
				xmlWriter.writeCharacters(Integer.toString(dl.getLimit()));
				xmlWriter.writeEndElement();
				return false;
			} else if (c == SortClause.class) {
				xmlWriter.writeStartElement("clause");
				SortClause sc = (SortClause) current;
				// Any direction other than SORT_DESC is written as asc.
				xmlWriter.writeAttribute("direction",
						(sc.getDirection() == SortClause.Direction.SORT_DESC) ? "desc" : "asc");
			} else if (c == ScriptExpressionPart.class) {
				ScriptExpressionPart sep = (ScriptExpressionPart) current;
				xmlWriter.writeStartElement("expression_variable");
				xmlWriter.writeAttribute("type", sep.getType());
				if (sep.getContext() != null) {
					xmlWriter.writeAttribute("context", sep.getContext());
				}
				// A null or blank alias is left out; the context attribute is left out only when
				// null.
				if (sep.getAlias() != null && sep.getAlias().trim().length() > 0) {
					xmlWriter.writeAttribute("alias", sep.getAlias());
				}				
				xmlWriter.writeCharacters(sep.getName());
			}
		} catch (XMLStreamException e) {
			// A stream error is logged with the message text and logged again at debug level, then
			// not rethrown, so handleBegin still returns true.
			Logger.getLogger(getClass()).error(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			Logger.getLogger(getClass()).debug(e);

		}
		return true;
	}

	public void handleEnd(Visitable parent, Visitable current, Map<String, Object> props) {
		if(log.isDebugEnabled()){
			log.trace("handleEnd:" + current.getClass().getSimpleName() + ":" + current + ":parent="
					+ ((parent != null) ? parent.getClass().getSimpleName() : "null"));
		}
		try {
			Class<?> c = current.getClass();
			if (c == Template.class) {
				// Closes the template element, ends the document and closes the writer; StAX
				// writeEndDocument also closes any start tags still open.
				xmlWriter.writeEndElement();
				xmlWriter.writeEndDocument();
				xmlWriter.close();
			} else if (c == Feature.class) {
				// Mirrors handleBegin: metadata features always get an end tag, and other features
				// get one only outside a template variable.
				if (!insideTemplateVar || "metadata".equals(((Feature) current).getTag())) {
					xmlWriter.writeEndElement();
				}
			} else if (c == Property.class) {
				xmlWriter.writeEndElement();
			} else if (c == Value.class) {
				Value v = (Value) current;
				if (!"expression".equals(v.getTag())) {
					// The value becomes an attribute on the still-open property element;
					// expression-tagged values are skipped, since their content is a nested
					// expression element and StAX cannot add attributes after child content.
					xmlWriter.writeAttribute("value", v.getRawValue());
				}
			} else if (current instanceof IExpression) {
				if (c == ScriptExpression.class) {
					// Closes the expression_variables element opened for script expressions before
					// the expression element itself.
					xmlWriter.writeEndElement();
				}
				xmlWriter.writeEndElement();
			} else if (c == DataSource.class) {
				xmlWriter.writeEndElement();
				// The last source closes sources and retires its group. With 1 source and 1
				// variable the group count starts at 2, drops to 1 here and reaches 0 after the
				// variable, which closes dataset.
				if (countSourcesElements == 0) {
					xmlWriter.writeEndElement();
					countDataSetElements--;
				}
				if (countDataSetElements == 0) {
					xmlWriter.writeEndElement();
				}
			} else if (c == TemplateVariable.class) {
				xmlWriter.writeEndElement();
				if (countVariablesElements == 0) {
					xmlWriter.writeEndElement();
					countDataSetElements--;
				}
				if (countDataSetElements == 0) {
					xmlWriter.writeEndElement();
				}
				insideTemplateVar = false;
			} else if (c == ModelSchema.class) {
				xmlWriter.writeEndElement();
				if (countSchemasElements == 0) {
					xmlWriter.writeEndElement();
					countDataSetElements--;
				}
				if (countDataSetElements == 0) {
					xmlWriter.writeEndElement();
				}
			} else if (c == MasterPage.class) {
				xmlWriter.writeEndElement();
				// The last master page closes masterpages.
				if (countMasterPagesElements == 0) {
					xmlWriter.writeEndElement();
				}
			} else if (c == Assignments.class) {
				xmlWriter.writeEndElement();
			} else if (c == VariableAssignment.class) {
				xmlWriter.writeEndElement();
			} else if (c == Element.class) {
				xmlWriter.writeEndElement();
				Element el = (Element) current;
				if ("header".equals(el.getTag()) || "footer".equals(el.getTag())) {
					// After the second of a header and footer pair, or the only one present, the
					// count reaches zero and the content wrapper is closed.
					countMasterPageContentElements--;
					if (countMasterPageContentElements == 0) {
						xmlWriter.writeEndElement();
						insideContent = false;
						hasMasterPageContent = false;
					}
				}
			} else if (c == FormatInfo.class) {
				xmlWriter.writeEndElement();
			} else if (c == Style.class) {
				xmlWriter.writeEndElement();
				// The last style closes styles.
				if (countStylesElements == 0) {
					xmlWriter.writeEndElement();
				}
			} else if (c == ContentPage.class) {
				xmlWriter.writeEndElement();
				insideContent = false;
			} else if (c == DataLink.class) {
				xmlWriter.writeEndElement();
			} else if (c == SortClause.class) {
				xmlWriter.writeEndElement();
			} else if (c == ScriptExpressionPart.class) {
				xmlWriter.writeEndElement();
			}
		} catch (XMLStreamException e) {
			Logger.getLogger(getClass()).error(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			Logger.getLogger(getClass()).debug(e);

		}
	}
}
