/*
 * Stacks a container's visible children in one column, each at its preferred height and stretched
 * to the full inner width. preferredLayoutSize adds up their heights and takes the widest width,
 * and minimumLayoutSize returns the same size. MasterLayout builds on this size.
 */
package com.raldedex.xform.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import org.w3c.dom.Element;

/**
 * Children top to bottom at their preferred height across the whole width, inside the insets.
 * Invisible children take no room.
 */
public class VerticalStackLayout implements LayoutManager, XLayoutManager {

	public LayoutManager loadLayout(Element e) {
		// Each call returns a new instance, so no two containers share one layout.
		return new VerticalStackLayout();
	}

	public void addLayoutComponent(String name, Component comp) {}

	public void removeLayoutComponent(Component comp) {}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int ancho = 0;
		int alto = 0;
		Component[] c = parent.getComponents();
		for (int i = 0; i < c.length; i++) {
			if (c[i].isVisible()) {
				Dimension d = c[i].getPreferredSize();
				ancho = Math.max(ancho, d.width);
				alto += d.height;
			}
		}
		// For example, children of 100x20 and 80x30 inside insets of 5 on every side give 110x60.
		return new Dimension(ancho + in.left + in.right, alto + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int ancho = parent.getWidth() - in.left - in.right;
		int y = in.top;
		Component[] c = parent.getComponents();
		for (int i = 0; i < c.length; i++) {
			if (c[i].isVisible()) {
				int alto = c[i].getPreferredSize().height;
				// Children are never shrunk to fit, so the last ones can extend past the bottom
				// edge.
				c[i].setBounds(in.left, y, ancho, alto);
				y += alto;
			}
		}
	}
}
