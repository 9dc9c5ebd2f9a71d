/*
 * Shows a list of XML DOM nodes as rows of a Swing JTable that is configured from XML. configure
 * reads the row.ref, value.ref, row.index.ref and auto-resize attributes and the column children.
 * setDataNode then selects the row nodes. The model hands each row's Node to every column, and
 * each renderer or editor evaluates that column's XPath or binds its XComponent to the node.
 * Selecting a row writes a key into the data node, and refreshKey reads it back to restore the
 * selection. Header renderers filter and sort the view array garrData, while garrNodeData keeps
 * the full row set.
 */
package com.raldedex.xform.gui;

import com.raldedex.util.SortListNode;
import com.raldedex.xform.XFormFactory;
import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xform.gui.table.FilterDataFactory;
import com.raldedex.xform.gui.table.TableHeaderListener;
import com.raldedex.xform.gui.table.TableHeaderRender;
import com.raldedex.xform.gui.table.XContentEditor;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jaxen.dom.XPath;
import org.saxpath.SAXPathException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XTable extends XComponent {
	private static final long serialVersionUID = 1L;
	public XTable() {
		this("Table:");
	}
	public XTable(String label) {
		super();
		// Field initializers have already run at this point, so the model starts with an empty
		// column list and an empty row array. tableDoubleClickListener is also non-null when it is
		// added below.
		gtblModel = new NodeTableModel(this);
		gtable = new JTable(gtblModel);
		gtable.setCursor(Cursor.getDefaultCursor());
		gtable.addMouseListener(tableDoubleClickListener);
		gtable.setDragEnabled(true);
		gtable.setIntercellSpacing(new Dimension(1, 1));
		// On focus, if nothing is being edited and no cell is selected, editing jumps to the first
		// editable cell. If an edit is in progress, focus is passed to the editor component
		// instead.
		gtable.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e) {
				if(gtable.isEditing() == false) {
					if(gtable.getSelectedRow() < 0 || gtable.getSelectedColumn() < 0) {
						editNextCell();
					}
				}else if(gtable.getEditorComponent()!= null)
					gtable.getEditorComponent().requestFocus();
			}
			public void focusLost(FocusEvent e) {}
		});
		gtable.setDefaultRenderer(Object.class, new XTableCellRenderer(this));
		gtable.setColumnSelectionAllowed(false);
		gtable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		gtable.getSelectionModel().setValueIsAdjusting(true);
		// The table stays unfocusable until updateEditors installs at least one column editor.
		gtable.setFocusable(false);
		gscroller = new JScrollPane(gtable);
		gscroller.getHorizontalScrollBar().setFocusable(false);
		gscroller.getVerticalScrollBar().setFocusable(false);
		setLayout(new BorderLayout(0, 0));
		add(gscroller, BorderLayout.CENTER);
		setLabel(label);
		// Writes the selected row's key (or its 1-based index) back to the data node
		gtable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				// A cleared selection gives row -1, so the stored key is left untouched. This lets
				// filter and sorter clear the selection and still restore it through refreshKey.
				if(gtable.getSelectedRow() >= 0 && gstrRefValue != null && gstrRefValue.trim().length() > 0) {
					if(gstrRowIndexRef != null && gstrRowIndexRef.trim().length() > 0) {
						try {
							// The view row indexes garrData, which is the filtered and sorted
							// array, so the key comes from the node actually shown in that row.
							XMLUtil.setStringValue(getDataNode(), gstrRefValue, "" + XMLUtil.getValue((Node)garrData[gtable.getSelectedRow()], gstrRowIndexRef));
						} catch (SAXPathException e1) {
							e1.printStackTrace();
						}
					}else {
						// With no row.index.ref, the 1-based view position is stored. Selecting
						// the third visible row writes "3".
						XMLUtil.setStringValue(getDataNode(), gstrRefValue, "" + (gtable.getSelectedRow() + 1));
					}
					fireEditedEvent(getDataNode());
				}
			}
		});
	}
	public void setEnabled(boolean flag) {
		// Only the inner table is switched; XComponent's own setEnabled is not called here.
		gtable.setEnabled(flag);
	}
	
	public void clear() {
		// Only the view array is emptied; garrNodeData keeps its rows.
		garrData = new Object[0];
		gtable.revalidate();
		gtable.clearSelection();
		gtable.repaint();
	}
	public void setDataNode(Node aNode) {
		super.setDataNode(aNode);
		if(gstrRowRef != null) {
			try {
				// Both arrays point to the same selected array, so the new rows appear unfiltered.
				// If row.ref was never configured, the previous rows stay.
				garrData = garrNodeData = XMLUtil.select(getDataNode(), gstrRowRef);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Drops any editor still bound to a node from the previous data before the selection is
		// restored from the stored key.
		gtable.removeEditor();
		gtable.clearSelection();
		gtable.revalidate();
		gtable.repaint();
		refreshKey();
	}
	public void refreshKey() {
		if(gstrRefValue != null) {
			String s = XMLUtil.getStringValue(getDataNode(), gstrRefValue);
			int pos = -1;
			// Key mode does a linear scan, comparing the stored string with each row's
			// row.index.ref value. The first match is selected and scrolled into view. With no
			// match, nothing is selected.
			if(gstrRowIndexRef != null && gstrRowIndexRef.trim().length() > 0) {
				if (s != null) {
					for (int i = 0 ; i < garrData.length ; i++) {
						pos++;
						Node nsel = (Node)garrData[i];
						try {
							if (s.equals(XMLUtil.getValue(nsel, gstrRowIndexRef))) {
								gtable.getSelectionModel().setSelectionInterval(pos, pos);
								gtable.scrollRectToVisible(gtable.getCellRect(pos, 0, true));
								return;
							}
						} catch (SAXPathException e) {
							e.printStackTrace();
						}
					}
				}
			}else {
				try{
					// The stored string is the 1-based view row. A null or non-numeric value is
					// silently ignored.
					pos = Integer.parseInt(s.trim()) - 1;
					gtable.getSelectionModel().setSelectionInterval(pos, pos);
					gtable.scrollRectToVisible(gtable.getCellRect(pos, 0, true));
				}catch(Exception ex){}
			}
		}
	}
	public void configure(Element element) throws Exception{
		super.configure(element);
		try {
			gstrRowRef = XMLUtil.getAttribute(element, "row.ref");
			gstrRefValue = XMLUtil.getAttribute(element, "value.ref");
			gstrAutoResize = XMLUtil.getAttribute(element, "auto-resize");
			if ("false".equalsIgnoreCase(gstrAutoResize)) {
				// Any auto-resize value other than "false", including a missing one, sizes all
				// columns to fit.
				gtable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}else 
				gtable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			// Each column child's ref is compiled to an XPath. If one fails to compile, the catch
			// below skips the remaining columns, but the ones already added stay.
			Node[] nodes = XMLUtil.select(element, "column");
			garrColumnas.clear();
			for(int i = 0 ; i < nodes.length ; i++) 
				garrColumnas.add(new Columna((Element)nodes[i], new XPath(((Element)nodes[i]).getAttribute("ref"))));
			// DOM getAttribute returns an empty string when the attribute is absent. That is why
			// every use of gstrRowIndexRef also checks its trimmed length.
			gstrRowIndexRef = element.getAttribute("row.index.ref");
			((NodeTableModel)gtable.getModel()).fireTableStructureChanged();
			updateColumnWidths();
			updateEditors();
			updateHeaders();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void addColumn(Element colum) throws SAXPathException {
		// Header listeners are detached from the current renderers before the structure change
		// discards those columns.
		removeHeaders();
		garrColumnas.add(new Columna(colum, new XPath(colum.getAttribute("ref"))));
		((NodeTableModel)gtable.getModel()).fireTableStructureChanged();
		updateColumnWidths();
		updateEditors();
		updateHeaders();
	}
	public void removeColumns() {
		removeHeaders();
		garrColumnas.clear();
		((NodeTableModel)gtable.getModel()).fireTableStructureChanged();
		updateColumnWidths();
		updateEditors();
		updateHeaders();
	}
	protected void updateColumnWidths() {
		for (int i = 0; i < garrColumnas.size(); i++) {
			try {
				Element columnElement = ((Columna)garrColumnas.get(i)).element;
				String cname = XMLUtil.getAttribute(columnElement, "name");
				// Only named columns that have a width attribute are sized. The header value comes
				// from getColumnName, so it normally equals the name.
				if (cname != null && i < gtable.getColumnModel().getColumnCount()) {
					String width = XMLUtil.getAttribute(columnElement, "width");
					if (width == null) continue;
					TableColumn column = gtable.getColumnModel().getColumn(i);
					if (column.getHeaderValue().equals(cname)) {
						try {
							String fixedStr = XMLUtil.getAttribute(columnElement, "fixed");
							// fixed="true" pins the minimum and maximum as well. For example,
							// width="80" with fixed="true" locks the column at 80 px. A
							// non-numeric width is ignored.
							boolean fixed = fixedStr != null && fixedStr.trim().equalsIgnoreCase("true");
							int w = Integer.parseInt(width);
							column.setPreferredWidth(w);
							column.setWidth(w);
							if (fixed) {
								column.setMinWidth(w);
								column.setMaxWidth(w);
							}
						}catch (Exception ex) {}
					}else System.out.println("WARNING: table column mismatch");
				}
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	protected void updateEditors() {
		for (int i = 0; i < garrColumnas.size(); i++) {
			try {
				Element columnElement = ((Columna)garrColumnas.get(i)).element;
				// Only the first element child of the column's editor element is loaded as the
				// cell editor component.
				Node[] n = XMLUtil.select(columnElement, "./editor/*[position()=1]");
				if (n != null && n.length > 0) {
					try{
						XComponent com = XFormFactory.loadComponent(n[0]);
						if (com  != null) {
							gtable.getColumnModel().getColumn(i).setCellEditor(new XTableCellEditor(this, new XContentEditor(com, this)));
							// Installing any editor makes the table focusable and enables cell
							// selection, which the Tab navigation relies on. isCellEditable
							// reports true exactly for columns that got an editor here.
							gtable.setFocusable(true);
							gtable.setCellSelectionEnabled(true);
						}
					}catch(SecurityException ex) {}
				}
				n = XMLUtil.select(columnElement, "./rendered/*[position()=1]");
				if (n != null && n.length > 0) {
					try{
						XComponent com = XFormFactory.loadComponent(n[0]);
						if (com != null) {
							// The background expression is read from the rendered element itself,
							// the parent of the loaded child. It is later evaluated against each
							// row node.
							gtable.getColumnModel().getColumn(i).setCellRenderer(new XCompTableCellRender(new XContentEditor(com, this), XMLUtil.getStringValue(n[0], "../@background")));
						}
					}catch(SecurityException ex) {}
				}
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	protected void removeHeaders() {
		for (int i = 0; i < garrColumnas.size(); i++) {
			// Any column whose header is a TableHeaderRender is reset, its listener removed and
			// the renderer stopped, so a rebuilt header gets a fresh renderer.
			if(gtable.getColumnModel().getColumn(i).getHeaderRenderer() instanceof TableHeaderRender){
				final TableHeaderRender render = (TableHeaderRender)gtable.getColumnModel().getColumn(i).getHeaderRenderer();
				gtable.getColumnModel().getColumn(i).setHeaderRenderer(null);
				render.removeHeaderListener(glistenerHeader);
				render.stop();
			}
		}
	}
	protected void updateHeaders() {
		for (int i = 0; i < garrColumnas.size(); i++) {
			try {
				Element columnElement = ((Columna)garrColumnas.get(i)).element;
				// Only the exact value "true" on sort or filter creates a header renderer. The
				// header becomes focusable so its controls can be used.
				if ("true".equals(columnElement.getAttribute("sort")) || "true".equals(columnElement.getAttribute("filter"))) {
					gtable.getTableHeader().setFocusable(true);
					try{
						final TableHeaderRender render = new TableHeaderRender(gtable, i, "true".equals(columnElement.getAttribute("filter")), "true".equals(columnElement.getAttribute("sort")));
						gtable.getColumnModel().getColumn(i).setHeaderRenderer(render);
						render.addHeaderListener(glistenerHeader);
					}catch(SecurityException ex) {}
				}
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	public void registerXActionListener(XActionListener al) {
		super.registerXActionListener(al);
		// ActionListeners are kept for double-click dispatch, while mouse and focus listeners are
		// attached directly to the inner table.
		if(al instanceof ActionListener)garrListeners.add(al);
		if(al instanceof MouseListener) gtable.addMouseListener((MouseListener)al);
		if(al instanceof FocusListener) gtable.addFocusListener((FocusListener)al);
	}
	// Moves editing to the next editable cell, searching only a few rows ahead;
	// otherwise leaves the table and passes focus on
	final void editNextCell(){
		int row = gtable.getSelectedRow();
		// With no selection, the search starts at row 0 and column 0. Because getSelectedRow() is
		// -1, only rows 0 and 1 are searched.
		if(row < 0)row = 0;
		int col = gtable.getSelectedColumn() + 1;
		// The scan covers the current row and at most the two after it. From cell (4,2) in a
		// five-column table it tries (4,3), (4,4), then rows 5 and 6 from column 0.
		for(; row < gtable.getRowCount() && row < gtable.getSelectedRow() + 3; row++){
			for(; col < gtable.getColumnCount(); col++){
				if(gtable.isCellEditable(row,col)){
					// The current XContentEditor's modifiValue is called before the editor moves
					// to another cell.
					if(gtable.getEditorComponent() instanceof XContentEditor)
						((XContentEditor)gtable.getEditorComponent()).modifiValue();
					if(gtable.editCellAt(row,col,null)){
						 gtable.changeSelection(row, col, false, false);
						gtable.getEditorComponent().requestFocus();
					}
					// It returns once an editable cell is found, even if editCellAt refuses it, so
					// focus does not leave the table in that case.
					return;
				}
			}
			col = 0;
		}
		KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
		gtable.removeEditor();
		gtable.clearSelection();
	}
	final void editPreviousCell(){
		// With no selection the row is -1, the loop does not run, and focus goes straight to the
		// previous component.
		int row = gtable.getSelectedRow();
		int col = gtable.getSelectedColumn() - 1;
		// Unlike editNextCell, the backward search has no row limit and walks back to row 0.
		for(; row >= 0; row--){
			for(; col >= 0; col--){
				if(gtable.isCellEditable(row,col)){
					if(gtable.getEditorComponent() instanceof XContentEditor)
						((XContentEditor)gtable.getEditorComponent()).modifiValue();
					gtable.editCellAt(row,col,null);
					gtable.changeSelection(row, col, false, false);
					if(gtable.getEditorComponent() != null)
						gtable.getEditorComponent().requestFocus();
					return;
				}
			}
			col = gtable.getColumnCount() - 1;
		}
		gtable.removeEditor();
		gtable.clearSelection();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent(gtable);
	}
	private MouseListener tableDoubleClickListener = new MouseAdapter(){
		public void mouseClicked(MouseEvent evt) {
			if (evt.getClickCount() == 2){
				Iterator i = garrListeners.iterator();
				while(i.hasNext())
					( (ActionListener)i.next()).actionPerformed(null);
				return;
			}
		}
	};
	private static class NodeTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		final XTable xtable;
		private NodeTableModel(XTable table){
			super();
			xtable = table;
		}
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(xtable.gtable.getColumnModel().getColumn(columnIndex).getCellEditor() != null)
				return true;
			return false;
		}
		public int getColumnCount() {
			return xtable.garrColumnas.size();
		}
		public String getColumnName(int i) {
			return (i < xtable.garrColumnas.size() )?("" + ((Columna)xtable.garrColumnas.get(i)).element.getAttribute("name")):"";
		}
		/**
		 * Every column gets the whole row Node. The renderer or editor for that column picks the
		 * field it needs.
		 */
		public Object getValueAt(int r, int c) {
			if (c < xtable.garrColumnas.size() && r < xtable.garrData.length) {
				try {
					return (Node)xtable.garrData[r];
				}catch(Exception ex) {
					ex.printStackTrace();
					return "";
				}
			}else {
				return "";
			}
		}
		/**
		 * Edits are not routed through the model. The editor component works on the row node it
		 * was given.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex){}
		public void fireTableStructureChanged() {
			super.fireTableStructureChanged();
		}
		public int getRowCount() {
			return xtable.garrData.length;
		}
	}
	private static class Columna {
		/**
		 * element holds the column's configuration attributes and children, and path is its
		 * compiled ref used for display, filtering and sorting.
		 */
		Element element;
		XPath path;
		public Columna(Element element, XPath path) {
			super();
			this.element = element;
			this.path = path;
		}
	}
	
	private JTable gtable;
	private JScrollPane gscroller;
	/**
	 * Column definitions, in view order. The model, the renderers and the header listener all
	 * index into this list.
	 */
	private List garrColumnas = Collections.synchronizedList(new ArrayList());
	/**
	 * The full row set selected by row.ref. Filtering always restarts from this array.
	 */
	private Object[] garrNodeData = new Object[0];
	/**
	 * The rows currently shown, after filtering and sorting. The model and the selection listener
	 * index this array.
	 */
	private Object[] garrData = new Object[0];
	/**
	 * XPath in the data node that holds the selected row's key or 1-based position.
	 */
	private String gstrRefValue;
	private String gstrRowRef;
	private String gstrRowIndexRef;
	private String gstrAutoResize;
	private NodeTableModel gtblModel;
	ArrayList garrListeners = new ArrayList();
	
	private static class XTableCellRenderer extends JLabel implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		final XTable xtable;
		private XTableCellRenderer(XTable table){
			super();
			xtable = table;
		}
		public Component getTableCellRendererComponent(JTable table, Object value, 
              boolean isSelected, boolean hasFocus, int row, int column) {
			if(value instanceof Node){
				Columna c = (Columna)xtable.garrColumnas.get(column);
				try{
					Object val = c.path.selectSingleNode((Node)value);
					// A Node result shows its text content; any other non-null XPath result, such
					// as a number or string, is shown through string concatenation.
					setText( val instanceof Node ? ((Node)val).getTextContent() : val != null ? "" + val:"");
				}catch(SAXPathException e){
					e.printStackTrace();
				}
			}
			setForeground(Color.black);
			if(isSelected){
				if(table.hasFocus()){
					// A selected row uses a bluish grey when the table has focus and a light grey
					// otherwise, matching the XCompTableCellRender colors.
					setBackground(new Color(185,185,217));
					setForeground(table.getSelectionForeground());
				}else{
					setBackground(new Color(0.85f, 0.85f, 0.85f));
				}
			}else{
				setBackground(Color.white);
			}
			return this;
		}
		public void paint(Graphics gfx){
			Rectangle r = getBounds();
			gfx.setColor(getBackground());
			gfx.fillRect(0, 0, r.width, r.height);
			gfx.setColor(getForeground());
			// The text is drawn at a fixed offset of 5 px in and 12 px down, so the label's
			// alignment and icon are not used.
			gfx.drawString(getText(), 5, 12);
		}
	}
	static class XTableCellEditor extends DefaultCellEditor {
		XComponent gcomp;
		private static final long serialVersionUID = 1L;
		final XTable xtable;
		XTableCellEditor(XTable table, XComponent comp) {
			// The JCheckBox only satisfies the DefaultCellEditor constructor. The component
			// actually shown is gcomp, returned from getTableCellEditorComponent.
			super(new JCheckBox());
			xtable = table;
			removeBorder(comp);
			gcomp = comp;
			// Tab and Shift-Tab are bound on the editor component itself, so they move between
			// editable cells instead of performing the component's own focus traversal.
			gcomp.registerInputAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), new AbstractAction(){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					xtable.editNextCell();
				}
			}, "foward");
			gcomp.registerInputAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK)
			, new AbstractAction(){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					xtable.editPreviousCell();
				}
			}, "backward");
		}
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// The shared component is rebound to the row node and reloaded for each cell it edits.
			gcomp.setDataNode((Node)value);
			gcomp.load();
			return gcomp;
		}
		public Object getCellEditorValue() {
			// The edited value is the row node itself, which setValueAt in the model ignores.
			return gcomp.getDataNode();
		}
	}
	private class XCompTableCellRender implements TableCellRenderer {
		XComponent gcomp;
		String gstrBackground;
		XCompTableCellRender(XComponent comp, String backgrund) {
			gcomp = comp;
			gstrBackground = backgrund;
		}
		public Component getTableCellRendererComponent(JTable table, Object value, 
              boolean isSelected, boolean hasFocus, int row, int column) {
			// One XComponent is reused to paint every cell of the column and is rebound to each
			// row node before painting.
			gcomp.setDataNode((Node)value);
			removeBorder(gcomp);
			if(isSelected){
				if(table.hasFocus()){
					gcomp.setBackground(new Color(185,185,217));
					gcomp.setForeground(table.getSelectionForeground());
				}else{
					gcomp.setBackground(new Color(0.85f, 0.85f, 0.85f));
				}
			}else{
				String col = null;
				try{
					// For an unselected cell, the background expression is evaluated on the row
					// node. A blank result, or one XLabel.getBackgroundType does not recognise,
					// falls back to white.
					if(gstrBackground != null && gstrBackground.length() > 0 && 
							(col = "" + XMLUtil.getValue((Node)value, gstrBackground)).trim().length() > 0 && 
							XLabel.getBackgroundType(col) != null){
						gcomp.setBackground(XLabel.getBackgroundType(col));
					}else
						gcomp.setBackground(Color.white);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			return gcomp;
		}
	}
	private TableHeaderListener glistenerHeader = new TableHeaderListener(){
		// Re-applies every column's active filter to the full row set
		public void filter(TableHeaderRender reader, int column, String filter) {
			garrData = garrNodeData;
			// Filters are applied one after another, so each active column filter narrows the
			// result of the previous ones. Filters on columns 0 and 2 keep only rows that pass
			// both.
			for (int i = 0; i < garrColumnas.size(); i++) {
				if(gtable.getColumnModel().getColumn(i).getHeaderRenderer() instanceof TableHeaderRender){
					String s = ((TableHeaderRender)gtable.getColumnModel().getColumn(i).getHeaderRenderer()).getFilterValue();
					if(s != null && s.trim().length() > 0){
						garrData = FilterDataFactory.getFilter(s).filter(garrData, ((Columna)garrColumnas.get(i)).path);
					}
				}
			}
			// The selection follows the stored key to its new row, or is cleared when it is hidden.
			gtable.clearSelection();
			refreshKey();
			gtable.revalidate();
			gtable.repaint();
		}
		public void editFilter(TableHeaderRender reader, int column, String filter) {}
		public void sorter(TableHeaderRender reader, int column, boolean desc) {
			// Sorts the current view rows by the clicked column's path, descending when desc is
			// set. The selection is then restored from the stored key.
			SortListNode.sort(((Columna)garrColumnas.get(column)).path, garrData, desc);
			gtable.clearSelection();
			refreshKey();
			gtable.revalidate();
			gtable.repaint();
		}
	};

	private static void removeBorder(JComponent c){
		// Only XOption, XTextField and XLabel components, and their direct JComponent children,
		// lose their borders so they sit flush inside the cell.
		if(c instanceof XOption || c instanceof XTextField || c instanceof XLabel){
			c.setBorder(null);
			Component[] com = c.getComponents();
			for(int i = 0 ; i < com.length ; i++){
				if(com[i] instanceof JComponent)
					((JComponent)com[i]).setBorder(null);
			}
		}
	}
}
