/*
 * Starts the Cliente application against the test server through XFormTestSupport and checks what
 * it loaded: ADMIN's permissions, the holiday tooltips in a DateComponent, and the first form in
 * the XMaster with its five table rows. A second test runs Cliente in a separate JVM with a wrong
 * password. It expects the output to contain ERROR and no "cargada en", while the process still
 * exits with 0.
 */
package com.raldedex.xform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.raldedex.gui.DateComponent;
import com.raldedex.gui.xml.XMLPanel;
import com.raldedex.xform.gui.XMaster;
import com.raldedex.xform.gui.XTable;
import com.raldedex.xform.security.PermisionFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextPane;

import org.junit.Test;

/** C1: Cliente's start against the business-server stand-in. */
public class ClienteTest {

	@Test
	public void arrancaConLaFormaInicial() throws Exception {
		XFormTestSupport.iniciar();
		// Permissions of ADMIN and the type-1 holidays of the stand-in were loaded.
		assertNotNull(PermisionFactory.getRecurso("administracion.recurso.list"));
		DateComponent calendario = new DateComponent();
		// Selects the month whose 25th must carry the tooltip Navidad and whose 24th must carry
		// none, as asserted below.
		calendario.selecionardia(2025, 12, 1);
		// The spaces around the number match the text of a day label.
		assertEquals("Navidad", diaDelMes(calendario, " 25 ").getToolTipText());
		assertEquals("", diaDelMes(calendario, " 24 ").getToolTipText());
		XMaster master = null;
		JTextPane salida = null;
		XMLPanel arbol = null;
		// Scans every frame and keeps the first XMaster, JTextPane and XMLPanel found, ignoring
		// later matches.
		for (Frame f : Frame.getFrames()) {
			master = master != null ? master : (XMaster) buscar(f, XMaster.class);
			salida = salida != null ? salida : (JTextPane) buscar(f, JTextPane.class);
			arbol = arbol != null ? arbol : (XMLPanel) buscar(f, XMLPanel.class);
		}
		assertNotNull(arbol);
		// Waits for the master to finish before its top form is read.
		XFormTestSupport.esperar(master);
		assertEquals("comparendos.agentes.listados", master.getTopForm().getName());
		JTable tabla = (JTable) buscar(master, JTable.class);
		assertEquals(5, tabla.getRowCount());
		// The output pane is expected to end with a timing given in ms.
		assertTrue(salida.getText().trim().endsWith("ms"));
	}

	@Test
	public void claveErradaTerminaConError() throws Exception {
		XFormTestSupport.iniciar();
		// Reuses this JVM's java binary and classpath. The last two arguments are the user ADMIN
		// and the wrong password MALA.
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), "com.raldedex.xform.Cliente",
				"comparendos.agentes.listados", XFormTestSupport.URL, ".", ".", ".", "ADMIN", "MALA")
				.redirectErrorStream(true).start();
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		for (String l; (l = r.readLine()) != null;)
			sb.append(l).append('\n');
		// The process exits with 0 even after the failed login, so the failure shows only in the
		// output.
		assertEquals(0, p.waitFor());
		assertTrue(sb.toString(), sb.toString().contains("ERROR"));
		assertTrue(sb.toString(), !sb.toString().contains("cargada en"));
	}

	/** The day cell of the shown month (the grid starts on the Sunday before the 1st). */
	static JLabel diaDelMes(Container c, String texto) {
		// Labels before " 1 " belong to the previous month in the grid, so a match counts only
		// after " 1 " has been seen in the same container.
		boolean mes = false;
		for (Component h : c.getComponents()) {
			if (h instanceof Container && !(h instanceof JLabel)) {
				JLabel r = diaDelMes((Container) h, texto);
				if (r != null)
					return r;
			}
			if (h instanceof JLabel && " 1 ".equals(((JLabel) h).getText()))
				mes = true;
			if (mes && h instanceof JLabel && texto.equals(((JLabel) h).getText()))
				return (JLabel) h;
		}
		return null;
	}

	/**
	 * Depth-first search that returns the first component, the root included, that is an instance
	 * of clase, or null if none is.
	 */
	public static Component buscar(Component c, Class clase) {
		if (clase.isInstance(c))
			return c;
		if (c instanceof Container)
			for (Component h : ((Container) c).getComponents()) {
				Component r = buscar(h, clase);
				if (r != null)
					return r;
			}
		return null;
	}
}
