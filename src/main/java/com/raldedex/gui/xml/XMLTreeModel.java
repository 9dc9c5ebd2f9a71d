package com.raldedex.gui.xml;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import net.sourceforge.processdash.ui.lib.TreeTableModel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Modelo de arbol-tabla sobre un dom. Los hijos de un nodo son sus elementos hijos; las columnas
 * muestran el nodo, sus atributos y su texto.
 */
public class XMLTreeModel implements TreeTableModel{
	private Node gnode;

	//Nombre de las columnas
	private static final String[] COLUMNAS = new String[]{"NODO", "ATRIBUTOS", "VALOR"};

	public XMLTreeModel(Node n){
		gnode	= n;
	}

	/**
	 * Cambia la raiz del arbol.
	 */
	public void setNode(Node n){
		gnode	= n;
	}

	public int getColumnCount(){
		return COLUMNAS.length;
	}

	public String getColumnName(int column){
		return COLUMNAS[column];
	}

	/**
	 * La columna 0 es la del arbol.
	 */
	public Class getColumnClass(int column){
		return column == 0 ? TreeTableModel.class : String.class;
	}

	public Object getValueAt(Object node, int column){
		Node n	= (Node)node;
		switch(column){
			case 0:
				return n;
			case 1:
				// nombre="valor" de cada atributo, separados por espacio
				NamedNodeMap atts	= n.getAttributes();
				StringBuffer sb	= new StringBuffer();
				for(int i = 0; atts != null && i < atts.getLength(); i++)
					sb.append(i > 0 ? " " : "").append(atts.item(i).getNodeName()).append("=\"").append(atts.item(i).getNodeValue()).append("\"");
				return sb.toString();
			case 2:
				// texto del primer hijo de texto
				NodeList l	= n.getChildNodes();
				for(int i = 0; i < l.getLength(); i++)
					if(l.item(i).getNodeType() == Node.TEXT_NODE || l.item(i).getNodeType() == Node.CDATA_SECTION_NODE)
						return l.item(i).getNodeValue().trim();
		}
		return "";
	}

	/**
	 * Solo visualiza, nada es editable.
	 */
	public boolean isCellEditable(Object node, int column){
		return false;
	}

	public void setValueAt(Object aValue, Object node, int column){
	}

	/*TreeModel*/
	public Object getRoot(){
		return gnode;
	}

	/**
	 * Solo los elementos cuentan como hijos.
	 */
	public int getChildCount(Object parent){
		NodeList l	= ((Node)parent).getChildNodes();
		int cont	= 0;
		for(int i = 0; i < l.getLength(); i++)
			if(l.item(i).getNodeType() == Node.ELEMENT_NODE)
				cont++;
		return cont;
	}

	public Object getChild(Object parent, int index){
		NodeList l	= ((Node)parent).getChildNodes();
		int cont	= 0;
		for(int i = 0; i < l.getLength(); i++)
			if(l.item(i).getNodeType() == Node.ELEMENT_NODE){
				if(cont == index)
					return l.item(i);
				cont++;
			}
		return null;
	}

	public int getIndexOfChild(Object parent, Object child){
		NodeList l	= ((Node)parent).getChildNodes();
		int cont	= 0;
		for(int i = 0; i < l.getLength(); i++)
			if(l.item(i).getNodeType() == Node.ELEMENT_NODE){
				if(l.item(i) == child)
					return cont;
				cont++;
			}
		return -1;
	}

	public boolean isLeaf(Object node){
		return getChildCount(node) == 0;
	}

	/**
	 * No se guardan listeners: los cambios llegan a la vista por XMLTreeTable.fireTableDataChanged.
	 */
	public void addTreeModelListener(TreeModelListener l){
	}

	public void removeTreeModelListener(TreeModelListener l){
	}

	public void valueForPathChanged(TreePath path, Object newValue){
	}
	/*Fin TreeModel*/
}
