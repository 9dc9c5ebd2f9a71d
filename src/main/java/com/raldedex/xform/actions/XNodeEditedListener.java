/*
 * Runs the configured chain whenever the component reports an edit. The node argument is unused,
 * because execute() reads the component's current data node. Load, unload and named actions are
 * ignored.
 */
package com.raldedex.xform.actions;

import com.raldedex.xform.gui.XComponent;
import com.raldedex.xform.listener.XComponentListener;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XNodeEditedListener extends XActionListener implements XComponentListener {

	public void configure(Element componentElement, XComponent source) {
		super.configure(componentElement,source);
	}

	public void nodeEdited(XComponent xcomp, Node node) {
		execute();
	}

	public void load(XComponent xcomp) {
	}

	public void unload(XComponent xcomp) {
	}

	public void action(String name, XComponent xcomp, Node n) {		
	}

}
