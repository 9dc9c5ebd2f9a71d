/*
 * Builds a container form component from an XML configuration element and binds its children to
 * parts of an XML data node. configure reads an optional layout, border and minimum border width,
 * then replaces all children with components created from the elements under "components", and
 * registers the panel as a listener on each one. setDataNode then gives each child the node found
 * at that child's ref under the panel's node, and colours the panel from the "background"
 * expression. Enable, clear, load and unload are passed on to every child. Edits in a child are
 * re-fired as the panel's own edited event. configure has to run before setDataNode, because the
 * children exist only after configure.
 */
package com.raldedex.xform.gui;

import com.raldedex.xform.XFormFactory;
import com.raldedex.xform.layout.VerticalStackLayout;
import com.raldedex.xform.listener.XComponentListener;
import com.raldedex.xml.XMLUtil;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPanel extends XComponent implements XComponentListener {

    private static final long serialVersionUID = 1L;

    private static final String PATH_COMPONENTS = "components";
    private static final String PATH_LAYOUTH = "layout";
    private static final String PATH_BORDER = "border";
    private static final String PATH_CONSTRAINT = "constraints";
    private static final String PATH_MIN_BORDER_WIDTH = "@min_border_width";


    private int  gintMBorderWidth;

    public XPanel() {
        super();
        setPreferredSize(new Dimension(100, 100));
        setOpaque(false);
    }

    /**
     * The size comes from the layout's computation for the current children. The 100x100 fallback
     * applies only when there is no layout.
     */
    public Dimension getPreferredSize() {
        return getLayout() != null ? getLayout().preferredLayoutSize(this) : new Dimension(100, 100);
    }
    
    public void setEnabled(boolean flag) {
        // Casts each child to XComponent. Children added by configure always meet this.
        Component comp[] = getComponents();
        for (int i = 0; i < comp.length; i++) ((XComponent)comp[i]).setEnabled(flag);
    }
    
    public void clear() {
        Component comp[] = getComponents();
        for (int i = 0; i < comp.length; i++) ((XComponent)comp[i]).clear();
    }
    
    public void setDataNode(Node n) {
        super.setDataNode(n);
        setOpaque(false);

        Component comp[] = getComponents();
        Node sel;
        for (int i = 0; i < comp.length; i++) {
            // A child's ref is a path relative to this panel's node. The first matching element
            // wins, and XMLUtil.reference is the fallback when none matches.
            sel = XMLUtil.selectFirstElement(n, ((XComponent)comp[i]).getRef());
            if (sel == null) sel = XMLUtil.reference(n, ((XComponent)comp[i]).getRef());
            ((XComponent)comp[i]).setDataNode(sel);
        }
        // The attribute holds an expression that is evaluated against the data node. The panel
        // turns opaque only when XLabel.getBackgroundType maps the result to a colour. With an
        // empty attribute, for example, the background is set to null and the panel stays
        // transparent.
        String back = getComponentElement().getAttribute("background");
        String col = null;
        try {
            if (back != null && back.trim().length() > 0 && (col = (XMLUtil.getValue(n, back)+"")).trim().length() > 0 && XLabel.getBackgroundType(col) != null) {
                setBackground(XLabel.getBackgroundType(col));
                setOpaque(true);
            } else {
                setBackground(null);
            }
        } catch (Exception e) { e.printStackTrace(); }

    }
    
    /**
     * Rebuilds from the stored element, which discards the current children. The new children have
     * no data until setDataNode is called again.
     */
    public void reconfigure() throws Exception {
        configure(getComponentElement());
        revalidate();
        repaint();
    }

    public void configure(Element componentElement) throws Exception {
        super.configure(componentElement);

        // Without a layout element, children are stacked vertically.
        Element elayouth = XMLUtil.selectFirstElement(componentElement, PATH_LAYOUTH);
        if (elayouth != null) {
            setLayout(XFormFactory.loadLayouth(elayouth));
        } else {
            setLayout(new VerticalStackLayout());
        }

        Element elborder = XMLUtil.selectFirstElement(componentElement, PATH_BORDER);
        if (elborder != null) {
            setBorder(XFormFactory.loadBorder(elborder));
        }


        Element comps = XMLUtil.selectFirstElement(componentElement, PATH_COMPONENTS);

        NodeList nodes = comps != null ? comps.getChildNodes() : null;
        Node node;

        // A parse failure is ignored, so the previous width stays.
        try {
            gintMBorderWidth = Integer.parseInt(XMLUtil.getStringValue(componentElement, PATH_MIN_BORDER_WIDTH));
        } catch (Exception e) {}

        // Clearing first means a second configure does not duplicate children.
        removeAll();
        for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
            node = nodes.item(i);
            if (node instanceof Element) {
                try {
                    // A SecurityException skips the child silently. Any other exception is printed
                    // and the child is skipped, so one bad child does not stop the rest.
                    XComponent com = XFormFactory.loadComponent(node);
                    if (com != null) {
                        // With CardLayout, the child's name becomes its card key so cards can be
                        // shown by name. Other layouts get the child's "constraints" attribute.
                        add(com, getLayout() instanceof CardLayout ?com.getName():XMLUtil.getAttribute(node, PATH_CONSTRAINT));
                        com.addComponentListener(this);
                    }
                } catch (SecurityException  e) {
                } catch (Exception  ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void load() {
        super.load();

        Component comp[] = getComponents();
        for (int i = 0; i < comp.length; i++) {
            ((XComponent)comp[i]).load();
        }
    }

    public void unload() {
        super.unload();
        Component comp[] = getComponents();
        for (int i = 0; i < comp.length; i++) {
            ((XComponent)comp[i]).unload();
        }
    }

    /**
     * Forwards the child's edited node, not the panel's own node.
     */
    public void nodeEdited(XComponent com, Node node) {
        fireEditedEvent(node);
    }

    /**
     * Load and unload notifications from children are not acted on.
     */
    public void load(XComponent com) {
    }

    public void unload(XComponent com) {
    }

    public int getMinBorderWidth() {
        return gintMBorderWidth;
    }

    public void action(String componentRef, XComponent com, Node node) {
    }
}
