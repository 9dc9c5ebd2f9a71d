/*
 * Shows a menu tree as a tree table in which each node reports whether the services beneath it are
 * granted in a Permisos set, and the permission cell can be toggled. cargarMenu parses menu.xml
 * once into a shared static Document, prepends a security node of connection services, expands
 * each OPCION and FORMA from its form file into security, service, component and FORMA children,
 * and gives each model a deep copy. configure must run before display, since getRoot returns that
 * copy. Navigation counts element children only. Column 1 is recomputed from Permisos on each
 * read, and edits write straight to Permisos.
 */
package com.raldedex.gui.xform;

import com.raldedex.xform.gui.XMaster;
import com.raldedex.xml.XMLUtil;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sourceforge.processdash.ui.lib.TreeTableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PermisosTreeModel implements TreeTableModel{
	/**
	 * These are the permission states returned by evaluarPermiso: granted, not granted and partly
	 * granted. Callers compare them with ==, which works because evaluarPermiso only ever returns
	 * these constant references.
	 */
	public static final String CON_PERMISO		= "P";
	public static final String SIN_PERMISO		= "S";
	public static final String ALGUN_PERMISO	= "A";
	
	/**
	 * Root of this model's deep copy of the menu; it stays null until configure is called.
	 */
	private Element gnode;
	private Permisos gpermisos;
	private Recursos grecursos;
	/**
	 * Table to refresh after an edit; setValueAt skips the refresh while this is unset.
	 */
	private PermisosTreeTable gtable;
	
	public PermisosTreeModel(Permisos permisos){
		gpermisos	= permisos;
		grecursos	= Recursos.getInstance();
	}

	public void setTreeTable(PermisosTreeTable table){
		gtable	= table;
	}
	
	public void configure(XMaster master){
		gnode	= cargarMenu(master);
	}

	//Nombre de las columnas
	private static final String[] COLUMNAS = new String[]{"MENU", "", "DESCRIPCION"};

	public int getColumnCount(){
		return COLUMNAS.length;
	}

	public String getColumnName(int column){
		return COLUMNAS[column];
	}
	
	/**
	 * Column 0 must report the TreeTableModel class so the tree table draws the tree in that
	 * column.
	 */
	public Class getColumnClass(int column){
		if(column == 0){
			return TreeTableModel.class; 			
		}
    	else{
    		return String.class;
    	}	
	}

	/**
	 * Column 0 returns the DOM node itself so the tree column can render it. Column 1 is the
	 * permission state. Column 2 is the description: for a service leaf whose text names a known
	 * Recurso, that Recurso's description; otherwise the node's descripcion attribute. Any other
	 * column gives an empty string.
	 */
	public Object getValueAt(Object node, int column){
		if(column == 0)
			return node;
	    Node n = (Node)node;
	    switch(column){
			case 1:
				return evaluarPermiso(n);
			case 2:
				if("service".equals(((Element)n).getTagName()) && grecursos.getRecurso(XMLUtil.getStringValue(n)) != null)
					return grecursos.getRecurso(XMLUtil.getStringValue(n)).getDescripcion();
				else
					return XMLUtil.getAttribute(n, "descripcion");
		}
		return "";
	}
	
	/**
	 * Derives a node's state from the service leaves below it, recursing through element children.
	 * A service is granted when Permisos contains its text. A security is not granted if any
	 * service at any depth under it is not granted, and is granted otherwise, including when it
	 * holds no service.
	 */
	public String evaluarPermiso(Node n){
			if("service".equals(((Element)n).getTagName()))
				return gpermisos.inPermiso(XMLUtil.getStringValue(n)) ? CON_PERMISO : SIN_PERMISO;
			if("security".equals(((Element)n).getTagName())){
				NodeList nl	= ((Element)n).getElementsByTagName("service");
				for(int i = 0; i < nl.getLength(); i++)
					if(evaluarPermiso(nl.item(i)) == SIN_PERMISO)
						return SIN_PERMISO;
				return CON_PERMISO;
			}
			// For OPCION, FORMA and component, a direct security child that is not granted makes
			// the whole node not granted. Otherwise, any element child that is not granted or
			// partly granted makes the node partly granted. Otherwise, including when it has no
			// element children, the node is granted.
			if("OPCION".equals(((Element)n).getTagName()) || "FORMA".equals(((Element)n).getTagName()) || "component".equals(((Element)n).getTagName())){
				NodeList nl	= ((Element)n).getChildNodes();
				// Si al menos hay una que es <security> tiene estado restrictivo
				for(int i = 0; i < nl.getLength(); i++)
					if(nl.item(i) instanceof Element && "security".equals(((Element)nl.item(i)).getTagName())){
						if(evaluarPermiso(nl.item(i)) == SIN_PERMISO)
							return SIN_PERMISO;
					}
				// Ninguno es security, tiene estado flexible
				for(int i = 0; i < nl.getLength(); i++){
					if(nl.item(i) instanceof Element){
						String sp	= evaluarPermiso(nl.item(i));
						if(sp == SIN_PERMISO || sp == ALGUN_PERMISO)
							return ALGUN_PERMISO;
					}
				}
				return CON_PERMISO;
			}
			
			String nper	= SIN_PERMISO;
			boolean todos	= true;
			NodeList nl = ((Element)n).getChildNodes();
			for(int i = 0; i < nl.getLength(); i++){
				if(nl.item(i) instanceof Element){
					String per	= evaluarPermiso(nl.item(i));
					if(per == SIN_PERMISO && nper == ALGUN_PERMISO)
						return ALGUN_PERMISO;
					if(per == ALGUN_PERMISO)
						return ALGUN_PERMISO;
					if(per == SIN_PERMISO)
						todos	= false;
					else
						nper	= ALGUN_PERMISO;
				}
			}
			return todos && nper == ALGUN_PERMISO ? CON_PERMISO : 
				// esto es para resolver los nodos que no tienen security
				nper == ALGUN_PERMISO ? ALGUN_PERMISO : SIN_PERMISO;
	}
	
	public boolean isCellEditable(Object node, int column){
		if(column == 1)
			return true;

		return false;
	}

	/**
	 * Any value that is not a Boolean is taken as false, which revokes permission. The refresh is
	 * a table-wide data change because tree listeners are never registered.
	 */
	public void setValueAt(Object aValue, Object node, int column){
		setPermiso((Element)node, aValue instanceof Boolean ? ((Boolean)aValue).booleanValue() : false);
		if(gtable != null)
			gtable.fireTableDataChanged();
	}

	/**
	 * Applies the choice to every service leaf under n by recursing through element children. For
	 * example, unchecking an OPCION removes each service named below it from Permisos. The DOM
	 * itself is not changed; new states appear only because column 1 is recomputed.
	 */
	public void setPermiso(Node n, boolean permiso){
		if(!"service".equals(((Element)n).getTagName())){
			NodeList nl	= n.getChildNodes();
			for(int i = 0; i < nl.getLength(); i++)
				if(nl.item(i) instanceof Element)
					setPermiso(nl.item(i), permiso);
			return;
		}
		if(permiso)
			gpermisos.addPermiso(XMLUtil.getStringValue(n));
		else
			gpermisos.removePermiso(XMLUtil.getStringValue(n));
	}
	
	///////////////////Fin de TableModel//////////////////////
	
	/*TreeModel*/
	public Object getRoot(){
		return gnode;
	}

	/**
	 * Counts only element children, so text and comment nodes never appear in the tree. getChild
	 * and getIndexOfChild count the same way, so their indexes agree. Any exception is printed and
	 * treated as no children.
	 */
	public int getChildCount(Object parent){
		try{
			NodeList l	= ((Node)parent).getChildNodes();
			int cont	= 0;
			for(int i = 0; i < l.getLength(); i++){
				if(l.item(i).getNodeType() == Node.ELEMENT_NODE){
					cont++;
				}
			}
			return cont;
		}
		catch(Exception e){e.printStackTrace();}
		return 0;
	}

	public boolean isLeaf(Object node){
		return "service".equals(((Element)node).getTagName());
	}

	/**
	 * Listeners are not stored, so the tree is never notified of changes; setValueAt refreshes
	 * through the table instead.
	 */
	public void addTreeModelListener(TreeModelListener l){
	}

	public void removeTreeModelListener(TreeModelListener l){
	}

	/**
	 * Returns the index-th element child, skipping other node types, or null when index is out of
	 * range.
	 */
	public Object getChild(Object parent, int index){
		try{
			NodeList l	= ((Node)parent).getChildNodes();
			int cont	= 0;
			for(int i = 0; i < l.getLength(); i++){
				if(l.item(i).getNodeType() == Node.ELEMENT_NODE){
					if(cont == index)
						return l.item(i);
					cont++;
				}
			}
		}
		catch(Exception e){e.printStackTrace();}
		return null;
	}

	/**
	 * The index is the number of element siblings before child, matching getChild. The result is
	 * -1 when child is not under parent.
	 */
	public int getIndexOfChild(Object parent, Object child){
		try{
			NodeList l	= ((Node)parent).getChildNodes();
			int cont	= 0;
			for(int i = 0; i < l.getLength(); i++){
				if(l.item(i) == child)
					return cont;
				if(l.item(i).getNodeType() == Node.ELEMENT_NODE)
					cont++;
			}
		}
		catch(Exception e){e.printStackTrace();}
		return -1;
	}
	/*Fin TreeModel*/

	public void valueForPathChanged(TreePath path, Object newValue){}

	/**
	 * Parsed menu shared by every model and built once; each model works on a deep copy of its
	 * root element.
	 */
	private static Document OPCIONES	= null;
	
	public synchronized static Element cargarMenu(XMaster master){
		// If the parse throws, the error is printed and OPCIONES stays null, so the next call
		// parses again.
		if(OPCIONES == null){
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Asks the parser to drop ignorable whitespace and to merge CDATA into adjacent text.
			factory.setIgnoringElementContentWhitespace(true);
			factory.setCoalescing(true);
			try{
				DocumentBuilder builder = factory.newDocumentBuilder();
				OPCIONES = builder.parse(PermisosTreeModel.class.getClassLoader().getResourceAsStream("resource/menu.xml"));
				crearNodeConeccion(OPCIONES.getDocumentElement());
				// Progress is split between the two passes. OPCIONes fill 0 to below 50 and FORMAs
				// fill 50 to below 100, using integer division; with 4 OPCIONes the values are 0,
				// 12, 25 and 37. The FORMA list is selected after the first pass, so it includes
				// FORMAs that pass added.
				Node[] list	= XMLUtil.select(OPCIONES, "//OPCION");
				for(int i = 0; i < list.length; i++){
					master.setMensageProceso(""+XMLUtil.getAttribute(list[i], "form"), (50 * i)/ list.length);
					cargarPermisosForma(list[i]);
				}
				list	= XMLUtil.select(OPCIONES, "//FORMA");
				for(int i = 0; i < list.length; i++){
					master.setMensageProceso(""+XMLUtil.getAttribute(list[i], "form"), 50 + (50*i)/list.length);
					revisarForma(list[i]);
				}
				master.setMensageProceso("", 100);
			}
			catch(Exception e){e.printStackTrace();}
		}
		// Each caller gets a deep copy, so trees built for different models share no nodes with
		// each other or with OPCIONES.
		return (Element)OPCIONES.getDocumentElement().cloneNode(true);
	}
	
	/**
	 * Inserts a security element holding four fixed connection services as the first child of the
	 * menu root, so it shows first in the tree.
	 */
	private static void crearNodeConeccion(Element parent){
		Element security	= parent.getOwnerDocument().createElement("security");
		security.setAttribute("descripcion", "Conecci\u00f3n al sistema");
		Element serv	= parent.getOwnerDocument().createElement("service");
		XMLUtil.setStringValue(serv, "config.usuario.get");
		security.appendChild(serv);
		serv	= parent.getOwnerDocument().createElement("service");
		XMLUtil.setStringValue(serv, "config.usuario.cerrar_sesion");
		security.appendChild(serv);
		serv	= parent.getOwnerDocument().createElement("service");
		XMLUtil.setStringValue(serv, "config.usuario.permisos");
		security.appendChild(serv);		
		serv	= parent.getOwnerDocument().createElement("service");
		XMLUtil.setStringValue(serv, "parametros.dia.list");
		security.appendChild(serv);
		parent.insertBefore(security, parent.getFirstChild());
	}
	
	
	/**
	 * Expands a FORMA only when no OPCION anywhere names the same form and its enclosing OPCION
	 * holds at most ten FORMAs for that form. It then checks every FORMA beneath it, including
	 * ones just added. A FORMA left with no child nodes is removed, so an unexpanded, empty FORMA
	 * disappears from the menu.
	 */
	private static void revisarForma(Node node){
		Node[] n	= XMLUtil.select(OPCIONES, "//OPCION[@form='"+XMLUtil.getAttribute(node, "form")+"']");
		if((n == null || n.length == 0)){
			n	= XMLUtil.select(buscarOpcionPadre(node), ".//FORMA[@form='"+XMLUtil.getAttribute(node, "form")+"']");
			if(n == null || n.length <= 10)
				cargarPermisosForma(node);
		}
		n	= XMLUtil.select(node, ".//FORMA");
		for(int i = 0; i < n.length; i++)
			revisarForma(n[i]);
		if(node.getChildNodes().getLength() == 0)
			node.getParentNode().removeChild(node);
	}
	
	
	
	/**
	 * Expands a menu node from its form file. Dots in the form name become folders, so form
	 * "ventas.factura" is read from forms/ventas/factura.form on the classpath, and the node's
	 * descripcion becomes the form's caption. mconceptos maps each element that owns permissions
	 * to its security element. Services and sub-forms are grouped under the nearest owner, and the
	 * last loop copies them into the menu. Any failure, such as a missing form file, is printed,
	 * and the node keeps whatever was added before the failure.
	 */
	public static void cargarPermisosForma(Node node){
		String strforma	= XMLUtil.getAttribute(node, "form");
		if(strforma != null && strforma.trim().length() > 0){
			try{
				URL urlForm	= PermisosTreeModel.class.getClassLoader().getResource("forms/"+strforma.replace('.', '/')+".form");
				Document doc	= DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(urlForm.openStream());
				((Element)node).setAttribute("descripcion", XMLUtil.getStringValue(doc.getDocumentElement(), "caption"));
				// The map is seeded with each existing security in the form, keyed by its parent
				// element; a second security under the same parent replaces the first.
				Map mconceptos	= new HashMap();
				Node[] n	= XMLUtil.select(doc.getDocumentElement(), "//security");
				Node p;
				Element ep;
				//Obtengo security a nivel de componente
				if(n.length > 0)
					for(int k = 0; k < n.length; k++)
						mconceptos.put(n[k].getParentNode(), n[k]);
				//Obtengo los service de los dataloaders de cada panel
				n	= XMLUtil.select(doc.getDocumentElement(), "./components//action[@type='xml:dataloader']");
				// The climb starts at the element that owns the actions list and moves up through
				// enclosing panel or form elements until one has a security entry. If none does,
				// the form root is used and gets a new empty security the first time it is needed.
				for(int k = 0; k < n.length; k++){
					p	= buscarPadreAccion(n[k]);
					while(p != null && mconceptos.get(p) == null)
						p	= buscarPanel(p);
					if(p == null)
						if(mconceptos.get(p = doc.getDocumentElement()) == null)
							mconceptos.put(p, doc.createElement("security"));
					p	= (Node)mconceptos.get(p);
					// A service already listed in that security is not added again, so repeated
					// dataloaders for one service give a single leaf.
					Node[] sp	= XMLUtil.select(p, "./service[string(.)='"+XMLUtil.getAttribute(n[k], "service")+"']");
					if(sp == null || sp.length == 0){
						ep	= p.getOwnerDocument().createElement("service");
						XMLUtil.setStringValue(ep, XMLUtil.getAttribute(n[k], "service"));
						p.appendChild(ep);
					}
				}
				//Obtengo los service de los ComboBox que no sean baseados en xpath
				n	= XMLUtil.select(doc.getDocumentElement(), "//parameter/select");
				for(int k = 0; k < n.length; k++){
					if(!"true".equals(XMLUtil.getAttribute(n[k], "xpath"))){
						p	= n[k].getParentNode();
						while(p != null && mconceptos.get(p) == null)
							p	= buscarPanel(p);
						if(p == null)
							if(mconceptos.get(p = doc.getDocumentElement()) == null)
								mconceptos.put(p, doc.createElement("security"));
						p	= (Node)mconceptos.get(p);
						String sserv	= XMLUtil.getAttribute(n[k], "service");
						// Drops any query part, so "a.b.list?x=1" is stored as "a.b.list"; a "?"
						// at position 0 is kept.
						if(sserv.indexOf("?") > 0)
							sserv	= sserv.substring(0, sserv.indexOf("?"));
						Node[] sp	= XMLUtil.select(p, "./service[string(.)='"+sserv+"']");
						if(sp == null || sp.length == 0){
							ep	= p.getOwnerDocument().createElement("service");
							XMLUtil.setStringValue(ep, sserv);
							p.appendChild(ep);
						}
					}
				}
				//Obtengo las formas que abre
				n	= XMLUtil.select(doc.getDocumentElement(), "//action[@type='form:show']");
				for(int k = 0; k < n.length; k++){
					p	= buscarPadreAccion(n[k]);
					while(p != null && mconceptos.get(p) == null)
						p	= buscarPanel(p);
					if(p == null)
						if(mconceptos.get(p = doc.getDocumentElement()) == null)
							mconceptos.put(p, doc.createElement("security"));
					ep	= doc.createElement("FORMA");
					ep.setAttribute("nombre", "FORMA");
					ep.setAttribute("form", ((Element)n[k]).getAttribute("form"));
					// FORMA nodes go under the owning element rather than its security. The final
					// pass takes them as its direct children.
					p.appendChild(ep);
				}
				//Obtengo los include de las formas
				n	= XMLUtil.select(doc.getDocumentElement(), "//include");
				for(int k = 0; k < n.length; k++){
					p	= n[k];
					while(p != null && mconceptos.get(p) == null)
						p	= buscarPanel(p);
					if(p == null)
						if(mconceptos.get(p = doc.getDocumentElement()) == null)
							mconceptos.put(p, doc.createElement("security"));
					// Includes and tabs start the climb at themselves and keep their name
					// attribute as nombre, whereas opened forms get the fixed nombre FORMA.
					ep	= doc.createElement("FORMA");
					ep.setAttribute("nombre", ((Element)n[k]).getAttribute("name"));
					ep.setAttribute("form", ((Element)n[k]).getAttribute("form"));
					p.appendChild(ep);
				}
				//Obtengo los tabbed de las formas
				n	= XMLUtil.select(doc.getDocumentElement(), "//tabbed/tab");
				for(int k = 0; k < n.length; k++){
					p	= n[k];
					while(p != null && mconceptos.get(p) == null)
						p	= buscarPanel(p);
					if(p == null)
						if(mconceptos.get(p = doc.getDocumentElement()) == null)
							mconceptos.put(p, doc.createElement("security"));
					ep	= doc.createElement("FORMA");
					ep.setAttribute("nombre", ((Element)n[k]).getAttribute("name"));
					ep.setAttribute("form", ((Element)n[k]).getAttribute("form"));
					p.appendChild(ep);
				}				
				//Agrego lo construido al nodo
				for(Iterator i = mconceptos.keySet().iterator(); i.hasNext();){
					p	= (Node)i.next();
					if(p == doc.getDocumentElement()){
						//privilegios de las forma
						if(((Element)mconceptos.get(p)).getElementsByTagName("service").getLength() > 0)
							node.appendChild(node.getOwnerDocument().importNode((Node)mconceptos.get(p), true));
						//combo y panel
						Node[] nl	= XMLUtil.select(p, "FORMA");
						for(int k = 0; k < nl.length; k++)
							node.appendChild(node.getOwnerDocument().importNode(nl[k], true));
					}
					else{
						ep	= node.getOwnerDocument().createElement("component");
						ep.setAttribute("nombre", ((Element)p).getTagName());
						ep.setAttribute("descripcion", XMLUtil.getStringValue(p, "caption"));
						//privilegios de las forma
						if(((Element)mconceptos.get(p)).getElementsByTagName("service").getLength() > 0)
							ep.appendChild(node.getOwnerDocument().importNode((Node)mconceptos.get(p), true));
						//combo y panel
						Node[] nl	= XMLUtil.select(p, "FORMA");
						for(int k = 0; k < nl.length; k++)
							ep.appendChild(ep.getOwnerDocument().importNode(nl[k], true));
						if(ep.getChildNodes().getLength() > 0)
							node.appendChild(ep);
					}
				}
			}
			catch (Exception ex){
				System.out.println("Error cargando la forma :"+strforma);
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the parent of the nearest actions ancestor, which is the element the action belongs
	 * to, or null when there is none.
	 */
	private static Node buscarPadreAccion(Node n){
		n	= n.getParentNode();
		if(n == null)
			return null;
		if("actions".equals(((Element)n).getTagName()))
			return n.getParentNode();
		return buscarPadreAccion(n);
	}
	
	/**
	 * Returns the nearest enclosing panel or form element, not counting n itself, or null at the
	 * top of the document.
	 */
	private static Node buscarPanel(Node n){
		n	= n.getParentNode();
		if(n == null || !(n instanceof Element))
			return null;
		if("panel".equals(((Element)n).getTagName()) || "form".equals(((Element)n).getTagName()))
			return n;
		return buscarPanel(n);
	}
	
	/**
	 * Returns the nearest enclosing OPCION, or null at the top of the document.
	 */
	private static Node buscarOpcionPadre(Node n){
		n	= n.getParentNode();
		if(n == null || !(n instanceof Element))
			return null;
		if("OPCION".equals(((Element)n).getTagName()))
			return n;
		return buscarOpcionPadre(n);
	}
}
