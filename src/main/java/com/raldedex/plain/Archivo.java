package com.raldedex.plain;

import com.raldedex.xml.XMLUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Layout of a plain text file, read from an ARCHIVE element:
 *
 *   <ARCHIVE separator=";">
 *     <RECORD name="CLIENTE">
 *       <FIELD name="CODIGO"/>
 *       <FIELD name="NOMBRE"/>
 *     </RECORD>
 *   </ARCHIVE>
 *
 * Each line of the file is one record: its fields in FIELD order, split by the separator (";" when
 * the attribute is missing), with no quoting or padding. Loaded, the file becomes a root ARCHIVO
 * with one element named after RECORD ("REGISTRO" by default) per line, holding one child per
 * field with its text as is; a line with another number of fields gives an ERROR root instead.
 * Saved, every child element of the given node is written as one line ended by "\n", built from
 * the text of its children named as the fields.
 */
public class Archivo {

	public void configure(Element ele) {
		String separador = XMLUtil.getAttribute(ele, "separator");
		if (separador != null) gseparador = separador;
		// Without a RECORD child this throws, and the callers keep the defaults.
		Element registro = XMLUtil.selectFirstElement(ele, "./RECORD");
		gregistro = registro.getAttribute("name");
		Iterator i = XMLUtil.selectNodes(registro, "./FIELD");
		while (i.hasNext())
			gcampos.add(((Element) i.next()).getAttribute("name"));
	}

	/**
	 * Reads the stream line by line into load. The first malformed line stops the reading and
	 * leaves an ERROR root in load.
	 */
	public void load(InputStream in, XMLDoomLoad load) throws IOException {
		BufferedReader lector = new BufferedReader(new InputStreamReader(in));
		String linea;
		int n = 0;
		while ((linea = lector.readLine()) != null) {
			n++;
			String[] valores = linea.split(Pattern.quote(gseparador), -1);
			if (valores.length != gcampos.size()) {
				load.error("Linea " + n + ": se esperaban " + gcampos.size() + " campos y hay " + valores.length);
				return;
			}
			load.registro(gregistro, gcampos, valores);
		}
	}

	/**
	 * Builds the line of one record element; a missing or empty field is written empty.
	 */
	String linea(Element registro) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < gcampos.size(); i++) {
			if (i > 0) sb.append(gseparador);
			Element campo = XMLUtil.selectFirstElement(registro, "./" + gcampos.get(i));
			Node texto = campo != null ? campo.getFirstChild() : null;
			if (texto != null) sb.append(texto.getNodeValue());
		}
		return sb.toString();
	}

	private String gseparador = ";";
	private String gregistro = "REGISTRO";
	private List gcampos = new ArrayList();
}
