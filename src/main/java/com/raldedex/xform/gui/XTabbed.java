/*
 * Shows a tab pane whose tabs come from "tab" child elements, keeping only those whose "form"
 * attribute passes the form security check. Each tab holds an XInclude that is configured lazily
 * the first time the tab is selected. On selection it is bound to the node at the tab's ref under
 * this component's data, loaded once, and sent a "select" action. setDataNode re-adds every tab,
 * and clear removes them and resets their load flags. selectTab indexes glsTabs with the pane's
 * selected index, so the two must stay in the same order.
 */
package com.raldedex.xform.gui;

import com.raldedex.xform.security.SecurityCheck;
import com.raldedex.xform.security.SecurityFactory;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XTabbed extends XComponent implements ChangeListener {
    private static final long serialVersionUID = 1L;
    private JTabbedPane gtabbed;
    
    public XTabbed() {
        super();
        gtabbed = new JTabbedPane();
        gtabbed.setOpaque(false);
        setLayout(new BorderLayout());
        add(gtabbed, BorderLayout.CENTER);
        gtabbed.addChangeListener(this);       
    }
    
    public void setEnabled(boolean flag) {
        gtabbed.setEnabled(flag);
        // Walks glsTabs, so tabs that are not currently shown are enabled or disabled too.
        Iterator i = glsTabs.iterator();
        while (i.hasNext()) {
            ((Tab)i.next()).component.setEnabled(flag);
        }
    }
    
    public void clear() {
        try {
            Tab t;
            Iterator i = glsTabs.iterator();
            while (i.hasNext()) {
                t = (Tab)i.next();
                t.component.clear();
                // Resetting the flag makes the next selection load the tab again.
                t.load = false;
            }
            // The tabs come back on the next setDataNode.
            gtabbed.removeAll();
            gtabbed.repaint();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }    
    
    public void setDataNode(Node n) {
        super.setDataNode(n);
        // super.setDataNode runs first because adding the first tab to the empty pane selects it.
        // That fires stateChanged and selectTab(0), which need the new node.
        gtabbed.removeAll();
        Tab t;
        Iterator i = glsTabs.iterator();
        while (i.hasNext()) {
            t = (Tab)i.next();
            gtabbed.addTab(t.nombre, t.component);

        }
        gtabbed.repaint();
    }    
    
    public void configure(Element componentElement) throws Exception {
        super.configure(componentElement);
        
        // Placement values are case-insensitive, and any other value gives tabs on top.
        String placement = XMLUtil.getStringValue(componentElement, "placement");
        gtabbed.setTabPlacement("Bottom".equalsIgnoreCase(placement)? JTabbedPane.BOTTOM:
            "Left".equalsIgnoreCase(placement)? JTabbedPane.LEFT:
            "Right".equalsIgnoreCase(placement)? JTabbedPane.RIGHT:
            JTabbedPane.TOP);

        // Without a form security checker every tab is kept.
        SecurityCheck sec = SecurityFactory.getSecurity("form");
        Node nodes[] = XMLUtil.select(componentElement, "tab");
        Tab t;
        for (int i = 0; i < nodes.length; i++) {
            t = new Tab(XMLUtil.getAttribute(nodes[i], "name"), XMLUtil.getAttribute(nodes[i], "ref"), (Element)nodes[i]);
            if (sec == null|| sec.hasPermission(XMLUtil.getAttribute(nodes[i], "form"))) glsTabs.add(t);
        }
    }    

    public void stateChanged(ChangeEvent e) {
        // An index of -1, with no tab selected, is ignored.
        if (gtabbed.getSelectedIndex() >= 0) selectTab(gtabbed.getSelectedIndex());
    }
    
    public void selectTab(int tab) {
        // The pane's index matches glsTabs only because setDataNode adds every tab in list order.
        Tab t = (Tab)glsTabs.get(tab);
        if (t != null) {
            // tab contents are configured lazily on first selection
            if (t.component.getXComponent() == null) {
                try {
                    // If configure fails, the tab stays unconfigured and is tried again on the
                    // next selection.
                    t.component.configure(t.nodeConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            Node sel;
            // Uses the same lookup as XPanel: the first element at ref, otherwise
            // XMLUtil.reference.
            sel = XMLUtil.selectFirstElement(getDataNode(), t.ref);
            if (sel == null) sel = XMLUtil.reference(getDataNode(), t.ref);

            // The data is rebound on every selection, but load runs only once per tab until
            // clear() resets the flag.
            t.component.clear();
            t.component.setDataNode(sel);
            if (!t.load){
                t.component.load();
                t.load = true;
            }
            t.component.action("select", t.component.getXComponent().getDataNode());
            
        }
    }
    
    public void load() {
        super.load();
    }
    
    private class Tab {
        Tab(String nombre, String ref, Element nodeConfig) {
            this.nombre = nombre;
            this.ref = ref;
            this.nodeConfig = nodeConfig;
            component = new XInclude();
        }
        String ref;
        String nombre;
        XInclude component;
        Element nodeConfig;
        /**
         * Records whether load has run for this tab since the last clear.
         */
        boolean load = false;
    }
    
    private List glsTabs = new ArrayList();

}
