/*
 * Ignores the element and always returns the default etched border.
 */
package com.raldedex.xform.border;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import org.w3c.dom.Element;

public class XEtchedBorder implements XBorder {

	public Border loadBorder(Element e) {
		return BorderFactory.createEtchedBorder();
	}

}
