package com.raldedex.util.net;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class ResourceStreamHandler extends URLStreamHandler {

	protected URLConnection openConnection(URL url) throws IOException {
		// Resolves to classpath entry resource/host/file, where the file part brings its leading
		// slash and any query.
		URL recurso = ResourceStreamHandler.class.getClassLoader().getResource(new StringBuffer("resource/").append(url.getHost()).append(url.getFile()).toString());
		if (recurso == null)
			throw new FileNotFoundException(url.toString());
		return recurso.openConnection();
	}
}
