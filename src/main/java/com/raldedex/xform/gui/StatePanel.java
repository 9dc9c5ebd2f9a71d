/*
 * Status bar with three indicator dots on the left and, beside them, a card area that switches
 * between a message label and a progress bar. Progress messages below 100 show the bar and light
 * the middle dot. Reaching 100 returns to the label and lights the right dot, and the left dot
 * turns red when an error is flagged. Clicking the dots notifies every listener added with
 * addActionLstener.
 */
package com.raldedex.xform.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

/***************************************************************************
 * Panel para ver el estado general del panel
 */
public class StatePanel extends JPanel {
	//Estados del formulario
	static Color COLOR_PROCESANDO = new Color(255,217,27);
	static Color COLOR_OK = new Color(44,197,95);
	static Color COLOR_ERROR = new Color(223,38,11);
	private static Color COLOR_FONDO = Color.WHITE;
	private static Color COLOR_TEXTO = Color.BLACK;
	private static Border BORDE = BorderFactory.createLineBorder( Color.BLACK );
	public StatePanel()  {
		this.setLayout( new BorderLayout() );
		
		//Panel Status
		gpnlStatus.setPreferredSize( new Dimension( 42, 20 ) );
		gpnlStatus.setBackground( COLOR_FONDO );
		this.setBorder( BORDE );
		add(gpnlStatus, BorderLayout.WEST);
		
		//Panel de Progreso
		gpnlContent = new JPanel();
		gpnlContent.setOpaque( true );
		gpnlContent.setBackground( COLOR_FONDO );
		gpnlContent.setLayout( new CardLayout() );
		this.add(gpnlContent, BorderLayout.CENTER );
		
		//La barra de progreso
		gprogStatus = new JProgressBar( 0, 100 );
		gprogStatus.setStringPainted( true );
		gpnlContent.add( gprogStatus, "PROGRESS" );
		
		glblStatus = new JLabel();
		gpnlContent.add( glblStatus, "LABEL" );
		gpnlContent.add( gprogStatus, "PROGRESS" );
		
		// Each listener gets an ActionEvent whose source is this panel and whose command is
		// StatusPanel.
		gpnlStatus.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Iterator i = glstListener.iterator();
				while( i.hasNext() ) {
					((ActionListener)i.next()).actionPerformed(
							new ActionEvent(StatePanel.this, e.getID(), "StatusPanel"));
				}
			}
		});
	}
	public void addActionLstener(ActionListener ac) {
		glstListener.add(ac);
	}
	
	/**
	 * gbVisProg mirrors the visible card; the dot painter and inProceso both read it.
	 */
	private void showLabel() {
		((CardLayout)gpnlContent.getLayout()).show(gpnlContent, "LABEL");
		gbVisProg = false;
	}
	private void showProgress() {
		((CardLayout)gpnlContent.getLayout()).show(gpnlContent, "PROGRESS");
		gbVisProg = true;
	}
	
	//--------------------------------------------
	// Caracteristicas publicas
	//--------------------------------------------
	public boolean inProceso() {
		return gbVisProg;
	}
	public void setError(boolean error) {
		gbError = error;
		repaint();
	}
	public boolean isError() {
		return gbError;
	}
	/**
	 * Only changes the label's text and color; it neither switches cards nor touches the error
	 * dot.
	 */
	public void setMensaje(String mensaje, boolean error) {
		glblStatus.setText(mensaje);
		glblStatus.setForeground(error ? COLOR_ERROR : COLOR_TEXTO);
	}
	public void setMensaje(String mensaje, int pos) {
		gprogStatus.setString(mensaje);
		gprogStatus.setValue(pos);
		// gbVisProg starts false, so the first call with pos below 100 shows the bar; for example,
		// pos 40 shows it, then pos 100 switches back to the label. Checking the flag avoids
		// showing a card that is already visible.
		if( !gbVisProg && pos<100 ) {
			showProgress();
		}
		if( gbVisProg && pos>=100 ) {
			showLabel();
		}
		repaint();
	}

	private JPanel gpnlStatus = new JPanel() {
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Centers the 34-pixel row of dots (three 10-pixel ovals at offsets 0, 12 and 24); a
			// 42x20 panel gives w=(42-34)/2=4 and h=(20-10)/2=5.
			int w = (getWidth()-34)/2;
			int h = (getHeight()-10)/2;
			//Los ovalos
			g.setColor( gbError ? COLOR_ERROR : Color.black );
			g.fillOval(w,h, 10, 10);
			g.setColor( !gbVisProg ? Color.black : COLOR_PROCESANDO );
			g.fillOval(w+12,h, 10, 10);
			g.setColor( gbVisProg ? Color.black : COLOR_OK.brighter() );
			g.fillOval(w+24,h, 10, 10);
			g.setColor( Color.black );
			g.drawOval(w,h, 10, 10);
			g.drawOval(w+12,h, 10, 10);
			g.drawOval(w+24,h, 10, 10);
		}
	};
	private JLabel glblStatus;
	private JProgressBar gprogStatus;
	private JPanel gpnlContent;
	boolean gbVisProg;
	boolean gbError;
	/**
	 * Raw list of ActionListener objects, cast on each click.
	 */
	List glstListener = new ArrayList();
	/*****************************************************
	 * Estandar de Java
	 */
	private static final long serialVersionUID = 1L;
}
