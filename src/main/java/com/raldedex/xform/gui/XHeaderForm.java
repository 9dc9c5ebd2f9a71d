/*
 * Draws a form's title bar: a custom-painted title on the left and a toolbar of actions on the
 * right. setText only stores the string; the title panel reads gstrTexto each time it paints or
 * computes its size. The toolbar is shown only while the owning form is active, and actions added
 * through addAction get lightened borders.
 */
package com.raldedex.xform.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.CompoundBorder;

public class XHeaderForm extends JPanel
{
	
	public XHeaderForm(String titulo)
	{
		// Transparent so the owning form's header background colour shows through.
		setOpaque(false);
		gpnlTitle.setOpaque(false);
		gtoolBar.setOpaque(false);
		gtoolBar.setFloatable(false); 
		gtoolBar.setRollover(true); 
		gtoolBar.setBorderPainted(true);
		gtoolBar.setMargin(new Insets(2,2,2,2));
		
		setLayout(new BorderLayout(1,1));
		add(gpnlTitle,BorderLayout.CENTER);
		add(gtoolBar,BorderLayout.EAST);
		setText(titulo);
	}
	
	public void setText(String texto)
	{
		gstrTexto=texto; 
	}
	
	public String getTexto( )
	{
		return gstrTexto; 
	}
	
	public void removeActions()
	{
		gtoolBar.removeAll();
	}
	
	/**
	 * When a button has a compound border, only its outside border is kept. revalidate lets the
	 * header resize to the new toolbar width.
	 */
	public JButton addAction(Action ac)
	{
		JButton b=gtoolBar.add(ac); 
		b.setOpaque(false);
		if(b.getBorder() instanceof CompoundBorder)
		{
			b.setBorder(((CompoundBorder)b.getBorder()).getOutsideBorder());
		}
		this.revalidate();
		return b;
	}
	
	public void addSeparator()
	{
		gtoolBar.addSeparator();
		this.revalidate();
	}
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		gtoolBar.setEnabled(enabled);
	}

	/**
	 * Only toolbar visibility changes; the title is always painted.
	 */
	public void setActive(boolean active)
	{
		gtoolBar.setVisible(active);
	}
	
	private JPanel gpnlTitle=new JPanel()
		{
			private static final long serialVersionUID = 1L; 

		// The text is drawn twice, first lighter at (2, ascent-1) and then darker at (3, ascent),
		// giving a one-pixel shadow. The grandparent must be an XForm (title panel, then header,
		// then form), or the cast fails. The previous rendering hints are restored afterwards.
		public void paint(Graphics gfx)
		{
			RenderingHints oldRH = ((Graphics2D) gfx).getRenderingHints();
			RenderingHints rh = new
			RenderingHints(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
			rh.add(new RenderingHints(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON));
			((Graphics2D)gfx).setRenderingHints(rh);
			gfx.setFont(FUENTE_TITULO);
			gfx.setColor(((XForm)getParent().getParent()).isActive()?Color.white:Color.lightGray);
			gfx.drawString(gstrTexto, 2, getFontMetrics(FUENTE_TITULO).getAscent()-1);
			gfx.setColor(((XForm)getParent().getParent()).isActive()?new Color(32,32,64):Color.darkGray);
			gfx.drawString(gstrTexto, 3, getFontMetrics(FUENTE_TITULO).getAscent());
			((Graphics2D)gfx).setRenderingHints(oldRH);
			
		}
		public Dimension getPreferredSize()
		{
			// Width is the text width plus 4, which leaves room for the x offset of 3; height is
			// the font height plus 3.
			return new Dimension(getFontMetrics(FUENTE_TITULO).stringWidth(gstrTexto)+4,getFontMetrics(FUENTE_TITULO).getHeight()+3);
		}
		
	};
	
	private JToolBar gtoolBar=new JToolBar();
	String gstrTexto;
	private static final long serialVersionUID = 1L; 
	/**
	 * Public, non-final and static, so a change affects every header.
	 */
	public static Font FUENTE_TITULO=new Font("SanSerif",Font.BOLD,20);
}
