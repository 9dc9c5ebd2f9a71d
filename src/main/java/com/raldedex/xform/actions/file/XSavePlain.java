/*
 * Writes the event's XML element to a file in a plain layout described by the action's ARCHIVE
 * child, through an XMLDoomSave built once in configure. configure must come before
 * actionPerformed, which relies on gsave.
 */
package com.raldedex.xform.actions.file;

import com.raldedex.plain.Archivo;
import com.raldedex.plain.XMLDoomSave;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xml.XMLUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSavePlain extends XWithReaction {
    private XMLDoomSave  gsave;
    public void configure(Element ele){
        super.configure(ele);
        Archivo archivo = new Archivo();
        Element archi = XMLUtil.selectFirstElement(ele,"./ARCHIVE");
        if (archi != null) {
            // A failing ARCHIVE section is printed, and the saver keeps the Archivo in whatever
            // state it reached.
            try {
                archivo.configure(archi);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        gsave = new XMLDoomSave(archivo);
    }

    public Node actionPerformed(XActionEvent ae) {
        try {
            String archivo = "" + XMLUtil.getValue(ae.getNode(), gnode.getAttribute("file"));
            // The path comes from evaluating the file attribute against the event node, and an
            // existing file at that path is overwritten.
            FileOutputStream out = new FileOutputStream(new File(archivo));
            try {
                // The event node must be an Element, otherwise the cast throws and the error
                // reaction runs; a successful write runs no reaction.
                gsave.generar((Element)ae.getNode(), out);
            } finally {
                // The stream is closed even when generar throws.
                out.close();
            }
        } catch (Exception err) {
            executeReaction("error", new XActionEvent("error", generarError(err, "Error generando El Archivo <" + XMLUtil.getAttribute(gnode, "file") + ">").getDocumentElement(), ae.getSource()));
            err.printStackTrace();
        }
        return ae.getNode();
    }
}
