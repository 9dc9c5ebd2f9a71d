package com.raldedex.xform.actions.layout;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import javax.swing.JComponent;

import org.w3c.dom.Node;

/**
 Muestra el componente cuyo constraint sea igual al atributo show, dentro del
 componente con CardLayout indicado por id

 <p>Ejemplo:
 <action class="com.raldedex.xform.actions.layout.XShowAction" id="PANEL" show="DETALLE"/>
 */
public class XShowAction extends XAction {
	public XShowAction() {
	}

	public Node actionPerformed(XActionEvent e) {
		JComponent c = e.getSource();
		String id = XMLUtil.getAttribute(gnode, "id");
		// Without a non-blank id, the calling component is the card container.
		if (id != null && id.trim().length() > 0) {
			c = e.getSource().getParentXForm().getJComponent(XMLUtil.getAttribute(gnode, "id"));
		}
		String s = XMLUtil.getAttribute(gnode, "show");

		// The show attribute must match the name a card was added under. An unknown name leaves
		// the current card visible.
		if (c != null && c instanceof JComponent && c.getLayout() instanceof java.awt.CardLayout) {
			((java.awt.CardLayout) c.getLayout()).show(c, s);
		} else {
			System.out.println("No existe o no tiene un cardLayout el componente de nombre: " + id);
		}
		return e.getNode();
	}
}
