package com.raldedex.xform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldedex.xform.gui.StatePanel;
import com.raldedex.xform.gui.XForm;
import com.raldedex.xform.gui.XMaster;
import com.raldedex.xml.XMLUtil;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** C4 barra de estado, C6 ayuda. */
public class FormaTest {

	@Test
	public void barraDeEstado() throws Exception {
		final XForm form = XFormTestSupport.abrir("prueba.estado", XFormTestSupport.datos("<datos/>"));
		XMaster master = form.getMaster();
		final StatePanel estado = (StatePanel) ClienteTest.buscar(master, StatePanel.class);
		pulsar(form, "mensaje");
		assertEquals("Listo", ((JLabel) ClienteTest.buscar(estado, JLabel.class)).getText());

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				form.addError(form.getContent(), "valor malo");
			}
		});
		assertTrue(estado.isError());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Component luces = estado.getComponent(0);
				luces.dispatchEvent(new MouseEvent(luces, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			}
		});
		XForm errores = master.getTopForm();
		assertEquals("show_error", errores.getName());
		assertEquals(1, ((JTable) ClienteTest.buscar(errores, JTable.class)).getRowCount());
		assertEquals("Estado:  valor malo", XMLUtil.getStringValue(errores.getDataNode(), "DESCRIPCION"));
		master.removeForm(errores);

		pulsar(form, "progreso");
		assertTrue(master.inProceso());
		assertFalse(ClienteTest.buscar(form.getHeader(), JToolBar.class).isVisible());
	}

	@Test
	public void ayuda() throws Exception {
		XForm form = XFormTestSupport.abrir("prueba.estado", XFormTestSupport.datos("<datos/>"));
		pulsar(form, "ayuda");
		XForm ayuda = form.getMaster().getTopForm();
		assertEquals("show_help", ayuda.getName());
		String html = ((JEditorPane) ClienteTest.buscar(ayuda, JEditorPane.class)).getText();
		assertTrue(html, html.contains("Forma de estado") && html.contains("Abre esta ayuda") && html.contains("Muestra la barra"));
	}

	/** Pulsa el boton del componente o de la opcion con ese id, y espera la cola del master. */
	static void pulsar(XForm form, String id) throws Exception {
		JComponent c = form.getJComponent(id);
		final AbstractButton b = (AbstractButton) ClienteTest.buscar(c, AbstractButton.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		XFormTestSupport.esperar(form.getMaster());
	}
}
