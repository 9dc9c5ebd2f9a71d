package com.raldedex.xform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldedex.gui.grafos.PasoView;
import com.raldedex.gui.xform.Permisos;
import com.raldedex.gui.xform.PermisosTreeModel;
import com.raldedex.gui.xform.PermisosTreeTable;
import com.raldedex.service.XServiceDataFactory;
import com.raldedex.xform.gui.XForm;
import com.raldedex.xform.gui.XMaster;
import com.raldedex.xform.gui.XWorkManager;
import com.raldedex.xform.gui.workManager.Block;
import com.raldedex.xform.gui.workManager.BlockHeader;
import com.raldedex.xform.gui.workManager.BlockHeaderMessage;
import com.raldedex.xform.gui.workManager.MoveMessage;
import com.raldedex.xform.gui.workManager.TaskMessage;
import com.raldedex.xml.XMLUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** F11 workmanager, F12 grafo, F13 permisos, F14 password. */
public class EspecialesTest {

	@Test
	public void tablero() throws Exception {
		// Each tarea's ini and fin read as minutes: task 11 runs 300 to 360, and A totals
		// 60+60=120 minutes.
		final Element datos = XFormTestSupport.datos("<DATOS><BLOQUES ext='720' total='480' min_total='240' t_check_list='15' t_vacio='10'>"
				+ "<BLOQUE desc='A' conductor='7'>" + tarea(11, 300, 360) + tarea(12, 400, 460) + "</BLOQUE>"
				+ "<BLOQUE desc='B' conductor='8'>" + tarea(21, 100, 200) + "</BLOQUE>"
				+ "<BLOQUE desc='C' conductor='9'>" + tarea(31, 500, 520) + "</BLOQUE></BLOQUES></DATOS>");
		XForm form = XFormTestSupport.abrir("prueba.tablero", datos);
		final XWorkManager wm = (XWorkManager) form.getJComponent("tablero");
		// Blocks in their initial sorted order A, B, C; the three references are kept because the
		// list order changes below.
		final Block a = (Block) wm.getSortBlocks().get(0), b = (Block) wm.getSortBlocks().get(1), c = (Block) wm.getSortBlocks().get(2);
		assertEquals(2, a.getComponentCount());
		assertEquals("C", c.getDesc());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JComboBox) ClienteTest.buscar(wm, JComboBox.class)).setSelectedIndex(XWorkManager.IN_SORT);
				raton(a.getComponent(0), MouseEvent.MOUSE_ENTERED, 0);
			}
		});
		assertEquals(b, wm.getSortBlocks().get(0));
		assertEquals(a, wm.getSortBlocks().get(1));
		// Task 11 starts at 300 minutes, that is 5 hours, shown as "05:00 AM".
		assertEquals("tiempo inicial=05:00 AM", ((JLabel) mostrado(TaskMessage.class).getComponent(0)).getText());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				raton(ClienteTest.buscar(wm, BlockHeader.class), MouseEvent.MOUSE_ENTERED, 0);
			}
		});
		// Hovering A's header shows A's total, 120 minutes, as "02:00".
		assertEquals("Labor Total=02:00", ((JLabel) mostrado(BlockHeaderMessage.class).getComponent(0)).getText());

		// "Mover a:" con el boton derecho sobre la tarea 11, hacia el bloque B
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				raton(a.getComponent(0), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3);
			}
		});
		Container mover = mostrado(MoveMessage.class);
		assertEquals("Mover a:", ((JLabel) mover.getComponent(0)).getText());
		final JButton haciaB = (JButton) mover.getComponent(1);
		// B's single task spans 100 to 200, so its total is 100 minutes, "01:40".
		assertTrue(haciaB.getText(), haciaB.getText().startsWith("B total(01:40)"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				haciaB.doClick();
			}
		});
		assertEquals(2, b.getComponentCount());
		// The move records a SAVE/VUELTA for task 11 with B's conductor, 8.
		assertEquals("8", XMLUtil.getValue(datos, "string(SAVE/VUELTA[@code='11']/@conductor)"));

		// arrastre de la tarea 12 (la ultima de A) sobre el bloque C: A queda vacio y sale
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Component t = a.getComponent(0);
				raton(t, MouseEvent.MOUSE_DRAGGED, 0);
				// The release is sent to t, so the target point 10,5 inside block C is turned into
				// t's coordinates by subtracting t's and A's offsets.
				MouseEvent e = new MouseEvent(t, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_DOWN_MASK,
						c.getX() + 10 - t.getX() - a.getX(), c.getY() + 5 - t.getY() - a.getY(), 1, false, MouseEvent.BUTTON1);
				t.dispatchEvent(e);
			}
		});
		assertEquals("9", XMLUtil.getValue(datos, "string(SAVE/VUELTA[@code='12']/@conductor)"));
		// Task 12 was A's last, so the empty block A is dropped and two blocks remain.
		assertEquals(2, wm.getSortBlocks().size());
		assertEquals(2, c.getComponentCount());
	}

	@Test
	public void grafos() throws Exception {
		// Steps 1→2→3 chained by PASO_ANTERIOR; the follow-up marks step 1, the current step is 2,
		// and TIPOS offers type 20 for new steps.
		Element datos = XFormTestSupport.datos("<DATOS actual='2'><PASOS>" + paso(1, "Inicio", "") + paso(2, "Revision", "1") + paso(3, "Fin", "2")
				+ "</PASOS><SEGUIMIENTO paso='1'/><TIPOS><TIPO_PASO codigo='20'><NOMBRE>Revision</NOMBRE></TIPO_PASO></TIPOS></DATOS>");
		XForm form = XFormTestSupport.abrir("prueba.grafo", datos);
		// vista: el seguimiento marca el 1, el actual es el 2 y el que le sigue queda normal
		PasoView inicio = (PasoView) ClienteTest.buscar(form.getJComponent("vista"), PasoView.class);
		// Each PasoView holds the next step's view as its child 0.
		PasoView revision = (PasoView) inicio.getComponent(0);
		assertEquals(PasoView.TIPO_EN_PASO, inicio.getTipo());
		assertEquals(PasoView.TIPO_ACTUAL, revision.getTipo());
		assertEquals(PasoView.TIPO_NORMAL, ((PasoView) revision.getComponent(0)).getTipo());
		// The component second from the end is the step's name; pressing it writes the step code
		// to "elegido".
		presionar(revision.getComponent(revision.getComponentCount() - 2), MouseEvent.BUTTON1);
		assertEquals("2", datos.getAttribute("elegido"));

		// editor: se abre el primer paso, NUEVO PASO tras el 2 y luego ELIMINAR el 2
		inicio = (PasoView) ClienteTest.buscar(form.getJComponent("editor"), PasoView.class);
		presionar(inicio.getComponent(1), MouseEvent.BUTTON1);
		revision = (PasoView) inicio.getComponent(0);
		Component nombre = revision.getComponent(revision.getComponentCount() - 2);
		presionar(nombre, MouseEvent.BUTTON3);
		// Item 0 of the shown menu adds a new step after step 2, giving four PASO.
		elegir(((JMenu) mostrado(JMenu.class)).getItem(0));
		assertEquals(4, datos.getElementsByTagName("PASO").getLength());
		// The new step is PASO[4], with previous step 2 and type 20, and its codigo is selected
		// into "sel".
		assertEquals("2", XMLUtil.getValue(datos, "string(PASOS/PASO[4]/PASO_ANTERIOR/@codigo)"));
		assertEquals("20", XMLUtil.getValue(datos, "string(PASOS/PASO[4]/TIPO_PASO/@codigo)"));
		assertEquals(XMLUtil.getValue(datos, "string(PASOS/PASO[4]/@codigo)"), datos.getAttribute("sel"));
		presionar(nombre, MouseEvent.BUTTON3);
		elegir((JMenuItem) FormaTest.buscarNombre("ELIMINAR"));
		// Deleting step 2 also removes the steps after it (3 and the new 4), leaving only step 1.
		assertEquals(1, datos.getElementsByTagName("PASO").getLength());
		assertEquals("1", XMLUtil.getValue(datos, "string(PASOS/PASO/@codigo)"));
	}

	@Test
	public void permisos() throws Exception {
		// One resource is already granted before the form opens.
		Element datos = XFormTestSupport.datos("<datos><PERMISOS><RECURSO codigo='3'><NOMBRE>config.usuario.permisos</NOMBRE></RECURSO></PERMISOS></datos>");
		XForm form = XFormTestSupport.abrir("administracion.usuario.permisos", datos);
		PermisosTreeTable t = null;
		// The tree table is built asynchronously; polls up to 200 times at 50 ms.
		for (int i = 0; i < 200 && (t = (PermisosTreeTable) ClienteTest.buscar(form, PermisosTreeTable.class)) == null; i++)
			Thread.sleep(50);
		final PermisosTreeTable tabla = t;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// getRowCount grows as rows expand, so one pass opens every nested level.
				for (int i = 0; i < tabla.getTree().getRowCount(); i++)
					tabla.getTree().expandRow(i);
			}
		});
		XFormTestSupport.esperar(form.getMaster());
		// el menu y la conexion, con los servicios que guardan las formas y el catalogo
		assertEquals("S", tabla.getValueAt(fila(tabla, "security", "Conecci"), 1));
		assertEquals("Conecci\u00f3n al sistema", tabla.getValueAt(fila(tabla, "security", "Conecci"), 2));
		assertEquals("P", tabla.getValueAt(fila(tabla, "service", "config.usuario.permisos"), 1));
		assertEquals("'Agentes de transito'", tabla.getValueAt(fila(tabla, "OPCION", "comparendos.agentes.listados"), 2));
		assertEquals("Listar los recursos del sistema", tabla.getValueAt(fila(tabla, "service", "administracion.recurso.list"), 2));
		assertEquals("S", tabla.getValueAt(fila(tabla, "OPCION", "administracion.usuario.permisos"), 1));

		// Checking the option adds the service it needs as the second RECURSO, and the row's state
		// and colour change.
		marcar(tabla, fila(tabla, "OPCION", "administracion.usuario.permisos"));
		assertEquals("administracion.recurso.list", XMLUtil.getValue(datos, "string(PERMISOS/RECURSO[2]/NOMBRE)"));
		int opcion = fila(tabla, "OPCION", "administracion.usuario.permisos");
		assertEquals("P", tabla.getValueAt(opcion, 1));
		assertEquals(new Color(44, 197, 95), tabla.prepareRenderer(tabla.getCellRenderer(opcion, 1), opcion, 1).getBackground());
		assertEquals("A", tabla.getValueAt(0, 1));
		// Unchecking removes that RECURSO again and restores the state "S".
		marcar(tabla, opcion);
		assertEquals(1, datos.getElementsByTagName("RECURSO").getLength());
		assertEquals("S", tabla.getValueAt(opcion, 1));
		// el servicio de la forma de inicio, bajo su opcion
		int agentes = fila(tabla, "service", "comparendos.agentes.list");
		// The start form's service appears in the tree under its OPTION's path.
		assertTrue(Arrays.asList(tabla.getTree().getPathForRow(agentes).getPath())
				.contains(tabla.getValueAt(fila(tabla, "OPCION", "comparendos.agentes.listados"), 0)));
		marcar(tabla, agentes);
		assertEquals("comparendos.agentes.list", XMLUtil.getValue(datos, "string(PERMISOS/RECURSO[2]/NOMBRE)"));
		// la posicion de un hijo cuenta solo elementos, como getChild
		TreeModel modelo = tabla.getTree().getModel();
		// Child positions count only elements, and a node that is not a child gives -1.
		assertEquals(1, modelo.getIndexOfChild(modelo.getRoot(), modelo.getChild(modelo.getRoot(), 1)));
		assertEquals(-1, modelo.getIndexOfChild(modelo.getRoot(), datos));
		// include y pestanas sin seguridad en la raiz; la forma que abre un panel marcado, una vez
		Element menu = XFormTestSupport.datos("<MENU><OPCION form='prueba.permisos'/><OPCION form='prueba.cargada'/></MENU>");
		// Each OPCION gets FORMA descendants for the forms it opens: three for the first, one for
		// the second.
		for (Node o : XMLUtil.select(menu, "OPCION"))
			PermisosTreeModel.cargarPermisosForma(o);
		assertEquals(3, XMLUtil.select(menu, "OPCION[1]//FORMA").length);
		assertEquals(1, XMLUtil.select(menu, "OPCION[2]//FORMA").length);
		// clear quita del dato los RECURSO que reflejaba
		Element recursos = XFormTestSupport.datos("<PERMISOS><RECURSO><NOMBRE>config.usuario.permisos</NOMBRE></RECURSO></PERMISOS>");
		Permisos permisos = new Permisos();
		permisos.setDataNode(recursos);
		// clear removes from the data the RECURSO it reflected, so adding the same permission
		// again leaves exactly one.
		permisos.clear();
		permisos.addPermiso("config.usuario.permisos");
		assertEquals(1, recursos.getElementsByTagName("RECURSO").getLength());
	}

	@Test
	public void clave() throws Exception {
		XForm form = XFormTestSupport.abrir("config.usuario.clave", XFormTestSupport.datos("<datos/>"));
		XMaster master = form.getMaster();
		// The finally block restores CHANGE_ME through the service even if an assert fails, so
		// later runs start from the same password.
		try {
			// las dos nuevas no concuerdan: error en la forma, sin llamar al servicio
			guardar(form, "CHANGE_ME", "NUEVA", "OTRA");
			assertEquals("show_error", master.getTopForm().getName());
			assertTrue(master.getTopForm().getDataNode().getTextContent().contains("no concuerdan"));
			// The error form is removed so the next attempt starts from the password form again.
			master.removeForm(master.getTopForm());
			// la actual no es correcta: el ERROR del servidor
			guardar(form, "MALA", "NUEVA", "NUEVA");
			assertEquals("show_error", master.getTopForm().getName());
			assertTrue(master.getTopForm().getDataNode().getTextContent().contains("actual no es correcta"));
			master.removeForm(master.getTopForm());
			guardar(form, "CHANGE_ME", "NUEVA", "NUEVA");
			assertEquals(form, master.getTopForm());
			// After the change, the login root is SESION with the new password and ERROR with the
			// old one.
			assertEquals("SESION", entrar("NUEVA"));
			assertEquals("ERROR", entrar("CHANGE_ME"));
		} finally {
			Map m = new HashMap();
			m.put("j_password", "NUEVA");
			m.put("new_j_password", "CHANGE_ME");
			XServiceDataFactory.getLocalServiceData().loadService("config.usuario.password", m, false);
		}
		assertEquals("SESION", entrar("CHANGE_ME"));
	}

	/** Escribe las tres claves y pulsa GUARDAR. */
	static void guardar(XForm form, final String actual, final String nueva, final String otra) throws Exception {
		// The three password fields and the GUARDAR button are taken in component order, and
		// indices 0 to 3 rely on that order.
		final List<Component> campos = new ArrayList<Component>();
		for (Component c : FormaTest.todos(form))
			if (c instanceof JPasswordField || c instanceof JButton && "GUARDAR".equals(((JButton) c).getText()))
				campos.add(c);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JPasswordField) campos.get(0)).setText(actual);
				((JPasswordField) campos.get(1)).setText(nueva);
				((JPasswordField) campos.get(2)).setText(otra);
				((JButton) campos.get(3)).doClick();
			}
		});
		XFormTestSupport.esperar(form.getMaster());
	}

	/** La raiz de la respuesta del login de ADMIN con esa clave. */
	static String entrar(String clave) {
		Map m = new HashMap();
		m.put("j_username", "ADMIN");
		m.put("j_password", clave);
		// Only the root tag name of the login response is returned, such as SESION or ERROR.
		return XServiceDataFactory.getLocalServiceData().loadService("j_acegi_security_check", m, false).getDocumentElement().getTagName();
	}

	/** La fila del elemento con ese tag cuyo form, descripcion o texto empieza asi. */
	static int fila(PermisosTreeTable tabla, String tag, String texto) {
		for (int i = 0; i < tabla.getRowCount(); i++) {
			Element e = (Element) tabla.getValueAt(i, 0);
			// The tag must match exactly, while texto may occur in the form, the description or
			// the text joined with "|". No match returns -1.
			if (e.getTagName().equals(tag) && (e.getAttribute("form") + "|" + e.getAttribute("descripcion") + "|" + e.getTextContent()).contains(texto))
				return i;
		}
		return -1;
	}

	/** Pulsa la casilla de la fila, como el usuario, con el editor de la columna. */
	static void marcar(final PermisosTreeTable tabla, final int fila) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// editCellAt installs the column's checkbox editor, which is then clicked like a
				// user would.
				tabla.editCellAt(fila, 1);
				((JCheckBox) tabla.getEditorComponent()).doClick();
			}
		});
	}

	static String paso(int codigo, String nombre, String anterior) {
		// The type code is ten times the step code, so step 2 has type 20; an empty anterior adds
		// no PASO_ANTERIOR.
		return "<PASO codigo='" + codigo + "'><TIPO_PASO codigo='" + codigo * 10 + "'><NOMBRE>" + nombre + "</NOMBRE></TIPO_PASO>"
				+ (anterior.length() > 0 ? "<PASO_ANTERIOR codigo='" + anterior + "'/>" : "") + "</PASO>";
	}

	static void presionar(final Component c, final int boton) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// BUTTON3 is flagged as a popup trigger, so it opens the context menus.
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 3, 3, 1, boton == MouseEvent.BUTTON3, boton));
			}
		});
	}

	/** Pulsa la opcion y cierra los menus emergentes. */
	static void elegir(final JMenuItem item) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				item.doClick();
				// mostrado returns one showing popup per pass, so the loop hides them until none
				// remains.
				for (Component c; (c = mostrado(JPopupMenu.class)) != null;)
					c.setVisible(false);
			}
		});
	}

	static String tarea(int codigo, int ini, int fin) {
		// Every task starts with conductor 7, so a changed conductor shows where it was moved.
		return "<TAREA ruta='R" + codigo + "' color='FF0000' ini='" + ini + "' fin='" + fin + "' tipo='1' conductor='7' despacho='1' coche='5' codigo='" + codigo + "'/>";
	}

	static void raton(Component c, int id, int boton) {
		// For BUTTON3 the event carries the button-3 mask and the popup trigger; the point is
		// (5,5).
		c.dispatchEvent(new MouseEvent(c, id, 0, boton == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0, 5, 5, 1, boton == MouseEvent.BUTTON3, boton));
	}

	/** El componente de esa clase que se ve en alguna ventana (el mensaje flotante). */
	static Container mostrado(Class clase) {
		// Returns the first showing match, cast to Container, or null when none is visible.
		for (Window w : Window.getWindows())
			for (Component c : FormaTest.todos(w))
				if (clase.isInstance(c) && c.isShowing())
					return (Container) c;
		return null;
	}
}
