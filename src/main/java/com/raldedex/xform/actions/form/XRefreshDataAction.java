/*
 * Makes a target XComponent reload itself from its data node. The target is the event source
 * unless gnode has a non-blank id, in which case it is looked up in the source's form.
 */
package com.raldedex.xform.actions.form;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.gui.XComponent;
import com.raldedex.xml.XMLUtil;

import javax.swing.JComponent;

import org.w3c.dom.Node;

public class XRefreshDataAction extends XAction {
	public Node actionPerformed(XActionEvent aevent) {
			JComponent comp=aevent.getSource();
			String name=XMLUtil.getAttribute(gnode,"id");
			if(name!=null && name.trim().length()>0){
				comp=aevent.getSource().getParentXForm().getJComponent(XMLUtil.getAttribute(gnode,"id"));
			}
			// A null or non-XComponent target is only reported on stdout.
			if(comp!=null && comp instanceof XComponent){
				((XComponent)comp).refreshFromDataNode();
			}else{
				System.out.println("No existe el componente de nombre: "+name);
			}
		return aevent.getNode();
	}
}
