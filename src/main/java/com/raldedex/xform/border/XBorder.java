/*
 * Contract for building a Swing border from an XML configuration element.
 */
package com.raldedex.xform.border;

import javax.swing.border.Border;

import org.w3c.dom.Element;

public interface XBorder {
	public Border loadBorder(Element e);
}
