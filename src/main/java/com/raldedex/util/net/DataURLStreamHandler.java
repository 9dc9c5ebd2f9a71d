/*
 * Handles data: URLs by splitting the text after the scheme into a header and a payload on
 * connect. The payload is exposed as an in-memory stream and the header's type as the content
 * type.
 */
package com.raldedex.util.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class DataURLStreamHandler extends URLStreamHandler {
	protected URLConnection openConnection(URL u) throws IOException {
		return new DataURLConection(u);
	}

	private static class DataURLConection extends URLConnection {
		private InputStream stream;
		private String contentType;

		protected DataURLConection(URL url) {
			super(url);
		}

		public String getContentType() {
			return contentType;
		}
		public InputStream getInputStream() throws IOException {
			// Connecting lazily means the payload is decoded once per connection.
			if (stream==null) {
				connect();
			}
			return stream;
		}
		public void connect() throws IOException {
			// Parses data:[type][;param][;encoding],payload; for example data:text/plain,hi gives type
			// text/plain and the bytes of hi.
			String data = url.toString().substring("data:".length());
			String encoding = "";
			// With no comma, or a comma at index 0, contentType stays null and the whole text is
			// the payload.
			if (data.indexOf(",") > 0) {
				contentType = data.substring(0,data.indexOf(","));
				data = data.substring(data.indexOf(",") + 1);

				// For text/plain;charset=x;base64 the encoding is base64 and the type is
				// text/plain; middle parameters are dropped.
				if(contentType.indexOf(";") > 0) {
					encoding = contentType.substring(contentType.lastIndexOf(";") + 1);
					contentType = contentType.substring(0, contentType.indexOf(";"));
				}
			}

			// Only a base64 last parameter is decoded; anything else becomes bytes in the platform
			// charset.
			if ("base64".equalsIgnoreCase(encoding)) {
				stream = new ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(data));
			}else {
				stream = new ByteArrayInputStream(data.getBytes());
			}
		}
	}
}
