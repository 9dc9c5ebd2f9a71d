package com.raldedex.xform.actions.xml;

import com.raldedex.util.SortListNode;
import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XSortAction
 * Ordena los nodos. se indica el valor de comparacion y el criterio de orden
 */

public class XSortAction extends XAction{

	/**
	 * @see com.raldedex.xform.actions.XAction#configure(Element)
	 */
	public void configure(Element componentElement) {
		super.configure(componentElement);	
		gstrTest = XMLUtil.getAttribute(componentElement, "value");
		// Encontramos el orden
		gbDes = (   "desc".equals(XMLUtil.getAttribute(componentElement, "order")) );
		}

	/**
	 * @see com.raldedex.xform.actions.XAction#actionPerformed(XActionEvent)
	 */
	public Node actionPerformed( XActionEvent event ) {
		// Obtenemos los nodos hijos
		NodeList nl = event.getNode().getChildNodes();
		// Copiamos los nodos a una lista
		List l = new ArrayList();
		// Obtenemos los nodos
		for (int i = 0; i < nl.getLength();i++) {
			// Si son elementos
			Node n = nl.item(i);
			
			switch( n.getNodeType() ) {
				case Node.ELEMENT_NODE:
					// Agregamos el elemento
					l.add( n );
				case Node.TEXT_NODE:
					// Quitamos el nodo hijo
					event.getNode().removeChild( n ); 
					// y disminuimos la cantidad de nodos hijos
					i--;
					break;
				default:
					break;			
			}
		}
		// Ordenamos los nodos
		SortListNode.sort(gstrTest,l,gbDes);
		// Los agregamos al nodo final
		Iterator i =l.iterator();
		
		while (i.hasNext()) 
			event.getNode().appendChild((Node)i.next());
		return event.getNode();
	}
	private boolean gbDes = false;

	private String gstrTest;
}
