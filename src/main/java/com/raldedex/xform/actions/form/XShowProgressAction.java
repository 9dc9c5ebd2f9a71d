package com.raldedex.xform.actions.form;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import org.saxpath.SAXPathException;
import org.w3c.dom.Node;

public class XShowProgressAction extends XAction {
	public XShowProgressAction() {
	}
	public Node actionPerformed(XActionEvent aevent) {
		// Stays 100 when the position expression fails to evaluate or is not a number.
		int per=100;
		try {
			Object pos=XMLUtil.getValue(aevent.getNode(),gnode.getAttribute("position"));
			// A Number is truncated, so 42.7 becomes 42.
			if(pos instanceof Number ){
				per=((Number)pos).intValue();
			}else{
				// Other values are parsed from their string form and truncated the same way; a
				// string that is not a number leaves 100.
				per=(int)Double.parseDouble(""+pos);
			}
			
		} catch (SAXPathException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		
		try {
			aevent.getSource().getMaster().setMensageProceso(""+XMLUtil.getValue(aevent.getNode(),gnode.getAttribute("value")),per);
		} catch (SAXPathException e) {
			e.printStackTrace();
		}
		return aevent.getNode();
	}
}
