/*
 * Shows a status message on the source's master. The value expression is evaluated against the
 * event node and stringified, so a null result becomes the text null.
 */
package com.raldedex.xform.actions.form;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import org.saxpath.SAXPathException;
import org.w3c.dom.Node;

public class XShowMenssageAction extends XAction {

	public Node actionPerformed(XActionEvent aevent) {
		try {
			// The error flag is true only when gnode has an error attribute whose evaluated value
			// equals the string true.
			aevent.getSource().getMaster().setMensageStatus(""+XMLUtil.getValue(aevent.getNode(),gnode.getAttribute("value")), (XMLUtil.getAttribute(gnode,"error")!=null && "true".equals(XMLUtil.getValue(aevent.getNode(),gnode.getAttribute("error")))) );
		} catch (SAXPathException e) {
			e.printStackTrace();
		}
		return aevent.getNode();
	}

}
