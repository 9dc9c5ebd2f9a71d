/*
 * Runs the configured chain when the component reports it is unloading, through the master queue
 * when one exists; other callbacks are ignored.
 */
package com.raldedex.xform.actions;

import com.raldedex.xform.gui.XComponent;
import com.raldedex.xform.listener.XComponentListener;

import org.w3c.dom.Node;

public class XUnloadActionListener extends XActionListener implements XComponentListener {
	
	public void nodeEdited(XComponent xcomp, Node node) {
	}

	public void load(XComponent xcomp) {
	}

	public void unload(XComponent xcomp) {
		super.execute();		
	}

	public void action(String name, XComponent xcomp, Node n) {
	}
}
