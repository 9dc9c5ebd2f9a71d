package com.raldedex.gui.xml;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Node;

/**
 * Panel que permite visualizar un dom.
 */
public class XMLPanel extends JPanel {
	private XMLTreeTable    gtable;
	private XMLTreeModel    gtreeModel;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Crea el panel.
	 * 
	 * @param n
	 *	   raiz del arbol
	 */
	public XMLPanel(Node n) {
		super();
		setLayout(new BorderLayout());

		gtreeModel = new XMLTreeModel(n);
		gtable = new XMLTreeTable(gtreeModel);

		gtable.getTree().setCellRenderer(new XMLTreeCellRenderer());
		
		add(new JScrollPane(gtable), BorderLayout.CENTER);
	}

	/**
	 * Cambia la raiz del arbol.
	 * 
	 * @param dataNode
	 */
	public void setNode(Node dataNode){
		gtreeModel.setNode(dataNode);
		gtable.fireTableDataChanged();
	}
}
