/*
 * Checks text fields for required input, a length limit and an optional regular expression, all
 * read from the verifier element by configure; each failure is recorded through showError with a
 * specific message.
 */
package com.raldedex.xform.verifier;

import com.raldedex.xml.XMLUtil;

import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.w3c.dom.Element;

/**
 * 
 * <verifier obl="true">
 *   <max_length>100</max_length>
 *   <pattern>expresion regular</pattern>
 * </verifier>
 *  
 */
public class StringVerifier extends XVerifier {

	public void configure(Element componentElement) throws Exception {
		gbObl = "true".equalsIgnoreCase(XMLUtil.getAttribute(componentElement, PATH_OBLIGATORY));
		try {
			// A missing or non-numeric max_length leaves the default of 100.
			gintLength = Integer.parseInt(
					XMLUtil.getStringValue(
							XMLUtil.selectFirstElement(componentElement, PATH_LENGTH )));
		} catch (Exception e) {
			//ignore error
		}
		Element pattern = XMLUtil.selectFirstElement(componentElement, PATH_PATTERN);
		// The expression is compiled once, outside the try, so an invalid expression makes
		// configure throw PatternSyntaxException.
		if (pattern != null)
			gpatron = Pattern.compile( XMLUtil.getStringValue( pattern ) );
	}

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
		String error = "Valor Invalido";
		String v = (String) getValue(input);
		// Blank text passes when the field is optional; for a required field the message becomes
		// "Campo Obligatorio", and the next block is skipped, so execution falls through to
		// showError.
		if (v == null || v.trim().length() == 0) {
			if (!gbObl) { 
				return true; 
			} else {
				error = "Campo Obligatorio";
			}
		}
		if (v != null && v.trim().length() > 0 ) {
			// The trimmed length must be strictly below gintLength: with the default of 100, a
			// 99-character value passes and a 100-character one gets "Maximo 100 caracteres".
			if( v.trim().length() < gintLength ) {
				if( gpatron == null )
					return true;
				else 
					if( gpatron.matcher( v.trim() ).matches() )
						return true;
				error = "Valor Invalido";
			} else {
				error = "Maximo " + gintLength + " caracteres" ;							
			}
		} 

		showError(1, error, input);				
		return false;
	}

	private int gintLength = 100;
	private Pattern gpatron = null;
	private boolean gbObl;

	private static final String PATH_OBLIGATORY = "obl";
	private static final String PATH_LENGTH = "max_length";
	private static final String PATH_PATTERN = "pattern";
}
