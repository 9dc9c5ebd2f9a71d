/*
 * Asks a form component to run the function named by the function attribute, passing it the event
 * node, either at once or after a pause taken from the sleep attribute in milliseconds. The target
 * is the component whose id is in the id attribute, looked up in the source's parent form, or the
 * parent form itself when id is blank. A positive delay moves the same lookup and call into a
 * Proceso that runs on a new thread.
 */
package com.raldedex.xform.actions.action;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.gui.XComponent;
import com.raldedex.xml.XMLUtil;

import javax.swing.SwingUtilities;

import org.w3c.dom.Node;

public class FunctionAction extends XAction {

    public Node actionPerformed(XActionEvent ae) {
        XComponent comp = ae.getSource();
        String nombre = gnode.getAttribute("id");

        // A missing or non-numeric sleep attribute ends in the empty catch and leaves delay at 0,
        // so the call runs immediately, as it also does for negative values.
        long delay = 0;
        try {
            delay = Long.parseLong(XMLUtil.getAttribute(gnode, "sleep"));
        } catch (Exception err) {
        }
        if (delay <= 0) {
            if (nombre != null && nombre.trim().length() > 0) {
                comp = (XComponent) comp.getParentXForm().getJComponent(XMLUtil.getAttribute(gnode, "id"));
            } else {
                comp = comp.getParentXForm();
            }
            if (comp != null) {
                comp.action(gnode.getAttribute("function"), ae.getNode());
            } else {
                System.err.println("Componente: " + nombre + "  no encontrado");
            }
        } else {
            new Thread(new Proceso(nombre, delay, comp, ae.getNode()))
                    .start();
        }
        return ae.getNode();
    }

    private class Proceso implements Runnable {

        private String nombre;
        private long delay;
        private XComponent comp;
        private Node node;

        Proceso(String nombre, long delay, XComponent comp, Node node) {
            this.nombre = nombre;
            this.delay = delay;
            this.comp = comp;
            this.node = node;
        }

        public void run() {
            try {
                Thread.sleep(delay);
            } catch (Exception err) {
                err.printStackTrace();
            }
            // The lookup happens only after the sleep, and only while the source still sits in a
            // form that has a parent and a window ancestor, so nothing runs once the window is
            // gone; the action then runs on this background thread, not the Swing event thread.
            if (comp != null && comp.getParentXForm() != null && comp.getParentXForm().getParent() != null && SwingUtilities.getWindowAncestor(comp) != null) {
                if (nombre != null && nombre.trim().length() > 0) {
                    comp = (XComponent) comp.getParentXForm().getJComponent(XMLUtil.getAttribute(gnode, "id"));
                } else {
                    comp = comp.getParentXForm();
                }
                if (comp != null) {
                    comp.action(gnode.getAttribute("function"), node);
                }

            }
        }
    }
}
