package com.raldedex.xform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
