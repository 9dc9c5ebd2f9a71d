package com.raldedex.plain;

import com.raldedex.xml.XMLUtil;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the DOM of a plain file as Archivo reads it.
 */
public class XMLDoomLoad {

	/**
	 * @param raiz Tag of the root element; null gives "ARCHIVO".
	 */
	public XMLDoomLoad(String raiz) {
		gdoc = XMLUtil.newDocument(raiz != null ? raiz : "ARCHIVO");
	}

	void registro(String nombre, List campos, String[] valores) {
		Element reg = XMLUtil.addElement(gdoc.getDocumentElement(), nombre);
		for (int i = 0; i < valores.length; i++)
			XMLUtil.addElement(reg, null, (String) campos.get(i), valores[i]);
	}

	/**
	 * Replaces whatever was read with an ERROR root holding the description.
	 */
	void error(String descripcion) {
		gdoc = XMLUtil.newDocument("ERROR");
		XMLUtil.addElement(gdoc.getDocumentElement(), null, "DESCRIPCION", descripcion);
	}

	public Element getResult() {
		return gdoc.getDocumentElement();
	}

	private Document gdoc;
}
