package com.raldedex.xform.layout;

import com.raldedex.xform.gui.XForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * The stack of forms of an XMaster. Index 0 is the active form on top; the others, whose content
 * is hidden, show as their headers above it, the oldest first, so a click can bring one back. The
 * active form takes the rest of the height. The preferred size is that of the stacked forms.
 */
public class MasterLayout extends VerticalStackLayout {

	public Dimension preferredLayoutSize(Container parent) {
		Dimension d = super.preferredLayoutSize(parent);
		Component[] c = parent.getComponents();
		for (int i = 1; i < c.length; i++)
			d.height += alto(c[i]) - c[i].getPreferredSize().height;
		return d;
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int ancho = parent.getWidth() - in.left - in.right;
		int y = in.top;
		Component[] c = parent.getComponents();
		for (int i = c.length - 1; i > 0; i--) {
			int alto = alto(c[i]);
			c[i].setBounds(in.left, y, ancho, alto);
			y += alto;
		}
		if (c.length > 0)
			c[0].setBounds(in.left, y, ancho, Math.max(0, parent.getHeight() - in.bottom - y));
	}

	/** A folded form is as tall as its header and its insets, whatever size the form fixes. */
	private static int alto(Component c) {
		Insets in = ((XForm) c).getInsets();
		return ((XForm) c).getHeader().getPreferredSize().height + in.top + in.bottom;
	}
}
