/*
 * Revalidates and repaints the event source or the component named by gnode's id.
 */
package com.raldedex.xform.actions.form;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import javax.swing.JComponent;

import org.w3c.dom.Node;

public class XRevalidateAction extends XAction {
	public Node actionPerformed(XActionEvent aevent) {
		try {
			JComponent comp=aevent.getSource();
			String name=XMLUtil.getAttribute(gnode,"id");
			if(name!=null && name.trim().length()>0){
				comp=aevent.getSource().getParentXForm().getJComponent(XMLUtil.getAttribute(gnode,"id"));
			}
			if(comp==null){
				return aevent.getNode();
			}
			// revalidate comes first so the layout is marked invalid before the repaint is queued;
			// a null target returns early and exceptions are printed.
			comp.revalidate();
			comp.repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aevent.getNode();
	}
}
