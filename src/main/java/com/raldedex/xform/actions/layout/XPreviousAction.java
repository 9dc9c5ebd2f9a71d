package com.raldedex.xform.actions.layout;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import javax.swing.JComponent;

import org.w3c.dom.Node;

/**
 Anterior: muestra la carta anterior del componente con CardLayout indicado por id
 (o del componente que la llama si no se indica id)

 <p>Ejemplo:
 <action class="com.raldedex.xform.actions.layout.XPreviousAction" id="CUENTA"/>
 */
public class XPreviousAction extends XAction {
	public XPreviousAction() {
	}

	public Node actionPerformed(XActionEvent e) {
		JComponent c = e.getSource();
		String id = XMLUtil.getAttribute(gnode, "id");
		// Without a non-blank id, the calling component's own cards are flipped.
		if (id != null && id.trim().length() > 0) {
			c = e.getSource().getParentXForm().getJComponent(XMLUtil.getAttribute(gnode, "id"));
		}

		// A missing component or a different layout is only logged. On the first card, previous
		// wraps around to the last.
		if (c != null && c instanceof JComponent && c.getLayout() instanceof java.awt.CardLayout) {
			((java.awt.CardLayout) c.getLayout()).previous(c);
		} else {
			System.out.println("No existe o no tiene un cardLayout el componente de nombre: " + id);
		}
		return e.getNode();
	}
}
