/*
 * Builds a SecurityCheck once in configure, from the security child's type attribute and element.
 * On each event it fires "if" when the check grants permission and "else" otherwise. Any exception
 * fires "error" with a new ELEMENT document that has codigo 1 and a DESCRIPCION child holding the
 * message.
 */
package com.raldedex.xform.actions.util;

import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 Comprueba seguridad y ejecuta una u otra reaccion dependiendo de los datos de comprobacion

 <p>Ejemplo:
 <action class="com.raldedex.xform.actions.util.XSecurityAction">
 	<security select="">

 	</security>
 	<if select="">

 	</if>
 	<else select="">

 	</else>
 </action>
 */
public class XSecurityAction extends XWithReaction {
  private com.raldedex.xform.security.SecurityCheck gsec;
  public void configure(Element node) {
    super.configure(node);
    gsec = com.raldedex.xform.security.SecurityFactory.getSecurity(XMLUtil.getStringValue(node,"security/@type"),XMLUtil.selectFirstElement(node,"security"));
  }

  public XSecurityAction() {
  }

  public Node actionPerformed(XActionEvent e) {
	try {
		// A null gsec falls through to "else" rather than failing.
		if(gsec!= null && gsec.hasPermission()) {
		  super.executeReaction("if", e);
		}
  	    else {
  		  super.executeReaction("else", e);
  	    }
	}
	catch(Exception ex) {
	  Document doc = XMLUtil.newDocument("ELEMENT");
	  XMLUtil.setStringValue(doc.getDocumentElement(),"@codigo","1");
	  Element ele = doc.createElement("DESCRIPCION");
	  // Concatenating with "" turns a null message into the text "null".
	  XMLUtil.setStringValue(ele,""+ex.getMessage());
	  doc.getDocumentElement().appendChild(ele);
      super.executeReaction("error", new XActionEvent("error", doc.getDocumentElement(), e.getSource()));
	}
    return e.getNode();
  }
}
