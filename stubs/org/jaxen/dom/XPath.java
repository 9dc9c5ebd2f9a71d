/*
 * Stand-in for the old jaxen class org.jaxen.dom.XPath, which the served jaxen no longer holds.
 * It hands the work on to the served org.jaxen.dom.DOMXPath.
 */
package org.jaxen.dom;

import org.saxpath.SAXPathException;

public class XPath extends DOMXPath {

	public XPath(String xpathExpr) throws SAXPathException {
		super(xpathExpr);
	}
}
