/*
 * Validates a text field as a date using the pattern from the verifier's format element, or
 * "yyyy-MM-dd hh:mm aa" by default, and rewrites accepted text in that pattern. The obl attribute
 * makes the field required.
 */
package com.raldedex.xform.verifier;

import com.raldedex.xml.XMLUtil;

import java.text.SimpleDateFormat;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.w3c.dom.Element;

public class DateVerifier extends XVerifier {

	public void configure(Element componentElement) throws Exception {
		// Only the text "true", in any case, makes the field required.
		gbObl = "true".equalsIgnoreCase(XMLUtil.getAttribute(componentElement, PATH_OBLIGATORY));
		Element formato = XMLUtil.selectFirstElement(componentElement, PATH_FORMAT);
		if (formato != null) {
			gdateFormat = new SimpleDateFormat(XMLUtil.getStringValue(formato));
		} else {
			gdateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
		}
	}

	/**
	 * Components other than text fields give null, and parsing null then fails, so verificar
	 * reports an error.
	 */
	public Object getValue(JComponent input) {
		if (input instanceof JTextField) {
			try {
				return ((JTextField) input).getText();
			} catch (Exception e) {
			}
		}
		return null;
	}

	public void setValue(JComponent input, String value) {
		if (input instanceof JTextField) {
			((JTextField) input).setText(value);
		}
	}
	
	public boolean verificar(JComponent input) {
		String n = (String) getValue(input);
		Object d  = null;
		try {
			// An empty optional field passes before parse, which throws on empty text.
			if (!gbObl && input instanceof JTextField && ((JTextField) input).getText().trim().length() == 0)
				return true;
			else if( ( d = gdateFormat.parse( n ) ) != null) {
				if (input instanceof JTextField)
					((JTextField) input).setText( gdateFormat.format( d ) );
				return true;
			}
		} catch( Exception ex) {}
		// Required empty fields also land here, because parsing empty text fails.
		showError(1, "Valor Invalido", input);
		return false;
	}
	
	private static final String PATH_FORMAT = "format";
	private static final String PATH_OBLIGATORY = "obl";
	
	private SimpleDateFormat gdateFormat;
	private boolean gbObl;
}
