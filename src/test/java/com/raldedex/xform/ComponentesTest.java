/*
 * Tests the form components by opening named forms over small XML data trees, driving their Swing
 * widgets as a user would, and checking both what the widgets show and what was written back into
 * the DOM. Each test builds its data with XFormTestSupport.datos, opens a form with abrir, and
 * finds widgets by id with getJComponent and buscar. It then acts through the static helpers at
 * the end of the class. Each helper that changes a widget runs the change on the event thread with
 * invokeAndWait, then calls XFormTestSupport.esperar on the form's master, so assertions run only
 * after the form has reacted.
 */
package com.raldedex.xform;

import static com.raldedex.xform.ClienteTest.buscar;
import static com.raldedex.xform.ClienteTest.diaDelMes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raldedex.gui.DateComponent;
import com.raldedex.xform.gui.StatePanel;
import com.raldedex.xform.gui.XComponent;
import com.raldedex.xform.gui.XForm;
import com.raldedex.xform.gui.XPanel;
import com.raldedex.xform.gui.image.ImagePanel;
import com.raldedex.xform.gui.image.ImageView;
import com.raldedex.xform.gui.image.Imagen;
import com.raldedex.xform.gui.image.Imagenes;
import com.raldedex.xform.gui.image.Pagina;
import com.raldedex.xform.gui.image.PaginasPanel;
import com.raldedex.xform.layout.VerticalStackLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.concurrent.CountDownLatch;
import java.util.Base64;

import javax.imageio.ImageIO;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.view.JRViewer;

import org.junit.Test;
import org.w3c.dom.Element;

/** F1-F10: the form components built by XFormFactory from the forms under forms/prueba. */
public class ComponentesTest {

	@Test
	public void f1Paneles() throws Exception {
		// The DETALLE child is the node the "campo" field inside the vertical panel writes to
		// later in this test.
		Element d = XFormTestSupport.datos("<D nombre='Ana' fondo='marca1'><DETALLE valor='A'/></D>");
		XForm f = XFormTestSupport.abrir("prueba.paneles", d);
		XPanel borde = (XPanel) f.getJComponent("borde");
		assertTrue(borde.getLayout() instanceof BorderLayout);
		assertEquals(2, ((LineBorder) borde.getBorder()).getThickness());
		assertTrue(borde.isOpaque());
		assertEquals(new Color(80, 200, 80), borde.getBackground());
		JComponent norte = f.getJComponent("norte");
		// The component found by id is the same object the BorderLayout placed in its NORTH
		// region, so the layout constraint from the form was applied.
		assertEquals(norte, ((BorderLayout) borde.getLayout()).getLayoutComponent(BorderLayout.NORTH));
		assertEquals("Ana", texto(norte));
		assertEquals(120, norte.getInsets().left);
		XPanel cartas = (XPanel) f.getJComponent("cartas");
		assertTrue(cartas.getLayout() instanceof CardLayout);
		assertTrue(cartas.getBorder() instanceof EtchedBorder);
		assertTrue(f.getJComponent("uno").isVisible());
		// A CardLayout shows one card at a time, so after "siguiente" the second card is visible
		// and the first is hidden.
		click(f, "siguiente");
		assertTrue(f.getJComponent("dos").isVisible());
		assertFalse(f.getJComponent("uno").isVisible());
		XPanel vertical = (XPanel) f.getJComponent("vertical");
		assertTrue(vertical.getLayout() instanceof VerticalStackLayout);
		assertEquals(7, ((EmptyBorder) vertical.getBorder()).getBorderInsets().left);
		// A child's edit reaches the panel's own "edited" chain.
		escribir(f, "campo", "b");
		// The typed "b" is stored as "B", so the field's case rule runs before the write, and
		// "editado" shows the panel's own handler also fired.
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
		// buscar returns the first JTextField under the component, and here it is the password
		// subclass.
		assertTrue(buscar(f.getJComponent("clave"), JTextField.class) instanceof JPasswordField);
		escribir(f, "clave", "Secreto");
		assertEquals("Secreto", d.getAttribute("clave"));
		// A multi-line value goes into the NOTAS element's text content, not into an attribute.
		escribir(f, "notas", "uno\ndos");
		assertEquals("uno\ndos", d.getElementsByTagName("NOTAS").item(0).getTextContent());
		// "abc" fails the number check: the status bar shows the message, the StatePanel is in
		// error, and nothing is written to "valor".
		escribir(f, "valor", "abc");
		assertEquals("<Valor>  : Valor Invalido", estado(f));
		assertTrue(((StatePanel) buscar(f.getMaster(), StatePanel.class)).isError());
		assertFalse(d.hasAttribute("valor"));
		// A valid value is written and clears both the message and the form's error state.
		escribir(f, "valor", "50");
		assertEquals("50", d.getAttribute("valor"));
		assertEquals("", estado(f));
		assertFalse(f.inError());
	}

