/*
 * Prints the image component named by the action's id attribute, or the event's source when id is
 * blank, if it is an XImage or an XImageView. A true result from print fires the "ok" reaction. A
 * PrinterException fires "error" with a new event built by generarError. The event's node is
 * returned in every case.
 */
package com.raldedex.xform.actions.image;

import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xform.gui.XImage;
import com.raldedex.xform.gui.XImageView;
import com.raldedex.xml.XMLUtil;

import java.awt.print.PrinterException;

import javax.swing.JComponent;

import org.w3c.dom.Node;

/**
 Imprime las imagenes asociadas al formulario que la llama

 <p>Ejemplo:
 <action class=" com.raldedex.xform.actions.image.XPrintAction " id="PRINT" />
 */
public class XPrintAction extends XWithReaction {
	public XPrintAction() {
	}

	public Node actionPerformed(XActionEvent e) {
		JComponent c = e.getSource();
		String id = XMLUtil.getAttribute(gnode, "id");
		if (id != null && id.trim().length() > 0) {
			c = e.getSource().getParentXForm().getJComponent(XMLUtil.getAttribute(gnode, "id"));
		}
		if (c != null && (c instanceof XImage || c instanceof XImageView)) {
			try {
				boolean impreso = false;
				if (c instanceof XImage) {
					impreso = ((XImage) c).print();
				}
				if (c instanceof XImageView) {
					impreso = ((XImageView) c).print();
				}
				// A false print result fires no reaction at all.
				if (impreso) {
					super.executeReaction("ok", e);
				}
			} catch (PrinterException ex) {
				super.executeReaction("error", new XActionEvent("Error", generarError(ex, "Imprimiendo Imagenes "), e.getSource()));
			}
		} else {
			// Also reached when the id names no component, or a component that is not an image
			// type; nothing else is signalled.
			System.out.println("No existe el componente tipo IMAGEN de nombre: " + id);
		}
		return e.getNode();
	}
}
