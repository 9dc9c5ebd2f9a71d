/*
 * Callbacks about an XComponent: node edits, loading, unloading, and named actions that carry a
 * source component and node.
 */
package com.raldedex.xform.listener;

import com.raldedex.xform.gui.XComponent;

import org.w3c.dom.Node;

public interface XComponentListener {

	void nodeEdited( XComponent xcomp , Node node );
	
	void load( XComponent xcomp );
	
	void unload( XComponent xcomp );
	
	void action( String accion , XComponent src , Node nodo );
	
}
