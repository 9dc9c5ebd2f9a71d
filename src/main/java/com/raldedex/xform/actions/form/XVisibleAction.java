/*
 * Shows or hides the event source, or the component named by gnode's id, according to a condition
 * that XMLUtil.isValid evaluates against the event node.
 */
package com.raldedex.xform.actions.form;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import javax.swing.JComponent;

import org.saxpath.SAXPathException;
import org.w3c.dom.Node;

public class XVisibleAction extends XAction {
	public Node actionPerformed(XActionEvent aevent) {
		String attri=XMLUtil.getAttribute(gnode,"test");
		
		JComponent comp=aevent.getSource();
		String name=XMLUtil.getAttribute(gnode,"id");
		if(name!=null && name.trim().length()>0){
			comp=aevent.getSource().getParentXForm().getJComponent(XMLUtil.getAttribute(gnode,"id"));
		}
		// A null lookup result ends the action without changes.
		if(comp==null){
			return aevent.getNode();
		}
		// A non-blank test attribute wins over value. A failing evaluation leaves visibility
		// unchanged, whereas XEnableAction disables the component when its test throws.
		if(attri!=null && attri.trim().length()>0){
			try {
				comp.setVisible(XMLUtil.isValid(aevent.getNode(),attri));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}else{
			try {
				comp.setVisible(XMLUtil.isValid(aevent.getNode(),XMLUtil.getAttribute(gnode,"value")));
			} catch (SAXPathException e) {
				e.printStackTrace();
			}
		}
		return aevent.getNode();
	}
}
