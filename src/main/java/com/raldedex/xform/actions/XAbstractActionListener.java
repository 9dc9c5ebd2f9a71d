/*
 * Connects AWT/Swing action events to the XML-configured action chain. Each actionPerformed runs
 * the inherited execute(), which queues the event on the source's master when there is one.
 */
package com.raldedex.xform.actions;

import com.raldedex.xform.gui.XComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.w3c.dom.Element;

public class XAbstractActionListener extends XActionListener implements ActionListener {

	public void configure(Element componentElement, XComponent source) {
		super.configure(componentElement, source);
	}

	/**
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		super.execute();
	}
}
