/*
 * Detaches each node matched by the select attribute, evaluated against the event node, from its
 * parent, and returns the event node, which is modified in place.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Node;

/**
 * XRemoveAction
 * ----------------------
 * Quita un elemento del árbol de elementos
 */

public class XRemoveAction extends XAction {

	/**
	 * @see com.raldedex.xform.actions.XAction#actionPerformed(XActionEvent)
	 */
	public Node actionPerformed(XActionEvent event) {
		// The select path is read from gnode on every call, since this class has no configure
		// step.
		Node n[] =  XMLUtil.select(event.getNode(), XMLUtil.getAttribute(gnode, "select"));
		for (int i = 0; i < n.length; i++) {
			n[i].getParentNode().removeChild(n[i]);
		}
		return event.getNode();
	}
}
