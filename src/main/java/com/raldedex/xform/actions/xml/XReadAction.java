/*
 * Returns a deep copy of the inherited gnode as the root element of a new, empty DOM document, or
 * null if building or importing fails.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XReadAction extends XAction {

	/**
	 * @see com.raldedex.xform.actions.XAction#actionPerformed(XActionEvent)
	 */
	public Node actionPerformed(XActionEvent event) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // gnode belongs to another document, so it is imported first; as the only child it
            // becomes the document element.
            doc.appendChild(doc.importNode(gnode, true));
            return doc.getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
