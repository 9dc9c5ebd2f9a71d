/*
 * Runs a chain of actions, built from child action elements, for one named event. configure must
 * come first: it reads the event and debug attributes and builds the chain through XActionFactory,
 * skipping actions it cannot create. execute() queues the event on the source's master or runs the
 * chain at once. execute(event) passes the node through each action in order.
 */
package com.raldedex.xform.actions;

import com.raldedex.xform.gui.XComponent;
import com.raldedex.xform.gui.XMaster;
import com.raldedex.xml.XMLUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XActionListener {

	private static final String PATH_ACTION = "action";
	private static final String PATH_EVENT = "event";
	
	private static final String PATH_DEBUG = "debug";
	
	public void configure(Element componentElement, XComponent source) {
		// Clearing lets a listener be reconfigured without keeping actions from an earlier
		// element.
		gactions.clear();
		gsource = source;
		gstrEvent = XMLUtil.getAttribute(componentElement,PATH_EVENT);
		gdebug = "true".equals(XMLUtil.getAttribute(componentElement, PATH_DEBUG));
		// Recuperamos las acciones que se vana a realizar en cadena
		NodeList nl = componentElement.getChildNodes();
		for(int i=0; i<nl.getLength(); i++) {
			if (nl.item(i).getNodeName().equals(PATH_ACTION)) {
				// obtenemos los objetos Element
				Element nodeAction = (Element)nl.item(i);
				XAction ac = XActionFactory.getActionFromType(nodeAction);
				if(ac != null) gactions.add(ac);				
			}
		}
	}
	
	/**
	 * Ejecutar la accion
	 *
	 */
	public void execute() {
		// This needs a non-null source; listeners configured with a null source must be run
		// through execute(event).
		XMaster master = gsource.getMaster();
		if(master != null) {
			master.addPollAction(this,new XActionEvent(gstrEvent, gsource.getDataNode(), gsource));
		} else {
			execute(new XActionEvent(gstrEvent, gsource.getDataNode(), gsource));
		}
	}
	
	/**
	 * Ejecutar la accion
	 */
	public Node execute(XActionEvent event) {
		long t = 0;
		long t1 = 0;
		if(gdebug) t1 = Calendar.getInstance().getTimeInMillis();
		// Realizar el rpoceso de las acciones
		Node n = event.getNode();
		Iterator i = gactions.iterator();
		while(i.hasNext()) {
			if(gdebug) t = Calendar.getInstance().getTimeInMillis();
			XAction a = (XAction)i.next();
			// Each action gets a new event with this listener's event name and the original
			// source, but with the node returned by the previous action. With no actions, the
			// input node is returned unchanged.
			n = a.actionPerformed(new XActionEvent(gstrEvent,n,event.getSource()));
			if(gdebug)
			System.out.println(
					(Calendar.getInstance().getTimeInMillis() - t)
					+ "ms\tACCION: " + a.getClass().getName());
		}
		if(gdebug)
		System.out.println(
				(Calendar.getInstance().getTimeInMillis() - t1)
				+ "ms\tTOTAL EVENTO: " + gstrEvent);
		
		return n;
	}
	
	private List gactions = new ArrayList();
	private String gstrEvent;
	private XComponent gsource;
	private boolean gdebug;
}
