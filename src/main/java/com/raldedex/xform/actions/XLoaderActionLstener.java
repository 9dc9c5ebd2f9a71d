/*
 * Runs the configured chain when the component reports it has loaded, through the master queue
 * when one exists; other callbacks are ignored.
 */
package com.raldedex.xform.actions;

import com.raldedex.xform.gui.XComponent;
import com.raldedex.xform.listener.XComponentListener;

import org.w3c.dom.Node;

public class XLoaderActionLstener extends XActionListener implements XComponentListener {

	public void nodeEdited(XComponent xcomp, Node node) {
	}

	public void load(XComponent xcomp) {
		super.execute();		
	}

	public void unload(XComponent xcomp) {
	}

	public void action(String name, XComponent xcomp, Node n) {
	}

}
