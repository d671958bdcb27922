/*
 * Deep-copies a template element tree, including its data links, filters, sorts, expressions,
 * format info and variable assignments, through one overloaded getClonedInstance per model type
 * that recurses into the others. Each DataLink clone is recorded in a map keyed by its handle.
 * Later DataExpression links and DataLink contexts with that handle are pointed at the clone, and
 * a handle with no clone yet keeps the original object. The map lives as long as the instance and
 * is never cleared, so an instance used for several trees also resolves handles to clones made in
 * earlier calls. Strings, ids, operators and result types are copied by reference.
 */
package com.torlavex.tpe.common.template.visitor;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.BinaryExpression;
import com.torlavex.tpe.common.data.expression.ConstantExpression;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.DocumentPropertyExpression;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.data.expression.ScriptExpression;
import com.torlavex.tpe.common.data.expression.ScriptExpressionPart;
import com.torlavex.tpe.common.data.expression.StyledTextExpression;
import com.torlavex.tpe.common.data.expression.SystemPropertyExpression;
import com.torlavex.tpe.common.data.expression.UnaryExpression;
import com.torlavex.tpe.common.data.expression.VariableExpression;
import com.torlavex.tpe.common.template.model.Assignments;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Filter;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Sort;
import com.torlavex.tpe.common.template.model.SortClause;
import com.torlavex.tpe.common.template.model.VariableAssignment;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * template clone objects
 * 
 */
public class TemplateElementClone {

	private static final Logger log = Logger.getLogger(TemplateElementClone.class);
	
	/**
	 * Maps the handle of each source DataLink to its most recent clone. A second link with the
	 * same handle replaces the earlier entry, so references cloned after that resolve to the newer
	 * clone.
	 */
	private Map<String, DataLink> dataLinkMap = new HashMap<String, DataLink>();
	
	public TemplateElementClone() {
	}

	/**
	 * Deep copy of an element tree. Links are rewired only if their clone was made earlier:
	 * this element's data is cloned first, so its condition, content and children resolve to
	 * this clone, as to links cloned by earlier elements.
	 */
	public Element getClonedInstance(Element el) {
		if (el == null) {
			return null;
		} else {
			Element newEl = new Element();
			newEl.setTag(el.getTag());
			newEl.setRecursiveLevel(el.getRecursiveLevel());
			newEl.setType(el.getType());

			newEl.setId(el.getId());
			newEl.setData(getClonedInstance(el.getData()));
			newEl.setCondition(getClonedInstance(el.getCondition()));
			newEl.setContent(getClonedInstance(el.getContent()));
			// Format info and assignments are also cloned after the data link, so a DataExpression
			// held in one of their property or assignment values is rewired to this element's
			// cloned link.
			newEl.setFormatInfo(getClonedInstance(el.getFormatInfo()));
			newEl.setAssignments(getClonedInstance(el.getAssignments()));

			// Children are cloned in list order. A child's expressions can therefore resolve to
			// links cloned by earlier siblings and their subtrees, but not to links of later
			// siblings.
			for (Element ce : el.getElements()) {
				newEl.addElement(getClonedInstance(ce));
			}

			return newEl;
		}
	}

	public DataLink getClonedInstance(DataLink dl) {
		if (dl == null) {
			return null;
		} else {
			DataLink newDl = new DataLink();
			
			// The clone is registered before the context is resolved. A link whose context has its
			// own handle therefore ends up pointing at its own clone, not at the original.
			dataLinkMap.put(dl.getHandle(), newDl);
			if (log.isDebugEnabled()) {
				log.trace("map new DataLink:" + dl.getHandle() + "=" + newDl + ", old was:" + dl);
			}
			
			newDl.setDataSourceID(dl.getDataSourceID());
			newDl.setDeclaration(dl.getDeclaration());
			// The filter and sort are cloned after registration, so DataExpressions inside them
			// that name this link's handle resolve to the new link.
			newDl.setFilter(getClonedInstance(dl.getFilter()));
			newDl.setHandle(dl.getHandle());
			newDl.setLimit(dl.getLimit());
			newDl.setQuery(dl.getQuery());
			newDl.setSort(getClonedInstance(dl.getSort()));
			newDl.setSource(dl.getSource());
			
			DataLink contextDL = dl.getContext();
			// Example: element A's link has handle h1 and a child's link has context h1, so the
			// child's clone gets A's cloned link as its context. If h1 was never cloned by this
			// instance, the child's clone keeps pointing into the source tree.
			if (contextDL != null) {
				// use the cloned context if already cloned, otherwise keep the original one
				DataLink clonedInstanceDl = dataLinkMap.get(contextDL.getHandle());
				if(clonedInstanceDl != null){
					newDl.setContext(clonedInstanceDl);
				}
				else{
					newDl.setContext(contextDL);
				}
				if (log.isDebugEnabled()) {
					log.trace("DataLink.setContext to:" + newDl.getContext() + ", old was:" + contextDL);
				}
			}
			
			return newDl;
		}
	}

