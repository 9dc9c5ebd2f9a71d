/*
 * Wraps a stream and echoes each byte read to standard output as a char, printing a banner before
 * the first read.
 */
package com.raldedex.util.io;

import java.io.IOException;
import java.io.InputStream;

public class DebugInputStream extends InputStream {

	public DebugInputStream(InputStream input) {
		this.input = input;
	}

	public int read() throws IOException {

		if (!hasBeenRead) {
			System.out.println("INICIO DE DEBUG INPUTSTREAM");
			System.out.println();
			hasBeenRead = true;
		}

		int b = input.read();

		// -1 marks end of stream and is passed on without echo.
		if (b >= 0) {
			System.out.print((char) b);
		}

		return b;
	}

	public void close() throws IOException {
		input.close();
	}

	private boolean hasBeenRead = false;
	private InputStream input;
}
