/*
 * Applies XSL stylesheets from the classpath to DOM elements and caches one compiled Transformer
 * per stylesheet name. The static transform method is synchronized, so only one caller at a time
 * uses the shared cache map and the cached Transformer objects. Any failure prints a stack trace
 * and returns null.
 */
package com.raldedex.xform;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

public class XTransformFactory {

	synchronized public static org.w3c.dom.Node transform(String strXSL, org.w3c.dom.Element node) {
		Transformer t = (Transformer) gmapaTransform.get(strXSL);
		if(t == null) {
			try {
				// A dotted name maps to a path under transforms/. For example, "a.b" becomes
				// transforms/a/b.xsl.
				URL urlXSL = XTransformFactory.class.getClassLoader().getResource("transforms/" + strXSL.replace('.','/') + ".xsl");
				if(urlXSL != null) {
					t = FACTORY.newTransformer(new StreamSource(urlXSL.toString()));
					// A name with no matching resource is not cached, so each later call for that
					// name looks it up again.
					gmapaTransform.put(strXSL, t);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		try {
			if(t == null) return null;
			DOMResult dom = new DOMResult();
			t.transform(new DOMSource(node),dom);
			org.w3c.dom.Node nr = dom.getNode();
			// A DOMResult created without a node receives a new Document, so its root element is
			// returned to give callers the output element itself.
			if(nr instanceof org.w3c.dom.Document) nr = ((org.w3c.dom.Document)nr).getDocumentElement();
			return nr;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	private static Map gmapaTransform = new HashMap();
	private static final TransformerFactory FACTORY = TransformerFactory.newInstance();
}
