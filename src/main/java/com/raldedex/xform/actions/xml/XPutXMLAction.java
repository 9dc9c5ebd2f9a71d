/*
 * Copies nodes selected from the event node into a target node found from the source component's
 * data node. configure stores the select and ref paths, and actionPerformed reads them, so
 * configure must run first. An element target gets deep copies appended as children. An attribute
 * target only takes the string value of the first selected node, then fires an edited event on the
 * element that owns it.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XPutXMLAction
 * ----------------------
 * Copia los nodos seleccionados dentro del nodo referenciado
 */
public class XPutXMLAction extends XAction {

    public void configure(Element componentElement) {
        gstrSelectPath = XMLUtil.getAttribute(componentElement, PATH_SELECT);
        gstrRefPath = XMLUtil.getAttribute(componentElement, PATH_REF);
    }

    /**
     * @see com.raldedex.xform.actions.XAction#actionPerformed(XActionEvent)
     */
    public Node actionPerformed(XActionEvent event) {
        try {
            // Selected nodes are found from the event node, but the target path is resolved
            // against the source component's data node, so the two sides can belong to different
            // documents.
            Node n[] = XMLUtil.select(event.getNode(), gstrSelectPath);
            Node s[] = XMLUtil.select(event.getSource().getDataNode(), gstrRefPath);
            Node into = null;

            if (null != s && s.length > 0) {
                into = s[0];
            } else {
                // Used only when the ref path matches nothing, so an existing first match is
                // always preferred.
                into = XMLUtil.reference(event.getSource().getDataNode(), gstrRefPath);
            }
            if ((null != n) && (null != into)) {
                if (!(into instanceof Attr)) {
                    // Copies are appended in selection order: with three matches the target ends
                    // with three new children after its existing ones, and the originals stay in
                    // place. importNode is needed because appendChild rejects nodes owned by
                    // another document.
                    for (int i = 0; i < n.length; i++) {
                        // Importo el nodo en el documento de destino
                        into.appendChild(into.getOwnerDocument().importNode(n[i], true));
                    }
                }
                else {
                    // Si este es un xAtribute ...
                    if (n.length > 0) {
                        // Extra matches are ignored, and an empty selection leaves the attribute
                        // unchanged.
                        XMLUtil.setStringValue(into, XMLUtil.getStringValue(n[0]));
                    }
                }
            }
            // indicate that the item was edited

            if (into instanceof Attr) {
                // Only attribute targets report an edit and return the owning element; element
                // targets fall through to return the event node.
                event.getSource().fireEditedEvent(((Attr) into).getOwnerElement());
            // return the node
                return ((Attr) into).getOwnerElement();
            }
            return event.getNode();
        } catch (Exception ex) {
            ex.printStackTrace();
            return event.getNode();
        }
    }
    /**
     * @private
     */
    private String gstrSelectPath;
     /**
     * @private
     */
    private String gstrRefPath;
    /**
     * @constant
     */
    private static final String PATH_SELECT = "select";
    /**
     * @constant
     */
    private static final String PATH_REF = "ref";

}