	public Sort getClonedInstance(Sort s) {
		if (s == null) {
			return null;
		} else {
			Sort newS = new Sort();
			newS.setNativeSort(s.getNativeSort());

			for (SortClause sc : s.getClauses()) {
				newS.addClause(getClonedInstance(sc));
			}

			return newS;
		}
	}

	public SortClause getClonedInstance(SortClause sc) {
		if (sc == null) {
			return null;
		} else {
			SortClause scNew = new SortClause();

			scNew.setDataexpr(getClonedInstance(sc.getDataexpr()));
			scNew.setDirection(sc.getDirection());

			return scNew;
		}
	}

	public DataExpression getClonedInstance(DataExpression de) {
		if (de == null) {
			return null;
		} else {
			DataExpression newDe = new DataExpression();
			
			newDe.setAttribute(de.getAttribute());
			// The context string is copied unchanged; only the link object is rewired, through the
			// handle map.
			newDe.setContext(de.getContext());
			newDe.setElement(de.getElement());
			
			DataLink dl = de.getLink();
			if(dl != null){
				// The lookup is by handle, not by object identity. A link outside the cloned tree
				// that shares a handle with a cloned link is also replaced by that clone.
				DataLink clonedInstanceDl = dataLinkMap.get(dl.getHandle());
				if(clonedInstanceDl != null){
					newDe.setLink(clonedInstanceDl);
				}
				else{
					newDe.setLink(dl);
				}
				if (log.isDebugEnabled()) {
					log.trace("DataExpression.setLink to:" + newDe.getLink() + ", old was:" + dl);
				}
			}
			
			newDe.setQName(de.getQName());
			newDe.setResultType(de.getResultType());
			
			return newDe;
		}
	}

	public Filter getClonedInstance(Filter f) {
		if (f == null) {
			return null;
		} else {
			Filter newF = new Filter();
			// The structured filter is deep-cloned through the IExpression overload, so its
			// DataExpressions get the same link rewiring. The native filter text is shared
			// unchanged.
			if (f.getAltairFilter() != null) {
				newF.setAltairFilter(getClonedInstance(f.getAltairFilter()));
			}

			newF.setNativeFilter(f.getNativeFilter());

			return newF;
		}
	}

	public IExpression getClonedInstance(IExpression exp) {
		if (exp == null) {
			return null;
		} else {
			IExpression newExp = null;

			// Dispatch is by instanceof in a fixed order. Any class not matched below throws
			// IllegalArgumentException, so a new expression class needs its own branch here.
			if (exp instanceof BinaryExpression) {

				BinaryExpression expB = (BinaryExpression) exp;
				BinaryExpression newExpB = new BinaryExpression();

				newExpB.setLop(getClonedInstance(expB.getLop()));
				newExpB.setRop(getClonedInstance(expB.getRop()));
				newExpB.setOperator(expB.getOperator());
				newExpB.setResultType(expB.getResultType());

				newExp = newExpB;

			} else if (exp instanceof UnaryExpression) {

				UnaryExpression expU = (UnaryExpression) exp;
				UnaryExpression newExpU = new UnaryExpression();

				newExpU.setOperator(expU.getOperator());
				newExpU.setResultType(expU.getResultType());
				newExpU.setOperand(getClonedInstance(expU.getOperand()));
				newExp = newExpU;

			} else if (exp instanceof DataExpression) {

				// This branch delegates to the typed overload so that the link is rewired by
				// handle.
				newExp = getClonedInstance((DataExpression) exp);

			} else if (exp instanceof ConstantExpression) {

				ConstantExpression expC = (ConstantExpression) exp;
				ConstantExpression newExpC = new ConstantExpression();

				newExpC.setResultType(expC.getResultType());
				// The constant's value object is passed unchanged, not copied. The styled text
				// branch below does the same.
				newExpC.setComponent("content", expC.getValue());

				newExp = newExpC;

			} else if (exp instanceof StyledTextExpression) {

				StyledTextExpression expSrc = (StyledTextExpression) exp;
				StyledTextExpression newStyledExpr = new StyledTextExpression();
				
				newStyledExpr.setResultType(expSrc.getResultType());
				newStyledExpr.setComponent("content", expSrc.getValue());

				newExp = newStyledExpr;

			} else if (exp instanceof ScriptExpression) {

				ScriptExpression expS = (ScriptExpression) exp;
				ScriptExpression newExpS = new ScriptExpression();

				newExpS.setResultType(expS.getResultType());
				newExpS.setCode(expS.getCode());

				for (ScriptExpressionPart sep : expS.getParts()) {
					newExpS.addPart(getClonedInstance(sep));
				}

				newExp = newExpS;

			} else if (exp instanceof VariableExpression) {

				VariableExpression expV = (VariableExpression) exp;
				VariableExpression newExpV = new VariableExpression();

				newExpV.setResultType(expV.getResultType());
				// Variable, document property and system property expressions are rebuilt from
				// their name alone, passed with a null component key.
				newExpV.setComponent(null, expV.getName());

				newExp = newExpV;

			} else if (exp instanceof DocumentPropertyExpression) {

				DocumentPropertyExpression expD = (DocumentPropertyExpression) exp;
				DocumentPropertyExpression newExpD = new DocumentPropertyExpression();

				newExpD.setResultType(expD.getResultType());
				newExpD.setComponent(null, expD.getName());

				newExp = newExpD;

			} else if (exp instanceof SystemPropertyExpression) {

				SystemPropertyExpression expS = (SystemPropertyExpression) exp;
				SystemPropertyExpression newExpS = new SystemPropertyExpression();

				newExpS.setResultType(expS.getResultType());
				newExpS.setComponent(null, expS.getName());

				newExp = newExpS;

			} else {
				throw new IllegalArgumentException("Not supported expression instance of type " + exp.getClass().getName());
			}

			// The expression's own properties (tag, pattern, locale, ...) travel with the copy.
			for (String name : exp.getProperties()) {
				// Property values are set by reference, not cloned.
				newExp.setProperty(name, exp.getProperty(name));
			}

			return newExp;
		}
	}