	@Test
	public void f3EtiquetasYHtml() throws Exception {
		// CDATA keeps the HTML markup as plain text in the data, so the pane receives it unparsed.
		Element d = XFormTestSupport.datos("<D monto='42' estado='VENCIDO'><HTML><![CDATA[<b>Hola</b> mundo]]></HTML></D>");
		XForm f = XFormTestSupport.abrir("prueba.etiquetas", d);
		JLabel monto = (JLabel) buscar(f.getJComponent("monto"), JLabel.class);
		// The value 42 is displayed as "$0042": the label formats it before showing it.
		assertEquals("$0042", monto.getText());
		assertEquals(JLabel.RIGHT, monto.getHorizontalAlignment());
		assertEquals(16, monto.getFont().getSize());
		JLabel estado = (JLabel) buscar(f.getJComponent("estado"), JLabel.class);
		assertEquals("VENCIDO", estado.getText());
		assertEquals(JLabel.CENTER, estado.getHorizontalAlignment());
		assertEquals(new Color(200, 80, 80), estado.getBackground());
		JTextPane html = (JTextPane) buscar(f.getJComponent("html"), JTextPane.class);
		assertEquals("text/html", html.getContentType());
		// The document holds the rendered words without tags, while getText still returns the HTML
		// with its markup.
		assertEquals("Hola mundo", html.getDocument().getText(0, html.getDocument().getLength()).trim());
		assertTrue(html.getText().contains("<b>Hola</b>"));
	}

