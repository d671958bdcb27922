/*
 * Turns a template into an execution session: each element with a data link becomes an execution
 * token, nested under the token of the nearest enclosing element with a link and given ids in
 * visit order. XSD annotations on each link's declaration then mark composite values and add
 * attribute element descriptions. Root tokens whose link has no context go into the session, and
 * every data expression is attached to the token whose handle equals its context; if the match
 * count differs from the number of expressions, planning fails.
 */
package com.torlavex.tpe.engine.core.plan;

import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.data.expression.ScriptExpression;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.template.visitor.EmptyTemplateConsumer;
import com.torlavex.tpe.common.template.visitor.TemplateVisitor;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.data.execution.ExecutionSession;
import com.torlavex.tpe.engine.data.execution.ExecutionToken;
import com.torlavex.tpe.engine.load.model.AliasValue;
import com.torlavex.tpe.engine.load.model.ElementDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupContent;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ExecutionPlanner {

	/**
	 * Maps each data link to the string id its token received.
	 */
	private HashMap<DataLink, String> dataLinkMap = new HashMap<DataLink, String>();
	/**
	 * Next token id; increments once per element with data, so ids run 0, 1, 2 in depth-first
	 * order.
	 */
	private int dataLinkIndex = 0;
	/**
	 * Counts every match made by buildTokensReference. None of these fields is reset, so they
	 * accumulate across calls on one instance.
	 */
	private int matchedReferences = 0;
	/**
	 * Open elements with data during the recursion; only such elements are pushed.
	 */
	private Stack<Element> elements = new Stack<Element>();
	/**
	 * Root tokens only; nested tokens hang off their parent token.
	 */
	private List<ExecutionToken> tokens = new ArrayList<ExecutionToken>();
	private HashMap<Element,ExecutionToken> elementExecutionTokenHierarchyMap = new HashMap<Element,ExecutionToken>();
	
	/**
	 * Template consumer that collects data expressions, flattening each script expression into the
	 * data references it contains.
	 */
	private class DataExpressionGatherer extends EmptyTemplateConsumer
	{	
		private List<DataExpression> expressions = new ArrayList<DataExpression>();
		
		public List<DataExpression> getDataExpressions()
		{
			return expressions;
		}
		
		public void consumeExpression(IExpression expression) throws TRSException {
			if (expression instanceof DataExpression)
				expressions.add((DataExpression)expression);
			else if (expression instanceof ScriptExpression) {
				ScriptExpression script = (ScriptExpression)expression;
				expressions.addAll(script.getDataReferences());
			}
		}
		
		/**
		 * For entities reaching the visitor untyped; a failure reading a script's references is
		 * logged at info, with details at debug, and that script contributes nothing, so the visit
		 * continues.
		 */
		public void consumeUnknownEntity(Object obj) {
			if (obj instanceof DataExpression) {
				expressions.add((DataExpression)obj);
			} else if (obj instanceof ScriptExpression) {
				ScriptExpression script = (ScriptExpression)obj;
				try {
					expressions.addAll(script.getDataReferences());
				} catch (TRSException e) {
					Logger.getLogger(this.getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
					Logger.getLogger(this.getClass()).debug(e);
				}
			} 
		} 
	}
	
	public ExecutionSession planSession(Template template) throws TRSException {		
		
		ExecutionSession session = new ExecutionSession();
		session.setTemplate(template);		
		List<DataSource> dataSources = template.getDataset();
		for (DataSource dataSource: dataSources) {
			session.addDataSource(dataSource);
		}						
		
		//initialize token tree
		for (Element element: template.getContent().getElements()) {
			buildExecutionTokens(element);
		}
		
		for (ExecutionToken token: tokens) {
			parseAnnotations(token);
		}
		
		//handle toplevel execution tokens
		
		for (ExecutionToken token: tokens) {
			// Roots with a context, and all nested tokens, are not added here.
			if (token.getDataLink().getContext() == null) {
				session.addExecutionToken(token);
			}							
		}
		
		// complete token tree with data references
		DataExpressionGatherer gatherer = new DataExpressionGatherer();
		TemplateVisitor visitor = new TemplateVisitor(template);
		visitor.accept(gatherer);
		List<DataExpression> references = gatherer.getDataExpressions();
		// Each expression is offered to every root tree, so an expression matching in two places
		// counts twice.
		for (DataExpression expression: references) {
			for (ExecutionToken token: tokens)
				buildTokensReference(token, expression);
		}
		
		// Exact equality is required: an expression that matches no handle, or matches more than
		// once, makes the counts differ.
		if (matchedReferences != references.size())
			throw new TRSException(new Exception(Messages.getInstance().getMessage("engine.core.error.danglingDataReference")));

		return session;
	}
	
	/**
	 * Builds a description from an elevation node: elem_query and elem_value set query and value,
	 * and each clause child adds an alias named by its attribute attribute, valued by its value
	 * attribute or else its text. Null for other nodes or when there are no attributes. An
	 * elevation with elem_query q and a clause attribute a, text x, gives query q and clause a =
	 * x.
	 */
	private ElementDescription parseAnnotatedElevation(Node node)
	{
		if (node.getLocalName() != null &&
				node.getLocalName().equals("elevation") == true)
		{
			NamedNodeMap elevation_attrs = node.getAttributes();
			if (elevation_attrs == null)
				return null;
		
			ElementDescription elevation = new ElementDescription();
			for (int i = 0; i < elevation_attrs.getLength(); i++)
			{
				Node attrib = elevation_attrs.item(i);
				if (attrib.getLocalName().equals("elem_query") == true)
					elevation.setElementQuery(attrib.getTextContent());
				else if (attrib.getLocalName().equals("elem_value") == true)
					elevation.setElementValue(attrib.getTextContent());
			}
			
			for (int i = 0; i < node.getChildNodes().getLength(); i ++)
			{
				Node clause_node = node.getChildNodes().item(i);
				// Text and comment nodes have no local name and are skipped.
				if (clause_node.getLocalName() == null ||
						clause_node.getLocalName().equals("clause") == false)
					continue;
				
				NamedNodeMap clause_attrs = clause_node.getAttributes();
				if (clause_attrs == null)
					continue;
				
				AliasValue clause = new AliasValue();
				for (int j = 0; j < clause_attrs.getLength(); j++)
				{
					Node attrib = clause_attrs.item(j);
					if (attrib.getLocalName().equals("attribute") == true)
						clause.setAliasName(attrib.getTextContent());	
					else if (attrib.getLocalName().equals("value") == true)
						clause.setAliasValue(attrib.getTextContent());	
				}
				
				if (clause.getAliasValue() == null)
					clause.setAliasValue(clause_node.getTextContent());
				
				elevation.addClause(clause);
			}
			
			return elevation;
		}
		
		return null;
	}
	
	/**
	 * True only for a node whose local name is trs_composite; its content is not read.
	 */
	private boolean parseAnnotatedCompositeValue(Node node)
	{
		if (node.getLocalName() != null &&
				node.getLocalName().equals("trs_composite") == true)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Only direct children of each appinfo element are checked; a null annotation means not
	 * composite.
	 */
	private boolean isCompositeValue(XSDAnnotation annotation)
	{
		if (annotation == null)
			return false;
		
		for (org.w3c.dom.Element elem : annotation.getApplicationInformation())
		{
			for (int i = 0; i < elem.getChildNodes().getLength(); i ++)
			{
				Node node = elem.getChildNodes().item(i);
				if (parseAnnotatedCompositeValue(node) == true)
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Children are handled first, so the early returns below stop only this token's own work.
	 */
	private void parseAnnotations(ExecutionToken token)
	{	
		for (ExecutionToken etChild : token.getExecutionTokens()) {
			parseAnnotations(etChild);
		}
		
		if (token.getDataLink() == null)
			return;
		
		XSDElementDeclaration decl = token.getDataLink().getDeclaration();
		if (decl == null)
			return;
		
		XSDTypeDefinition type = decl.getType();
		if (type == null)
			return;
		
		if (isCompositeValue(type.getAnnotation()) == true ||
				isCompositeValue(decl.getAnnotation()) == true)
		{
			token.setComplexValue(true);
		}
		
		if (type instanceof XSDComplexTypeDefinition == false)
			return;
		
		XSDComplexTypeDefinition complex =(XSDComplexTypeDefinition)type;
		
		if (complex.getAttributeContents().size() == 0)
			return;
		
		for (XSDAttributeGroupContent attrGrp : complex.getAttributeContents())
		{
			// Attribute group references are skipped; only direct attribute uses are read.
			if (attrGrp instanceof XSDAttributeUse == false)
				continue;
			
			XSDAttributeUse attrUse = (XSDAttributeUse)attrGrp;
			XSDAttributeDeclaration attrDecl = attrUse.getAttributeDeclaration();
			
			XSDAnnotation annotation =  attrDecl.getAnnotation();
			if (annotation == null)
				continue;
			
			for (org.w3c.dom.Element elem : annotation.getApplicationInformation())
			{
				for (int i = 0; i < elem.getChildNodes().getLength(); i ++)
				{
					Node node = elem.getChildNodes().item(i);
					// Each elevation found becomes an attribute element tagged with the
					// attribute's name.
					ElementDescription attrElement = parseAnnotatedElevation(node);
					if (attrElement != null)
					{
						attrElement.setAttributeName(attrDecl.getName());
						token.addAttributeElement(attrElement);
					}
				}
			}
		}
	}
	
	/**
	 * Depth-first search; a match stops descent in that branch, but sibling branches are still
	 * searched.
	 */
	private void buildTokensReference(ExecutionToken token, DataExpression expression) {

		String context = expression.getContext();
		if ((token.getDataLink().getHandle()).equals(context))  {
			
			// there is a reference for the current execution token. add it
			// to the reference list
			token.addReference(expression);
			matchedReferences++;
			return;
		}
		
		for (ExecutionToken childToken : token.getExecutionTokens())
			buildTokensReference(childToken, expression);
	}

	/**
	 * Elements without data create no token, yet their descendants are still visited.
	 */
	private void buildExecutionTokens(Element element) {
		ExecutionToken currentToken = null;
		boolean pop = false;
		
		if (element.getData() != null) {		
			currentToken = new ExecutionToken();
			String dataLinkId = Integer.toString(dataLinkIndex);
			currentToken.setSort(element.getData().getSort());
			currentToken.setFilter(element.getData().getFilter());
			// The link is prepared before it is stored on the token.
			element.getData().prepare();
			currentToken.setDataLink(element.getData());
			currentToken.setId(dataLinkId);
			currentToken.setNrElements(element.getData().getLimit());
			// Any recursive level other than the string 0 marks the token recursive.
			if (!element.getRecursiveLevel().equals("0")) {
				currentToken.setRecursive(true);
			}
			elementExecutionTokenHierarchyMap.put(element,currentToken);
			elements.push(element);
			pop = true;
			
			dataLinkMap.put(element.getData(), dataLinkId);
			dataLinkIndex++;
			// The entry below the top is the nearest enclosing element with data; for a data row
			// inside a data table it is the table, so the row's token becomes the table's child,
			// not a root.
			if (elements.size() > 1) {
				// find parent execution token
				ExecutionToken parent = elementExecutionTokenHierarchyMap.get(elements.get(elements.size() - 2));
				// add the current token in the children tree of parent
				// the token is not put in the tokens list for the session
				if (parent != null)
					parent.addExecutionToken(currentToken);
				else
					tokens.add(currentToken);
			}
			else {
				tokens.add(currentToken);
			}
		}
		
		for (Iterator iterator = element.getElements().iterator(); iterator.hasNext();)
			buildExecutionTokens((Element) iterator.next());
		
		// Popped only if this call pushed, keeping the stack aligned with the recursion.
		if (pop) {
			elements.pop();
		}
	}

	/**
	 * Returns the live map filled during planSession.
	 */
	public HashMap<DataLink, String> getDataLinkMap() {
		return dataLinkMap;
	}

}
