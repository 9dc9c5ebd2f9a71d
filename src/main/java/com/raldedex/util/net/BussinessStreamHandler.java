/*
 * URL handler whose connections ask the local ServiceData to resolve host and query into a
 * document that names a real URL and MIME type; reads then open that URL. Resolved connections are
 * cached in a static map keyed by host and query, shared by all connections unless the query holds
 * USECACHES=false.
 */
package com.raldedex.util.net;

import com.raldedex.service.XServiceDataFactory;
import com.raldedex.xml.XMLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class BussinessStreamHandler extends URLStreamHandler {

	protected URLConnection openConnection(URL u) throws IOException {
		return new BussinessURLConection(u);
	}

	private static class BussinessURLConection extends java.net.URLConnection {
		private java.net.URL archive;
		private String contentType;

		protected BussinessURLConection(URL url) {
			super(url);
			// Caching is off only when the query contains USECACHES=false; a URL without a query
			// uses the cache.
			setUseCaches(url.getQuery() == null || url.getQuery().indexOf("USECACHES=false") < 0);
		}

		public InputStream getInputStream() throws IOException {
			// The first read triggers resolution; later reads reopen the stored URL.
			if (archive == null) connect();
			return archive.openStream();
		}

		public void connect() throws IOException {
			connectBussiness(this);
		}

		public String getContentType() {
			return contentType;
		}
	}


	private static void connectBussiness (BussinessURLConection connection)throws IOException {
		BussinessURLConection previous = null;
		// The key is the host, "?" and the query; a URL with no query gives "host?null".
		String key = new StringBuffer(String.valueOf(connection.getURL().getHost())).append("?").append(connection.getURL().getQuery()).toString();

		synchronized (MAPA_PETICIONES) {
			previous = (BussinessURLConection) MAPA_PETICIONES.get(key);
		}

		// Without caching, the lookup always goes to ServiceData and the result is not stored.
		if (previous != null && connection.getUseCaches()) {
			connection.archive = previous.archive;
			connection.contentType = previous.contentType;
		}else {
			Document document = XServiceDataFactory.getLocalServiceData().loadObject(key, null, false);

			// An error root element becomes an IOException carrying its DESCRIPCION text.
			if ("error".equalsIgnoreCase(document.getDocumentElement().getTagName())) {
				throw new IOException(XMLUtil.getStringValue(document.getDocumentElement(), "./DESCRIPCION"));
			}else {
				connection.archive = new URL(XMLUtil.getStringValue(document.getDocumentElement()));
				connection.contentType = XMLUtil.getStringValue(document.getDocumentElement(), "@mime-type");
				synchronized (MAPA_PETICIONES) {
					if (connection.getUseCaches()) {
						MAPA_PETICIONES.put(key, connection);
					}
				}
			}
		}
	}


	private static Map MAPA_PETICIONES = new HashMap();
}
