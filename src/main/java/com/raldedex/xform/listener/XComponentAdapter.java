/*
 * No-op implementation of XComponentListener, so subclasses override only the callbacks they need;
 * every method here ignores its arguments.
 */
package com.raldedex.xform.listener;

import com.raldedex.xform.gui.XComponent;

import org.w3c.dom.Node;

public class XComponentAdapter implements XComponentListener {

	public void nodeEdited(XComponent xcomp, Node node) {
	}
	
	public void load(XComponent xcomp) {
	}
	
	public void unload(XComponent xcomp) {
	}

	public void action(String accion, XComponent src, Node nodo) {
	}
	

}
