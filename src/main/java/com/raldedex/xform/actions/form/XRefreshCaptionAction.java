/*
 * Pushes the event source's caption onto a target component, which is the source itself or the one
 * named by gnode's id, and repaints it.
 */
package com.raldedex.xform.actions.form;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.border.ComponentBorder;
import com.raldedex.xform.gui.XComponent;
import com.raldedex.xml.XMLUtil;

import javax.swing.JComponent;
import javax.swing.border.CompoundBorder;

import org.w3c.dom.Node;

public class XRefreshCaptionAction extends XAction {
	public Node actionPerformed(XActionEvent aevent) {
		JComponent comp=aevent.getSource();
		String name=XMLUtil.getAttribute(gnode,"id");
		if(name!=null && name.trim().length()>0){
			comp=aevent.getSource().getParentXForm().getJComponent(XMLUtil.getAttribute(gnode,"id"));
		}
		if(comp==null){
			return aevent.getNode();
		}
		// Only XComponents get the label. When their border is a CompoundBorder whose inside part
		// is a ComponentBorder, that border's text is then set from the target's own getCaption.
		if(comp instanceof XComponent){
			((XComponent)comp).setLabel(aevent.getSource().getCaption());
			if(comp.getBorder() instanceof CompoundBorder
					&& ((CompoundBorder)comp.getBorder()).getInsideBorder() instanceof ComponentBorder
			){
				((ComponentBorder)((CompoundBorder)comp.getBorder()).getInsideBorder()).setText(((XComponent)comp).getCaption());
			}
		}
		// The repaint runs for any non-null target, whether or not it is an XComponent.
		comp.repaint();
		return aevent.getNode();
	}
}
