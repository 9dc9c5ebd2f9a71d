/*
 * Writes a computed string into the first node matching the select attribute, and falls back to a
 * path-based setter when nothing matches. The value comes from the value attribute, evaluated
 * against the event node and turned into a String.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import org.saxpath.SAXPathException;
import org.w3c.dom.Node;

/**
 * XSetValueAction
 * define el valor de un nodo de elementos
 */
public class XSetValueAction extends XAction {

	/**
	 * @see com.raldedex.xform.actions.XAction#actionPerformed(XActionEvent)
	 */
	public Node actionPerformed(XActionEvent event) {
                    try {
                            // Both attributes are re-read from gnode on each call; this class has
                            // no configure step.
                            Node sel = XMLUtil.selectFirstElement(
                                            event.getNode(),
                                            XMLUtil.getAttribute(gnode, "select"));
                            // With no match, the three-argument setStringValue receives the path
                            // itself together with the event node.
                            if (sel == null) { 
                                    XMLUtil.setStringValue(
                                            event.getNode(),
                                            XMLUtil.getAttribute(gnode, "select"),
                                            "" + XMLUtil.getValue(event.getNode(), XMLUtil.getAttribute(gnode, "value")));
                            }
                            // At most one of the two branches runs, because sel is not reassigned
                            // after the first check.
                            if (sel != null) {
                                    XMLUtil.setStringValue(
                                        sel, "" + XMLUtil.getValue(event.getNode(), XMLUtil.getAttribute(gnode, "value")));
                            }
                    } catch (SAXPathException e) {
                            // Only SAXPathException is caught here; after such an error the event
                            // node is still returned.
                            e.printStackTrace();
                    }
		return event.getNode();
	}

}
