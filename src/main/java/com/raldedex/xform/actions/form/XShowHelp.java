package com.raldedex.xform.actions.form;

import com.raldedex.xform.XFormFactory;
import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.gui.XForm;
import com.raldedex.xform.listener.HyperLinkListener;
import com.raldedex.xml.XMLUtil;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.StringWriter;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLDocument;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XShowHelp extends XAction {

	public XShowHelp() {
	}

	/**
	 * la ayuda es el formulario show_help; el texto de la ayuda se coloca
	 * como nodo de datos y se muestra en el primer JEditorPane del formulario.
	 */
	public Node actionPerformed(XActionEvent aevent) {
		aevent.getSource().getParentXForm().getComponentElement();
		XForm form;
		try {
			form = XFormFactory.loadForm("show_help",aevent.getNode(),false);
			//se crea el nodo de datos para la ayuda
			Element e=aevent.getNode().getOwnerDocument().createElement("help");
			// The help text for the current form's name becomes the text of a new help element.
			StringWriter help=new StringWriter(100);
			XFormFactory.writeHelpText(aevent.getSource().getParentXForm().getName(),help);
			XMLUtil.setStringValue(e,help.toString());
			// buscarEditor returns null when the form has no JEditorPane; the resulting exception
			// lands in the catch and no help form is added.
			JEditorPane p=buscarEditor(form);
			p.addHyperlinkListener(new HyperLinkListener());
			//esto se debe hacer para colocar la ruta base en la parte html
			if(p.getDocument() instanceof HTMLDocument){
				((HTMLDocument)p.getDocument()).setBase(new File(".").toURL());
			}
			
			// The help element replaces the event node as the form's data.
			form.setDataNode(e);
			aevent.getSource().getMaster().addForm(form);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return aevent.getNode();
	}

	/**
	 * Depth-first search that returns the first JEditorPane in component order, or null if there
	 * is none.
	 */
	private JEditorPane buscarEditor(Container con) {
		Component[] c=con.getComponents();
		JEditorPane p=null;
		for (int i = 0; i < c.length; i++) {
			if(c[i] instanceof JEditorPane ){
				return (JEditorPane)c[i] ;
			}else if (c[i] instanceof Container) {
				if((p=buscarEditor((Container)c[i]))!=null){
					return p;
				}
			}
		}
		return null;
	}
}
