package com.raldedex.xform.layout;

import java.awt.LayoutManager;

import org.w3c.dom.Element;

/**
 * Builds a layout from the XML element that describes it. One instance serves every element of
 * its type, so each call returns a new layout.
 */
public interface XLayoutManager {
	public LayoutManager loadLayout(Element e);
}
