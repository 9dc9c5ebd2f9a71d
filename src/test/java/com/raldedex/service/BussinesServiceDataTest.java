/*
 * Runs a local HTTP server that records the request path, the Content-Type and the body, then
 * sends one text field and one file through BussinesServiceData.loadService with a session set.
 * The test checks that the session id is added to the path as ";jsessionid", and that the body is
 * multipart/form-data with one part per parameter. It also checks that the file part carries the
 * file name, text/plain and the file's contents, and that the body ends with the closing boundary.
 */
package com.raldedex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** Once there is a session, parameters go as a multipart/form-data body with its file parts. */
public class BussinesServiceDataTest {

	@Test
	public void enviaCamposYArchivoEnMultipart() throws Exception {
		final String[] recibido = new String[3];
		// Port 0 lets the system choose a free port, which getAddress().getPort() reads back
		// below.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/b/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				recibido[0] = ex.getRequestURI().getPath();
				recibido[1] = ex.getRequestHeaders().getFirst("Content-Type");
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				InputStream in = ex.getRequestBody();
				// Reads the body byte by byte to its end, so recibido[2] holds the whole multipart
				// text.
				for (int c; (c = in.read()) >= 0;)
					b.write(c);
				recibido[2] = b.toString("UTF-8");
				// A minimal reply whose root tag, OK, is checked after the call.
				byte[] r = "<OK/>".getBytes("UTF-8");
				ex.sendResponseHeaders(200, r.length);
				OutputStream out = ex.getResponseBody();
				out.write(r);
				out.close();
			}
		});
		server.start();
		try {
			File f = File.createTempFile("nota", ".txt");
			FileWriter w = new FileWriter(f);
			w.write("contenido del archivo");
			w.close();
			BussinesServiceData sd = new BussinesServiceData();
			sd.setServiceBussiness(new URL("http://localhost:" + server.getAddress().getPort() + "/b/"));
			sd.setSessionID("S1");
			Map param = new HashMap();
			param.put("nombre", "Ana");
			// A File value is sent as a file part instead of a plain field.
			param.put("adjunto", f);
			Document d = sd.loadService("servicio.guardar", param, false);
			assertEquals("OK", d.getDocumentElement().getTagName());
			assertEquals("/b/servicio.guardar;jsessionid=S1", recibido[0]);
			assertTrue(recibido[1].startsWith("multipart/form-data; boundary="));
			// The boundary is everything after the first "=" in the header.
			String boundary = recibido[1].substring(recibido[1].indexOf('=') + 1);
			String cuerpo = recibido[2];
			assertTrue(cuerpo, cuerpo.contains("--" + boundary + "\r\nContent-Disposition: form-data; name=\"nombre\"\r\n\r\nAna\r\n"));
			assertTrue(cuerpo, cuerpo.contains("Content-Disposition: form-data; name=\"adjunto\"; filename=\"" + f.getName()
					+ "\"\r\nContent-Type: text/plain\r\n\r\ncontenido del archivo\r\n"));
			assertTrue(cuerpo, cuerpo.endsWith("--" + boundary + "--\r\n"));
		} finally {
			// Stopping with a delay of 0 frees the port even when an assertion has failed.
			server.stop(0);
		}
	}
}