	public ScriptExpressionPart getClonedInstance(ScriptExpressionPart sep) {
		if (sep == null) {
			return null;
		} else {
			ScriptExpressionPart newSep = new ScriptExpressionPart();

			// All four fields are copied unchanged, including the context string. Unlike
			// DataExpression, nothing is rewired here.
			newSep.setContext(sep.getContext());
			newSep.setName(sep.getName());
			newSep.setType(sep.getType());
			newSep.setAlias(sep.getAlias());

			return newSep;
		}
	}

	public FormatInfo getClonedInstance(FormatInfo fi) {
		if (fi == null) {
			return null;
		} else {
			FormatInfo newFi = new FormatInfo();

			newFi.setTag(fi.getTag());
			newFi.setType(fi.getType());
			newFi.setId(fi.getId());

			// Each feature goes through the Feature overload, which descends into nested features
			// and properties to any depth.
			for (Feature f : fi.getFeatures()) {
				newFi.addFeature(getClonedInstance(f));
			}

			for (Property p : fi.getProperties()) {
				newFi.addProperty(getClonedInstance(p));
			}

			return newFi;
		}
	}

	public Feature getClonedInstance(Feature f) {
		if (f == null) {
			return null;
		} else {
			Feature newF = new Feature();

			newF.setTag(f.getTag());
			newF.setId(f.getId());
			newF.setType(f.getType());

			for (Feature ff : f.getFeatures()) {
				newF.addFeature(getClonedInstance(ff));
			}

			for (Property p : f.getProperties()) {
				newF.addProperty(getClonedInstance(p));
			}

			return newF;
		}
	}

	public Property getClonedInstance(Property p) {
		if (p == null) {
			return null;
		} else {
			Property newP = new Property();

			newP.setName(p.getName());
			newP.setType(p.getType());
			// The value is deep-cloned, so an expression inside it gets its own copy and link
			// rewiring. The domain object is shared.
			newP.setValue(getClonedInstance(p.getValue()));
			newP.setDomain(p.getDomain());
			newP.setRequired(p.isRequired());
			newP.setVisible(p.isVisible());
			newP.setEditable(p.isEditable());

			return newP;
		}
	}

	public Assignments getClonedInstance(Assignments assignments) {
		if (assignments == null) {
			return null;
		} else {
			Assignments newAssignments = new Assignments();

			for (VariableAssignment variableAssignment : assignments.getAssignments()) {
				newAssignments.addAssignment(getClonedInstance(variableAssignment));
			}

			return newAssignments;
		}
	}

	public VariableAssignment getClonedInstance(VariableAssignment variableAssignment) {
		// Unlike the other overloads, this one has no null check, so variableAssignment must be
		// non-null. The variable is passed unchanged while the value expression is deep-cloned.
		return new VariableAssignment(variableAssignment.getVariable(), getClonedInstance(variableAssignment.getValue()));
	}

	public Value getClonedInstance(Value v) {
		if (v == null) {
			return null;
		} else {
			Value newV = new Value();

			Object content = v.getContent();

			newV.setTag(v.getTag());

			// Only expression content is cloned; any other content object is shared with the
			// source Value. Null content leaves the new Value's content unset.
			if (content != null) {
				if (content instanceof IExpression) {
					newV.setContent(getClonedInstance((IExpression) content));
				} else {
					newV.setContent(v.getContent());
				}
			}

			// Attributes and nested values are cloned recursively, so the copy shares no Property
			// or Value objects with the source.
			for (Property p : v.getAttributes()) {
				newV.addAttribute(getClonedInstance(p));
			}

			for (Value vv : v.getValues()) {
				newV.addValue(getClonedInstance(vv));
			}

			return newV;
		}
	}

}
