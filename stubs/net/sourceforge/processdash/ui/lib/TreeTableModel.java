// Stand-in for the TreeTableModel interface of the net.sourceforge.processdash.ui.lib library:
// only the methods its callers use.
package net.sourceforge.processdash.ui.lib;

import javax.swing.tree.TreeModel;

/**
 * A tree model whose nodes also have column values, so a tree table can show each node as a row.
 */
public interface TreeTableModel extends TreeModel {
	public int getColumnCount();

	public String getColumnName(int column);

	public Class getColumnClass(int column);

	public Object getValueAt(Object node, int column);

	public boolean isCellEditable(Object node, int column);

	public void setValueAt(Object aValue, Object node, int column);
}
