/*
 * Replaces the current node with the first element that matches the configured select path,
 * evaluated against the event node.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XSelectAction
 * ----------------------
 * Seleccion un elemento del arbol de elementos
 */

public class XSelectAction extends XAction {

	/**
	 * @see com.raldedex.xform.actions.XAction#configure(Element)
	 */
	public void configure(Element componentElement) {
		// Stored once here and reused by every actionPerformed call, so configure has to run
		// before any event arrives.
		gstrSelectPath = XMLUtil.getAttribute(componentElement, PATH_SELECT);
	}

	/**
	 * @see com.raldedex.xform.actions.XAction#actionPerformed(XActionEvent)
	 */
	public Node actionPerformed(XActionEvent event) {
		// The returned element becomes the action's result instead of the event node; whatever
		// selectFirstElement gives for no match is passed on as is.
		return XMLUtil.selectFirstElement(event.getNode(), gstrSelectPath);
	}
	/**
	 * @private
	 */
	private String gstrSelectPath;
	
    /**
     * @constant
     */
	private static final String PATH_SELECT = "select";
}
