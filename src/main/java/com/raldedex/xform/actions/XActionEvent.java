/*
 * Carries the event name, the data node being processed and the originating component to each
 * action; it has no setters.
 */
package com.raldedex.xform.actions;

import com.raldedex.xform.gui.XComponent;

import org.w3c.dom.Node;

public class XActionEvent {
	
	public XActionEvent(String nam, Node nod, XComponent sour) {
		name = nam;
		node = nod;
		source = sour;
	}
	
	public Node getNode() {
		return node;
	}
	
	public String getName() {
		return name;
	}
	
	public XComponent getSource() {
		return source;
	}
	
	private Node node;
	private String name;
	private XComponent source;
}
