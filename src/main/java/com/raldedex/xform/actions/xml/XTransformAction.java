/*
 * Applies the stylesheet named by the xsl attribute to the event node through XTransformFactory
 * and returns its output as the new node.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.XTransformFactory;
import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XTransformAction
 * ----------------------
 * Transforma el nodo con la hoja XSL indicada
 */
public class XTransformAction extends XAction {

	/**
	 * @see XAction#actionPerformed(XActionEvent)
	 */
    public Node actionPerformed(XActionEvent event) {
		// The event node must be an Element, or the cast throws ClassCastException before any
		// transform starts.
		return XTransformFactory.transform( XMLUtil.getAttribute(gnode, PATH_XSL), (Element)event.getNode() );
    }

    /**
     * @constant 
     */
    private static final String PATH_XSL = "xsl";
}
