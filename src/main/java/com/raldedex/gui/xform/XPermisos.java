/*
 * Shows a permission set as a tree table whose second column is a coloured cell marking full,
 * partial or no permission. setDataNode finds the permissions node through the component element's
 * "value" attribute and passes it to gpermisos. load starts a background thread that builds and
 * configures the tree model; the table is then created and added on the Swing event thread. Until
 * that happens gtable is null, so a data change only updates gpermisos.
 */
package com.raldedex.gui.xform;

import com.raldedex.xform.gui.XComponent;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XPermisos extends XComponent implements Runnable {
	/**
	 * Background colours for column 1: COLOR_PERMISO for "P", COLOR_ALGUNO for "A",
	 * COLOR_SIN_PERMISO for anything else.
	 */
	static Color COLOR_PERMISO= new Color(44, 197, 95);	
	static Color COLOR_ALGUNO= new Color(255, 217, 27); 
	static Color COLOR_SIN_PERMISO= new Color(223, 38, 11);

	/**
	 * Stays null until crearTabla has run on the event thread; setDataNode checks for that before
	 * refreshing.
	 */
	private PermisosTreeTable		gtable;
	private PermisosTreeModel 		gtreeModel;
	private Permisos					gpermisos;
	private JScrollPane 				gscrTable;
	private static final long		serialVersionUID = 1L;

	public XPermisos() {
		super();
		setLayout(new BorderLayout());
		gpermisos=new Permisos();
	}
	
	/**
	 * Enable and disable calls are ignored, so the component never changes its enabled state
	 * through this method.
	 */
	public void setEnabled(boolean b){
		//no hacer nada
	}

	public void configure(Element componentElement) throws Exception {
		super.configure(componentElement);
	}

	public void clear() {
	}
	
	public void setDataNode(Node n){
		super.setDataNode(n);
		// The "value" attribute of the component element is resolved against n; when nothing is
		// found, gpermisos keeps its previous node.
		Node node=XMLUtil.reference(n, XMLUtil.getAttribute(getComponentElement(), "value"));
		if(node != null)
			gpermisos.setDataNode(node);
		if(gtable != null)
			gtable.fireTableDataChanged();
	}
	
	public void load(){
		super.load();
		/*
		 * La tabla se construye en otro thread.
		 */
		new Thread(this).start();
	}

	/**
	 * Runs on the thread started by load, so building and configuring the model happens off the
	 * event thread; Swing components are only created inside invokeLater.
	 */
	public void run() {
		gtreeModel=new PermisosTreeModel(gpermisos);
		gtreeModel.configure(getMaster());
		// The table is built and added on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				crearTabla();
				revalidate();
			}
		});
	}
	
	private void crearTabla(){
		gtable = new PermisosTreeTable(gtreeModel);
		// The model gets a reference back to the table it feeds, so the table must exist before
		// this call.
		gtreeModel.setTreeTable(gtable);
		gtable.getTree().setCellRenderer(new PermisosTreeCellRender());
		
		gscrTable = new JScrollPane(gtable);
	
		add(gscrTable,BorderLayout.CENTER);
		// Column 1 is fixed at 20 px because it shows only a colour; with auto-resize turned off
		// below, the preferred widths of columns 0 and 2 are kept as set.
		gtable.getColumnModel().getColumn(1).setMinWidth(20);
		gtable.getColumnModel().getColumn(1).setMaxWidth(20);
		gtable.getColumnModel().getColumn(0).setMinWidth(200);
		gtable.getColumnModel().getColumn(0).setPreferredWidth(300);	
		gtable.getColumnModel().getColumn(2).setMinWidth(100);
		gtable.getColumnModel().getColumn(2).setPreferredWidth(200);
		
		/*
		 * Sin ajuste automatico del ancho de las columnas.
		 */
		gtable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		gtable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JCheckBox()) {
			private static final long serialVersionUID = 1L;

			public Component getTableCellEditorComponent(JTable table, Object value,
			        boolean isSelected, int row, int column) 
			{			    	
			   // For editing, a value that is the "P" string shows a ticked check box; any other
			   // value shows it unticked.
			   if(value == "P") 
			   {
				   value = new Boolean(true);	   				   
			   }
			   else
			   {
				   value = new Boolean(false);
			   }	
			   
				
			    return super.getTableCellEditorComponent(table, value, isSelected, 
			                     row, column);
			}
		});
				
		gtable.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer() 
				{
					private static final long serialVersionUID = 1L;

					public Component getTableCellRendererComponent(JTable table,
							Object value,
							boolean isSelected,
							boolean hasFocus,
							int row,
							int column)
					{
						// The permission code is kept before the text is blanked, so the cell
						// shows only its colour and no letter.
						Object permiso = value;
						value = "";
						// Without an opaque label the background colour set below would not be
						// painted.
						setOpaque(true);
						super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
						
							
						/*
						 * Color de fondo segun el permiso:
						 * 
						 *  P	con permiso
						 *  A	con algun permiso
						 *  otro	sin permiso
						 */
						if(permiso == "P")
							setBackground(COLOR_PERMISO);
						else
							if(permiso == "A")
								setBackground(COLOR_ALGUNO);
							else
								setBackground(COLOR_SIN_PERMISO);
						// The single renderer instance is reconfigured and returned for every cell
						// in this column.
						return this;
					}
				});		
	}
}
