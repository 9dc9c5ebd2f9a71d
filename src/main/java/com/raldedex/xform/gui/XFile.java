/*
 * A file path field bound to a data node: a label shows the path and a "..." button opens a
 * JFileChooser. The attributes of the configuration element control it: "value" is the data path
 * for the path, "default" gives an initial file, "multi" allows several files, "filter" gives a
 * ';'-separated filter expression, "type" of "save" picks the save dialog, and "mime-type" is a
 * data path for the derived MIME type. After a choice the label text is set and modifiValue writes
 * it to the node and fires the edited event. Focus, enable state and key bindings are routed to
 * the button.
 */
package com.raldedex.xform.gui;

import com.raldedex.util.FileFilterMimeType;
import com.raldedex.util.MimeType;
import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

import org.saxpath.SAXPathException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XFile extends XComponent {
	private JLabel glbFile=new JLabel();
	public void setEnabled(boolean flag){
		gbtnFile.setEnabled(flag);
	}
	public void clear() {
		glbFile.setText("");
	}
	/**
	 * Routes focus listeners to the button; the null check skips the call while the button field
	 * is not yet assigned.
	 */
	public synchronized void addFocusListener(FocusListener l) {
		if(gbtnFile!=null){
			gbtnFile.addFocusListener(l);
		}
	}
	public void requestFocus() {
		if(gbtnFile!=null){
			gbtnFile.requestFocus();
		}
	}
	private JButton gbtnFile=new JButton("...");
	private JFileChooser gfileChoser;
	/**
	 * Shows the stored path, or the trimmed default when the stored text is blank; the default is
	 * only displayed and is not written to the node.
	 */
	public void setDataNode(Node n) {
		super.setDataNode(n);
		String value = XMLUtil.getStringValue(n,XMLUtil.getAttribute(getComponentElement(),"value"));
		if(value==null){
			value="";
		}
		String dflt=XMLUtil.getStringValue(getComponentElement(),"default");
		if((value.trim().length()<1)&&dflt!=null){
			value=dflt.trim();
		}
		glbFile.setText(value);
	}
	public void configure(Element componentElement) throws Exception {
		super.configure(componentElement);
	}
	/**
	 * When "mime-type" is set, the type is looked up from the text after the last dot, so
	 * "/x/report.pdf" gives "pdf", and an unknown extension stores "". The path is written only
	 * when it differs from the trimmed stored text, and blank text is not written when nothing is
	 * stored.
	 */
	private void modifiValue(){
		String text=glbFile.getText();
		String value=XMLUtil.getStringValue(getDataNode(),XMLUtil.getAttribute(getComponentElement(),"value"));
		if((XMLUtil.getAttribute(getComponentElement(),"mime-type"))!=null&&text.lastIndexOf(".")>0){
			MimeType m=MimeType.getForExtension(text.substring(text.lastIndexOf(".")+1));
			XMLUtil.setStringValue(getDataNode(),XMLUtil.getAttribute(getComponentElement(),"mime-type"),m!=null?m.getMimeType():"");
		}
		if(text!=null&&(value==null||(!text.equals(value.trim())))&&(value!=null||text.trim().length()!=0)){
			XMLUtil.setStringValue(getDataNode(),XMLUtil.getAttribute(getComponentElement(),"value"),text);
			fireEditedEvent(getDataNode());
		}
	}
	
	public XFile() {
		super();
		glbFile.setOpaque(false);
		gbtnFile.setPreferredSize(new Dimension(30,20));
		setLayout(new BorderLayout());
		glbFile.setFont(new Font("Serif", Font.PLAIN, 12));
		add(glbFile,BorderLayout.CENTER);
		add(gbtnFile,BorderLayout.EAST);
		gbtnFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser is built once, so "default", "multi" and "filter" are read only on
				// the first click.
				if(gfileChoser==null){
					String dflt=XMLUtil.getStringValue(getComponentElement(),"default");
					gfileChoser=new JFileChooser();
					if(dflt!=null&&dflt.trim().length()>0){
						gfileChoser.setSelectedFile(new File(dflt));
					}
					gfileChoser.setMultiSelectionEnabled("true".equals(getComponentElement().getAttribute("multi")));
					if(getComponentElement().getAttribute("filter")!=null&&getComponentElement().getAttribute("filter").trim().length()>0)
						try {
							// The filter attribute is evaluated against the data node and split on
							// ';'; each part is set as the file filter in turn, so the last one
							// ends up selected.
							StringTokenizer filter=new StringTokenizer(XMLUtil.getValue(getDataNode(),getComponentElement().getAttribute("filter"))+"",";");
							while(filter.hasMoreTokens()){
								gfileChoser.setFileFilter(new FileFilterMimeType(filter.nextToken()));
							}
						} catch (SAXPathException e1) {
							e1.printStackTrace();
						}
					
				}
				int returnVal = 0;
				// Matched without regard to case; any other type opens the open dialog.
				if("save".equalsIgnoreCase(getComponentElement().getAttribute("type"))){
					returnVal = gfileChoser.showSaveDialog(XFile.this);
				}else{
					returnVal = gfileChoser.showOpenDialog(XFile.this);
				}
				if(returnVal==JFileChooser.APPROVE_OPTION){
					String s="";
					// Paths are joined with a leading ';' that is then cut off, so "/a" and "/b"
					// give "/a;/b".
					if(gfileChoser.isMultiSelectionEnabled()){
						File[] f = gfileChoser.getSelectedFiles();
						for (int i = 0; i < f.length; i++) {
							s=s+";"+f[i].getAbsolutePath();
						}
						if(s.length()>0){
							s=s.substring(1);
						}
					}else{
						s=gfileChoser.getSelectedFile().getAbsolutePath();
					}
					glbFile.setText(s);
					modifiValue();
				}
			}
		});
	}
	public void registerXActionListener(XActionListener al) {
		super.registerXActionListener(al);
	}
	private static final long serialVersionUID = 1;
	
	/**
	 * Key bindings go on the button, because the label does not take focus.
	 */
	public void registerInputAction(KeyStroke key, Action action, String command) {
		gbtnFile.getInputMap().put(key,command);
		gbtnFile.getActionMap().put(command,action);
	}
}
