/*
 * Runs the configured action chain each time the component loses focus; gaining focus does
 * nothing.
 */
package com.raldedex.xform.actions;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class XFocusLostActionListener extends XActionListener implements FocusListener {

	public void focusGained(FocusEvent e) {		
	}

	public void focusLost(FocusEvent e) {
		execute();
	}

}
