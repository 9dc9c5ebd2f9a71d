package com.raldedex.gui.xml;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import net.sourceforge.processdash.ui.lib.TreeTableModel;

/**
 * Tabla que muestra un TreeTableModel: la columna cuya clase es TreeTableModel se dibuja con un
 * JTree, y cada fila de la tabla es una fila visible del arbol.
 */
public class XMLTreeTable extends JTable {
	private TreeTableCellRenderer gtree;

	private static final long serialVersionUID = 1L;

	public XMLTreeTable(TreeTableModel model) {
		super();
		gtree = new TreeTableCellRenderer(model);
		gtree.setRowHeight(getRowHeight());
		super.setModel(new TreeTableModelAdapter(model));

		// La seleccion de la tabla se refleja en el arbol.
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				gtree.setSelectionRows(getSelectedRows());
			}
		});
		setDefaultRenderer(TreeTableModel.class, gtree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());
	}

	public JTree getTree() {
		return gtree;
	}

	/**
	 * Arbol y tabla con la misma altura de fila.
	 */
	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		// JTable la asigna antes de que exista el arbol
		if (gtree != null)
			gtree.setRowHeight(rowHeight);
	}

	/**
	 * El modelo no avisa sus cambios: se vuelve a asignar al arbol, que lo relee conservando los
	 * nodos expandidos, y la tabla relee sus filas.
	 */
	public void fireTableDataChanged() {
		TreeModel m = gtree.getModel();
		Enumeration e = gtree.getExpandedDescendants(new TreePath(m.getRoot()));
		gtree.setModel(null);
		gtree.setModel(m);
		while (e != null && e.hasMoreElements())
			gtree.expandPath((TreePath) e.nextElement());
		((AbstractTableModel) getModel()).fireTableDataChanged();
	}

	/**
	 * JTree que dibuja en la celda solo la fila pedida por la tabla.
	 */
	class TreeTableCellRenderer extends JTree implements TableCellRenderer {
		private int visibleRow;

		private static final long serialVersionUID = 1L;

		TreeTableCellRenderer(TreeModel model) {
			super(model);
		}

		// El arbol ocupa todo el alto de la tabla.
		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, XMLTreeTable.this.getHeight());
		}

		// Se desplaza para que la fila visibleRow caiga en la celda.
		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/**
	 * Editor de la columna del arbol: pasa el click al arbol para expandir o colapsar, y nunca
	 * edita.
	 */
	class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {
		private static final long serialVersionUID = 1L;

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			return gtree;
		}

		public Object getCellEditorValue() {
			return null;
		}

		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) e;
				int x = getCellRect(rowAtPoint(me.getPoint()), columnAtPoint(me.getPoint()), true).x;
				gtree.dispatchEvent(new MouseEvent(gtree, me.getID(), me.getWhen(), me.getModifiers(), me.getX() - x, me.getY(), me.getClickCount(), me.isPopupTrigger()));
			}
			return false;
		}
	}

	/**
	 * Modelo de la tabla: la fila i es el nodo de la fila i del arbol.
	 */
	class TreeTableModelAdapter extends AbstractTableModel {
		private TreeTableModel gmodel;

		private static final long serialVersionUID = 1L;

		TreeTableModelAdapter(TreeTableModel model) {
			gmodel = model;
			// Al expandir o colapsar cambian las filas; se avisa cuando el arbol ya se actualizo.
			gtree.addTreeExpansionListener(new TreeExpansionListener() {
				public void treeExpanded(TreeExpansionEvent e) {
					cambio();
				}

				public void treeCollapsed(TreeExpansionEvent e) {
					cambio();
				}
			});
		}

		private void cambio() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					TreeTableModelAdapter.this.fireTableDataChanged();
				}
			});
		}

		private Object nodeForRow(int row) {
			return gtree.getPathForRow(row).getLastPathComponent();
		}

		public int getRowCount() {
			return gtree.getRowCount();
		}

		public int getColumnCount() {
			return gmodel.getColumnCount();
		}

		public String getColumnName(int column) {
			return gmodel.getColumnName(column);
		}

		public Class getColumnClass(int column) {
			return gmodel.getColumnClass(column);
		}

		public Object getValueAt(int row, int column) {
			return gmodel.getValueAt(nodeForRow(row), column);
		}

		// La columna del arbol siempre recibe los clicks.
		public boolean isCellEditable(int row, int column) {
			return gmodel.getColumnClass(column) == TreeTableModel.class || gmodel.isCellEditable(nodeForRow(row), column);
		}

		public void setValueAt(Object aValue, int row, int column) {
			gmodel.setValueAt(aValue, nodeForRow(row), column);
		}
	}
}
