/*
 * Builds an empty border from the element's top, bottom, right and left values; any value that is
 * missing or not an integer stays 0.
 */
package com.raldedex.xform.border;

import com.raldedex.xml.XMLUtil;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import org.w3c.dom.Element;

public class XEmptyBorder implements XBorder {

	public Border loadBorder(Element e) {
		int top = 0;
		try {
			top = Integer.parseInt(XMLUtil.getStringValue(e, "top"));
		} catch (Exception e1) {}
		int bottom = 0;
		try {
			bottom = Integer.parseInt(XMLUtil.getStringValue(e, "bottom"));
		} catch (Exception e1) {}
		int right = 0;
		try {
			right = Integer.parseInt(XMLUtil.getStringValue(e, "right"));
		} catch (Exception e1) {}
		int left = 0;
		try {
			left = Integer.parseInt(XMLUtil.getStringValue(e, "left"));
		} catch (Exception e1) {}

		// BorderFactory takes the sides in top, left, bottom, right order.
		return BorderFactory.createEmptyBorder(top, left, bottom, right);
	}

}
