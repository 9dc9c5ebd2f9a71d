/*
 * Requests keyboard focus for the event source or for the component named by gnode's id.
 */
package com.raldedex.xform.actions.form;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.w3c.dom.Node;

public class XRequestFocusAction extends XAction {

	public Node actionPerformed(XActionEvent aevent) {
		JComponent comp=aevent.getSource();
		String name=XMLUtil.getAttribute(gnode,"id");
		if(name!=null && name.trim().length()>0){
			comp=aevent.getSource().getParentXForm().getJComponent(XMLUtil.getAttribute(gnode,"id"));
		}
		if(comp!=null){
			// The request is queued with invokeLater, so it runs later on the event dispatch
			// thread rather than during the current action.
			SwingUtilities.invokeLater(new Foco(comp));
		}
		return aevent.getNode();
	}
	
	/**
	 * Runnable that holds the component and calls its requestFocus when run.
	 */
	private class Foco implements Runnable{
		Component gcom;
		Foco(Component com){
			gcom=com;
		}
		public void run() {
			gcom.requestFocus();
		}
	}
}
