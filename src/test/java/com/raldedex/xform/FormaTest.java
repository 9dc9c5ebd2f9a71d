package com.raldedex.xform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldedex.xform.gui.StatePanel;
import com.raldedex.xform.gui.XForm;
import com.raldedex.xform.gui.XMaster;
import com.raldedex.xml.XMLUtil;

import com.raldedex.service.ServiceData;
import com.raldedex.service.XServiceDataFactory;
import com.raldedex.xform.gui.XInclude;
import com.raldedex.xform.security.FormSecurity;
import com.raldedex.xform.security.PermisionFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** C4 barra de estado, C5 permisos, C6 ayuda. */
public class FormaTest {

	@Test
	public void barraDeEstado() throws Exception {
		// The form is prueba.estado. Its "mensaje" button must set the status label to Listo, and
		// an error added on the EDT must switch the panel to error state. A click on the panel's
		// first child must open show_error, and "progreso" must leave the master in process with
		// the header toolbar hidden.
		final XForm form = XFormTestSupport.abrir("prueba.estado", XFormTestSupport.datos("<datos/>"));
		XMaster master = form.getMaster();
		final StatePanel estado = (StatePanel) ClienteTest.buscar(master, StatePanel.class);
		pulsar(form, "mensaje");
		assertEquals("Listo", ((JLabel) ClienteTest.buscar(estado, JLabel.class)).getText());

		// addError changes Swing state, so it runs inside invokeAndWait, and the isError check
		// below only runs once the change has finished.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				form.addError(form.getContent(), "valor malo");
			}
		});
		assertTrue(estado.isError());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// A MOUSE_CLICKED with click count 1 at (5,5) is dispatched straight to the status
				// panel's first child, bypassing the event queue; show_error is then expected on
				// top of the master.
				Component luces = estado.getComponent(0);
				luces.dispatchEvent(new MouseEvent(luces, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			}
		});
		XForm errores = master.getTopForm();
		assertEquals("show_error", errores.getName());
		assertEquals(1, ((JTable) ClienteTest.buscar(errores, JTable.class)).getRowCount());
		assertEquals("Estado:  valor malo", XMLUtil.getStringValue(errores.getDataNode(), "DESCRIPCION"));
		// Removes the error form so that only the tested form is left before the progress step.
		master.removeForm(errores);

		pulsar(form, "progreso");
		assertTrue(master.inProceso());
		assertFalse(ClienteTest.buscar(form.getHeader(), JToolBar.class).isVisible());
	}

	@Test
	public void permisosDeDosUsuarios() throws Exception {
		XFormTestSupport.iniciar();
		try {
			for (String usuario : new String[] {"CONSULTA", "ADMIN"}) {
				boolean todo = entrar(usuario, "CONSULTA".equals(usuario) ? "CONSULTA" : "CHANGE_ME");
				XForm segura = XFormTestSupport.abrir("prueba.segura", XFormTestSupport.datos("<datos/>"));
				// The user name is the assertion message, so a failure says which round broke. For
				// a denied prueba.segura, the header reads ERROR, "dentro" is missing and a JTable
				// is present.
				assertEquals(usuario, todo ? "Segura" : "ERROR", segura.getHeader().getTexto());
				assertEquals(todo, segura.getJComponent("dentro") != null);
				assertEquals(!todo, ClienteTest.buscar(segura, JTable.class) != null);

				XForm form = XFormTestSupport.abrir("prueba.permisos", XFormTestSupport.datos("<datos/>"));
				assertEquals(todo, form.getJComponent("secreto") != null);
				assertEquals(todo, form.getJComponent("opcion") != null);
				assertEquals(todo, form.getJComponent("boton") != null);
				// The XInclude wrapper exists for both users; only its inner component is null
				// when access is denied.
				assertEquals(todo, ((XInclude) form.getJComponent("incluida")).getXComponent() != null);
				// prueba.cargada pasa (su servicio negado esta bajo un panel marcado), prueba.libre no
				assertEquals(todo ? 2 : 1, ((JTabbedPane) ClienteTest.buscar(form.getJComponent("pestanas"), JTabbedPane.class)).getTabCount());
				assertEquals(todo, FormSecurity.hasPermission("prueba.parametro"));
				pulsar(form, "menu");
				assertEquals(todo, buscarNombre("item") != null);
				// Clearing the selected path closes the popup, so the next round's buscarNombre
				// cannot find an item still showing from this one.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						MenuSelectionManager.defaultManager().clearSelectedPath();
					}
				});
			}
		} finally {
			// The permission maps are static, so this restores ADMIN and its permissions for the
			// tests that follow.
			entrar("ADMIN", "CHANGE_ME");
		}
	}

	/**
	 * Entra con ese usuario y carga sus permisos con las llamadas de Cliente, tras vaciar el
	 * registro de permisos y el de las formas ya revisadas. Dice si el usuario es ADMIN.
	 */
	static boolean entrar(String usuario, String clave) throws Exception {
		// The login reply's ID element becomes the session id of the shared local ServiceData, so
		// the permission service call below runs as this user.
		ServiceData s = XServiceDataFactory.getLocalServiceData();
		Map m = new HashMap();
		m.put("j_username", usuario);
		m.put("j_password", clave);
		s.setSessionID(XMLUtil.getStringValue(s.loadService("j_acegi_security_check", m, false).getDocumentElement(), "ID"));
		// Reads each static Map field by reflection, using f.get(null), and empties it so that no
		// entry from the previous login remains before the new permissions load.
		for (Object[] campo : new Object[][] {{PermisionFactory.class, "PERMISOS"}, {FormSecurity.class, "gmapPermisos"}}) {
			Field f = ((Class) campo[0]).getDeclaredField((String) campo[1]);
			f.setAccessible(true);
			((Map) f.get(null)).clear();
		}
		PermisionFactory.loadPermisos(s.loadService("config.usuario.permisos", null, false).getDocumentElement());
		return "ADMIN".equals(usuario);
	}

	/** El componente que se ve con ese nombre, o el boton con ese texto. */
	static Component buscarNombre(String nombre) {
		// Every window is scanned, so a popup menu is reached whether it has its own window or
		// sits in a frame's layered pane. The first showing match in window order wins; a hidden
		// component never matches.
		for (Window w : Window.getWindows())
			for (Component c : todos(w))
				if ((nombre.equals(c.getName()) || c instanceof AbstractButton && nombre.equals(((AbstractButton) c).getText())) && c.isShowing())
					return c;
		return null;
	}

	/**
	 * Pre-order, depth-first list: the component itself comes first, then each child's subtree.
	 * Every JComponent is a Container, so Swing widgets are walked too.
	 */
	static List<Component> todos(Component c) {
		List<Component> l = new ArrayList<Component>();
		l.add(c);
		if (c instanceof Container)
			for (Component h : ((Container) c).getComponents())
				l.addAll(todos(h));
		return l;
	}

	@Test
	public void ayuda() throws Exception {
		XForm form = XFormTestSupport.abrir("prueba.estado", XFormTestSupport.datos("<datos/>"));
		pulsar(form, "ayuda");
		XForm ayuda = form.getMaster().getTopForm();
		assertEquals("show_help", ayuda.getName());
		String html = ((JEditorPane) ClienteTest.buscar(ayuda, JEditorPane.class)).getText();
		// The HTML is the assertion message, so a failure prints the whole help text.
		assertTrue(html, html.contains("Forma de estado") && html.contains("Abre esta ayuda") && html.contains("Muestra la barra"));
	}

	/** Pulsa el boton del componente o de la opcion con ese id, y espera la cola del master. */
	static void pulsar(XForm form, String id) throws Exception {
		JComponent c = form.getJComponent(id);
		// The id may name a component that only wraps the button, so the first AbstractButton
		// found inside it is the one clicked.
		final AbstractButton b = (AbstractButton) ClienteTest.buscar(c, AbstractButton.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		// Without this wait, the assertions could read the form before the chains queued by the
		// click have run.
		XFormTestSupport.esperar(form.getMaster());
	}
}
