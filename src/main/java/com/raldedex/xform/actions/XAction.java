/*
 * Base for a single step in an action chain. configure keeps the XML element that describes the
 * step. actionPerformed receives an event carrying a node and returns the node handed to the next
 * step. generarError builds an ERROR document that a step can return as that node.
 */
package com.raldedex.xform.actions;

import com.raldedex.xml.XMLUtil;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class XAction {

	/**
	 * Accion realizada por el evento
	 */
	public abstract Node actionPerformed(XActionEvent event);

	/**
	 * Configuracion de la acion
	 */
	public void configure(Element componentElement) {
		gnode = componentElement;
	}

	/**
	 * Devuelve un error en formato XML
	 */
	protected static Document generarError(Exception ex,String descripcion) {
		Document doc = null;
		try {
			doc = DocumentBuilderFactory
			.newInstance()
			.newDocumentBuilder()
			.newDocument();
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}
		doc.appendChild(doc.createElement("ERROR"));
		Element el = doc.getDocumentElement();
		// The ERROR root gets codigo 0 and three DESCRIPCION children: the given text, the
		// exception class name and the message, where + "" turns a null message into "null".
		el.setAttribute("codigo","0");
		Element des = doc.createElement("DESCRIPCION");
		XMLUtil.setStringValue(des,descripcion);
		el.appendChild(des);
		des = doc.createElement("DESCRIPCION");
		XMLUtil.setStringValue(des,ex.getClass().getName() + "");
		el.appendChild(des);
		des = doc.createElement("DESCRIPCION");
		XMLUtil.setStringValue(des,ex.getMessage() + "");
		el.appendChild(des);
		return doc;
	}
	
	protected Element gnode;
}
