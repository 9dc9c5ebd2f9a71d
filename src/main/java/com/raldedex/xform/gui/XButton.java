/*
 * Form field that shows a JButton filling its area. Once a data node is assigned, the button text
 * comes from the caption. Registered action, mouse and focus listeners are forwarded to the
 * button.
 */
package com.raldedex.xform.gui;

import com.raldedex.xform.actions.XActionListener;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;

import javax.swing.JButton;

import org.w3c.dom.Node;

/**
 * Implementacion de un boton
 */
public class XButton extends XComponent {

	@Override
	public void clear() {}

	/**
	 * Habilita o deshabilita el boton
	 */
	@Override
	public void setEnabled( boolean flag ) {
		button.setEnabled( flag );
	}
	
	
	/**
	 * Asigna un nodo de datos que acompana siempre al componente
	 */
	public void setDataNode( Node n ) {
		// The caption becomes the button text, and the component's label text is set empty.
		super.setDataNode( n );
		button.setText( getCaption() );
		setLabel("");
	}

	public XButton( String label )
  {
        setLayout( new BorderLayout() );
        add( "Center", button );
    }
	public XButton() {
		this( "New field:" );
	}

	@Override
	public void registerXActionListener(XActionListener al) {
		super.registerXActionListener(al);
		// Each listener interface the object implements is attached to the inner button, so events
		// come from the button itself.
		if( al instanceof ActionListener ) {
			button.addActionListener( (ActionListener)al );
		}
		if( al instanceof MouseListener ) {
			button.addMouseListener( (MouseListener)al );
		}
		if( al instanceof FocusListener ) {
			button.addFocusListener( (FocusListener)al );
		}
	}

    private JButton button= new JButton();
	/** Estandar java */
    private static final long serialVersionUID = 1L;
}
