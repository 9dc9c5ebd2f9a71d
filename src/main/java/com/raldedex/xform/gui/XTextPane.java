/*
 * Displays a data node's value read-only in a scrollable text pane. configure sets the content
 * type from the "content_type" attribute, and setDataNode loads the value at the "value" path.
 * Edits are never written back.
 */
package com.raldedex.xform.gui;

import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** this is a component to form data block, will handle strings and data*/
public class XTextPane extends XComponent
{

	private JTextPane gtextPane;
	private JScrollPane scroller;	
	private static final long serialVersionUID = 1L;

	public void setEnabled(boolean flag)
	{
		gtextPane.setEnabled(flag);
	}

	public void clear()
	{
		gtextPane.setText("");
	}
	
	public void configure(Element componentElement) throws Exception
	{
		super.configure(componentElement);
		// Changing the content type swaps the pane's document, so text loaded afterwards by
		// setDataNode is what gets shown.
		gtextPane.setContentType(componentElement.getAttribute("content_type"));
	}

	public void setDataNode(Node n)
	{
		super.setDataNode(n);

		String value = XMLUtil.getStringValue(n,XMLUtil.getAttribute(getComponentElement(),"value"));
		if(value==null)
		{
			value="";
		}

		gtextPane.setText(value.trim());
	}

	public XTextPane(String label)
	{
		gtextPane = new JTextPane();

		setLayout(new BorderLayout());
		scroller = new JScrollPane(gtextPane);
		add(scroller,BorderLayout.CENTER);
		
		setLabel(label);
		// Read-only, so unlike the text field and area this component has no focus-loss
		// write-back.
		gtextPane.setEditable(false);
	}

	public XTextPane()
	{
		this("New field:");
	}

	public void registerXActionListener(XActionListener al)
	{
		super.registerXActionListener(al);

		if(al instanceof MouseListener)
			gtextPane.addMouseListener((MouseListener)al);

		if(al instanceof FocusListener)
			gtextPane.addFocusListener((FocusListener)al);
	}

}
