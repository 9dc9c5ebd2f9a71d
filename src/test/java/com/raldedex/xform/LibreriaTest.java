/*
 * Checks library code that lives outside the forms. It covers URL schemes after the client is
 * started, {group.name} parameter substitution, MimeType lookups, Util's numbers written as
 * Spanish words with day and month names, sorting DOM nodes by an XPath key, and
 * XMLUtil.reference. Only esquemasDeUrl and parametrosEnElTexto rely on XFormTestSupport starting
 * the server and client; the rest call static helpers directly.
 */
package com.raldedex.xform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.raldedex.Parametros;
import com.raldedex.Util;
import com.raldedex.util.MimeType;
import com.raldedex.util.SortListNode;
import com.raldedex.xform.gui.XForm;
import com.raldedex.xml.XMLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Scanner;

import javax.swing.JLabel;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** L1-L5: los esquemas de URL, Parametros, MimeType, valorEnLetras y SortListNode. */
public class LibreriaTest {

	@Test
	public void esquemasDeUrl() throws Exception {
		XFormTestSupport.iniciar();
		assertEquals("Hola", leer(new URL("data:text/plain,Hola").openConnection()));
		URLConnection c = new URL("data:text/plain;base64,SG9sYSBtdW5kbw==").openConnection();
		assertEquals("Hola mundo", leer(c));
		// The content type is the media type alone, without the base64 marker.
		assertEquals("text/plain", c.getContentType());
		assertEquals("Hola", leer(new URL("data:text/plain;charset=UTF-8;base64,SG9sYQ==").openConnection()));
		// A present resource must start with the GIF signature bytes.
		assertTrue(leer(new URL("resource://img/close.gif").openConnection()).startsWith("GIF8"));
		try {
			// A missing resource must fail already at openConnection, not later when the stream is
			// read; fail() catches the case where no exception is thrown.
			new URL("resource://img/nada.gif").openConnection();
			fail();
		} catch (FileNotFoundException e) {
		}
		c = new URL("bussiness://leame.txt").openConnection();
		// The body must equal, as UTF-8 text, the file of the same name under
		// stubs/bussiness-data/archivos.
		assertEquals(new String(Files.readAllBytes(new File("stubs/bussiness-data/archivos/leame.txt").toPath()), "UTF-8"), leer(c));
		assertEquals("text/plain", c.getContentType());
	}

	static String leer(URLConnection c) throws Exception {
		// With the "\\A" delimiter the whole stream is a single token; an empty stream would make
		// next() throw NoSuchElementException.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void parametrosEnElTexto() throws Exception {
		Parametros.setParametro("prueba", "sistema", "Transito");
		XForm form = XFormTestSupport.abrir("prueba.estado", XFormTestSupport.datos("<datos/>"));
		// The known parameter is replaced by Transito, while an unknown key such as {prueba.nada}
		// is left exactly as written.
		assertEquals("Transito - {prueba.nada}", ((JLabel) ClienteTest.buscar(form.getJComponent("titulo"), JLabel.class)).getText());
		// el valor puesto no se vuelve a revisar
		Parametros.setParametro("prueba", "eco", "{prueba.eco}");
		// Each of the two placeholders is replaced once by its literal value, so the string comes
		// back unchanged instead of expanding again and again.
		assertEquals("{prueba.eco}.{prueba.eco}", Parametros.transformString("{prueba.eco}.{prueba.eco}"));
	}

	@Test
	public void tiposMime() {
		assertEquals("objetos.imagen", MimeType.getForMimeType("image/tiff").getForm());
		// Extension lookup is case sensitive, so "tif" finds image/tiff while "TIF" gives null; an
		// unknown type also gives null rather than throwing.
		assertEquals("image/tiff", MimeType.getForExtension("tif").getMimeType());
		assertEquals("pdf", MimeType.getForMimeType("application/pdf").getExtensiones().next());
		assertNull(MimeType.getForExtension("TIF"));
		assertNull(MimeType.getForMimeType("x/nada"));
	}

	@Test
	public void valorEnLetras() {
		assertEquals("CERO", Util.valorEnLetras(0));
		assertEquals("DIECISEIS", Util.valorEnLetras(16));
		// Before a following noun, UNO shortens to UN: 21 gives VEINTIUN, 101 gives CIENTO UN and
		// 1000001 gives UN MILLON UN, while exactly 100 is CIEN.
		assertEquals("VEINTIUN", Util.valorEnLetras(21));
		assertEquals("CUARENTA Y CINCO", Util.valorEnLetras(45));
		assertEquals("CIEN", Util.valorEnLetras(100));
		assertEquals("CIENTO UN", Util.valorEnLetras(101));
		assertEquals("MIL NOVECIENTOS NOVENTA Y NUEVE", Util.valorEnLetras(1999));
		// The string form drops the decimals, and a negative double keeps only its whole part
		// after MENOS: -12.9 gives MENOS DOCE.
		assertEquals("VEINTIUN MIL DOSCIENTOS CINCUENTA", Util.valorEnLetras("21250.75"));
		assertEquals("DOS MILLONES", Util.valorEnLetras(2000000));
		assertEquals("UN MILLON UN", Util.valorEnLetras(1000001));
		assertEquals("MENOS DOCE", Util.valorEnLetras(Double.valueOf(-12.9)));
		// Calendar months count from zero, so month 11 is the twelfth month, Diciembre; the
		// weekday name comes back without an accent.
		assertEquals("Miercoles", Util.getNombreDiaSemana(new GregorianCalendar(2024, 11, 25).getTime()));
		assertEquals("Diciembre", Util.getNombreMes(new GregorianCalendar(2024, 11, 25).getTime()));
	}

	@Test
	public void ordenarNodos() throws Exception {
		// The markup has no whitespace between elements, so every child collected below is an
		// Element, which atributos later casts to.
		Element datos = XFormTestSupport.datos("<d><p n='Eva' e='30'/><p n='Ana' e='5'/><p n='Luz' e='12'/></d>");
		List l = new ArrayList();
		for (Node n = datos.getFirstChild(); n != null; n = n.getNextSibling())
			l.add(n);
		// The numeric key gives 5, 12, 30; compared as strings the order would be 12, 30, 5.
		SortListNode.sort("number(@e)", l, false);
		assertEquals(Arrays.asList("5", "12", "30"), atributos(l, "e"));
		// The true flag reverses the order: the names, ascending Ana, Eva, Luz, come out as Luz,
		// Eva, Ana.
		SortListNode.sort("string(@n)", l, true);
		assertEquals(Arrays.asList("Luz", "Eva", "Ana"), atributos(l, "n"));
	}

	/** XMLUtil.reference, sobre el que se enlazan los componentes: un elemento que ya existe queda en su sitio. */
	@Test
	public void referencia() throws Exception {
		Element d = XFormTestSupport.datos("<D><A/><B/></D>");
		XMLUtil.reference(d, "A/@x");
		// D already has A as its first child, and after the call its first child must still be
		// named A.
		assertEquals("A", d.getFirstChild().getNodeName());
	}

	static List<String> atributos(List l, String nombre) {
		List<String> r = new ArrayList<String>();
		for (Object n : l)
			r.add(((Element) n).getAttribute(nombre));
		return r;
	}
}
