package com.raldedex.xform.layout;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import org.w3c.dom.Element;

/**
 * Children are placed by their "constraints" attribute (North, South, East, West, Center).
 */
public class XBorderLayout implements XLayoutManager {

	public LayoutManager loadLayout(Element e) {
		return new BorderLayout();
	}
}
