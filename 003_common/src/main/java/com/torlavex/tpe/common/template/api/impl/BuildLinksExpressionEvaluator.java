/*
 * Visits the operands of a data expression and, for each DataExpression with a context, binds it
 * to a DataLink, turns its name into an absolute path and looks that path up in the schema of the
 * link's source. Problems are not thrown but collected in a list the caller reads through
 * getExceptionList after evaluation, so one pass reports every failing operand. Each absolute path
 * produced is passed to the template loader's saveQuery with the link's data source id before the
 * schema lookup is judged. Operators are ignored.
 */
package com.torlavex.tpe.common.template.api.impl;

import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.IEvaluator;
import com.torlavex.tpe.common.data.expression.Operator;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.utils.XSDSchemaAccessImpl;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

/**
 * Expression evaluator.
 * Resolve expression context attributes and set schema attributes and elements.
 * Creates schema queries for each expression and add dataSource - SchemaQuery relation in TemplateLoaderImpl.
 */
public class BuildLinksExpressionEvaluator implements IEvaluator
{
    private static final Logger log = Logger.getLogger(BuildLinksExpressionEvaluator.class);
    
    /**
     * Map between the context and the corresponding data link
     * <key:expression context, value:data link>
     */
    private Map<String,DataLink> dataLinkMap = null;
    
    /**
     * Collects failures from putOperand in order; getExceptionList returns this same list object.
     */
    private List<Throwable> exceptionList = null; 
    
    private TemplateSchemaContext schemas = null;
    
    /**
     * When false the evaluator only validates and records queries, leaving the expression's
     * attribute and element untouched.
     */
    private boolean replace = false;
    
    /**
     * Receives each absolute path through saveQuery.
     */
    private TemplateLoaderImpl templateLoader;
    
    public BuildLinksExpressionEvaluator(Map<String,DataLink> dataLinkMap, TemplateSchemaContext schemas, boolean replace, TemplateLoaderImpl templateLoader)
    {
        this.dataLinkMap = dataLinkMap;
        this.exceptionList = new LinkedList<Throwable>();
        this.replace = replace;
        this.schemas = schemas;
        this.templateLoader = templateLoader;
    }
    
    /*
     * (non-Javadoc)
     * @see com.torlavex.tpe.common.data.expression.IEvaluator#putOperand(java.lang.Object)
     */
    public void putOperand(Object obj)
    {
        if(obj instanceof DataExpression)
        {
            DataExpression exp = (DataExpression) obj;
            if(exp.getContext() != null)
            {
                //get the link by handler
                DataLink dataLink = exp.getLink();
                // A link already on the expression takes precedence; otherwise it is looked up by
                // context and stored back, even when the lookup finds nothing.
                if(dataLink == null)
                {
                    dataLink = dataLinkMap.get(exp.getContext());
                    exp.setLink(dataLink);
                }
                
                // Without a link the error names the context, since no handle exists, and the
                // operand is skipped.
                if(dataLink == null){
                    exceptionList.add(new TemplateException("Cannot create absolute expression path for:" + exp.getQName()
                            + " using dataLink:" + exp.getContext()));
                    return;
                }
                
                String expressQName = exp.getQName();
                // Expressions without a qualified name add no error and no query.
                if(expressQName != null)
                {
                    //Creates an absolute expression null if not possible
                    String absoluteExpress = dataLink.createAbsoluteExpressQName(expressQName);
                    if(absoluteExpress != null)
                    {
                        // The schema is chosen by the id of the link source's model schema and
                        // wrapped in a new accessor for each operand.
                        XSDSchema sch = schemas.getSchema(dataLink.getSource().getModelSchema().getId()); 
                        XSDSchemaAccessImpl xsdAccess = new XSDSchemaAccessImpl(sch);
                        
                        //get the attribute declaration
                        XSDAttributeDeclaration attrDecl = xsdAccess.getAttrDecl(absoluteExpress);
                        XSDElementDeclaration elementDeclExp = xsdAccess.getElementDecl(absoluteExpress);
                        //record the query for the data source
                        templateLoader.saveQuery(absoluteExpress, dataLink.getDataSourceID());
                        // A trailing ']' marks an attribute path; for such a path a missing
                        // attribute declaration is an error even if an element declaration
                        // matched.
                        boolean isAttribute = absoluteExpress.endsWith("]");
                        if(isAttribute && attrDecl == null)
                        {
                            exceptionList.add(new TemplateException("Cannot get schema element for <" + absoluteExpress
                                            + "> using dataLink:" + dataLink.getHandle()));
                            
                        }
                        else if(attrDecl == null && elementDeclExp == null)
                        {
                            exceptionList.add(new TemplateException("Cannot get schema element for <" + absoluteExpress
                                    + "> using dataLink:" + dataLink.getHandle()));
                        }
                        else 
                        {
                            // One of the two declarations may be null here, for example an element
                            // path with no attribute, and both are set as found.
                            if(replace)
                            {
                                exp.setAttribute(attrDecl);
                                exp.setElement(elementDeclExp);
                            }
                            if(log.isDebugEnabled())
                                log.trace("set expression attribute for context:"+exp.getContext()+", exp:"+absoluteExpress);
                        }
                    }
                    else
                    {
                        exceptionList.add(new TemplateException("Cannot create absolute expression path for:" + expressQName
                                + " using dataLink:" + dataLink.getHandle()));
                    }
                }            
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.torlavex.tpe.common.data.expression.IEvaluator#putOperator(com.torlavex.tpe.common.data.expression.Operator)
     */
    public void putOperator(Operator op)
    {
    }

    public List<Throwable> getExceptionList()
    {
        return exceptionList;
    }
}
