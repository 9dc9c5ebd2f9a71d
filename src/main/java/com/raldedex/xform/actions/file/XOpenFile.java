/*
 * Shows an open-file dialog and reports the chosen path or paths. The multi attribute set to true
 * enables multiple selection. The filter attribute, evaluated against the event node, lists mime
 * types separated by semicolons. On approval, a new FILE document holds the path text and goes to
 * the ok reaction; cancelling runs the not reaction, and any exception runs error.
 */
package com.raldedex.xform.actions.file;

import com.raldedex.util.FileFilterMimeType;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xml.XMLUtil;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.xml.parsers.DocumentBuilderFactory;

import org.saxpath.SAXPathException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XOpenFile extends XWithReaction {

    public Node actionPerformed(XActionEvent ae) {
        try {
            JFileChooser select = new JFileChooser();
            select.setMultiSelectionEnabled("true".equals(gnode.getAttribute("multi")));
            if (gnode.getAttribute("filter") != null && gnode.getAttribute("filter").trim().length() > 0) {
                try {
                    // Each token becomes a FileFilterMimeType on the chooser, and the last one set
                    // is the filter active when the dialog opens; a SAXPathException only prints,
                    // and the dialog opens without filters.
                    StringTokenizer tokens = new StringTokenizer("" + XMLUtil.getValue(ae.getNode(), gnode.getAttribute("filter")), ";");
                    while (tokens.hasMoreTokens()) {
                        select.setFileFilter(new FileFilterMimeType(tokens.nextToken()));
                    }
                } catch (SAXPathException err) {
                    err.printStackTrace();
                }
            }

            int returnVal = select.showOpenDialog(ae.getSource());
            // Any other dialog result, including closing it or a dialog error, runs not with the
            // original event.
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                String archivos = "";
                if (select.isMultiSelectionEnabled()) {
                    File[] files = select.getSelectedFiles();
                    for (int i = 0; i < files.length; i++) {
                        // Each path gets a leading semicolon that is stripped afterwards, so /a
                        // and /b give ;/a;/b and then /a;/b.
                        archivos += ";" + files[i].getAbsolutePath();
                    }
                    if (archivos.length() > 0) {
                        archivos = archivos.substring(1);
                    }
                } else {
                    archivos = select.getSelectedFile().getAbsolutePath();
                }
                Document doc = null;
                try {
                    doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                } catch (Exception err) {
                    err.printStackTrace();
                    // If no document builder can be created, the action returns null instead of
                    // the event node and runs no reaction.
                    return null;
                }
                doc.appendChild(doc.createElement("FILE"));
                XMLUtil.setStringValue(doc.getDocumentElement(), archivos);
                executeReaction("ok", new XActionEvent("ok", doc.getDocumentElement(), ae.getSource()));
            } else {
                executeReaction("not", ae);
            }
        } catch (Exception err) {
            executeReaction("error", new XActionEvent("error", generarError(err, "Error Cargando el archivo ").getDocumentElement(), ae.getSource()));
            err.printStackTrace();
        }
        return ae.getNode();
    }
}
