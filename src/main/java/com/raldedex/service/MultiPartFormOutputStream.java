/*
 * Builds a multipart/form-data body on the caller's stream. Each writeField and writeFile call
 * emits one part opened by "--" and the boundary, and close writes the closing boundary, then
 * flushes and closes the stream, so close must be the last call. The boundary given here must be
 * the same one sent in the header from getContentType.
 */
package com.raldedex.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a multipart/form-data body (RFC 7578): one part per field or file, each opened by the
 * boundary, and the closing boundary on close.
 */
public class MultiPartFormOutputStream {
	private static final String NL = "\r\n";

	private OutputStream gout;
	private String gboundary;

	public MultiPartFormOutputStream(OutputStream out, String boundary) {
		gout = out;
		gboundary = boundary;
	}

	public static String createBoundary() {
		return "--------------------" + Long.toString(System.currentTimeMillis(), 16)
				+ Long.toString((long) (Math.random() * Long.MAX_VALUE), 16);
	}

	public static String getContentType(String boundary) {
		return "multipart/form-data; boundary=" + boundary;
	}

	public void writeField(String name, String value) throws IOException {
		escribir("--" + gboundary + NL + "Content-Disposition: form-data; name=\"" + name + "\"" + NL + NL
				+ value + NL);
	}

	public void writeFile(String name, String mimeType, String fileName, InputStream in) throws IOException {
		escribir("--" + gboundary + NL + "Content-Disposition: form-data; name=\"" + name
				+ "\"; filename=\"" + fileName + "\"" + NL + "Content-Type: " + mimeType + NL + NL);
		byte[] b = new byte[4096];
		int c;
		while ((c = in.read(b)) > 0)
			gout.write(b, 0, c);
		// The file's input stream is closed here once it has been copied into the part.
		in.close();
		escribir(NL);
	}

	public void close() throws IOException {
		escribir("--" + gboundary + "--" + NL);
		gout.flush();
		gout.close();
	}

	private void escribir(String s) throws IOException {
		// Headers and field values are encoded as UTF-8, while file bytes are copied through
		// unchanged.
		gout.write(s.getBytes("UTF-8"));
	}
}
