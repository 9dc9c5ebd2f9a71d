/*
 * Evaluates the file attribute against the event node and runs the exist, no-exist or error
 * reaction depending on whether that path exists.
 */
package com.raldedex.xform.actions.file;

import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xml.XMLUtil;

import java.io.File;

import org.w3c.dom.Node;

public class XExistFile extends XWithReaction {

    public Node actionPerformed(XActionEvent ae) {
        try {
            String archivo = "" + XMLUtil.getValue(ae.getNode(), gnode.getAttribute("file"));
            // A blank path goes to no-exist without touching the file system; the "" prefix turns
            // a null value into the text null, which is then tested as a file name.
            if (archivo.trim().length() > 0 && new File(archivo).exists()) {
                executeReaction("exist", ae);
            } else {
                executeReaction("no-exist", ae);
            }
        } catch (Exception err) {
            executeReaction("error", new XActionEvent("error", generarError(err, "Error Validando El Archivo <" + XMLUtil.getAttribute(gnode, "file") + ">").getDocumentElement(), ae.getSource()));
            err.printStackTrace();
        }
        return ae.getNode();
    }
}
