/*
 * Renders each tree node as its tag name, passing Node.getNodeName() to the standard
 * DefaultTreeCellRenderer instead of the node itself.
 */
package com.raldedex.gui.xml;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.w3c.dom.Node;

/**
 * Muestra cada nodo del arbol con su nombre de etiqueta.
 */
public class XMLTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Every value the tree hands in must be a DOM Node, or this cast throws
		// ClassCastException.
		return super.getTreeCellRendererComponent(tree, ((Node)value).getNodeName(), sel, expanded, leaf, row, hasFocus);
	}
}
