/*
 * Opens each test form with a data element and fires widget events or button clicks on the EDT. It
 * then waits for the master's action queue with XFormTestSupport.esperar and compares the data
 * element, often serialized by texto, or the Swing tree against the expected result. Several tests
 * redirect System.out to capture what the chains print, always restoring it in a finally block.
 * File tests work inside a TemporaryFolder, and elegir answers the next JFileChooser from a
 * background thread started before the click that opens it. servicios swaps the local ServiceData
 * and a parameter and puts both back in finally.
 */
package com.raldedex.xform.actions;

import static com.raldedex.xform.ClienteTest.buscar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldedex.Parametros;
import com.raldedex.service.ServiceData;
import com.raldedex.service.XServiceDataFactory;
import com.raldedex.xform.XFormTestSupport;
import com.raldedex.xform.gui.StatePanel;
import com.raldedex.xform.gui.XForm;
import com.raldedex.xform.gui.XMaster;
import com.raldedex.xml.XMLUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** A1-A8: action chains of the test forms (forms/prueba), fired as the client fires them. */
public class AccionesTest {
	/**
	 * JUnit creates a new folder for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/** A1: every event kind runs its chain through the master's queue. */
	@Test
	public void eventos() throws Exception {
		final Element d = XFormTestSupport.datos("<D><FILA n='1'/></D>");
		PrintStream out = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		// The load chain prints while the form opens, so output is captured around abrir itself
		// and restored even if abrir throws.
		System.setOut(new PrintStream(salida, true));
		final XForm f;
		try {
			f = XFormTestSupport.abrir("prueba.eventos", d);
		} finally {
			System.setOut(out);
		}
		// abrir waits for the queue, so the load chain has already set load="1" here.
		assertEquals("1", d.getAttribute("load"));
		assertTrue(salida.toString().contains("TOTAL EVENTO: load"));
		edt(new Runnable() {
			// All events go in one EDT task, in this order: focus gained, text, enter, focus lost
			// (which records edited="hola"), button, combo index 1 (which gives "B"), date action,
			// check (which gives "true"), a double click (click count 2) on the table, then the
			// header and toolbar buttons.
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
		// function is polled for up to 50 × 100 ms, about 5 s, after esperar, because its value
		// may arrive after the queue has drained.
		for (int i = 0; i < 50 && !"11".equals(d.getAttribute("function")); i++)
			Thread.sleep(100);
		assertEquals("11", d.getAttribute("function"));
		for (String a : new String[] {"focusgain", "enter", "focuslost", "fecha.action", "tabla", "cabecera", "toolbar"})
			assertEquals(a, "1", d.getAttribute(a));
		assertEquals("hola", d.getAttribute("edited"));
		assertEquals("B", d.getAttribute("combo.action"));
		assertEquals("true", d.getAttribute("check.action"));
		final XMaster m = f.getMaster();
		// unload is read straight after removeForm returns, with no esperar, so the unload chain
		// must have finished during the removal.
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
		// editar and ordenar run in this order, each waiting for its chains before the next click,
		// and the whole document is then compared as text.
		pulsar(f, "ordenar");
		assertEquals("<D o=\"1\" p=\"B\" s=\"x\" w=\"si\"><B g=\"x\"><A v=\"2\"/></B><L><A v=\"1\"/><A v=\"3\"/><A v=\"2\"/></L>"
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

	/** A4: services of the stand-in; params, a file part, the error and without-permission reactions. */
	@Test
	public void servicios() throws Exception {
		XFormTestSupport.iniciar();
		// iniciar must run first so that URL is set; the parameter then points the chains' service
		// calls at the started server.
		Parametros.setParametro("local", "bussiness", XFormTestSupport.URL);
		File subido = carpeta.newFile("subido" + System.nanoTime() + ".txt");
		Files.write(subido.toPath(), "contenido subido".getBytes("UTF-8"));
		Element d = XFormTestSupport.datos("<D estado='ACTIVO' archivo='" + subido + "' nombre='" + subido.getName()
				+ "'><param name='codigo'>103</param></D>");
		XForm f = XFormTestSupport.abrir("prueba.servicios", d);
		pulsar(f, "cargar");
		Node[] agentes = XMLUtil.select(d, "AGENTE");
		assertEquals(1, agentes.length);
		assertEquals("101", XMLUtil.getAttribute(agentes[0], "codigo"));
		Element archivo = XMLUtil.selectFirstElement(d, "ARCHIVO");
		assertEquals("text/plain", archivo.getAttribute("mime-type"));
		// The ARCHIVO text is a file URL, and reading it back must give exactly the uploaded
		// content.
		assertEquals("contenido subido", new String(Files.readAllBytes(new File(new URL(archivo.getTextContent()).toURI()).toPath()), "UTF-8"));
		assertEquals("404", XMLUtil.getAttribute(XMLUtil.selectFirstElement(d, "ERROR"), "codigo"));
		assertEquals("no", d.getAttribute("permiso"));
		assertEquals("Hola desde el servidor", XMLUtil.getStringValue(XMLUtil.selectFirstElement(d, "P")));
		assertEquals(2, XMLUtil.select(d, "P").length);
		ServiceData servicio = XServiceDataFactory.getLocalServiceData();
		// With no local ServiceData and servicedata set to "ninguna", the "fallar" chain's service
		// calls cannot be made. The finally block restores both values so later tests keep
		// working.
		XServiceDataFactory.setLocalServiceData(null);
		Parametros.setParametro("local", "servicedata", "ninguna");
		try {
			pulsar(f, "fallar");
		} finally {
			Parametros.setParametro("local", "servicedata", servicio.getClass().getName());
			XServiceDataFactory.setLocalServiceData(servicio);
		}
		// The failed calls are recorded as ERROR elements, giving four in total.
		assertEquals(4, XMLUtil.select(d, "ERROR").length);
	}

	/** A5: widget actions, status bar, form stack (validate, showerror, close, show with unload, showhelp; a sized form folds to its header), cards. */
	@Test
	public void widgets() throws Exception {
		Element d = XFormTestSupport.datos("<D activo='no' cargas=''/>");
		final XForm f = XFormTestSupport.abrir("prueba.widgets", d);
		XMaster m = f.getMaster();
		// Card navigation: siguiente shows c2, anterior returns to c1 and mostrar jumps straight
		// to c3.
		pulsar(f, "siguiente");
		assertTrue(f.getJComponent("c2").isVisible());
		pulsar(f, "anterior");
		assertTrue(f.getJComponent("c1").isVisible());
		pulsar(f, "mostrar");
		assertTrue(f.getJComponent("c3").isVisible());
		final JTextField numero = (JTextField) swing(f, "numero", JTextField.class);
		edt(new Runnable() {
			public void run() {
				// "abc" is typed into the numeric field and focus is lost before cambiar runs.
				numero.setText("abc");
				numero.dispatchEvent(new FocusEvent(numero, FocusEvent.FOCUS_LOST));
			}
		});
		Component c1 = f.getJComponent("c1");
		pulsar(f, "cambiar");
		assertEquals(false, swing(f, "campo", JTextField.class).isEnabled());
		assertEquals(false, f.getJComponent("etiqueta").isVisible());
		assertTrue(numero.isFocusOwner());
		assertEquals("Nuevo", ((JLabel) swing(f, "etiqueta", JLabel.class)).getText());
		assertEquals("b", ((JComboBox) swing(f, "combo", JComboBox.class)).getSelectedItem().toString());
		assertEquals("Cambiar", f.getHeader().getTexto());
		assertEquals("xx", d.getAttribute("cargas"));
		assertEquals("error", d.getAttribute("select"));
		// Identity, not equality: cambiar replaces c1 with a new component.
		assertTrue(f.getJComponent("c1") != c1);
		Component estado = buscar(m, StatePanel.class);
		assertEquals("Hola", ((JLabel) buscar(estado, JLabel.class)).getText());
		assertEquals("Cargando", ((JProgressBar) buscar(estado, JProgressBar.class)).getString());
		assertTrue(m.inProceso());
		pulsar(f, "pila");
		assertEquals(1, XMLUtil.select(d, "ERROR/DESCRIPCION").length);
		assertEquals("cerrada", d.getAttribute("hija"));
		assertEquals("show_help", m.getTopForm().getName());
		assertEquals(f, m.getFormAt(1));
		edt(new Runnable() {
			public void run() {
				// Validating on the EDT lays out the master, so the heights checked below reflect
				// the stack of forms.
				f.getParent().validate();
			}
		});
		// The folded form keeps only its header: its height is the header's preferred height plus
		// the top and bottom insets, and the help form on top gets the rest of the parent's
		// height.
		assertEquals(f.getHeader().getPreferredSize().height + f.getInsets().top + f.getInsets().bottom, f.getHeight());
		assertEquals(f.getParent().getHeight() - f.getHeight(), m.getTopForm().getHeight());
		assertTrue(((JTextPane) buscar(m.getTopForm(), JTextPane.class)).getText().contains("Ayuda de widgets"));
	}

	/** A6: file dialogs (driven at the Swing edge), files, XSLT and objects by mime type. */
	@Test
	public void archivos() throws Exception {
		File dir = carpeta.getRoot();
		File a = escribir("a.xml", "<A>hola</A>"), txt = escribir("b.txt", "texto"), pdf = escribir("c.pdf", "%PDF");
		File png = new File(dir, "d.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		Element d = XFormTestSupport.datos("<D><O m='image/png'/><O m='text/plain'/></D>");
		d.setAttribute("dir", dir.getPath());
		d.setAttribute("xsl", getClass().getResource("/transforms/prueba/mayusculas.xsl").toString());
		d.setAttribute("pdf", pdf.toURL().toString());
		((Element) d.getFirstChild()).setAttribute("src", png.toURL().toString());
		((Element) d.getLastChild()).setAttribute("src", txt.getPath());
		XForm f = XFormTestSupport.abrir("prueba.archivos", d);
		// elegir must start before pulsar, because pulsar blocks until the chain finishes, and the
		// chain waits on the modal chooser.
		elegir(a, txt);
		pulsar(f, "abrir");
		// The chosen paths are joined with ';' in the FILE text.
		assertEquals(a + ";" + txt, XMLUtil.getStringValue(XMLUtil.selectFirstElement(d, "FILE")));
		// With no files given, elegir cancels the chooser, and the chain records abrir="not".
		elegir();
		pulsar(f, "abrir");
		assertEquals("not", d.getAttribute("abrir"));
		File copia = new File(dir, "copia.xml");
		elegir(copia);
		pulsar(f, "guardar");
		assertEquals("si", d.getAttribute("guardado"));
		assertEquals("<A>hola</A>", leer(copia));
		pulsar(f, "archivos");
		assertEquals("si si si", d.getAttribute("existe") + " " + d.getAttribute("noexiste") + " " + d.getAttribute("valido"));
		assertEquals("hola", XMLUtil.getStringValue(XMLUtil.selectFirstElement(d, "A")));
		assertEquals("HOLA", XMLUtil.getStringValue(XMLUtil.selectFirstElement(d, "MAYUSCULAS")));
		assertEquals("HOLA", XMLUtil.getStringValue(XMLUtil.selectFirstElement(d, "T/MAYUSCULAS")));
		assertEquals("<A>hola</A>", leer(new File(dir, "salida.xml")));
		File movido = new File(dir, "movido.txt");
		elegir(movido);
		// The text object is moved to the chosen path, and the PNG opens objetos.imagen with its
		// URL as src.
		pulsar(f, "objetos");
		assertEquals("texto", leer(movido));
		assertEquals("objetos.imagen", f.getMaster().getTopForm().getName());
		assertEquals(png.toURL().toString(), XMLUtil.getAttribute(f.getMaster().getTopForm().getDataNode(), "src"));
		// RUNDLL32_LOG must be set in the environment, because new File(null) throws
		// NullPointerException. The loop polls up to 50 × 100 ms for the log to mention the PDF's
		// path.
		File log = new File(System.getenv("RUNDLL32_LOG"));
		for (int i = 0; i < 50 && !(log.isFile() && leer(log).contains(pdf.getPath())); i++)
			Thread.sleep(100);
		assertTrue(leer(log).contains(pdf.getPath()));
	}

	/** A7: a plain file read into XML and written back identical. */
	@Test
	public void plano() throws Exception {
		String texto = "001;Ana Perez\n002;Luis\n";
		File origen = escribir("origen.txt", texto), destino = new File(carpeta.getRoot(), "destino.txt");
		Element d = XFormTestSupport.datos("<D/>");
		d.setAttribute("origen", origen.getPath());
		d.setAttribute("destino", destino.getPath());
		// Two lines become two CLIENTE elements, and writing them back must reproduce the text
		// exactly, including the final newline.
		pulsar(XFormTestSupport.abrir("prueba.plano", d), "plano");
		assertEquals(2, XMLUtil.select(d, "ARCHIVO/CLIENTE").length);
		assertEquals(texto, leer(destino));
	}

	/** A8: a WordML document turned into a PDF that holds its text. */
	@Test
	public void wordAPdf() throws Exception {
		File word = escribir("doc.xml", "<w:wordDocument xmlns:w='http://schemas.microsoft.com/office/word/2003/wordml'><w:body>"
				+ "<w:p><w:r><w:t>Hola </w:t></w:r><w:r><w:t>mundo</w:t></w:r></w:p><w:p><w:r><w:t>Segundo parrafo</w:t></w:r></w:p>"
				+ "</w:body></w:wordDocument>");
		Element d = XFormTestSupport.datos("<D/>");
		d.setAttribute("word", word.getPath());
		pulsar(XFormTestSupport.abrir("prueba.word", d), "pdf");
		Element archivo = XMLUtil.selectFirstElement(d, "ARCHIVO");
		assertEquals("application/pdf", archivo.getAttribute("mime-type"));
		String ruta = new File(archivo.getTextContent()).getCanonicalPath();
		// No open descriptor of this JVM may still point at the generated PDF. This needs a /proc
		// file system, since listFiles returns null where it is missing.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertTrue(ruta, !ruta.equals(fd.getCanonicalPath()));
		PDDocument pdf = PDDocument.load(new File(archivo.getTextContent()));
		try {
			String texto = new PDFTextStripper().getText(pdf);
			// The text runs "Hola " and "mundo" must come out joined as one line of text.
			assertTrue(texto, texto.contains("Hola mundo") && texto.contains("Segundo parrafo"));
		} finally {
			pdf.close();
		}
	}

	File escribir(String nombre, String texto) throws Exception {
		// newFile throws if the name already exists in the folder, so each name can be used only
		// once per test.
		File f = carpeta.newFile(nombre);
		Files.write(f.toPath(), texto.getBytes("UTF-8"));
		return f;
	}

	static String leer(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/**
	 * Remembers the last chooser answered, so that one still listed among the windows is not
	 * answered a second time; being static, it carries over from one test to the next.
	 */
	static JFileChooser elegido;

	/** Waits for the new file chooser a chain shows and picks the files in it, or cancels it when none are given. */
	static void elegir(final File... archivos) {
		new Thread() {
			public void run() {
				try {
					// Polls up to 400 × 50 ms, about 20 s, for a showing chooser; if none appears,
					// the thread ends without answering.
					for (int i = 0; i < 400; i++) {
						for (Window w : Window.getWindows()) {
							final JFileChooser fc = (JFileChooser) buscar(w, JFileChooser.class);
							if (w.isShowing() && fc != null && fc != elegido) {
								elegido = fc;
								// A modal dialog shown off the EDT only waits once it is up: closing it sooner leaves it waiting.
								Thread.sleep(500);
								edt(new Runnable() {
									public void run() {
										if (archivos.length == 0)
											fc.cancelSelection();
										else {
											fc.setSelectedFiles(archivos);
											fc.setSelectedFile(archivos[0]);
											fc.approveSelection();
										}
									}
								});
								return;
							}
						}
						Thread.sleep(50);
					}
				} catch (Exception e) {
					// Failures are only printed, so a chooser left unanswered shows up as a later
					// assertion failure rather than an error here.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** Clicks the button and returns what its chains printed. */
	static String capturar(XForm f, String id) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		// The stream flushes automatically, so nothing printed is still buffered when salida is
		// read.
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
		// Blocks until the chains queued by the click have run, so callers can read the data
		// element right away.
		XFormTestSupport.esperar(f.getMaster());
	}

	static String texto(Node n) throws Exception {
		StringWriter w = new StringWriter();
		// An identity transform without the XML declaration gives exactly the markup that the
		// tests compare as strings.
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(n), new StreamResult(w));
		return w.toString();
	}

	static void edt(Runnable r) throws Exception {
		// invokeAndWait throws an Error if called on the EDT itself, so this must only be called
		// from the test thread or other non-EDT threads.
		SwingUtilities.invokeAndWait(r);
	}

	/** The first Swing widget of the class inside the form's component with that id. */
	static Component swing(XForm f, String id, Class clase) {
		return buscar(f.getJComponent(id), clase);
	}
}
