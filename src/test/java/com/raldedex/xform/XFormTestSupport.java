package com.raldedex.xform;

import com.raldedex.stub.BussinessServer;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xform.gui.XForm;
import com.raldedex.xform.gui.XMaster;

import java.awt.BorderLayout;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Starts the business-server stand-in and the client once per test run, as README says, then
 * opens forms in an XMaster the way the client does and waits for its action queue.
 */
public class XFormTestSupport {
	public static String URL;

	/** Starts the stand-in on a free port and runs Cliente's start with ADMIN / CHANGE_ME. */
	public static synchronized void iniciar() throws Exception {
		if (URL != null)
			return;
		int puerto;
		ServerSocket s = new ServerSocket(0);
		puerto = s.getLocalPort();
		s.close();
		BussinessServer.main(new String[] {"" + puerto});
		URL = "http://localhost:" + puerto + "/bussiness/";
		PrintStream out = System.out, err = System.err;
		try {
			Cliente.main(new String[] {"comparendos.agentes.listados", URL, ".", ".", ".", "ADMIN", "CHANGE_ME"});
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
	}

	/** A new data node: the root element of a new document. */
	public static Element datos(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	/** Loads the form into a new XMaster shown in a frame, and waits for its load actions. */
	public static XForm abrir(String forma, Node datos) throws Exception {
		iniciar();
		final XForm form = XFormFactory.loadForm(forma, datos, false);
		final XMaster master = new XMaster();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JFrame j = new JFrame();
				j.getContentPane().add(master, BorderLayout.CENTER);
				master.addForm(form);
				j.pack();
				j.setVisible(true);
			}
		});
		esperar(master);
		return form;
	}

	/** Waits until the master's worker has run every queued action, and the EDT is idle. */
	public static void esperar(XMaster master) throws Exception {
		for (int i = 0; i < 3; i++) {
			final CountDownLatch latch = new CountDownLatch(1);
			master.addPollAction(new XActionListener() {
				public Node execute(XActionEvent e) {
					latch.countDown();
					return null;
				}
			}, null);
			latch.await(20, TimeUnit.SECONDS);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {}
			});
		}
	}
}
