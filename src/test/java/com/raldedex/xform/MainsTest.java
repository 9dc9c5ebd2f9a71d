package com.raldedex.xform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.raldedex.gui.AnalogClockComponent;
import com.raldedex.gui.AnalogVariableComponent;
import com.raldedex.gui.DateComponent;
import com.raldedex.gui.DateListener;
import com.raldedex.gui.ImagenPanel;
import com.raldedex.xform.gui.XWorkManager;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;

import org.junit.Test;

/** M1-M5: los main propios, corridos un momento bajo Xvfb. */
public class MainsTest {

	@Test
	public void relojAnalogo() throws Exception {
		Thread t = correr(new Runnable() {
			public void run() {
				AnalogClockComponent.main(new String[0]);
			}
		});
		Frame f = marco(AnalogClockComponent.class);
		AnalogClockComponent reloj = (AnalogClockComponent) ClienteTest.buscar(f, AnalogClockComponent.class);
		int s = reloj.getSegundos();
		// Waits up to 40 × 100 ms, about 4 s, for the seconds value to change, which shows the
		// clock is ticking before the minutes are compared.
		for (int i = 0; i < 40 && reloj.getSegundos() == s; i++)
			Thread.sleep(100);
		// Both ints widen to double, so the shown minute may differ from the current one by at
		// most 1.
		assertEquals(Calendar.getInstance().get(Calendar.MINUTE), reloj.getMinutos(), 1);
		f.dispose();
		// After its frame is disposed, the main thread must end within 2 s.
		t.join(2000);
		assertFalse(t.isAlive());
	}

	@Test
	public void medidor() throws Exception {
		Thread t = correr(new Runnable() {
			public void run() {
				AnalogVariableComponent.main(new String[0]);
			}
		});
		AnalogVariableComponent medidor = (AnalogVariableComponent) ClienteTest.buscar(marco(AnalogVariableComponent.class), AnalogVariableComponent.class);
		// Waits up to 15 s for the main's sweep to finish before the gauge's labels are read.
		t.join(15000);
		// el barrido termina en 0.995, que con dos decimales es 1.00
		assertTrue(textos(medidor).toString(), textos(medidor).contains("1.00 km/h"));
		medidor.setLimits(0, 100);
		// The value is shown with two decimals and the unit, so 55.05 must appear as "55.05 km/h".
		medidor.setValue(55.05);
		assertTrue(textos(medidor).toString(), textos(medidor).contains("55.05 km/h"));
	}

