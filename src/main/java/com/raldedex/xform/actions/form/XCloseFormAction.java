package com.raldedex.xform.actions.form;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;

import org.w3c.dom.Node;

/**
 * Esta acion sirve para cerrar un formulario de la pila de formularios
 */
public class XCloseFormAction extends XAction {

	/**
	 * Removes the top form from the master's stack and passes the event node on unchanged.
	 */
	public Node actionPerformed(XActionEvent aevent) {
		aevent.getSource().getMaster().removeLastForm();
		return aevent.getNode();
	}
}
