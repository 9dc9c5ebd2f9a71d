/*
 * Sets the enabled state of the event source, or of the component named by gnode's id, from a
 * condition that XMLUtil.isValid evaluates against the event node.
 */
package com.raldedex.xform.actions.form;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import javax.swing.JComponent;

import org.saxpath.SAXPathException;
import org.w3c.dom.Node;

public class XEnableAction extends XAction {
	public Node actionPerformed(XActionEvent aevent) {
		String attri=XMLUtil.getAttribute(gnode,"test");
		
		JComponent comp=aevent.getSource();
		String name=XMLUtil.getAttribute(gnode,"id");
		if(name!=null && name.trim().length()>0){
			comp=aevent.getSource().getParentXForm().getJComponent(XMLUtil.getAttribute(gnode,"id"));
		}
		if(comp==null){
			System.out.println("COMPONENTE "+name+" NO ENCONTRADO");
			return aevent.getNode();
		}
		//sin atributo test se evalua el atributo value
		if(attri!=null && attri.trim().length()>0){
			// A non-blank test attribute takes precedence over value; if evaluating it throws
			// anything, the component ends up disabled rather than left as it was.
			try {
				comp.setEnabled(XMLUtil.isValid(aevent.getNode(),attri));
			} catch (Exception ex) {
				comp.setEnabled(false);
				ex.printStackTrace();
			}
		}else{
			// In the value branch only SAXPathException is caught, and on it the enabled state
			// stays unchanged.
			try {
				comp.setEnabled(XMLUtil.isValid(aevent.getNode(),XMLUtil.getAttribute(gnode,"value")));
			} catch (SAXPathException e) {
				e.printStackTrace();
			}
		}
		return aevent.getNode();
	}
}
