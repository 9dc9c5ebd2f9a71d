/*
 * Runs the configured action chain each time the component gains focus; losing focus does nothing.
 */
package com.raldedex.xform.actions;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class XFocusGainActionListener extends XActionListener implements FocusListener {

	public void focusGained(FocusEvent e) {
		execute();
	}

	public void focusLost(FocusEvent e) {
	}

}
