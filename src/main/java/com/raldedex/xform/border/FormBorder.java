/*
 * Paints a form's frame: a rounded title tab over the top-left half, a rounded body panel,
 * highlight lines and, for an active XForm, a sunken shadow around its content area. Inactive
 * XForm instances are filled with the dark color and everything else with the light one. The fixed
 * insets from getBorderInsets also place the shadow lines.
 */
package com.raldedex.xform.border;

import com.raldedex.xform.gui.XForm;
import com.raldedex.xform.gui.XMaster;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class FormBorder extends AbstractBorder {
	public FormBorder(Color dark, Color ligth ) {
		this.dark = dark;
		this.light = ligth;
	}
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		// Saved so the caller's Graphics color can be restored after painting.
		Color ant = g.getColor();
		Color highlight = Color.white;
		Graphics2D gfx = (Graphics2D)g;
		
		//Para pintar la caja de la etiqueta
		Color color = light;
		
		// Inactive forms get the dark fill, and their highlight turns light gray only when the
		// master gives the form a number above zero.
		if( c instanceof  XForm ) {
			XForm panel = (XForm)c;
			if( !panel.isActive() ) {
				color = dark;

				XMaster master = panel.getMaster();
				if( master!=null && master.getFormNumber(panel) > 0 ) {
					highlight = new Color( 0.85f, 0.85f, 0.85f );
				}
			}
		}

		// Tapa SIMPLE
		gfx.setColor(color);
		// The tab is half the width and 40 pixels tall; for example, w=200 spans x 0 to 100.
		gfx.fillRoundRect( 0, 0, w/2, 40, 15, 15 );
		gfx.setColor(highlight);
		gfx.drawRoundRect( 0, 0, w/2, 40, 15, 15 );
		
		
		// EL POP-UP
		gfx.setColor(color);
		gfx.fillRoundRect( 5, 5, w-6, h-6, 15, 15 );
		gfx.setColor(Color.black);
		gfx.drawRoundRect( 5, 5, w-6, h-6, 15, 15 );
		
		// ETIQUETAS
		gfx.setColor(color);
		// Refilled after the body so that the body's black outline is covered where it runs under
		// the tab, joining tab and body.
		gfx.fillRoundRect( 3, 3, (w/2)-2, 38, 15, 15);
		
		gfx.setColor(highlight);
		gfx.drawLine( w/2-1,5, w-10, 5 );
		gfx.drawLine( 5,40, 5, h-11 );
		
		//Una sombra
		if( c instanceof  XForm ) {
			XForm panel = (XForm)c;
			if( panel.isActive() ) {
				// ny is the top of the content's parent inside this component, and the shadow
				// lines run from there down to the bottom inset.
				int ny = y+panel.getContent().getParent().getLocation().y-1;
				Insets insets = this.getBorderInsets(c);
				gfx.setColor( new Color(0f, 0f, 0.15f ) );
				gfx.drawLine(x+insets.left-2, ny, x+insets.left-2, h-insets.bottom+1 );
				gfx.drawLine(x+insets.left-2, ny-1, x+w-insets.right, ny-1 );
				gfx.setColor( new Color(0.6f, 0.6f, 0.7f ) );
				gfx.drawLine(x+insets.left-1, ny, x+insets.left-1, h-insets.bottom+1 );
				gfx.drawLine(x+insets.left-1, ny, x+w-insets.right, ny );
				gfx.setColor( Color.white );
				gfx.drawLine(x+w-insets.right, ny, x+w-insets.right, h-insets.bottom+1 );
				gfx.drawLine(x+insets.left-1, h-insets.bottom, x+w-insets.right, h-insets.bottom );
			}
		}
		//Dejar como encontro
		g.setColor( ant );
	}
	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(8, 18, 13, 12);
	}
	@Override
	public boolean isBorderOpaque() {
	    return true;
	}

	private Color dark = new Color(160,160,180);
	private Color light = new Color(200,200,224); 
	
	/** Estandar de Java */
	private static final long serialVersionUID = 1L;
}
