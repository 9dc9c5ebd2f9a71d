/*
 * Turns an XML document into a PDF by running it through an XSL stylesheet that produces XSL-FO
 * and feeding that output into the FOP renderer. actionPerformed evaluates the file attribute
 * against the event node, calls transform, and passes an ARCHIVO element with the PDF's absolute
 * path and an application/pdf mime-type to the ok reaction. transform compiles the stylesheet once
 * into the static gtransformer, with a ResourceURIResolver so that files the stylesheet includes
 * load from the same resource folder.
 */
package com.raldedex.xform.actions.file;

import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xml.XMLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.avalon.framework.logger.Logger;
import org.apache.fop.apps.Driver;
import org.apache.fop.messaging.MessageHandler;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLWordToPdf extends XWithReaction {

    /**
     * A single compiled stylesheet shared by all calls; transform is synchronized because one
     * Transformer must not be used by two threads at once.
     */
    private static Transformer gtransformer;

    public Node actionPerformed(XActionEvent ae) {
        // Set before the try so that the error message can name the file; if evaluating the
        // attribute throws, it stays "".
        String archivo = "";
        try {
            archivo = "" + XMLUtil.getValue(ae.getNode(), gnode.getAttribute("file"));
            File pdf = transform(new File(archivo).toURL());
            // The result element belongs to the event node's document but is not attached to it.
            Element ele = ae.getNode().getOwnerDocument().createElement("ARCHIVO");
            ele.setAttribute("mime-type", "application/pdf");
            XMLUtil.setStringValue(ele, "" + pdf.getAbsolutePath());
            executeReaction("ok", new XActionEvent("ok", ele, ae.getSource()));
        } catch (Exception err) {
            executeReaction("error", new XActionEvent("error", generarError(err, "Error Validando El Archivo <" + archivo + ">").getDocumentElement(), ae.getSource()));
            err.printStackTrace();
        }
        return ae.getNode();
    }

    /**
     * Runs transform on a fixed local document and prints the path of the PDF it writes.
     */
    public static void main(String[] args) {
        try {
            File pdf = transform(new File("E:\\OfficeWordWordMLtoXSL-FO\\DocumentoDeEjemplo.xml").toURL());
            System.out.println(pdf);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Transforms documento with the cached stylesheet and renders the FO output into a
     * new temporary PDF, which it returns.
     */
    public static synchronized File transform(URL documento) throws MalformedURLException, TransformerFactoryConfigurationError,
            IOException, TransformerException {

        // Built lazily on the first call and reused afterwards, so the stylesheet resource is read
        // only once per loaded class.
        if (gtransformer == null) {
            URL raiz = XMLWordToPdf.class.getResource("/resources/WordMLtoPDF/Word2FO.xsl");
            // base directory of the stylesheet, used to resolve its includes
            raiz = new URL(("" + raiz).substring(0, ("" + raiz).lastIndexOf('/')) + "/");
            TransformerFactory factory = TransformerFactory.newInstance();
            factory.setURIResolver(new ResourceURIResolver(raiz,factory.getURIResolver()));
            // For a stylesheet at .../WordMLtoPDF/Word2FO.xsl the base becomes .../WordMLtoPDF/,
            // and resolving Word2FO.xsl against it points back at the same file.
            gtransformer = factory.newTransformer(new StreamSource(new URL(raiz,"Word2FO.xsl").openStream()));
        }

        // A new FOP Driver per call renders the SAX events from the transform as PDF into a fresh
        // temporary file, which is not deleted here.
        Driver driver = new Driver();
        Logger logger = new ConsoleLogger(ConsoleLogger.LEVEL_INFO);
        MessageHandler.setScreenLogger(logger);
        driver.setLogger(logger);
        File temp = File.createTempFile("topdf", ".pdf");
        FileOutputStream out = new FileOutputStream(temp);
        driver.setOutputStream(out);
        driver.setRenderer(Driver.RENDER_PDF);

        Result res = new SAXResult(driver.getContentHandler());
        InputStream in = null;
        try {
            in = documento.openStream();
            Source src = new StreamSource(in);
            // The FO output goes straight into the driver's content handler, so no intermediate FO
            // file is written.
            gtransformer.transform(src, res);
        } finally {
            // Both streams are closed even when the transform throws, and the exception then
            // propagates to the caller.
            out.close();
            if (in != null) in.close();
        }
        return temp;
    }

    private static class ResourceURIResolver implements URIResolver {

        private URL gurl;
        private URIResolver gparent;

        ResourceURIResolver(URL url,URIResolver parent) {
            gurl = url;
            gparent = parent;
        }

        /**
         * Resolves each href against the stylesheet folder and ignores base. If opening that URL
         * fails, the factory's original resolver gets a try. A null href returns null without
         * consulting it.
         */
        public Source resolve(String href, String base) throws TransformerException {
            try {
                if (href == null) {
                    System.out.println("<<<<<<<<<<<<<<<<<<<HREF en NULL");
                    return null;
                } else {
                    return new StreamSource(new URL(gurl,href).openStream());
                }
            } catch (Exception err) {
                System.out.println("<<<<<<<<<<<<<<<<<<<ERRRO BUSCANDO: " + href);
            }
            if (gparent != null) {
                return gparent.resolve(href, base);
            }
            return null;
        }
    }
}
