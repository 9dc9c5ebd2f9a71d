package com.raldedex.xform.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldedex.xform.XFormTestSupport;
import com.raldedex.xform.layout.VerticalStackLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;

import org.junit.Test;
import org.w3c.dom.Element;

/** F1-F10: the form components built by XFormFactory from the forms under forms/prueba. */
public class ComponentesTest {

	@Test
	public void f1Paneles() throws Exception {
		Element d = XFormTestSupport.datos("<D nombre='Ana' fondo='marca1'><DETALLE valor='A'/></D>");
		XForm f = XFormTestSupport.abrir("prueba.paneles", d);
		XPanel borde = (XPanel) f.getJComponent("borde");
		assertTrue(borde.getLayout() instanceof BorderLayout);
		assertEquals(2, ((LineBorder) borde.getBorder()).getThickness());
		assertTrue(borde.isOpaque());
		assertEquals(new Color(80, 200, 80), borde.getBackground());
		JComponent norte = f.getJComponent("norte");
		assertEquals(norte, ((BorderLayout) borde.getLayout()).getLayoutComponent(BorderLayout.NORTH));
		assertEquals("Ana", texto(norte));
		assertEquals(120, norte.getInsets().left);
		XPanel cartas = (XPanel) f.getJComponent("cartas");
		assertTrue(cartas.getBorder() instanceof EtchedBorder);
		assertTrue(f.getJComponent("uno").isVisible());
		click(f, "siguiente");
		assertTrue(f.getJComponent("dos").isVisible());
		assertFalse(f.getJComponent("uno").isVisible());
		XPanel vertical = (XPanel) f.getJComponent("vertical");
		assertTrue(vertical.getLayout() instanceof VerticalStackLayout);
		assertEquals(7, ((EmptyBorder) vertical.getBorder()).getBorderInsets().left);
		// A child's edit reaches the panel's own "edited" chain.
		escribir(f, "campo", "b");
		Element det = (Element) d.getElementsByTagName("DETALLE").item(0);
		assertEquals("B", det.getAttribute("valor"));
		assertEquals("si", det.getAttribute("editado"));
	}

	@Test
	public void f2Textos() throws Exception {
		Element d = XFormTestSupport.datos("<D correo='a@b.co'><NOTAS>uno</NOTAS></D>");
		XForm f = XFormTestSupport.abrir("prueba.textos", d);
		// The default is stored at bind; the empty optional date is no error.
		assertEquals("JUAN", d.getAttribute("nombre"));
		assertFalse(f.inError());
		assertTrue(buscar(f.getJComponent("clave"), JTextField.class) instanceof JPasswordField);
		escribir(f, "clave", "Secreto");
		assertEquals("Secreto", d.getAttribute("clave"));
		escribir(f, "notas", "uno\ndos");
		assertEquals("uno\ndos", d.getElementsByTagName("NOTAS").item(0).getTextContent());
		escribir(f, "valor", "abc");
		assertEquals("<Valor>  : Valor Invalido", estado(f));
		assertTrue(((StatePanel) buscar(f.getMaster(), StatePanel.class)).isError());
		assertFalse(d.hasAttribute("valor"));
		escribir(f, "valor", "50");
		assertEquals("50", d.getAttribute("valor"));
		assertEquals("", estado(f));
		assertFalse(f.inError());
	}

	/** The verifiers' rules, through the fields of prueba.textos. */
	@Test
	public void reglasDeLosVerificadores() throws Exception {
		Element d = XFormTestSupport.datos("<D/>");
		XForm f = XFormTestSupport.abrir("prueba.textos", d);
		// string: obligatory, length below max_length, whole pattern; case applied after it.
		escribir(f, "correo", "");
		assertEquals("<Correo>  : Campo Obligatorio", estado(f));
		escribir(f, "correo", "abcdef@gh.com");
		assertEquals("<Correo>  : Maximo 12 caracteres", estado(f));
		escribir(f, "correo", "ab@c1");
		assertEquals("<Correo>  : Valor Invalido", estado(f));
		escribir(f, "correo", "ab@c.co");
		assertEquals("ab@c.co", d.getAttribute("correo"));
		// number: exclusive bounds; empty optional passes.
		escribir(f, "valor", "100");
		assertEquals("<Valor>  : Minimo 0.0 maximo 100.0", estado(f));
		escribir(f, "valor", "");
		assertFalse(f.inError());
		// date: rewritten in its format; a bad one is an error; empty optional passes.
		escribir(f, "fecha", "2025-1-5");
		assertEquals("2025-01-05", d.getAttribute("fecha"));
		escribir(f, "fecha", "5 de enero");
		assertEquals("<Fecha>  : Valor Invalido", estado(f));
		escribir(f, "fecha", " ");
		assertFalse(f.inError());
	}

	// ---- helpers ----

	/** The status bar's message. */
	static String estado(XForm f) {
		return texto(buscar(f.getMaster(), StatePanel.class));
	}

	/** Types the text into the component's text field and moves the focus away, as a user does. */
	static void escribir(XForm f, String id, final String texto) throws Exception {
		final JTextComponent t = (JTextComponent) buscar(f.getJComponent(id), JTextComponent.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				t.setText(texto);
				for (FocusListener l : t.getFocusListeners())
					l.focusLost(new FocusEvent(t, FocusEvent.FOCUS_LOST));
			}
		});
		XFormTestSupport.esperar(f.getMaster());
	}

	static void click(XForm f, String id) throws Exception {
		final AbstractButton b = (AbstractButton) buscar(f.getJComponent(id), AbstractButton.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		XFormTestSupport.esperar(f.getMaster());
	}

	static String texto(Component c) {
		return ((JLabel) buscar(c, JLabel.class)).getText();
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
