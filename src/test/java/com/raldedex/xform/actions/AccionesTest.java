package com.raldedex.xform.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldedex.xform.XFormTestSupport;
import com.raldedex.xform.gui.XForm;
import com.raldedex.xform.gui.XMaster;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** A1-A8: action chains of the test forms (forms/prueba), fired as the client fires them. */
public class AccionesTest {

	/** A1: every event kind runs its chain through the master's queue. */
	@Test
	public void eventos() throws Exception {
		final Element d = XFormTestSupport.datos("<D><FILA n='1'/></D>");
		PrintStream out = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(salida, true));
		final XForm f;
		try {
			f = XFormTestSupport.abrir("prueba.eventos", d);
		} finally {
			System.setOut(out);
		}
		assertEquals("1", d.getAttribute("load"));
		assertEquals(true, salida.toString().contains("TOTAL EVENTO: load"));
		edt(new Runnable() {
			public void run() {
				JTextField t = (JTextField) swing(f, "texto", JTextField.class);
				t.dispatchEvent(new FocusEvent(t, FocusEvent.FOCUS_GAINED));
				t.setText("hola");
				t.postActionEvent();
				t.dispatchEvent(new FocusEvent(t, FocusEvent.FOCUS_LOST));
				((AbstractButton) swing(f, "boton", AbstractButton.class)).doClick();
				((JComboBox) swing(f, "combo", JComboBox.class)).setSelectedIndex(1);
				JFormattedTextField fecha = (JFormattedTextField) swing(f, "fecha", JFormattedTextField.class);
				fecha.postActionEvent();
				((AbstractButton) swing(f, "check", AbstractButton.class)).doClick();
				JTable tabla = (JTable) swing(f, "tabla", JTable.class);
				tabla.dispatchEvent(new MouseEvent(tabla, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
				((AbstractButton) f.getJComponent("cabecera")).doClick();
				((AbstractButton) f.getJComponent("herramienta")).doClick();
			}
		});
		XFormTestSupport.esperar(f.getMaster());
		for (int i = 0; i < 50 && !"11".equals(d.getAttribute("function")); i++)
			Thread.sleep(100);
		assertEquals("11", d.getAttribute("function"));
		for (String a : new String[] {"focusgain", "enter", "focuslost", "fecha.action", "tabla", "cabecera", "toolbar"})
			assertEquals(a, "1", d.getAttribute(a));
		assertEquals("hola", d.getAttribute("edited"));
		assertEquals("B", d.getAttribute("combo.action"));
		assertEquals("true", d.getAttribute("check.action"));
		final XMaster m = f.getMaster();
		edt(new Runnable() {
			public void run() {
				m.removeForm(f);
			}
		});
		assertEquals("1", d.getAttribute("unload"));
	}

	/** A2: data edits and order. */
	@Test
	public void datos() throws Exception {
		Element d = XFormTestSupport.datos("<D><B/><L><A v='2'/><A v='1'/><A v='3'/></L></D>");
		XForm f = XFormTestSupport.abrir("prueba.datos", d);
		pulsar(f, "editar");
		pulsar(f, "ordenar");
		assertEquals("<D p=\"B\" s=\"x\"><B g=\"x\"><A v=\"2\"/></B><L><A v=\"1\"/><A v=\"3\"/><A v=\"2\"/></L>"
				+ "<C><A v=\"2\"/></C><R/><K><D p=\"B\" s=\"x\"/></K></D>", texto(d));
	}

	/** A3: flow; the if/else/error branches, case default and foreach over several nodes. */
	@Test
	public void flujo() throws Exception {
		Element d = XFormTestSupport.datos("<D n='2' tipo='a'><I/><I/><I/></D>");
		XForm f = XFormTestSupport.abrir("prueba.flujo", d);
		String salida = capturar(f, "flujo");
		assertEquals("<D block=\"1\" case=\"a\" default=\"default\" else=\"else\" error=\"error\" if=\"if\" "
				+ "inseguro=\"else\" n=\"2\" seguro=\"if\" tipo=\"a\"><I pos=\"0.0\"/><I pos=\"1.0\"/><I pos=\"2.0\"/></D>", texto(d));
		assertTrue(salida, salida.contains("UTIL:OUT   n=2"));
		assertTrue(salida, salida.contains("evento: action"));
	}

	/** Clicks the button and returns what its chains printed. */
	static String capturar(XForm f, String id) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(salida, true));
		try {
			pulsar(f, id);
		} finally {
			System.setOut(out);
		}
		return salida.toString();
	}

	/** Clicks the button with that id and waits for the chains it queued. */
	static void pulsar(final XForm f, final String id) throws Exception {
		edt(new Runnable() {
			public void run() {
				((AbstractButton) swing(f, id, AbstractButton.class)).doClick();
			}
		});
		XFormTestSupport.esperar(f.getMaster());
	}

	static String texto(Node n) throws Exception {
		StringWriter w = new StringWriter();
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(n), new StreamResult(w));
		return w.toString();
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The first Swing widget of the class inside the form's component with that id. */
	static Component swing(XForm f, String id, Class clase) {
		return buscar(f.getJComponent(id), clase);
	}

	static Component buscar(Component c, Class clase) {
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
