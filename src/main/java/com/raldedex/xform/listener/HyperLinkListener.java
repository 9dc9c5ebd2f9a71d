/*
 * Hyperlink listener that only prints each received event's string form to standard output.
 */
package com.raldedex.xform.listener;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HyperLinkListener implements HyperlinkListener{

	public void hyperlinkUpdate(HyperlinkEvent e) {
		System.out.println( e + "" );
		
	}
	

}
