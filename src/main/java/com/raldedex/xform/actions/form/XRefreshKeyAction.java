/*
 * Calls refreshKey on the target when it is an XComboField, XTable or XImage; the target is the
 * event source or the one named by gnode's id.
 */
package com.raldedex.xform.actions.form;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.gui.XComboField;
import com.raldedex.xform.gui.XImage;
import com.raldedex.xform.gui.XTable;
import com.raldedex.xml.XMLUtil;

import javax.swing.JComponent;

import org.w3c.dom.Node;

public class XRefreshKeyAction extends XAction {
	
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
		// The three checks are independent ifs, so a component of none of these types is left
		// untouched; any exception is printed and the event node is still returned.
		if(comp instanceof XComboField){
			((XComboField)comp).refreshKey();
		}
		if(comp instanceof XTable){
			((XTable)comp).refreshKey();
		}
		if(comp instanceof XImage){
			((XImage)comp).refreshKey();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aevent.getNode();
	}
}
