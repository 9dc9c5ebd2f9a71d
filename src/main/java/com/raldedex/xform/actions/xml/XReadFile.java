/*
 * Loads an XML file named by the src attribute, can pass it through an XSL stylesheet, and hands
 * the resulting root element to the "ok" reaction. Both paths are evaluated against the event node
 * with XMLUtil.getValue, so they can come from data. Without a stylesheet the file is parsed into
 * a DOM. With one, SAXTransformation streams the parse through a TransformerHandler into a
 * DOMResult. Any failure goes to the "error" reaction instead, and the event node is returned
 * either way.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xml.XMLUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class XReadFile extends XWithReaction {

	public Node actionPerformed( XActionEvent event ) {
	    String srcfile = null;
	    String xslFile = null;
		try {
			// Concatenation turns whatever getValue returns into a String, so a null result
			// becomes the text null.
			srcfile = "" + XMLUtil.getValue(event.getNode(), gnode.getAttribute("src"));
            String xsl = gnode.getAttribute("xsl");        
            
            // DOM getAttribute returns an empty string for an absent attribute, so a missing xsl
            // and an empty xsl both take the plain-parse branch.
            if (xsl.equalsIgnoreCase("")) {         
    			// A relative path resolves against the process working directory.
    			URL ruta = new File(srcfile).toURI().toURL();

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // No resolvemos entidades externas
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document doc = dbf.newDocumentBuilder().parse(ruta.openStream());
                
    			
    			// Enviamos el evento
    			executeReaction("ok", new XActionEvent("ok", doc.getDocumentElement(), event.getSource()));
            }
            else {
                xslFile = "" + XMLUtil.getValue(event.getNode(), xsl);
                
                // Here both names go straight to InputSource and StreamSource, which treat them as
                // system identifiers (URIs) rather than file paths as the branch above does.
                Node nodo = SAXTransformation(srcfile,xslFile);
                
                // Enviamos el evento
                executeReaction("ok", new XActionEvent("ok", nodo, event.getSource()));
                
            }
		} catch( Exception e ) {

			// The error event carries the node built by generarError from the exception and the
			// file name, in place of a data node.
			super.executeReaction("error", new XActionEvent("Error", generarError(e, "Abriendo Archivo " + srcfile ), event.getSource()) );
			

		}
	    return event.getNode();
	}
    
	/**
	 * Parses file with a SAX reader whose events feed a TransformerHandler compiled from style, so
	 * the stylesheet runs during the parse and the output is built in memory. Returns the root
	 * element of the result, or null when the result is not a Document.
	 */
	public static Node SAXTransformation (String file, String style) throws SAXException,TransformerConfigurationException,IOException{
		TransformerFactory factory = TransformerFactory.newInstance();
		SAXTransformerFactory saxFactory = (SAXTransformerFactory)factory;
		TransformerHandler th = null;
		XMLReader reader = XMLReaderFactory.createXMLReader();
		// No resolvemos entidades externas
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		th = saxFactory.newTransformerHandler(new StreamSource(style));

		// With no node supplied, the transformer creates a new Document for its output, which is
		// the case the Document branch below handles.
		DOMResult dom=new DOMResult();
		th.setResult(dom);
		reader.setContentHandler(th);
		// Parsing drives the whole transformation, so the DOMResult is filled by the time this
		// call returns.
		reader.parse(new InputSource(file));

		Node nodo = dom.getNode();
		if (nodo == null) {
			return null;
		}
		else if (nodo instanceof org.w3c.dom.Document) {
			return ((org.w3c.dom.Document) nodo).getDocumentElement();
		}
		else
		return null;
	}
	/**
	 * Runs SAXTransformation on a fixed source file and stylesheet and prints the resulting tree
	 * to standard output with XDebugAction.print.
	 */
	public static void main(String[] arg) {

		// name of the XSLT stylesheet and XML source file
		String xslFile = "C:\\transformJean.xsl";

		String srcFile = "C:\\horarios.xml";

	    try {

			// As file URIs: here "C:" would be taken for a URL scheme.
			Node nodo = SAXTransformation(new java.io.File(srcFile).toURI().toString(),new java.io.File(xslFile).toURI().toString());
			XDebugAction.print(nodo, 0 , System.out );

	  } catch(Exception ex) {

	     ex.printStackTrace();

	  }
	}

}
