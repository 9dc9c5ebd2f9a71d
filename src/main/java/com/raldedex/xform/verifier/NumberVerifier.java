/*
 * Validates a text field as a number parsed with a DecimalFormat from the format element, or
 * "######.####" by default, then reformats the text and checks optional min and max bounds; obl
 * makes the field required.
 */
package com.raldedex.xform.verifier;

import com.raldedex.xml.XMLUtil;

import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.w3c.dom.Element;

public class NumberVerifier extends XVerifier {

	public boolean verificar(JComponent input) {
		String error = "Valor Invalido";
		// A null result means the text did not parse or the component is not a text field.
		Number n = (Number) getValue(input);
		if (n != null) {
			// Text is reformatted before the bound check, so out-of-range input is also
			// normalized.
			if (input instanceof JTextField)
				((JTextField) input).setText( gnumberFormat.format(  n ) ); 
			// Both bounds are exclusive: with min 0 and max 10, 5 passes while 0 and 10 fail.
			if (n.doubleValue() > gdblMin && n.doubleValue() < gdblMax)
				return true;
				// Unset bounds drop out of the message: only max 10 gives " maximo 10.0", and both
				// bounds give "Minimo 0.0 maximo 10.0".
				error = 
					(gdblMin == -Double.MAX_VALUE ? "" : "Minimo " + gdblMin) +
					(gdblMax == Double.MAX_VALUE ? "" : " maximo " + gdblMax);
		} else if (!gbObl && input instanceof JTextField && ((JTextField) input).getText().trim().length() == 0) {
			return true;
		}
		showError(1, error, input);
		return false;
	}
	
	public Object getValue(JComponent input) {
		if (input instanceof JTextField) {
			try {
				// NumberFormat.parse reads a leading number and ignores the rest, so "12abc"
				// yields 12; with the default pattern 3.14159 is then shown as "3.1416".
				return  gnumberFormat.parse(((JTextField) input).getText()); 
			} catch (Exception e) {
			}
		}
		return null;
	}

	public void setValue(JComponent input, String value) {
		if (input instanceof JTextField) {
			((JTextField) input).setText(  gnumberFormat.format( new Double( value ) )  );
		}
	}

	public void configure(Element componentElement) throws Exception {
		gbObl = "true".equalsIgnoreCase(XMLUtil.getAttribute(componentElement, PATH_OBLIGATORY));
		
		Element formato = XMLUtil.selectFirstElement(componentElement, PATH_FORMAT);
		if (formato != null) {
			gnumberFormat = new DecimalFormat( XMLUtil.getStringValue(formato));
		} else {
			gnumberFormat = new DecimalFormat("######.####");
		}
		Element min= XMLUtil.selectFirstElement(componentElement, PATH_MIN_VALUE);
		if (min != null) {
			try	{
				// An unparsable bound is ignored and the open default stays.
				gdblMin = Double.parseDouble(XMLUtil.getStringValue(min));
			} catch (Exception e) {}
		}
		Element max = XMLUtil.selectFirstElement(componentElement, PATH_MAX_VALUE);
		if (max != null) {
			try	{
				gdblMax = Double.parseDouble(XMLUtil.getStringValue(max));
			} catch (Exception e) {}
		}
	}
	
	/**
	 * The ±Double.MAX_VALUE defaults mean "no bound" and also blank out that part of the error
	 * message.
	 */
	private double gdblMin = -Double.MAX_VALUE;
	private double gdblMax = Double.MAX_VALUE;
	private DecimalFormat gnumberFormat;
	private boolean gbObl;


	
	private static final String PATH_MIN_VALUE = "min";
	private static final String PATH_MAX_VALUE = "max";
	private static final String PATH_FORMAT = "format";
	private static final String PATH_OBLIGATORY = "obl";

}