	@Test
	public void f4CombosYParametros() throws Exception {
		Element d = XFormTestSupport.datos("<D tipo='M' agente='103'><TIPOS><TIPO c='M' n='Moto'/></TIPOS></D>");
		final XForm f = XFormTestSupport.abrir("prueba.opciones", d);
		final JComboBox tipo = (JComboBox) buscar(f.getJComponent("tipo"), JComboBox.class);
		// The combo holds three options although the data lists one TIPO, so the other options
		// come from the form itself.
		assertEquals(3, tipo.getItemCount());
		assertEquals("Moto", "" + tipo.getSelectedItem());
		final JComboBox agente = (JComboBox) buscar(f.getJComponent("agente"), JComboBox.class);
		assertEquals(5, agente.getItemCount());
		assertEquals("Carlos Andrés Pérez", "" + agente.getItemAt(0));
		assertEquals("Jorge Iván Rodríguez", "" + agente.getSelectedItem());
		// The agente component pairs the combo with a text field that shows the stored code rather
		// than the description.
		assertEquals("103", ((JTextField) buscar(f.getJComponent("agente"), JTextField.class)).getText());
		final JComboBox otro = (JComboBox) buscar(f.getJComponent("otro"), JComboBox.class);
		assertTrue(otro.isEditable());
		// All selections are made on the event thread in one batch; the asserts after it read what
		// each selection wrote.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// a cleared combo still writes the next pick
				((XComponent) f.getJComponent("tipo")).clear();
				tipo.setSelectedIndex(1);
				agente.setSelectedIndex(0);
				((JTextComponent) otro.getEditor().getEditorComponent()).setText("lu");
			}
		});
		// Index 1 of tipo writes code "A"; index 0 of agente writes code 101 and also copies its
		// description into "nombre".
		assertEquals("A", d.getAttribute("tipo"));
		assertEquals("101", d.getAttribute("agente"));
		assertEquals("Carlos Andrés Pérez", d.getAttribute("nombre"));
		assertEquals("102", d.getAttribute("otro"));
		// A code typed in the code box selects its description.
		escribir(f, "agente", "104");
		assertEquals("Diana Patricia Ramírez", "" + agente.getSelectedItem());
		assertEquals("104", d.getAttribute("agente"));
	}

	@Test
	public void f5Controles() throws Exception {
		// The data holds a date in ISO form and a colour as six hex digits.
		Element d = XFormTestSupport.datos("<D fecha='2025-12-01' color='ff8000'/>");
		final XForm f = XFormTestSupport.abrir("prueba.controles", d);
		click(f, "activo");
		assertEquals("true", d.getAttribute("activo"));
		// date: the popup calendar marks the holidays loaded at start.
		click(f, "fecha");
		// enVentanas polls the open windows until the popup calendar is showing.
		DateComponent popup = (DateComponent) enVentanas(DateComponent.class, null);
		assertEquals("Navidad", diaDelMes(popup, " 25 ").getToolTipText());
		// Pressing day 25 in the popup writes the full ISO date into "fecha".
		presionar(f, diaDelMes(popup, " 25 "));
		assertEquals("2025-12-25", d.getAttribute("fecha"));
		assertEquals("2025-12-08", d.getAttribute("dia"));
		// The "dia" component shows its calendar inline, so its day cells are pressed directly,
		// with no popup.
		presionar(f, diaDelMes(f.getJComponent("dia"), " 24 "));
		assertEquals("2025-12-24", d.getAttribute("dia"));
		// file: the chooser filters by mime type; the chosen path and its mime type are stored.
		final AbstractButton b = (AbstractButton) buscar(f.getJComponent("archivo"), AbstractButton.class);
		// invokeLater, not invokeAndWait: the test thread must not wait on the click that shows
		// the chooser dialog, so it can go on to find and drive the dialog.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		final JFileChooser fc = (JFileChooser) enVentanas(JFileChooser.class, null);
		// The filter accepts ".PDF" in upper case and rejects ".txt", so extension matching
		// ignores case.
		assertTrue(fc.getFileFilter().accept(new File("a.PDF")));
		assertFalse(fc.getFileFilter().accept(new File("a.txt")));
		// The path is made absolute because the stored value is compared with exactly
		// pdf.getPath().
		final File pdf = new File("target/prueba.pdf").getAbsoluteFile();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fc.setSelectedFile(pdf);
				fc.approveSelection();
			}
		});
		XFormTestSupport.esperar(f.getMaster());
		assertEquals(pdf.getPath(), d.getAttribute("archivo"));
		assertEquals("application/pdf", d.getAttribute("mime"));
		// color: shown from the data, kept by a refresh; a colour picked in the popup is stored.
		Component muestra = ((Container) f.getJComponent("color")).getComponent(0);
		assertEquals(new Color(255, 128, 0), muestra.getBackground());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				f.refreshFromDataNode();
			}
		});
		// After the refresh the swatch keeps the same colour and the stored hex is unchanged, so a
		// rebind does not rewrite or lose the value.
		assertEquals(new Color(255, 128, 0), muestra.getBackground());
		assertEquals("ff8000", d.getAttribute("color"));
		presionar(f, muestra);
		final JColorChooser cc = (JColorChooser) enVentanas(JColorChooser.class, null);
		// setColor(0x112233) is confirmed by clicking component 1 of the chooser's parent, which
		// then writes the lower-case six-digit hex "112233".
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				cc.setColor(0x112233);
				((AbstractButton) cc.getParent().getComponent(1)).doClick();
			}
		});
		assertEquals("112233", d.getAttribute("color"));
	}

	@Test
	public void f6BotonesBarrasYOpciones() throws Exception {
		Element d = XFormTestSupport.datos("<D n='1'/>");
		final XForm f = XFormTestSupport.abrir("prueba.botones", d);
		click(f, "boton");
		// The button's action computes n plus one from "1" and stores it in double form, "2.0".
		assertEquals("2.0", d.getAttribute("n"));
		assertEquals(7, f.getJComponent("linea").getPreferredSize().height);
		// an option's caption is evaluated on the data again by a refresh
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				f.refreshFromDataNode();
			}
		});
		assertEquals("Guardar 2.0", f.getJComponent("guardar").getToolTipText());
		click(f, "guardar");
		assertEquals("si", d.getAttribute("guardado"));
		// "mas" opens a popup, and clickEnVentanas then clicks its showing button named
		// "exportar".
		click(f, "mas");
		clickEnVentanas(f, "exportar");
		assertEquals("si", d.getAttribute("exportado"));
		click(f, "uno");
		assertEquals("si", d.getAttribute("uno"));
		click(f, "menu");
		clickEnVentanas(f, "dos");
		assertEquals("si", d.getAttribute("dos"));
	}

	@Test
	public void f7PestanasEInclusion() throws Exception {
		// Three tab sections, each with its own data node; UNO starts with a view counter of 0.
		Element d = XFormTestSupport.datos("<D><UNO vista='0'/><DOS valor='B'/><TRES valor='C'/></D>");
		XForm f = XFormTestSupport.abrir("prueba.pestanas", d);
		Element uno = (Element) d.getElementsByTagName("UNO").item(0);
		Element dos = (Element) d.getElementsByTagName("DOS").item(0);
		// At open, UNO's tab was loaded and its counter raised to 1.0, while DOS has not been
		// loaded yet.
		assertEquals("si", uno.getAttribute("cargada"));
		assertEquals("1.0", uno.getAttribute("vista"));
		assertFalse(dos.hasAttribute("cargada"));
		// A field of an included form is reached by a dotted id, and it already shows TRES's
		// value.
		assertEquals("C", ((JTextField) f.getJComponent("tres.campo").getComponent(0)).getText());
		assertEquals("si", ((Element) d.getElementsByTagName("TRES").item(0)).getAttribute("cargada"));
		final JTabbedPane p = (JTabbedPane) buscar(f.getJComponent("pestanas"), JTabbedPane.class);
		// Showing tab 1 and then tab 0 loads DOS for the first time and shows UNO again, raising
		// its counter to 2.0.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				p.setSelectedIndex(1);
				p.setSelectedIndex(0);
			}
		});
		XFormTestSupport.esperar(f.getMaster());
		assertEquals("si", dos.getAttribute("cargada"));
		assertEquals("B", ((JTextField) f.getJComponent("dos.campo").getComponent(0)).getText());
		assertEquals("2.0", uno.getAttribute("vista"));
	}

	/**
	 * Rows are out of code order (102, 103, 101) so sorting is visible. "agente" holds the key 103
	 * and "fila" holds the 1-based index 2, which both point at the second row. NUEVA carries the
	 * column definition used by the add-column action.
	 */
	static final String AGENTES = "<D agente='103' fila='2'><NUEVA><column name='PLACA' ref='string(@placa)'/></NUEVA>"
			+ "<AGENTE codigo='102' nombre='Luz' placa='P2' estado='ACTIVO' marca='marca1'/>"
			+ "<AGENTE codigo='103' nombre='Jorge' placa='P3' estado='INACTIVO' marca='error'/>"
			+ "<AGENTE codigo='101' nombre='Carlos' placa='P1' estado='ACTIVO'/></D>";

	@Test
	public void f8Tabla() throws Exception {
		Element d = XFormTestSupport.datos(AGENTES);
		XForm f = XFormTestSupport.abrir("prueba.tabla", d);
		final JTable clave = (JTable) buscar(f.getJComponent("clave"), JTable.class);
		final JTable indice = (JTable) buscar(f.getJComponent("indice"), JTable.class);
		assertEquals(3, clave.getRowCount());
		// The stored key 103 selects view row 1 when the table opens.
		assertEquals("103", codigo(clave, clave.getSelectedRow()));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				clave.setRowSelectionInterval(0, 0);
				indice.setRowSelectionInterval(2, 2);
			}
		});
		// The key table writes the row's codigo; the index table writes the 1-based position, so
		// row 2 gives "3".
		assertEquals("102", d.getAttribute("agente"));
		assertEquals("3", d.getAttribute("fila"));
		// Rendered background from the row; the cell editor writes to the row.
		Component c = clave.prepareRenderer(clave.getCellRenderer(1, 2), 1, 2);
		assertEquals(new Color(200, 80, 80), c.getBackground());
		assertEquals("103", ((JLabel) clave.prepareRenderer(clave.getCellRenderer(1, 0), 1, 0)).getText());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// editCellAt must run on the event thread before the editor's text field can be
				// found.
				clave.editCellAt(2, 1);
			}
		});
		final JTextField t = (JTextField) buscar(clave.getEditorComponent(), JTextField.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				t.setText("Carlos Andres");
				// The editor commits on focus loss, so each focus listener gets FOCUS_LOST
				// directly, and the value ends up in the row element's "nombre".
				for (FocusListener l : t.getFocusListeners())
					l.focusLost(new FocusEvent(t, FocusEvent.FOCUS_LOST));
			}
		});
		assertEquals("Carlos Andres", ((Element) clave.getValueAt(2, 1)).getAttribute("nombre"));
		// Header: double-click sorts, typed text filters.
		final JTableHeader h = clave.getTableHeader();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Two clicks on the first column sort rows by code, ascending, so 101 comes first.
				raton(h, 2);
			}
		});
		assertEquals("101", codigo(clave, 0));
		// the selection follows the stored key; another row writes its key
		assertEquals("102", codigo(clave, clave.getSelectedRow()));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				clave.setRowSelectionInterval(0, 0);
			}
		});
		assertEquals("101", d.getAttribute("agente"));
		// One click selects the column for filtering; typing "*3" and then Enter leaves only the
		// row with code 103.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				raton(h, 1);
				for (KeyListener l : h.getKeyListeners()) {
					for (char ch : "*3".toCharArray())
						l.keyTyped(new KeyEvent(h, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
					l.keyPressed(new KeyEvent(h, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
				}
			}
		});
		assertEquals(1, clave.getRowCount());
		assertEquals("103", codigo(clave, 0));
		// form:removecolumns and form:addcolumn
		click(f, "columnas");
		assertEquals(1, indice.getColumnCount());
		assertEquals("PLACA", indice.getColumnName(0));
	}

	/** The stored key (row.index.ref) and 1-based index (without it) survive rebinds unchanged. */
	@Test
	public void seleccionDeLaTablaSobreviveAlRefresco() throws Exception {
		Element d = XFormTestSupport.datos(AGENTES);
		final XForm f = XFormTestSupport.abrir("prueba.tabla", d);
		// Two refreshes in a row check that rebinding does not shift the stored key or index.
		for (int i = 0; i < 2; i++)
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					f.refreshFromDataNode();
				}
			});
		assertEquals("103", d.getAttribute("agente"));
		assertEquals("2", d.getAttribute("fila"));
		// Both tables still select view row 1: key 103 is at row 1, and index 2 (1-based) is row 1
		// (0-based).
		assertEquals(1, ((JTable) buscar(f.getJComponent("clave"), JTable.class)).getSelectedRow());
		assertEquals(1, ((JTable) buscar(f.getJComponent("indice"), JTable.class)).getSelectedRow());
	}

	/** Presses and clicks the header's first column as the mouse does. */
	static void raton(JTableHeader h, int veces) {
		// Each listener gets the press and the click at point (5,5), inside the first column, with
		// click count veces. The events bypass the event queue.
		for (MouseListener l : h.getMouseListeners()) {
			l.mousePressed(new MouseEvent(h, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, veces, false));
			l.mouseClicked(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, veces, false));
		}
	}

	static String codigo(JTable t, int fila) {
		// Column 0 of these tables holds the row's Element itself, not a string.
		return ((Element) t.getValueAt(fila, 0)).getAttribute("codigo");
	}

	@Test
	public void f9Imagenes() throws Exception {
		// A plain 30×10 green image is encoded as PNG and inlined as a data URL for image "a".
		BufferedImage verde = new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = verde.createGraphics();
		g.setColor(Color.GREEN);
		g.fillRect(0, 0, 30, 10);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(verde, "png", png);
		Element d = XFormTestSupport.datos("<D actual='b' src='resource://img/up.gif'>"
				+ "<IMAGEN id='a' nombre='Dato' url='data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()) + "'/>"
				+ "<IMAGEN id='b' nombre='Foto' url='bussiness://foto.png'/>"
				+ "<IMAGEN id='c' nombre='Paginas' url='bussiness://paginas.pdf' tipo='pdf'/></D>");
		final XForm f = XFormTestSupport.abrir("prueba.imagenes", d);
		JComponent imagen = f.getJComponent("imagen");
		Component[] miniaturas = ((Container) buscar(imagen, PaginasPanel.class)).getComponents();
		// The tile panel holds one thumbnail per IMAGEN element, so three.
		assertEquals(3, miniaturas.length);
		Imagen dato = ((Pagina) miniaturas[0]).getImage();
		// The inline image keeps its 30-pixel width; the second image loads at 40 pixels.
		assertEquals(30, dato.getImage(0, true).getWidth());
		assertEquals(40, ((Pagina) miniaturas[1]).getImage().getImage(0, true).getWidth());
		// The stored key picks the image; the next one is the PDF, its two pages read by pdfbox.
		vista(f, imagen, "Siguiente Imagen");
		assertEquals("c", d.getAttribute("actual"));
		// The loader thread reports the loaded pages.
		for (int i = 0; i < 100 && !" 1 / 2".equals(texto(imagen)); i++)
			Thread.sleep(100);
		assertEquals(" 1 / 2", texto(imagen));
		vista(f, imagen, "Pag. Sigiente");
		assertEquals(" 2 / 2", texto(imagen));
		// A page prints through ImagenPrintable at the imageable origin.
		BufferedImage hoja = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		PageFormat pf = new PageFormat();
		Paper papel = new Paper();
		// The imageable origin is (50,60); pixel (55,65) lies just inside it, so green there shows
		// the page was drawn at that origin.
		papel.setImageableArea(50, 60, 100, 100);
		pf.setPaper(papel);
		assertEquals(Printable.PAGE_EXISTS, dato.getPrintable(0).print(hoja.getGraphics(), pf, 0));
		assertEquals(Color.GREEN.getRGB(), hoja.getRGB(55, 65));
		// imageview: one image from a resource: URL.
		assertEquals(" 1 / 1", texto(f.getJComponent("vista")));
		// Full screen on, then off, gives the screen back.
		vista(f, imagen, "Pantalla Completa");
		GraphicsDevice pantalla = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		vista(f, pantalla.getFullScreenWindow(), "Pantalla Completa");
		assertNull(pantalla.getFullScreenWindow());
		// Cleared on page 2, the tiles are laid out again; with no image selected the previous
		// page does nothing.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// clear runs on the event thread, and esperar lets the relayout finish before
				// isValid is read.
				f.clear();
			}
		});
		XFormTestSupport.esperar(f.getMaster());
		assertTrue(buscar(imagen, PaginasPanel.class).isValid());
		vista(f, imagen, "Siguiente Imagen");
		vista(f, imagen, "Pag. Anterior");
		assertEquals(" 2 / 2", texto(imagen));
		// The negative turns each level i into 255 - i: green shows magenta.
		Imagenes sueltas = new Imagenes();
		// A stand-alone viewer with no form; selectNextImagen selects its only image.
		ImageView suelta = new ImageView(sueltas);
		sueltas.add(new Imagen("", "", new BufferedImage[] {verde}));
		sueltas.selectNextImagen();
		vista(f, suelta, "Posterizar");
		Component panel = buscar(suelta, ImagePanel.class);
		// The panel needs a size to paint; green (0,255,0) becomes (255,0,255) under 255 - i,
		// which is magenta.
		panel.setSize(30, 10);
		BufferedImage pintada = new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB);
		panel.paint(pintada.getGraphics());
		assertEquals(Color.MAGENTA.getRGB(), pintada.getRGB(15, 5));
		// A refresh forgets a removed image: its stored key selects the first one.
		d.removeChild(d.getElementsByTagName("IMAGEN").item(2));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				f.refreshFromDataNode();
			}
		});
		assertEquals("a", d.getAttribute("actual"));
	}

	/** F9: a load closes its stream, and a URL set while the old one still loads is the one kept. */
	@Test
	public void f9CargaDeImagenes() throws Exception {
		// One-element array, so the anonymous stream can record that close was called.
		final boolean[] cerrada = {false};
		final CountDownLatch abierta = new CountDownLatch(1);
		// URL with its own handler: the "prueba" scheme opens an empty stream that counts down the
		// latch on open and records close.
		Imagen imagen = new Imagen("", "", new URL(null, "prueba:vacia", new URLStreamHandler() {
			protected URLConnection openConnection(URL u) {
				return new URLConnection(u) {
					public void connect() {}
					public InputStream getInputStream() {
						abierta.countDown();
						return new ByteArrayInputStream(new byte[0]) {
							public void close() {
								cerrada[0] = true;
							}
						};
					}
				};
			}
		}));
		// Holding the image's lock, the first loader cannot store before setUrl.
		synchronized (imagen) {
			// getImage starts a background load. Holding the lock, the test waits until that load
			// has opened its stream, then swaps the URL.
			imagen.getImage(0);
			abierta.await();
			imagen.setUrl(new File("stubs/bussiness-data/archivos/foto.png").toURI().toURL());
		}
		// Joins every thread whose class is named ImagenLoader, so both loads have finished before
		// the asserts.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getSimpleName().equals("ImagenLoader"))
				t.join();
		// The empty stream was closed even though it yielded no image.
		assertTrue(cerrada[0]);
		// The pixel at (0,0) comes from the file URL, so the later URL's result is the one kept,
		// not the first load's.
		assertEquals(new Color(200, 30, 30).getRGB(), imagen.getImage(0, true).getRGB(0, 0));
	}

	@Test
	public void f10Informe() throws Exception {
		// Compiles the report into test-classes, where the form loads it from.
		JasperCompileManager.compileReportToFile("src/test/resources/reportes/agentes.jrxml",
				"target/test-classes/reportes/agentes.jasper");
		StringBuilder sb = new StringBuilder("<D>");
		// Seven agents, codes 101 to 107.
		for (int i = 1; i <= 7; i++)
			sb.append("<AGENTE codigo='10" + i + "' nombre='Agente " + i + "'/>");
		Element d = XFormTestSupport.datos(sb + "</D>");
		XForm f = XFormTestSupport.abrir("prueba.informe", d);
		click(f, "generar");
		JProgressBar progreso = (JProgressBar) buscar(f.getMaster(), JProgressBar.class);
		assertEquals(100, progreso.getValue());
		assertEquals("GENERANDO REPORTE", progreso.getString());
		// Three rows a page: one image of three pages.
		JComponent informe = f.getJComponent("informe");
		// Seven rows at three per page split as 3+3+1, so there are three pages.
		assertEquals(" 1 / 3", texto(informe));
		vista(f, informe, "Pag. Sigiente");
		// With a single image, "Siguiente Imagen" leaves the viewer on page 2.
		vista(f, informe, "Siguiente Imagen");
		assertEquals(" 2 / 3", texto(informe));
		// report:show of an empty selection opens an empty report
		click(f, "vacio");
		assertEquals("si", d.getAttribute("vacio"));
		assertNotNull(enVentanas(JRViewer.class, null));
	}

	/** Clicks the image viewer's toolbar button of that name. */
	static void vista(XForm f, Component c, String nombre) throws Exception {
		// Buttons match only by their Action's NAME, not by their text. Each match is clicked and
		// waited for; any other container is searched recursively, so every match in the tree is
		// clicked.
		if (c instanceof AbstractButton && ((AbstractButton) c).getAction() != null
				&& nombre.equals(((AbstractButton) c).getAction().getValue(Action.NAME))) {
			final AbstractButton b = (AbstractButton) c;
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					b.doClick();
				}
			});
			XFormTestSupport.esperar(f.getMaster());
		} else if (c instanceof Container)
			for (Component h : ((Container) c).getComponents())
				vista(f, h, nombre);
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
		// Short enough, but the text does not match the whole pattern.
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
		// A blank of only whitespace counts as empty, so the optional date passes.
		escribir(f, "fecha", " ");
		assertFalse(f.inError());
	}

	// ---- helpers ----

	/** The status bar's message. */
	static String estado(XForm f) {
		// The first JLabel inside the StatePanel carries the message; an empty string means no
		// message.
		return texto(buscar(f.getMaster(), StatePanel.class));
	}

	/** Types the text into the component's text field and moves the focus away, as a user does. */
	static void escribir(XForm f, String id, final String texto) throws Exception {
		// The first text component under the id is used, such as the editor of a combo or the text
		// field of a compound control.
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
		// The first button under the id is clicked, then esperar waits for the form's work to
		// finish.
		final AbstractButton b = (AbstractButton) buscar(f.getJComponent(id), AbstractButton.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		XFormTestSupport.esperar(f.getMaster());
	}

	/** Presses and clicks the component as the mouse does. */
	static void presionar(XForm f, final Component c) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The same pressed event is passed to both mousePressed and mouseClicked of every
				// listener.
				MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false);
				for (MouseListener l : c.getMouseListeners()) {
					l.mousePressed(e);
					l.mouseClicked(e);
				}
			}
		});
		XFormTestSupport.esperar(f.getMaster());
	}

	/** Clicks the showing button of that name in a popup. */
	static void clickEnVentanas(XForm f, String nombre) throws Exception {
		// Only a showing button with that component name is taken, so hidden menu items do not
		// match.
		final AbstractButton b = (AbstractButton) enVentanas(AbstractButton.class, nombre);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		XFormTestSupport.esperar(f.getMaster());
	}

	/** The first showing component of the class (and name, if given) in any window: popups, dialogs. */
	static Component enVentanas(Class clase, String nombre) throws Exception {
		// Up to 100 passes with a 100 ms pause, about ten seconds, before giving up with null.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				Component c = hallar(w, clase, nombre);
				if (c != null)
					return c;
			}
			Thread.sleep(100);
		}
		return null;
	}

	static Component hallar(Component c, Class clase, String nombre) {
		// Depth-first search; isShowing skips components of closed or hidden windows, and a null
		// name matches any.
		if (clase.isInstance(c) && c.isShowing() && (nombre == null || nombre.equals(c.getName())))
			return c;
		if (c instanceof Container)
			for (Component h : ((Container) c).getComponents()) {
				Component r = hallar(h, clase, nombre);
				if (r != null)
					return r;
			}
		return null;
	}

	static String texto(Component c) {
		// Assumes a JLabel exists under c; the first one found supplies the text.
		return ((JLabel) buscar(c, JLabel.class)).getText();
	}
}
