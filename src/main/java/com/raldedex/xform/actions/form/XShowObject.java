/*
 * Displays the object that the event node refers to. PDFs go to the operating system, other MIME
 * types open the form that MimeType registers for them, and anything without a form leads to a
 * save dialog. gnode's src and mime-type attributes are expressions evaluated against the event
 * node. A shown form gets a listener that forwards edits to the source and runs the unload
 * reaction with the form's data node.
 */
package com.raldedex.xform.actions.form;

import com.raldedex.util.MimeType;
import com.raldedex.xform.XFormFactory;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xform.gui.XComponent;
import com.raldedex.xform.gui.XForm;
import com.raldedex.xform.listener.XComponentListener;
import com.raldedex.xml.XMLUtil;

import java.io.File;

import javax.swing.JFileChooser;

import org.saxpath.SAXPathException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XShowObject extends XWithReaction {
	
	protected XForm gform;

	public XShowObject() {
	}

	public Node actionPerformed(XActionEvent aevent) {
		// This is reset on every run so a form from an earlier event is never re-added; null
		// afterwards selects the save-dialog branch.
		gform=null;
		try {
			String smime=""+XMLUtil.getValue(aevent.getNode(),gnode.getAttribute("mime-type"));
			//checar el mime-type soportado para pdf
			if("application/pdf".equals(smime)){
				String f=""+XMLUtil.getValue(aevent.getNode(),gnode.getAttribute("src"));
				// A leading file: prefix is stripped, e.g. file:/tmp/a.pdf becomes /tmp/a.pdf.
				if(f.indexOf("file:")==0) f=f.substring(5);
				File pdf=new File(f);
				if(pdf.isFile()){
					// rundll32 with url.dll's FileProtocolHandler opens the file in its associated
					// program on Windows; the path is quoted so spaces survive.
					Runtime.getRuntime().exec(new String[]{"rundll32","url.dll,FileProtocolHandler","\""+pdf.getAbsolutePath()+"\""  });
				}else{
					System.err.println("no se encontro el archivo "+f);
				}
				// The PDF branch returns here whether or not the file existed, skipping both the
				// form and the save dialog.
				return aevent.getNode();
			}
			//busca el formulario por el mime-type
			MimeType mime=MimeType.getForMimeType(smime);
			if(mime!=null){
				String strform=mime.getForm();
				if(strform!=null && strform.trim().length()>0){
					// The form gets a fresh OBJECT element carrying the evaluated src and
					// mime-type as attributes, not the event node itself.
					Element e=aevent.getNode().getOwnerDocument().createElement("OBJECT");
					e.setAttribute("src",""+XMLUtil.getValue(aevent.getNode(),gnode.getAttribute("src")));
					e.setAttribute("mime-type",""+XMLUtil.getValue(aevent.getNode(),gnode.getAttribute("mime-type")));

					
					gform=XFormFactory.loadForm(strform,e,true);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if(gform!=null){
			try {
				gform.addComponentListener(new CompListener(aevent.getSource()));
				aevent.getSource().getMaster().addForm(gform);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// This is reached when no MimeType matches, its form name is blank, or loading threw.
			// The user picks a destination and the file at src, stripped of file:, is moved there
			// with renameTo.
			JFileChooser fileChoser=new JFileChooser();
			int returnVal=0;
			returnVal=fileChoser.showSaveDialog(aevent.getSource());
			if(returnVal==JFileChooser.APPROVE_OPTION){
				try {
					String url=""+XMLUtil.getValue(aevent.getNode(),gnode.getAttribute("src"));
					if(url.indexOf("file:")==0) url=url.substring(5);
					File archivo=new File(url);
					archivo.renameTo(fileChoser.getSelectedFile());
				} catch (SAXPathException e) {
					e.printStackTrace();
				}
			}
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
			executeReaction("unload",new XActionEvent("unload",xcomp.getDataNode(),source));
		}
		public void action(String name, XComponent xcomp, Node n) {
		}

	}
}
