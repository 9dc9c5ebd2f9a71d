/*
 * Creates listeners for component events. The event name, taken from the event attribute unless
 * passed in, selects a class from the xactionslisteners cache, which is instantiated and
 * configured with the element and source. Reaction listeners are plain XActionListener instances
 * with no source, meant to be run directly. A failure prints a stack trace or a warning and
 * returns null.
 */
package com.raldedex.xform.actions;

import com.raldedex.xform.XFormFactory;
import com.raldedex.xform.gui.XComponent;
import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Element;

public class XActionListenerFactory {

	private static final String CACHE_LISTENERS = "xactionslisteners";

	private static final String PATH_EVENT				= "event";

	public static XActionListener getActionFromEvent(Element componentElement, XComponent source) {
		return getActionFromEvent(componentElement, XMLUtil.getAttribute(componentElement, PATH_EVENT), source);
	}

	public static XActionListener getActionFromEvent(Element componentElement,String event, XComponent source) {
		Class cls = XFormFactory.getClass(CACHE_LISTENERS,event);
		if(cls != null)
			try {
				XActionListener ac = (XActionListener)cls.newInstance();
				ac.configure(componentElement,source);
				return ac;
			} catch (Exception ex) {
				ex.printStackTrace();				
			}
		else System.out.println("Warning: Listener " + event + " no idetified ");
		return null;
	}
	
	public static XActionListener getReactionListener(Element componentElement) {
		try {
			XActionListener ac = new XActionListener();
			ac.configure(componentElement,null);
			return ac;
		} catch (Exception ex) {
			ex.printStackTrace();				
		}
		return null;
	}

}
