/*
 * Draws a separator line with transparent spacer panels on either side, sized from the "top" and
 * "buttom" attributes. A vertical orientation puts the spacers west and east, and any other
 * orientation puts them north and south. It holds no data, so clear does nothing and setDataNode
 * only blanks the label.
 */
package com.raldedex.xform.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSeparator extends XComponent {

    private JSeparator gseparator = new JSeparator();

    private static final long serialVersionUID = 1L;

    public XSeparator() {
        super();

        setLayout(new BorderLayout());
        add(gseparator, BorderLayout.CENTER);
        // A 1x1 preferred size keeps the line thin while BorderLayout stretches it along its
        // length.
        gseparator.setPreferredSize(new Dimension(1, 1));
    }
    
    public void clear() {    
    }
    
    public void setDataNode(Node n) {
        super.setDataNode(n);
        setLabel("");
        setOpaque(false);
    }    
    
    public void configure(Element componentElement) throws Exception {
        super.configure(componentElement);
        // Missing or non-numeric attributes give zero spacing.
        int top = 0;
        try {
            top = Integer.parseInt(componentElement.getAttribute("top"));
        } catch (Exception e) {}

        int buttom = 0;
        try {
            buttom = Integer.parseInt(componentElement.getAttribute("buttom"));
        } catch (Exception e) {}

        JPanel ptop = new JPanel();
        // The size is square because BorderLayout uses only the height for north and south, and
        // only the width for west and east.
        ptop.setPreferredSize(new Dimension(top, top));
        ptop.setOpaque(false);

        JPanel pbuttom = new JPanel();
        pbuttom.setPreferredSize(new Dimension(buttom, buttom));
        pbuttom.setOpaque(false);

        if ("vertical".equalsIgnoreCase(componentElement.getAttribute("orientation"))) {
            gseparator.setOrientation(JSeparator.VERTICAL);
            add(ptop, BorderLayout.WEST);
            add(pbuttom, BorderLayout.EAST);
        } else {
            gseparator.setOrientation(JSeparator.HORIZONTAL);
            add(ptop, BorderLayout.NORTH);
            add(pbuttom, BorderLayout.SOUTH);
        }

    }
}
