/*
 * Reads a plain file into XML using an Archivo layout configured from the action's ARCHIVE child.
 * configure must run before actionPerformed because it creates garchivo. actionPerformed evaluates
 * the file attribute against the event node, streams that file through garchivo into an
 * XMLDoomLoad, and hands the resulting element to the ok or error reaction.
 */
package com.raldedex.xform.actions.file;

import com.raldedex.plain.Archivo;
import com.raldedex.plain.XMLDoomLoad;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xml.XMLUtil;

import java.io.File;
import java.io.FileInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XLoadPlain extends XWithReaction {

    private Archivo garchivo;

    public void configure(Element ele) {
        super.configure(ele);
        // The Archivo is created even without an ARCHIVE child or when its configuration throws,
        // so garchivo is set once configure returns.
        garchivo = new Archivo();
        Element archi = XMLUtil.selectFirstElement(ele, "./ARCHIVE");
        if (archi != null) {
            try {
                garchivo.configure(archi);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    public Node actionPerformed(XActionEvent ae) {
        try {
            String archivo = "" + XMLUtil.getValue(ae.getNode(), gnode.getAttribute("file"));
            // When the file does not exist, no reaction runs and the event node is simply
            // returned.
            if (new File(archivo).exists()) {
                XMLDoomLoad load = new XMLDoomLoad(null);
                garchivo.load(new FileInputStream(new File(archivo)), load);
                // A result whose root tag is ERROR goes to the error reaction, although the event
                // passed along keeps the name ok.
                if ("ERROR".equals(load.getResult().getTagName())) {
                    executeReaction("error", new XActionEvent("ok", load.getResult(), ae.getSource()));
                } else {
                    executeReaction("ok", new XActionEvent("ok", load.getResult(), ae.getSource()));
                }
            }
        } catch (Exception err) {
            executeReaction("error", new XActionEvent("error", generarError(err, "Error Validando El Archivo <" + XMLUtil.getAttribute(gnode, "file") + ">").getDocumentElement(), ae.getSource()));
            err.printStackTrace();
        }
        return ae.getNode();
    }
}
