/*
 * Builds a black line border whose width comes from the element's thickness value; a missing or
 * non-integer value gives width 1.
 */
package com.raldedex.xform.border;

import com.raldedex.xml.XMLUtil;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import org.w3c.dom.Element;

public class XLineBorder implements XBorder {

	public Border loadBorder(Element e) {
		try {
			return BorderFactory.createLineBorder(Color.BLACK, Integer
					.parseInt(XMLUtil.getStringValue(e, "thickness")));
		} catch (Exception e1) {}
		return BorderFactory.createLineBorder(Color.BLACK, 1);
	}

}
