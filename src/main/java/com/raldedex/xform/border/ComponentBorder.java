package com.raldedex.xform.border;

import com.raldedex.xform.gui.XPanel;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.AbstractBorder;

/*****************************************************************************************
 * Borde para un XComponente que pinta la etiqueta a la izquierda del componente,
 * alineando todas las etiquetas del mismo panel padre
 */
public class ComponentBorder extends AbstractBorder {
	/**
	 * Shared by every instance and also applied to each label, so changing it affects all label
	 * columns.
	 */
	public static Font FONT = new Font("Helvetica",Font.BOLD, 12 );
	@Override
	public void paintBorder(Component c, Graphics gfx, int x, int y, int width, int height) {
		gfx.setFont( FONT );
		// Baseline centres the font ascent vertically, e.g. height 20 and ascent 12 give 12 + 4 =
		// 16, drawn at x 0 inside the left inset.
		gfx.drawString( glabel.getText(), 0, gfx.getFontMetrics(FONT).getAscent()+((height-gfx.getFontMetrics(FONT).getAscent())/2) );
	}

	public ComponentBorder() {
		this( "" );
	}
	public ComponentBorder(String label) {
		glabel.setText(label);
		glabel.setFont( FONT );
	}
	
	/**
	 * The left inset is the widest label among siblings that also use a ComponentBorder, so all
	 * labels in one parent line up; with no parent nothing is reserved.
	 */
	public Insets getBorderInsets(java.awt.Component c) {
		if( c.getParent()==null ) return new Insets(0,0,0,0);
		Component[] components = c.getParent().getComponents();
		int mw = glabel.getMinimumSize().width;

		//El borde del componente XPanel
		if( c.getParent() instanceof XPanel && mw < ((XPanel)c.getParent()).getMinBorderWidth() ) {
			// An XPanel minimum border width acts as a floor for the label column.
			mw = ((XPanel)c.getParent()).getMinBorderWidth();
		}
		
		//Ahora todos los bordes con etiquetas de este panel padre
		for (int i = 0; i < components.length; i++) {
			if( components[i] instanceof JComponent
					&& ((JComponent)components[i]).getBorder() instanceof ComponentBorder ) {
				ComponentBorder lb = (ComponentBorder)((JComponent)components[i]).getBorder();
				mw = Math.max( mw, lb.glabel.getMinimumSize().width );
			}
		}
		// Widths under 10 px, such as an empty label, reserve no column at all.
		if( mw<10 ) mw = 0;
		return new Insets(0,mw,0,0);
	}
	@Override
	public boolean isBorderOpaque() {
	    return true;
	}

	public void setText(String texto) {
		// A trailing space is appended here but not by the constructor.
		glabel.setText(texto+" ");
	}
	
	/**
	 * Never added to the component tree; it only holds the text and measures its minimum size.
	 */
	private JLabel glabel = new JLabel();

	/** Estandar de Java */
	private static final long serialVersionUID = 1L;
}
