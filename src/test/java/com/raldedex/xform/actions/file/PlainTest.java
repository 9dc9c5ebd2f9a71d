/*
 * Checks that XLoadPlain reacts with "error" when a plain-text file holds a line that does not fit
 * the semicolon layout. The load helper writes the text to a temporary file and builds an action
 * element that points at it. It then runs a subclass of XLoadPlain whose executeReaction stores
 * the reaction name and node in greaccion and gresultado instead of running anything.
 * actionPerformed must set those two fields before the test asserts on them.
 */
package com.raldedex.xform.actions.file;

import static org.junit.Assert.assertEquals;

import com.raldedex.xform.actions.XActionEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * file:loadplain's error path: a line that does not fit the ARCHIVE layout (the round trip is in
 * AccionesTest).
 */
public class PlainTest {

	/**
	 * Three FIELDs per CLIENTE record, so each line must supply three values separated by
	 * semicolons.
	 */
	private static final String LAYOUT = "<ARCHIVE separator=\";\"><RECORD name=\"CLIENTE\">"
			+ "<FIELD name=\"CODIGO\"/><FIELD name=\"NOMBRE\"/><FIELD name=\"CIUDAD\"/></RECORD></ARCHIVE>";

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private String greaccion;
	private Node gresultado;

	@Test
	public void malformedLineGivesError() throws Exception {
		// The first line fills all three fields, but "002;Lima" gives only two values, which is
		// the mismatch that should produce the ERROR node.
		Element error = load("001;Ana;Quito\n002;Lima\n");
		assertEquals("error", greaccion);
		assertEquals("ERROR", error.getTagName());
		assertEquals(1, error.getElementsByTagName("DESCRIPCION").getLength());
	}

	private Element load(String texto) throws Exception {
		File origen = carpeta.newFile("origen.txt");
		Files.write(origen.toPath(), texto.getBytes("UTF-8"));
		Element conf = accion(origen);
		XLoadPlain load = new XLoadPlain() {
			protected Node executeReaction(String reaccion, XActionEvent event) {
				greaccion = reaccion;
				gresultado = event.getNode();
				return gresultado;
			}
		};
		load.configure(conf);
		load.actionPerformed(new XActionEvent("click", conf, null));
		// Gives back the node of the last reaction, or null when actionPerformed fired none.
		return (Element) gresultado;
	}

	private static Element accion(File archivo) throws Exception {
		// The path sits inside single quotes within the file attribute, and LAYOUT becomes the
		// action's child element.
		String xml = "<action file=\"'" + archivo.getPath() + "'\">" + LAYOUT + "</action>";
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
	}
}
