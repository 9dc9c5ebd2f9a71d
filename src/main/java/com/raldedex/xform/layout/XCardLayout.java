package com.raldedex.xform.layout;

import java.awt.CardLayout;
import java.awt.LayoutManager;

import org.w3c.dom.Element;

/**
 * Children are cards named by their id; the layout actions switch them.
 */
public class XCardLayout implements XLayoutManager {

	public LayoutManager loadLayout(Element e) {
		return new CardLayout();
	}
}
