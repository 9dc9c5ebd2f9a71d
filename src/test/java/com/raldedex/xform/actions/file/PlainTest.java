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
 * file:loadplain and file:saveplain through com.raldedex.plain.
 */
public class PlainTest {

	private static final String LAYOUT = "<ARCHIVE separator=\";\"><RECORD name=\"CLIENTE\">"
			+ "<FIELD name=\"CODIGO\"/><FIELD name=\"NOMBRE\"/><FIELD name=\"CIUDAD\"/></RECORD></ARCHIVE>";

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private String greaccion;
	private Node gresultado;

	@Test
	public void loadedFileIsSavedBackIdentical() throws Exception {
		String texto = "001;Ana Perez; Quito \n002;;Lima\n";
		Element ok = load(texto);
		assertEquals("ok", greaccion);
		assertEquals(" Quito ", ((Element) ok.getElementsByTagName("CIUDAD").item(0)).getTextContent());

		File destino = new File(carpeta.getRoot(), "destino.txt");
		Element conf = accion(destino);
		XSavePlain save = new XSavePlain();
		save.configure(conf);
		save.actionPerformed(new XActionEvent("ok", ok, null));
		assertEquals(texto, new String(Files.readAllBytes(destino.toPath()), "UTF-8"));
	}

	@Test
	public void malformedLineGivesError() throws Exception {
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
		return (Element) gresultado;
	}

	private static Element accion(File archivo) throws Exception {
		String xml = "<action file=\"'" + archivo.getPath() + "'\">" + LAYOUT + "</action>";
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
	}
}
