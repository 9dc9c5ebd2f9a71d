/*
 * Adds a column to an XTable, passing the event node cast to Element as the column description.
 * The target is the event source, or the component that gnode's non-blank id attribute names in
 * the source's form.
 */
package com.raldedex.xform.actions.form;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.gui.XTable;
import com.raldedex.xml.XMLUtil;

import org.saxpath.SAXPathException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XAddColumnAction extends XAction {

	public Node actionPerformed(XActionEvent aevent) {
		Object table=aevent.getSource(); 
		String name=XMLUtil.getAttribute(gnode,"id");
		if(name!=null && name.trim().length()>0){
			table=aevent.getSource().getParentXForm().getJComponent(XMLUtil.getAttribute(gnode,"id"));
		}
		// Any other target, including null when the id matches nothing, is only reported on
		// stderr, and the event node is still returned.
		if(table instanceof XTable){
			try {
				((XTable)table).addColumn((Element)aevent.getNode());
			} catch (SAXPathException e) {
				e.printStackTrace();
			}
		}else{
			System.err.println("no se encontro la tabla "+name);
		
		}
		return aevent.getNode();
	}
}
