/*
 * Base for actions that can trigger sub-chains called reactions. configure maps each reaction
 * child's event attribute to an XActionListener built without a source. Subclasses call
 * executeReaction with a reaction name to run that chain directly on an event.
 */
package com.raldedex.xform.actions;

import com.raldedex.xml.XMLUtil;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XWithReaction extends XAction {
	/*
	<reaction event=".">
		[<action type=".">]+
	</reaction>	 
	 */

	private static final String PATH_REACTION				= "reaction";
	private static final String PATH_EVENT					= "event";

	public void configure(Element componentElement) {
		super.configure(componentElement);
		greactions.clear();
		NodeList nl = componentElement.getChildNodes();
		for(int i=0; i<nl.getLength(); i++) {
			if (nl.item(i).getNodeName().equals(PATH_REACTION)) {
				// obtenemos los objetos Element
				Element nodeAction = (Element)nl.item(i);
				String event = XMLUtil.getAttribute(nodeAction, PATH_EVENT);
				XActionListener ac = XActionListenerFactory.getReactionListener(nodeAction);
				// A later reaction with the same event replaces the earlier one.
				if(ac != null)	greactions.put(event,ac);				
			}
		}
	}
	
	protected Node executeReaction(String reaccion,XActionEvent event) {
		try {
			XActionListener accion = (XActionListener)greactions.get(reaccion);
			if(accion != null)
				return accion.execute(event);
		} catch (Exception ex) {
			ex.printStackTrace();				
		}
		// An unknown reaction name or a failing chain returns the event's node unchanged.
		return event.getNode();
	}
	
	public XActionListener getReaction(String reaccion) {
		return (XActionListener)greactions.get(reaccion);
	}
	
	private Map greactions = new HashMap();
}
