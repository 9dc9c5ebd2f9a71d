package com.raldedex.plain;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writes a DOM node as a plain file in the layout of an Archivo.
 */
public class XMLDoomSave {

	public XMLDoomSave(Archivo archivo) {
		garchivo = archivo;
	}

	/**
	 * Each child element of raiz is one line. The stream is flushed, not closed.
	 */
	public void generar(Element raiz, OutputStream out) throws IOException {
		Writer escritor = new OutputStreamWriter(out);
		NodeList nl = raiz.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i) instanceof Element)
				escritor.write(garchivo.linea((Element) nl.item(i)) + "\n");
		}
		escritor.flush();
	}

	private Archivo garchivo;
}
