/*
 * Shows the text stored in an XML data node in a scrollable four-row area and writes edits back to
 * that node. setDataNode reads the value at the path named by the component element's "value"
 * attribute. Losing focus copies the edited text back to the same path and fires an edited event.
 */
package com.raldedex.xform.gui;

import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.w3c.dom.Node;

public class XTextArea extends XComponent implements FocusListener
{

	private JTextArea textArea;
	private JScrollPane scroller;
	private static final long serialVersionUID = 1L;

	public void setEnabled(boolean flag)
	{
		textArea.setEnabled(flag);
	}

	public void clear()
	{
		textArea.setText("");
	}

	public void setDataNode(Node n)
	{
		super.setDataNode(n);
		// A missing value becomes an empty area instead of failing on trim.
		String value = XMLUtil.getStringValue(n,XMLUtil.getAttribute(getComponentElement(),"value"));
		if(value==null)
		{
			value="";
		}
		textArea.setText(value.trim());
	}

	public XTextArea(String label)
	{
		textArea = new JTextArea(4,10);
		textArea.addFocusListener(this);
		textArea.setDisabledTextColor(Color.black);
		setLayout(new BorderLayout());
		scroller = new JScrollPane(textArea);
		add(scroller,BorderLayout.CENTER);
		
		setLabel(label);
	}

	public XTextArea()
	{
		this("New field:");
	}

	public void focusGained(FocusEvent event)
	{}

	public void focusLost(FocusEvent event)
	{
		modifiValue();
	}
	
	private void modifiValue()
	{
		String text = textArea.getText();
		String value = XMLUtil.getStringValue(getDataNode(),XMLUtil.getAttribute(getComponentElement(),"value"));
		// The write happens only when nothing is stored yet or the text differs from the trimmed
		// stored value, so stored " abc " with text "abc" counts as unchanged and fires no event.
		if(text!=null&&(value==null||(text!=null&&!text.equals(value.trim()))))
		{
			XMLUtil.setStringValue(getDataNode(),XMLUtil.getAttribute(getComponentElement(),"value"),text);
			fireEditedEvent(getDataNode());
		}
	}

	public void registerXActionListener(XActionListener al)
	{
		super.registerXActionListener(al);
		// Mouse and focus events land on the inner area, not on this wrapper, so listeners of
		// those kinds are attached there.
		if(al instanceof MouseListener)
			textArea.addMouseListener((MouseListener)al);

		if(al instanceof FocusListener)
			textArea.addFocusListener((FocusListener)al);
	}

}
