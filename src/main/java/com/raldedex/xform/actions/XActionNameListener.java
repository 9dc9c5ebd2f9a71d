/*
 * Runs its chain only when a component fires a named action equal to the function attribute; the
 * other component callbacks do nothing.
 */
package com.raldedex.xform.actions;

import com.raldedex.xform.gui.XComponent;
import com.raldedex.xform.listener.XComponentListener;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XActionNameListener extends XActionListener implements XComponentListener {

	private String gstrName;
	
	public void configure(Element componentElement, XComponent source) {
		super.configure(componentElement,source);		
		gstrName = componentElement.getAttribute("function");
	}

	public void nodeEdited(XComponent xcomp, Node node) {
	}

	public void load(XComponent xcomp) {
	}

	public void unload(XComponent xcomp) {
	}

	public void action(String name, XComponent xcomp, Node n) {
		// This bypasses the master queue and uses the event name "function:" plus the name, with
		// the given node.
		if(name.equals(gstrName))
			execute(new XActionEvent("function:" + name, n, xcomp));
	}

}
