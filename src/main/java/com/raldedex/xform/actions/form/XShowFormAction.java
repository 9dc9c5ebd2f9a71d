/*
 * Loads the form named by gnode's form attribute, with the event node as data, and adds it to the
 * source's master. The loaded form is kept in gform. When form caching is on, later runs clear and
 * rebind that same instance instead of loading again. A listener forwards edits from the shown
 * form to the source and runs the unload reaction when the form reports unload.
 */
package com.raldedex.xform.actions.form;

import com.raldedex.xform.XFormFactory;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xform.gui.XComponent;
import com.raldedex.xform.gui.XForm;
import com.raldedex.xform.listener.XComponentListener;
import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Node;

/**
 * Carga el formulario indicado en el atributo form y lo agrega al master.
 */

public class XShowFormAction extends XWithReaction {
	private XForm gform;
  
	public XShowFormAction() {
	}

	public Node actionPerformed(XActionEvent aevent) {
		//si los formularios se guardan en cache se reutiliza el ya cargado
		if(gform!=null && XFormFactory.isCacheForms()){
			gform.clear();
			gform.setDataNode(aevent.getNode());
		}else{
			try {
				gform=XFormFactory.loadForm(XMLUtil.getAttribute(gnode,"form"),aevent.getNode(),false);
				gform.addComponentListener(new CompListener(aevent.getSource()));
			} catch (Exception e) {
				e.printStackTrace();
				// A failed load clears gform, so nothing is added and the next run loads again.
				gform=null;
			}
		}
		
		if(gform!=null){
			aevent.getSource().getMaster().addForm(gform);
		}
		return aevent.getNode();
	}
	
	private class CompListener implements XComponentListener{
		private XComponent source;
		public CompListener(XComponent source) {
			this.source=source;
		}
		public void nodeEdited(XComponent xcomp, Node node) {
			source.fireEditedEvent(node);
		}
		public void load(XComponent xcomp) {
		}
		
		public void unload(XComponent xcomp) {
			// The unload reaction receives the shown form's data node, with the original source as
			// the event source.
			executeReaction("unload",new XActionEvent("unload",xcomp.getDataNode(),source));
		}
		public void action(String name, XComponent xcomp, Node n) {
		}

	}
}
