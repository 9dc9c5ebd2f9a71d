/*
 * Asks the source's form for its error list. It runs the invalid reaction with the root of that
 * error document, or the valid reaction with the original event.
 */
package com.raldedex.xform.actions.form;

import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xform.gui.XForm;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XValidarAction extends XWithReaction {

	public Node actionPerformed(XActionEvent aevent) {
		XForm form=aevent.getSource().getParentXForm();
		if(form!=null){
			// A null document from listError, or a missing form, counts as valid.
			Document docu=form.listError();
			if(docu!=null){
				//disparar la acion con la lista de errores
				executeReaction("invalid",new XActionEvent("inactive",docu.getDocumentElement(),aevent.getSource()));
				return aevent.getNode();
			}
		}
		executeReaction("valid",aevent);
		return aevent.getNode();
	}
	
}
