/*
 * Builds, from template nodes passed to handleBegin, one map from a referenced id to the set of
 * TemplateItemRef entries that point at it; handleEnd does nothing. The type bitmask chooses which
 * node kinds are recorded. Nodes are matched by exact class, so subclasses are not recorded. All
 * id kinds share a single map, so a handle, data source id, style id and variable name with the
 * same text land in one set. Some branches replace an existing set, so order matters: data sources
 * and data links must be visited before the items that refer to them.
 */
package com.torlavex.tpe.common.template.visitor;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.ScriptExpressionPart;
import com.torlavex.tpe.common.data.expression.VariableExpression;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Filter;
import com.torlavex.tpe.common.template.model.Sort;
import com.torlavex.tpe.common.template.model.Style;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This visitor is used for collecting data items (data source/model schema/query/style/variable reference ids)
 * located in template; 
 * 
 * visitor item ->collected items by reference
 * dataLink.getHandle() -> referencing dataLinks, dataExpressions and script expression parts 
 * dataLink.getDataSourceID() -> referencing dataLinks
 * modelSchema.getId() -> dataSources 
 * styleId -> referencing style properties 
 * variable name -> variable expressions
 * '$' references in native sorts and filters -> sorts and filters
 */
public class TemplateItemRefListVisitor implements Visitor {
	
	public static final byte TYPE_SCHEMA = 1;
	public static final byte TYPE_DATASOURCE = 2;
	public static final byte TYPE_QUERY = 4;
	public static final byte TYPE_STYLE = 8;
	public static final byte TYPE_VAR = 16;
	/**
	 * This is the sum of the five flags. Passing TYPE_QUERY | TYPE_VAR (20) instead collects only
	 * query and variable references.
	 */
	public static final byte TYPE_ALL = 31; // 0x1F
	
	private int type = TYPE_ALL; // by default: collects all items
	
	public TemplateItemRefListVisitor() {
	}
	
	public TemplateItemRefListVisitor(int type) {
		this.type = type;
	}
	
	private static final Logger log = Logger.getLogger(TemplateItemRefListVisitor.class);
	
	//map for all data items located in template
	private Map<String, Set<TemplateItemRef>> itemListMap = new HashMap<String, Set<TemplateItemRef>>();
	
