/*
 * Removes the columns of an XTable, chosen as the event source or by gnode's id within the
 * source's form.
 */
package com.raldedex.xform.actions.form;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.gui.XTable;
import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Node;

public class XRemoveColumnsAction extends XAction {

	public Node actionPerformed(XActionEvent aevent) {
		Object table=aevent.getSource(); 
		String name=XMLUtil.getAttribute(gnode,"id");
		if(name!=null && name.trim().length()>0){
			table=aevent.getSource().getParentXForm().getJComponent(XMLUtil.getAttribute(gnode,"id"));
		}
		// When the target is not an XTable, or the id lookup returned null, only a stderr message
		// is written.
		if(table instanceof XTable){
			((XTable)table).removeColumns();
		}else{
			System.err.println("no se encontro la tabla "+name);
		}
		return aevent.getNode();
	}
}
