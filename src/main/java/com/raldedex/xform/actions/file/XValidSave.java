/*
 * Decides whether a file may be written. A blank path from the file attribute goes to invalid, and
 * a path that does not exist yet goes to valid. For an existing file the user is asked whether to
 * overwrite it, with yes meaning valid and no meaning invalid. Exceptions run the error reaction.
 */
package com.raldedex.xform.actions.file;

import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xml.XMLUtil;

import java.io.File;

import javax.swing.JOptionPane;

import org.w3c.dom.Node;

public class XValidSave extends XWithReaction {

    public Node actionPerformed(XActionEvent ae) {
        try {
            String archivo = "" + XMLUtil.getValue(ae.getNode(), gnode.getAttribute("file"));
            boolean val = archivo.trim().length() > 0;
            if (val && new File(archivo).exists()) {
                // Closing the dialog counts as no, because only YES_OPTION makes val true.
                val = JOptionPane.showConfirmDialog(ae.getSource(), "El Archivo " + new File(archivo).getName() + " Existe. \n" + " Desea sobreescribirlo?", "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION;
            }
            if (val) {
                executeReaction("valid", ae);
            } else {
                executeReaction("invalid", ae);
            }
        } catch (Exception err) {
            executeReaction("error", new XActionEvent("error", generarError(err, "Error Validando El Archivo <" + XMLUtil.getAttribute(gnode, "file") + ">").getDocumentElement(), ae.getSource()));
            err.printStackTrace();
        }
        return ae.getNode();
    }
}
