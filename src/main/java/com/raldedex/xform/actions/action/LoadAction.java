/*
 * Calls XComponent.load on the component named by the id attribute in the source's parent form, or
 * on the event source itself when id is blank.
 */
package com.raldedex.xform.actions.action;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.gui.XComponent;
import com.raldedex.xml.XMLUtil;

import javax.swing.JComponent;

import org.w3c.dom.Node;

public class LoadAction extends XAction {

    public Node actionPerformed(XActionEvent ae) {
        JComponent jCom = ae.getSource();
        String idCom = XMLUtil.getAttribute(gnode, "id");

        if (idCom != null && idCom.trim().length() > 0) {
            jCom = ae.getSource().getParentXForm().getJComponent(XMLUtil.getAttribute(gnode, "id"));
        }
        // A failed lookup or a component that is not an XComponent only prints a message, and the
        // event node is returned either way.
        if (jCom != null && jCom instanceof XComponent) {
            ((XComponent) jCom).load();
        } else {
            System.out.println("No existe el componente de nombre: " + idCom);
        }
        return ae.getNode();
    }
}
