package com.raldedex.xform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldedex.gui.grafos.PasoView;
import com.raldedex.xform.gui.XForm;
import com.raldedex.xform.gui.XWorkManager;
import com.raldedex.xform.gui.workManager.Block;
import com.raldedex.xform.gui.workManager.BlockHeader;
import com.raldedex.xform.gui.workManager.BlockHeaderMessage;
import com.raldedex.xform.gui.workManager.MoveMessage;
import com.raldedex.xform.gui.workManager.TaskMessage;
import com.raldedex.xml.XMLUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.w3c.dom.Element;

/** F11 workmanager, F12 grafo, F13 permisos, F14 password. */
public class ComponentesTest {

	@Test
	public void tablero() throws Exception {
		final Element datos = XFormTestSupport.datos("<DATOS><BLOQUES ext='720' total='480' min_total='240' t_check_list='15' t_vacio='10'>"
				+ "<BLOQUE desc='A' conductor='7'>" + tarea(11, 300, 360) + tarea(12, 400, 460) + "</BLOQUE>"
				+ "<BLOQUE desc='B' conductor='8'>" + tarea(21, 100, 200) + "</BLOQUE>"
				+ "<BLOQUE desc='C' conductor='9'>" + tarea(31, 500, 520) + "</BLOQUE></BLOQUES></DATOS>");
		XForm form = XFormTestSupport.abrir("prueba.tablero", datos);
		final XWorkManager wm = (XWorkManager) form.getJComponent("tablero");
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
		assertEquals("tiempo inicial=05:00 AM", ((JLabel) mostrado(TaskMessage.class).getComponent(0)).getText());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				raton(ClienteTest.buscar(wm, BlockHeader.class), MouseEvent.MOUSE_ENTERED, 0);
			}
		});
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
		assertTrue(haciaB.getText(), haciaB.getText().startsWith("B total(01:40)"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				haciaB.doClick();
			}
		});
		assertEquals(2, b.getComponentCount());
		assertEquals("8", XMLUtil.getValue(datos, "string(SAVE/VUELTA[@code='11']/@conductor)"));

		// arrastre de la tarea 12 (la ultima de A) sobre el bloque C: A queda vacio y sale
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Component t = a.getComponent(0);
				raton(t, MouseEvent.MOUSE_DRAGGED, 0);
				MouseEvent e = new MouseEvent(t, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_DOWN_MASK,
						c.getX() + 10 - t.getX() - a.getX(), c.getY() + 5 - t.getY() - a.getY(), 1, false, MouseEvent.BUTTON1);
				t.dispatchEvent(e);
			}
		});
		assertEquals("9", XMLUtil.getValue(datos, "string(SAVE/VUELTA[@code='12']/@conductor)"));
		assertEquals(2, wm.getSortBlocks().size());
		assertEquals(2, c.getComponentCount());
	}

	@Test
	public void grafos() throws Exception {
		Element datos = XFormTestSupport.datos("<DATOS actual='2'><PASOS>" + paso(1, "Inicio", "") + paso(2, "Revision", "1") + paso(3, "Fin", "2")
				+ "</PASOS><SEGUIMIENTO paso='1'/><TIPOS><TIPO_PASO codigo='20'><NOMBRE>Revision</NOMBRE></TIPO_PASO></TIPOS></DATOS>");
		XForm form = XFormTestSupport.abrir("prueba.grafo", datos);
		// vista: el seguimiento marca el 1, el actual es el 2 y el que le sigue queda normal
		PasoView inicio = (PasoView) ClienteTest.buscar(form.getJComponent("vista"), PasoView.class);
		PasoView revision = (PasoView) inicio.getComponent(0);
		assertEquals(PasoView.TIPO_EN_PASO, inicio.getTipo());
		assertEquals(PasoView.TIPO_ACTUAL, revision.getTipo());
		assertEquals(PasoView.TIPO_NORMAL, ((PasoView) revision.getComponent(0)).getTipo());
		presionar(revision.getComponent(revision.getComponentCount() - 2), MouseEvent.BUTTON1);
		assertEquals("2", datos.getAttribute("elegido"));

		// editor: se abre el primer paso, NUEVO PASO tras el 2 y luego ELIMINAR el 2
		inicio = (PasoView) ClienteTest.buscar(form.getJComponent("editor"), PasoView.class);
		presionar(inicio.getComponent(1), MouseEvent.BUTTON1);
		revision = (PasoView) inicio.getComponent(0);
		Component nombre = revision.getComponent(revision.getComponentCount() - 2);
		presionar(nombre, MouseEvent.BUTTON3);
		elegir(((JMenu) mostrado(JMenu.class)).getItem(0));
		assertEquals(4, datos.getElementsByTagName("PASO").getLength());
		assertEquals("2", XMLUtil.getValue(datos, "string(PASOS/PASO[4]/PASO_ANTERIOR/@codigo)"));
		assertEquals("20", XMLUtil.getValue(datos, "string(PASOS/PASO[4]/TIPO_PASO/@codigo)"));
		assertEquals(XMLUtil.getValue(datos, "string(PASOS/PASO[4]/@codigo)"), datos.getAttribute("sel"));
		presionar(nombre, MouseEvent.BUTTON3);
		elegir((JMenuItem) FormaTest.buscarNombre("ELIMINAR"));
		assertEquals(1, datos.getElementsByTagName("PASO").getLength());
		assertEquals("1", XMLUtil.getValue(datos, "string(PASOS/PASO/@codigo)"));
	}

	static String paso(int codigo, String nombre, String anterior) {
		return "<PASO codigo='" + codigo + "'><TIPO_PASO codigo='" + codigo * 10 + "'><NOMBRE>" + nombre + "</NOMBRE></TIPO_PASO>"
				+ (anterior.length() > 0 ? "<PASO_ANTERIOR codigo='" + anterior + "'/>" : "") + "</PASO>";
	}

	static void presionar(final Component c, final int boton) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 3, 3, 1, boton == MouseEvent.BUTTON3, boton));
			}
		});
	}

	/** Pulsa la opcion y cierra los menus emergentes. */
	static void elegir(final JMenuItem item) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				item.doClick();
				for (Component c; (c = mostrado(JPopupMenu.class)) != null;)
					c.setVisible(false);
			}
		});
	}

	static String tarea(int codigo, int ini, int fin) {
		return "<TAREA ruta='R" + codigo + "' color='FF0000' ini='" + ini + "' fin='" + fin + "' tipo='1' conductor='7' despacho='1' coche='5' codigo='" + codigo + "'/>";
	}

	static void raton(Component c, int id, int boton) {
		c.dispatchEvent(new MouseEvent(c, id, 0, boton == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0, 5, 5, 1, boton == MouseEvent.BUTTON3, boton));
	}

	/** El componente de esa clase que se ve en alguna ventana (el mensaje flotante). */
	static Container mostrado(Class clase) {
		for (Window w : Window.getWindows())
			for (Component c : FormaTest.todos(w))
				if (clase.isInstance(c) && c.isShowing())
					return (Container) c;
		return null;
	}
}
