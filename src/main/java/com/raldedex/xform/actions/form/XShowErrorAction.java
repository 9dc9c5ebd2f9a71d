/*
 * A XShowFormAction that always shows the show_error form.
 */
package com.raldedex.xform.actions.form;

import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Element;

/**
 * Muestra el formulario show_error.
 */
public class XShowErrorAction extends XShowFormAction {

	public XShowErrorAction() {
	}

	public void configure(Element e) {
		// This is written before super.configure so the inherited setup reads the fixed form name.
		XMLUtil.setStringValue(e,"@form","show_error");
		super.configure(e);
	}
}
