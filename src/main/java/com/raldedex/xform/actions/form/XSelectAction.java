/*
 * Looks up gnode's id in the source's form. It runs the ok reaction with the found XComponent as
 * the new source, or the error reaction with the original event.
 */
package com.raldedex.xform.actions.form;

import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xform.gui.XComponent;
import com.raldedex.xml.XMLUtil;

import javax.swing.JComponent;

import org.w3c.dom.Node;

public class XSelectAction extends XWithReaction {

	public XSelectAction() {
	}
	
	public Node actionPerformed(XActionEvent aevent) {
		//buscar el componente por su id
		JComponent comp=aevent.getSource().getParentXForm().getJComponent(XMLUtil.getAttribute(gnode,"id"));
		// Here a blank id is not replaced by the event source; the lookup result alone decides.
		if(comp!=null && comp instanceof XComponent){
			executeReaction("ok",new XActionEvent("ok",aevent.getNode(),(XComponent)comp));
		}else{
			executeReaction("error",aevent);
		}
		return aevent.getNode();
	}
}
