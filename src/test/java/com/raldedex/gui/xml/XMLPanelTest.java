/*
 * Checks that XMLPanel shows a DOM node as a tree table whose rows are the root and its element
 * children, and that setNode makes the table show a child added afterwards.
 */
package com.raldedex.gui.xml;

import static org.junit.Assert.assertEquals;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * C3: la pestana "Arbol" muestra el nodo de datos y sigue sus cambios.
 */
public class XMLPanelTest {
	@Test
	public void muestraElNodoYSigueLosCambios() throws Exception {
		Element datos = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("datos");
		Element cliente = (Element) datos.appendChild(datos.getOwnerDocument().createElement("cliente"));
		cliente.setAttribute("id", "7");
		cliente.appendChild(datos.getOwnerDocument().createTextNode(" Ana "));

		XMLPanel panel = new XMLPanel(datos);
		JTable table = (JTable) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
		// Row 0 is datos and row 1 is cliente. The text " Ana " gets no row because only elements
		// count as children.
		assertEquals(2, table.getRowCount());
		assertEquals(cliente, table.getValueAt(1, 0));
		assertEquals("id=\"7\"", table.getValueAt(1, 1));
		// The value column trims the first text child, so " Ana " reads as "Ana".
		assertEquals("Ana", table.getValueAt(1, 2));

		Element total = (Element) datos.appendChild(datos.getOwnerDocument().createElement("total"));
		panel.setNode(datos);
		// Setting the node again rereads the rows, so the new total element appears as row 2.
		assertEquals(3, table.getRowCount());
		assertEquals(total, table.getValueAt(2, 0));
	}
}
