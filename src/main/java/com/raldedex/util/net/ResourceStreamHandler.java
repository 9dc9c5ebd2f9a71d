package com.raldedex.util.net;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class ResourceStreamHandler extends URLStreamHandler {

	protected URLConnection openConnection(URL url) throws IOException {
		// Resolves to classpath entry resource/host/file, where the file part keeps its leading
		// slash and any query.
		url = ResourceStreamHandler.class.getClassLoader().getResource(new StringBuffer("resource/").append(url.getHost()).append("/").append(url.getFile()).toString());
		return url.openConnection();
	}
}
