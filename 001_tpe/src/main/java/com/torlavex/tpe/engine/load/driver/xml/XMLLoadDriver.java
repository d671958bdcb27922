/*
 * Keeps the execution tokens registered by an XML load driver and answers tree and path queries
 * over them. Token trees are walked recursively through getExecutionTokens and matched by id.
 * Dotted queries are compared with a context path in which the query's last element may repeat;
 * getTokenLevel counts those repeats and getQueryFromToken appends them back.
 */
package com.torlavex.tpe.engine.load.driver.xml;

import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.engine.data.execution.ExecutionToken;
import com.torlavex.tpe.engine.data.model.Entity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Base for XML load drivers, keeping track of the registered execution
 * tokens and helping with dotted token queries.
 */
public class XMLLoadDriver {

	protected Set<ExecutionToken> registeredExecutionTokens = new HashSet<ExecutionToken>();
	protected Entity currentEntity = null;

	/**
	 * Returns null when no registered token has this id.
	 */
	protected ExecutionToken getToken(String etId) {
		for (ExecutionToken et : registeredExecutionTokens) {
			if (et.getId().equals(etId))
				return et;
		}

		return null;
	}

	protected boolean isReferenceAttribute(ExecutionToken et,
			String attributeName) {
		// True only when some reference's qualified name equals attributeName.
		for (DataExpression expr : et.getReferences()) {
			if (attributeName.equals(expr.getQName()))
				return true;
		}

		return false;
	}

	protected ExecutionToken getFirstRegisteredParent(ExecutionToken etParam) {
		ExecutionToken result = null;
		Iterator<ExecutionToken> iterator = registeredExecutionTokens.iterator();
		while (iterator.hasNext()) {
			ExecutionToken et = iterator.next();
			// Candidates have a QName that starts etParam's, hold etParam in their token tree and
			// differ in QName; the longest QName wins, giving the nearest enclosing registered
			// token, or null.
			if (etParam.getDataLink().getAbsoluteQName().startsWith(
					et.getDataLink().getAbsoluteQName())) {
				if (isChildToken(et, etParam)
						&& !etParam.getDataLink().getAbsoluteQName().equals(
								et.getDataLink().getAbsoluteQName())) {
					if (result == null) {
						result = et;
					} else {
						if (et.getDataLink().getAbsoluteQName().length() > result
								.getDataLink().getAbsoluteQName().length()) {
							result = et;
						}
					}
				}
			}
		}
		return result;
	}

	protected ExecutionToken getFirstRegisteredParentTest(
			ExecutionToken etParam) {
		ExecutionToken result = null;
		int resultInt = 10000;
		// Picks the registered token with the smallest nonzero depth above etParam; 0 means
		// etParam is not below it, and depths of 10000 or more are never picked.
		for (ExecutionToken et : registeredExecutionTokens) {
			int iRes = 0;
			if (!et.getId().equals(etParam.getId())) {
				int tempRes = getLevel(et, etParam, iRes);
				if (tempRes < resultInt && tempRes != 0) {
					resultInt = tempRes;
					result = et;
				}
			}
		}

		return result;
	}

	private int getLevel(ExecutionToken parent, ExecutionToken child,
			int intResult) {
		// Returns the depth of child below parent: a direct child gives 1, a grandchild 2, and 0
		// means not found.
		if (parent.getId().equals(child.getId()))
			return intResult;

		intResult++;
		for (ExecutionToken et : parent.getExecutionTokens()) {
			int tempIntResult = getLevel(et, child, intResult);
			if (tempIntResult != 0)
				return tempIntResult;
		}
		return 0;
	}

	private boolean isChildToken(ExecutionToken parentToken,
			ExecutionToken childToken) {
		// Searches the whole subtree, so grandchildren count too.
		for (ExecutionToken et : parentToken.getExecutionTokens()) {
			if (et.getId().equals(childToken.getId()))
				return true;

			boolean result = isChildToken(et, childToken);
			if (result)
				return true;
		}
		return false;
	}

	protected Set<ExecutionToken> getRegisteredExecutionTokens() {
		return registeredExecutionTokens;
	}

	protected boolean isRegistered(String etQuery, String context) {
		// Example: query "a.b" with context "a.b.b.b" gives true, while "a.b.c" or a context equal
		// to the query gives false.
		if (!context.startsWith(etQuery))
			return false;

		int lastIndex = etQuery.lastIndexOf("."); //$NON-NLS-1$
		if (lastIndex == -1)
			lastIndex = 0;
		else
			lastIndex++;
		String lastQueryElement = etQuery.substring(lastIndex);
		String remainingContext = context.substring(etQuery.length());
		if (remainingContext.startsWith(".")) { //$NON-NLS-1$

			// every remaining element must repeat the last query element
			StringTokenizer st = new StringTokenizer(remainingContext, "."); //$NON-NLS-1$
			while (st.hasMoreElements()) {
				String parseString = st.nextToken();
				if (!parseString.equals(lastQueryElement)) {
					return false;
				}
			}
		} else
			return false;

		return true;

	}

	protected int getTokenLevel(String etQuery, String context) {
		int result = 0;
		int lastIndex = etQuery.lastIndexOf("."); //$NON-NLS-1$
		if (lastIndex == -1)
			lastIndex = 0;
		else
			lastIndex++;

		// The context must be at least as long as the query or substring throws; "a.b" in
		// "a.b.b.b" leaves ".b.b", which counts 2.
		String remainingContext = context.substring(etQuery.length());

		StringTokenizer st = new StringTokenizer(remainingContext, "."); //$NON-NLS-1$
		while (st.hasMoreElements()) {
			st.nextToken();
			result++;
		}

		return result;
	}

	protected String getQueryFromToken(String etQuery, int level) {
		if (level == 0)
			return etQuery;

		String result = etQuery;
		int lastIndex = etQuery.lastIndexOf("."); //$NON-NLS-1$
		if (lastIndex == -1)
			lastIndex = 0;
		else
			lastIndex++;
		String lastQueryElement = etQuery.substring(lastIndex);
		// Level 2 turns "a.b" into "a.b.b.b".
		for (int i = 0; i < level; i++) {
			result = result + "." + lastQueryElement; //$NON-NLS-1$
		}
		return result;
	}

	protected String getLastTokenFromQuery(String etQuery) {
		int lastIndex = etQuery.lastIndexOf("."); //$NON-NLS-1$
		// With no dot the whole query is returned.
		if (lastIndex == -1)
			lastIndex = 0;
		else
			lastIndex++;
		return etQuery.substring(lastIndex);
	}

}
