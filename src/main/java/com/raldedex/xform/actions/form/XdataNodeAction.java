package com.raldedex.xform.actions.form;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;

import org.w3c.dom.Node;

/**
 * Devuelve el nodo de datos del componente origen.
 */
public class XdataNodeAction extends XAction {

	public XdataNodeAction() {	
	}
	/**
	 * @see com.raldedex.xform.actions.XAction#actionPerformed(XActionEvent)
	 */ 
	public Node actionPerformed(XActionEvent aevent) {
		// Unlike the other actions, this returns the source's data node rather than the event
		// node.
		return aevent.getSource().getDataNode();
	}
}
