/*
 * Adapts Swing's InputVerifier: verify delegates to the subclass's verificar and, on success,
 * clears any error held by the enclosing XForm for the field's XComponent, while subclasses call
 * showError on failure to record the message there. The XComponent is taken to be the input's
 * direct parent.
 */
package com.raldedex.xform.verifier;

import com.raldedex.xform.gui.XComponent;
import com.raldedex.xform.gui.XForm;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import org.w3c.dom.Element;

/**
 * Verificador de entrada configurable desde el elemento verifier de la forma.
 * Los errores se registran en la XForm del XComponent que contiene el campo.
 */
public abstract class XVerifier extends InputVerifier {

	public abstract void configure(Element componentElement) throws Exception;

	public abstract Object getValue(JComponent input);
	
	public abstract void setValue( JComponent input , String value );

	public abstract boolean verificar( JComponent input );
	
	public boolean verify(JComponent input) {
		if ( verificar( input ) ) { 			
			// When the input is not directly inside an XComponent, or that component has no form,
			// the result is still returned but nothing is cleared.
			if( input.getParent() instanceof XComponent
					&& ((XComponent) input.getParent()).getParentXForm() != null )
				((XComponent)input.getParent()).getParentXForm().removeError((XComponent) input.getParent() );
			return true;
		}
		return false;
	}

	/**
	 * The code cod appears only in the console line; the form receives just the message.
	 */
	public void showError(int cod, String mens, JComponent input) {
		if( input.getParent() instanceof XComponent ) {
			XForm form = ((XComponent) input.getParent()).getParentXForm();
			if( form != null )
				form.addError((XComponent) input.getParent(), mens);
		}
		System.out.println("ERROR(" + cod + "). " + mens);
		
	}


}
