/*
 * Shows a Swing panel with three password fields and a save button, and changes the user's
 * password when the button is clicked. The two new-password fields are compared first. If they
 * match, the current and new passwords go to the local service "config.usuario.password", and its
 * reply picks between an error form and a success status message. If they differ, an error is
 * registered on the parent form and its error list is shown.
 */
package com.raldedex.gui.xform;

import com.raldedex.service.XServiceDataFactory;
import com.raldedex.xform.XFormFactory;
import com.raldedex.xform.gui.XComponent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.w3c.dom.Document;

public class Password extends XComponent implements ActionListener{
	
	/**
	 * gpass holds the current password, and gnew1/gnew2 hold the new password and its repetition;
	 * they are read only in actionPerformed.
	 */
	JPasswordField  gpass  	= new JPasswordField();
	JPasswordField  gnew1  	= new JPasswordField();
	JPasswordField  gnew2 	= new JPasswordField();
	
	private static final long serialVersionUID = 1L;

	public Password() {
		JPanel p = new JPanel();
		setLayout(new BorderLayout());
		add(p , BorderLayout.NORTH );
		p.setOpaque(false);
		// Three rows of two cells, each a label followed by its field, with 2px gaps.
		p.setLayout(new GridLayout(3, 2, 2, 2));
		p.add(new JLabel("Contrase\u00f1a:"));
		p.add(gpass);
		p.add(new JLabel("Nueva Contrase\u00f1a:"));
		p.add(gnew1);
		p.add(new JLabel("Repita la Contrase\u00f1a:"));
		p.add(gnew2);
		
		p  	= new JPanel();
		p.setOpaque(false);
		p.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton b = new JButton("GUARDAR");
		b.addActionListener(this);
		p.add(b);
		add(p , BorderLayout.SOUTH );
	}


	
	
	public void actionPerformed(ActionEvent e) {
		// Arrays.equals compares the char arrays element by element, so two empty fields count as
		// equal and pass this check.
		if( Arrays.equals(gnew1.getPassword(), gnew2.getPassword()) ) {
			getParentXForm().removeError(this);
			
			getMaster().setMensageProceso("PROCESANDO", 10);
			
			HashMap map = new HashMap();
			
			// j_password and new_j_password are the parameter names the service receives.
			map.put("j_password", new String(gpass.getPassword()));
			map.put("new_j_password", new String(gnew1.getPassword()));
			
			Document d = XServiceDataFactory.getLocalServiceData().loadService("config.usuario.password", map, true);
			
			
			getMaster().setMensageProceso("PROCESANDO", 100);
			
			
			// A reply whose root tag is ERROR means failure, and that same root element is handed
			// to the show_error form.
			if( "ERROR".equals(d.getDocumentElement().getTagName()) ) {
				try {
					getMaster().addForm(XFormFactory.loadForm("show_error", d.getDocumentElement(), false));
				}
				catch (Exception ex ) {
					ex.printStackTrace();
				}
			}
			else {
				// The fields are cleared only on success, so after a failure the user can retry
				// without retyping.
				gpass.setText("");
				gnew1.setText("");
				gnew2.setText("");
				
				getMaster().setMensageStatus("Contrase\u00f1a modificada con exito",false);
			}
			
			
			
		}
		else {
			try {
				// The mismatch message joins the parent form's errors, and listError's document is
				// what show_error displays.
				getParentXForm().addError(this, "Las contrase\u00f1as no concuerdan.");
				
				Document d = getParentXForm().listError();
				
				getMaster().addForm(XFormFactory.loadForm("show_error", d.getDocumentElement(), false));
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}




	@Override
	public void clear() {
		
	}

}