	@Override
	public boolean handleBegin(Visitable parent, Visitable current, Map<String, Object> props) {
		Class<?> c = current.getClass();
		if (c == ModelSchema.class && 
			(this.type & TYPE_SCHEMA) != 0) {
			
			ModelSchema ms = (ModelSchema) current;
			String msId = ms.getId();
			if (itemListMap.get(msId) == null) {
				itemListMap.put(msId, new HashSet<TemplateItemRef>());
			}
		} else if (c == DataSource.class) {
			
			DataSource ds = (DataSource)current;
			
			if ((this.type & TYPE_DATASOURCE) != 0) {
				// put replaces any set already stored under this id, discarding references
				// collected before the data source itself was visited.
				itemListMap.put(ds.getDataSourceID(),new HashSet<TemplateItemRef>());
			}
			
			if ((this.type & TYPE_SCHEMA) != 0) {
				String modelSchemaId = ds.getModelSchemaId();
				if (itemListMap.get(modelSchemaId) == null) {
					itemListMap.put(modelSchemaId,new HashSet<TemplateItemRef>());
				}
				// Records the data source as a user of its model schema, together with the parent
				// it was visited under.
				itemListMap.get(modelSchemaId).add(
						new TemplateItemRef(ds,parent, modelSchemaId));
			}
		
		} else if (c == Style.class && 
				   (this.type & TYPE_STYLE) != 0) {
			
			Style st = (Style) current;
			String sid = st.getId();
			// When there is no id, the first "style name" property anywhere in the format info is
			// used (the one Style.pack reads). That property's value must be non-null.
			if (sid == null || sid.equals("")) {
				Property p = getPropertyByName(st.getFormatInfo(), "style name");
				if (p != null) {
					sid = p.getValue().getContent().toString();
				}
			}
			
			if (sid != null && itemListMap.get(sid) == null) {
				itemListMap.put(sid, new HashSet<TemplateItemRef>());
			}
			
		} else if (c == Property.class && 
		          (this.type & TYPE_STYLE) != 0) {
			
			Property p = (Property)current;
			// Only properties named style count as references. The content's toString is the style
			// id, so it matches the keys registered for Style nodes.
			if ("style".equals(p.getName())) {
				Value val = p.getValue();
				if (val != null) {
					Object o = val.getContent();
					if(o != null) {
						String id = o.toString();
						Set<TemplateItemRef> tirSet = itemListMap.get(id);
						if(tirSet == null) {
							tirSet = new HashSet<TemplateItemRef>();
							itemListMap.put(id, tirSet);
						}
						tirSet.add(new TemplateItemRef(p, parent, id));
					}
				}
			}
		
		}
		else if (c == DataLink.class) {
			DataLink dLink = (DataLink)current;
			
			if ((this.type & TYPE_DATASOURCE) != 0) {
				String dataSourceId = dLink.getDataSourceID();
				// get has no null check here. The DataSource with this id must already have been
				// visited, or this throws NullPointerException whenever TYPE_DATASOURCE is set.
				itemListMap.get(dataSourceId).add(
						new TemplateItemRef(dLink, parent, dataSourceId));
			}
			
			if ((this.type & TYPE_QUERY) != 0) {
				String handle = dLink.getHandle();
				// The link's own handle always gets a fresh empty set, which drops anything
				// collected under it earlier. Its context link, if it has one, then gets this link
				// added as a referrer.
				itemListMap.put(handle, new HashSet<TemplateItemRef>());
				if (dLink.getContext()	!= null) {
					handle = dLink.getContext().getHandle();
					Set<TemplateItemRef> hSet = itemListMap.get(handle);
					if(hSet == null) {
						hSet = new HashSet<TemplateItemRef>();
						itemListMap.put(handle, hSet);
					}
					hSet.add(new TemplateItemRef(dLink, parent, handle));
				}
			}
		} else if (c == DataExpression.class &&
			      (this.type & TYPE_QUERY) != 0) {
			
			DataExpression dataExp = (DataExpression) current;
			// The key is the expression's context string, not its link object. A null context
			// becomes a null map key, which HashMap accepts.
			String context = dataExp.getContext();
			Set<TemplateItemRef> cSet = itemListMap.get(context);
			if (cSet == null) {
				cSet = new HashSet<TemplateItemRef>();
				itemListMap.put(context, cSet);
			}
			cSet.add(new TemplateItemRef(dataExp, parent, context));
			
		} else if(c == ScriptExpressionPart.class &&
		         (this.type & TYPE_QUERY) != 0) {
			
			ScriptExpressionPart scriptExpPart = (ScriptExpressionPart)current;
			String context = scriptExpPart.getContext();
			Set<TemplateItemRef> cSet = itemListMap.get(context);
			// Parts of type variable are not recorded. getType must be non-null or this throws
			// NullPointerException.
			if(!scriptExpPart.getType().equals("variable")) {
				if(cSet == null) {
					cSet = new HashSet<TemplateItemRef>();
					itemListMap.put(context, cSet);
				}
				cSet.add(new TemplateItemRef(scriptExpPart, parent, context));
			}
			
		} else if(c == Sort.class && 
				 (this.type & TYPE_QUERY) != 0) {
			
			Sort s = (Sort)current;
			String nativeSort = s.getNativeSort();
			if (nativeSort != null) {
				// The native text is scanned for '$' plus digits, and the sort is recorded under
				// each match. For example, a native sort of "$2 DESC" files the sort under "$2".
				handleItemRefList(parent, getItemRefList(nativeSort), s);
			}
			
		} else if(c == Filter.class && 
				(this.type & TYPE_QUERY) != 0) {
			
			Filter f = (Filter)current;
			String nativeFilter = f.getNativeFilter();
			if (nativeFilter != null) {
				handleItemRefList(parent, getItemRefList(nativeFilter), f);
			}
			
		} else if(c == VariableExpression.class &&
				((this.type & TYPE_VAR) != 0)) {
			
			VariableExpression var = (VariableExpression)current;
			String varName = var.getName();
			Set<TemplateItemRef> set = itemListMap.get(varName);
			if(set == null) {
				set = new HashSet<TemplateItemRef>();
				itemListMap.put(varName, set);
			}
			set.add(new TemplateItemRef(var, parent, varName));
		}
		
		// The result is true for every node kind, including nodes that are not recorded.
		return true;
	}
	
	@Override
	public void handleEnd(Visitable parent, Visitable current, Map<String, Object> props) {
		//nothing to do
	}
	
	/**
	 * The search is depth-first: a feature's own properties are checked before its child features,
	 * so the match nearest the top wins. f must be non-null.
	 */
	public Property getPropertyByName(Feature f, String name) {
		
		for (Property p : f.getProperties()) {
			if (name.equals(p.getName())) {
				return p;
			}
		}
		
		for (Feature fchild : f.getFeatures()) {
			Property p = getPropertyByName(fchild, name);
			if (p != null) {
				return p;
			}
		}
		return null;
	}
	
	public Map<String, Set<TemplateItemRef>> getItemListMap() {
		return itemListMap;
	}
	
	private void handleItemRefList(Object parent, List<String> itemRefList, Object val) {
		for(String itemRef: itemRefList) {
			Set<TemplateItemRef> itemSet = itemListMap.get(itemRef);
			if(itemSet == null) {
				itemSet = new HashSet<TemplateItemRef>();
				itemListMap.put(itemRef, itemSet);
			}
			// Duplicate references in the same text collapse here, because equal TemplateItemRef
			// entries are a single set member.
			itemSet.add(new TemplateItemRef(val, parent, itemRef));
		}
	}
	
	// collects references of the form '$' followed by digits
	private List<String> getItemRefList(String text) {
		// Example: "ORDER BY $12 DESC, $ a, $3x$" yields ["$12", "$3"]. "$ " has no digits and is
		// dropped, and the trailing '$' is stepped over.
		List<String> itemFound = new LinkedList<String>();

		int len = text.length();
		int i = 0;
		while (i < len) {
			char c = text.charAt(i);
			if (c == '$') {
				if (i < len - 1) {
					int j = i + 1;
					String itemRef = "$";
					while (j < len && Character.isDigit(text.charAt(j))) {
						itemRef += text.charAt(j);
						j++;
					}

					if (j > i + 1) {
						itemFound.add(itemRef);
					}
					// Scanning resumes at the first non-digit, which may itself be another '$'.
					i = j;
				} else {
					i++;
				}
			} else {
				i++;
			}
		}
		return itemFound;
	}
}
