/*
 * Describes how a template element binds to data: a query string, optionally relative to a parent
 * DataLink context, plus sort, filter, limit, source and schema declaration. Names are resolved
 * along the context chain: getAbsoluteQName prefixes the context's absolute name and caches the
 * result until setQuery is called again, and prepare rewrites the query in place against the
 * context's handle. hasFilter and hasSort report whether any filter or sort content is set, and
 * visit walks sort then filter.
 */
package com.torlavex.tpe.common.template.model;

import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

import org.eclipse.xsd.XSDElementDeclaration;

/*
 * The data link model.
 */
public class DataLink implements Visitable {

	// the data handle 
	private String handle = null;
	
	/**
	 * Any expression containing this text makes createAbsoluteExpressQName return the bare
	 * absolute name.
	 */
	public static final String EXPRESSION_VALUE_CALIFICATOR = "_value";
	  
	private String query = null;
	// the complete query 
	private String absoluteq = null;
	
	// the data source id (binds data model to actual data)
	private String dataSourceID = null;
	
	// the query context
	private DataLink context = null;
	
	// the data source to container information 
	private DataSource source = null;
	
	// sort expression
	private Sort sort = new Sort();
	// filter
	private Filter filter = new Filter();
	
	private int limit = 0;
	
	// the related data node declaration (schema information)
	private XSDElementDeclaration declaration = null;
	
	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	public String getHandle(){
		return handle;
	}
	
	public void setHandle(String handle){
		this.handle = handle;
	}
	
	public void setSource(DataSource facet){
		this.source = facet;
	}
	
	public DataSource getSource(){
		return source;
	}
	
	public Sort getSort(){
		return sort;
	}
	
	public void setSort(Sort sort){
		this.sort = sort;
	}
	
	public Filter getFilter(){
		return filter;
	}
	
	public void setFilter(Filter filter){
		this.filter = filter;
	}

	public DataLink getContext() {
		return context;
	}

	public void setContext(DataLink context) {
		this.context = context;
	}

	public String getDataSourceID() {
		return dataSourceID;
	}

	public void setDataSourceID(String dataSourceID) {
		this.dataSourceID = dataSourceID;
	}

	public String getQuery() {
		return query;
	}

	/**
	 * Clearing absoluteq makes the next getAbsoluteQName rebuild from the new query instead of
	 * returning the old cached name.
	 */
	public void setQuery(String query) {
		this.query = query;
		this.absoluteq = null;
	}
	
	public XSDElementDeclaration getDeclaration(){
		return declaration;
	}
	
	public void setDeclaration(XSDElementDeclaration declarartion){
		this.declaration = declarartion;
	}
	
	/**
	 * With a context, a leading "$var" segment is cut off up to the first dot after the '$',
	 * keeping that dot, and the rest is appended to the context's absolute name. For example,
	 * context "root.r" with query "$x.a.b" gives "root.r.a.b", and query "a" gives "root.r.a".
	 * Without a context the query itself is the result. The first result is cached.
	 */
	public String getAbsoluteQName(){
		if(absoluteq != null){
			return absoluteq;
		}
		String tempQuery = getQuery();
		if(getContext() != null){
			int index = tempQuery.indexOf('$');
			if(index >= 0){
				int indexEnd = tempQuery.indexOf('.',index);
				tempQuery = tempQuery.substring(indexEnd);
			}
			else{
				tempQuery = "." + tempQuery;
			}
			absoluteq = getContext().getAbsoluteQName();
			absoluteq += tempQuery;
		}
		else{
			absoluteq = tempQuery;
		}
		return absoluteq;
	}
	
	/**
	 * Same trimming as getAbsoluteQName, but the dot is dropped and nothing is prefixed or cached,
	 * so "$x.a.b" gives "a.b". A query without '$' is returned as is.
	 */
	public String getRelativeQName(){
		String result = null;
		if(getContext() != null){
			String tempQuery = getQuery();
			int index = tempQuery.indexOf('$');
			if(index >= 0){
				int indexEnd = tempQuery.indexOf('.',index);
				tempQuery = tempQuery.substring(indexEnd+1);
			}
			result = tempQuery;
		}
		else{
			result = getQuery();
		}
		return result;
	}
	
	/**
	 * For example, with absolute name "root.r", "price" gives "root.r.[price]", while "x_value"
	 * gives just "root.r".
	 */
	public String createAbsoluteExpressQName(String express){
		
		if(express.indexOf(EXPRESSION_VALUE_CALIFICATOR) >= 0){
			return getAbsoluteQName();
		}
		return getAbsoluteQName()+".["+express+"]";
	}
	
	public void visit(Visitable parent, Visitor v){
		if(v.handleBegin(parent, this, null)){
			if(sort != null){
				sort.visit(this, v);
			}
			if(filter != null){
				filter.visit(this, v);
			}
		}
		v.handleEnd(parent, this, null);
	}
	
	/**
	 * Rewrites the query in place, replacing the "$var" prefix, or prepending a dot, and then
	 * prefixing the context's handle. For example, handle "h" with query "$x.a" or "a" gives
	 * "h.a". Without a context the query is left unchanged.
	 */
	public void prepare(){
		String tempQuery = getQuery();
		if(getContext() != null){
			int index = tempQuery.indexOf('$');
			if(index >= 0){
				int indexEnd = tempQuery.indexOf('.',index);
				tempQuery = tempQuery.substring(indexEnd);
			}
			else{
				tempQuery = "." + tempQuery;
			}
			tempQuery = getContext().getHandle() + tempQuery;
		}
		query = tempQuery;
	}
	
	/**
	 * True for a non-empty native filter, or for an expression filter whose toString is non-empty.
	 */
	public boolean hasFilter(){
		if(filter != null){

			if(filter.isNative()){
				return true;
			}
			else if(filter.isAltairFiler()){
				IExpression filterExpr = filter.getAltairFilter();
				
				if(filterExpr != null && filterExpr.toString() != null && filterExpr.toString().length() > 0){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * True for a non-empty native sort or for at least one sort clause.
	 */
	public boolean hasSort(){
		if(sort != null){
			if(sort.isNative()){
				return true;
			}
			else if(sort.getClauses().size() > 0){
				return true;
			}
		}
		
		return false;
	}
}
