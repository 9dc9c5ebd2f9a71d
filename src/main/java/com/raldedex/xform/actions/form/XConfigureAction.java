/*
 * Reconfigures the event's source component from its own component element; any exception is
 * printed and the event node returned.
 */
package com.raldedex.xform.actions.form;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;

import org.w3c.dom.Node;

public class XConfigureAction extends XAction {
	public Node actionPerformed(XActionEvent aevent) {
		try {
			aevent.getSource().configure(aevent.getSource().getComponentElement());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aevent.getNode();
	}
}
