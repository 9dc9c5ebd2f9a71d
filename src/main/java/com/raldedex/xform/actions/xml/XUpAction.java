package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XUpAction
 * ----------------------
 * Mueve un elemento hacia arriba cambiando el orden
 */
public class XUpAction extends XAction {

	/**
	 * @see com.raldedex.xform.actions.XAction#actionPerformed(XActionEvent)
	 */
	public Node actionPerformed(XActionEvent event) {
		Node n[] =  XMLUtil.select(event.getNode(), XMLUtil.getAttribute(gnode, "select"));
		// Recorremos
		for (int i = 0; i < n.length; i++) {
			Node parent = n[i].getParentNode();
			Node pos = null;
			NodeList nl = parent.getChildNodes();
			// Buscamos el elemento anterior al nodo
			for (int k = 0; k < nl.getLength() && nl.item(k) != n[i]; k++)
				if ( nl.item(k) instanceof Element)
					pos = nl.item(k);
			// El primer elemento se queda donde esta
			if (pos == null) continue;
			// Quitamos el nodo
			parent.removeChild(n[i]);
			// Lo agregamos donde corresponde
			((Element)parent).insertBefore(n[i],pos);
			
		}
		return event.getNode();
	}
}