	@Test
	public void calendario() throws Exception {
		// Called on the test thread, so this main must return once its frame is showing.
		DateComponent.main(new String[0]);
		Frame f = marco(DateComponent.class);
		DateComponent fecha = (DateComponent) ClienteTest.buscar(f, DateComponent.class);
		final int[] elegido = new int[3];
		fecha.addDateListener(new DateListener() {
			public void select(int ano, int mes, int dia) {
				elegido[0] = ano;
				elegido[1] = mes;
				elegido[2] = dia;
			}
		});
		Calendar hoy = Calendar.getInstance();
		JSpinner anos = null;
		// The loop keeps overwriting anos, so the last JSpinner in pre-order is the one used.
		for (Component c : FormaTest.todos(fecha))
			if (c instanceof JSpinner)
				anos = (JSpinner) c;
		assertEquals("" + hoy.get(Calendar.YEAR), ((JSpinner.DefaultEditor) anos.getEditor()).getTextField().getText());
		JLabel dia = ClienteTest.diaDelMes(fecha, " 15 ");
		// The press is dispatched directly, not through the event queue, so the listener has
		// already filled elegido when the next line runs. The month it reports is 1-based, one
		// more than Calendar.MONTH.
		dia.dispatchEvent(new MouseEvent(dia, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
		assertEquals(hoy.get(Calendar.YEAR), elegido[0]);
		assertEquals(hoy.get(Calendar.MONTH) + 1, elegido[1]);
		assertEquals(15, elegido[2]);
		f.dispose();
	}

	@Test
	public void paginas() throws Exception {
		// main lee un TIFF de una ruta fija de Windows; aqui se le dan las paginas ya leidas
		ImagenPanel panel = new ImagenPanel();
		Image[] img = {new BufferedImage(20, 30, BufferedImage.TYPE_INT_RGB), new BufferedImage(40, 10, BufferedImage.TYPE_INT_RGB)};
		// The panel's first child is a split pane with the page list on top and the page label
		// below.
		panel.setImages(img);
		JSplitPane split = (JSplitPane) panel.getComponent(0);
		JList lista = (JList) ((JScrollPane) split.getTopComponent()).getViewport().getView();
		JLabel pagina = (JLabel) ((JScrollPane) split.getBottomComponent()).getViewport().getView();
		assertEquals(2, lista.getModel().getSize());
		// assertSame shows the label shows the very Image object passed in; selecting index 1
		// switches it to the second image.
		assertSame(img[0], ((ImageIcon) pagina.getIcon()).getImage());
		lista.setSelectedIndex(1);
		assertSame(img[1], ((ImageIcon) pagina.getIcon()).getImage());
	}

	@Test
	public void tableroVacio() throws Exception {
		XWorkManager.main(new String[0]);
		Frame f = marco(XWorkManager.class);
		XWorkManager wm = (XWorkManager) ClienteTest.buscar(f, XWorkManager.class);
		// The board starts with no blocks, and its first JComboBox offers five items.
		assertTrue(wm.getSortBlocks().isEmpty());
		assertEquals(5, ((JComboBox) ClienteTest.buscar(wm, JComboBox.class)).getItemCount());
		f.dispose();
	}

	@Test
	public void xsltDeUnArchivo() throws Exception {
		// M7 lee C:\horarios.xml y C:\transformJean.xsl: aqui, archivos con ese nombre en la carpeta de trabajo
		File dir = Files.createTempDirectory("m7").toFile();
		// Where backslash is not a path separator, this creates one file in dir whose name is the
		// whole text "C:\horarios.xml". A relative path with that text, read from the working
		// directory, then finds it.
		Files.write(new File(dir, "C:\\horarios.xml").toPath(), "<HORARIOS><H/><H/></HORARIOS>".getBytes("UTF-8"));
		Files.write(new File(dir, "C:\\transformJean.xsl").toPath(), ("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:template match='/'><TOTAL><xsl:value-of select='count(//H)'/></TOTAL></xsl:template></xsl:stylesheet>").getBytes("UTF-8"));
		// A separate JVM with the same java binary and classpath runs XReadFile with dir as its
		// working directory. Its stderr is merged into stdout so that any exception shows up in
		// the assertion message.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"com.raldedex.xform.actions.xml.XReadFile").directory(dir).redirectErrorStream(true).start();
		// The whole output is read before waitFor, so the child cannot block on a full pipe. The
		// stylesheet counts the two H elements, giving TOTAL 2.
		String salida = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		p.waitFor();
		assertTrue(salida, salida.contains("<TOTAL>2</TOTAL>"));
	}

	static Thread correr(Runnable r) {
		Thread t = new Thread(r);
		// As a daemon, a thread stuck in a main does not keep the JVM from exiting.
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** El ultimo marco que se ve con un componente de esa clase (el que abrio el main). */
	static Frame marco(Class clase) throws Exception {
		Frame m = null;
		// Polls up to 100 times at 100 ms, about 10 s. Within one pass the last showing matching
		// frame is kept, and assertNotNull fails if none ever appears.
		for (int i = 0; i < 100 && m == null; i++) {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && ClienteTest.buscar(f, clase) != null)
					m = f;
			Thread.sleep(100);
		}
		assertNotNull(m);
		return m;
	}

	static List<String> textos(Component c) {
		List<String> l = new ArrayList<String>();
		for (Component h : FormaTest.todos(c))
			if (h instanceof JLabel)
				l.add(((JLabel) h).getText());
		return l;
	}
}
