/*
 * Shows a save dialog and then either copies content from a URL into the chosen file or only
 * reports the chosen path. The file attribute, evaluated against the event node, preselects a
 * file; the src attribute, when present, gives the URL to copy from. A successful copy runs ok
 * with the original event node, and a path-only choice runs ok with a new FILE element holding the
 * absolute path. Failures run error, and cancelling runs not.
 */
package com.raldedex.xform.actions.file;

import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xml.XMLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XSaveFile extends XWithReaction {

    public Node actionPerformed(XActionEvent ae) {
        JFileChooser jf = new JFileChooser();
        int returnVal = 0;
        String archivo = "";
        try {
            // A failure while evaluating the file attribute only prints, and the dialog still
            // opens with no file preselected.
            if (gnode.getAttribute("file") != null && gnode.getAttribute("file").trim().length() > 0) {
                archivo = "" + XMLUtil.getValue(ae.getNode(), gnode.getAttribute("file"));
            }
            if (archivo.length() > 0) {
                jf.setSelectedFile(new File(archivo));
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        returnVal = jf.showSaveDialog(ae.getSource());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            if (gnode.getAttribute("src") != null && gnode.getAttribute("src").trim().length() > 0) {
                try {
                    URL url = new URL("" + XMLUtil.getValue(ae.getNode(), gnode.getAttribute("src")));
                    InputStream io = url.openStream();
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(jf.getSelectedFile());
                        // Copies in 1024-byte chunks until read returns 0 or -1; the target file
                        // has already been created or truncated by FileOutputStream before the
                        // first read.
                        byte[] b = new byte[1024];
                        int c = io.read(b);
                        while (c > 0) {
                            out.write(b, 0, c);
                            out.flush();
                            c = io.read(b);
                        }
                    } finally {
                        // Closes the file first and the URL stream second, whether or not the copy
                        // failed.
                        if (out != null) out.close();
                        io.close();
                    }
                    executeReaction("ok", new XActionEvent("ok", ae.getNode(), ae.getSource()));
                } catch (Exception err) {
                    executeReaction("error", new XActionEvent("error", generarError(err, "Error Guardando el archivo: " + jf.getSelectedFile()).getDocumentElement(), ae.getSource()));
                    err.printStackTrace();
                }
            } else {
                try {
                    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                    doc.appendChild(doc.createElement("FILE"));
                    XMLUtil.setStringValue(doc.getDocumentElement(), jf.getSelectedFile().getAbsolutePath());
                    executeReaction("ok", new XActionEvent("ok", doc.getDocumentElement(), ae.getSource()));
                } catch (Exception err) {
                    executeReaction("error", new XActionEvent("error", generarError(err, "Error Guardando el archivo: " + jf.getSelectedFile()).getDocumentElement(), ae.getSource()));
                    err.printStackTrace();
                }
            }
        } else {
            // Cancelling or a dialog error runs not, with an event that carries the original node
            // under the name ok.
            executeReaction("not", new XActionEvent("ok", ae.getNode(), ae.getSource()));
        }
        return ae.getNode();
    }
}
