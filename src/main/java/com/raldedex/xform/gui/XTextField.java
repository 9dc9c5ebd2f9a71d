/*
 * Binds a single-line text field to a value inside an XML data node. setDataNode loads the stored
 * value, or the element's "default" when that is blank, and then calls modifiValue, which runs the
 * optional XVerifier, applies the "case" rule and writes back only changed text. configure may
 * swap the field for a password field and loads the verifier named by a "datatype" child, so it
 * must run before data is set for either to take effect. Focus loss triggers the same write-back
 * path.
 */
package com.raldedex.xform.gui;

import com.raldedex.xform.XFormFactory;
import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xform.verifier.XVerifier;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** this is a component to form data block, will handle strings and data*/
public class XTextField extends XComponent implements FocusListener
{

	private JTextField textField;
	private XVerifier gverifier;
	public static final String PATH_DATA_TYPE="datatype";
	public static final String PATH_ATR_DATA_TYPE="type";
	private static final long serialVersionUID = 1L;

	public void setEnabled(boolean flag)
	{
		textField.setEnabled(flag);
	}

	public void clear()
	{
		textField.setText("");
	}

	public void setDataNode(Node n)
	{
		super.setDataNode(n);

		String value = XMLUtil.getStringValue(n,XMLUtil.getAttribute(getComponentElement(),"value"));
		if(value==null)
		{
			value="";
		}
		String dflt = XMLUtil.getStringValue(getComponentElement(),"default");

		// The default replaces only a blank stored value, e.g. stored "  " with default " 7 "
		// shows "7".
		if(value.trim().length()<1&&dflt!=null)
		{
			value=dflt.trim();
		}

		// The verifier formats non-empty values itself; empty ones bypass it and go straight into
		// the field.
		if(gverifier!=null&&value.trim().length()>0)
		{
			gverifier.setValue(textField,value.trim());
		}
		else
		{
			textField.setText(value.trim());
		}
		// Writing back at once stores an applied default or case change in the node and fires an
		// edited event during loading.
		modifiValue();
	}

	public void configure(Element componentElement) throws Exception
	{
		super.configure(componentElement);
		// The old field is detached and removed before the password field takes its place, so the
		// listener does not stay on a component that is no longer shown.
		if("true".equals(componentElement.getAttribute("password")))
		{
			textField.removeFocusListener(this);
			remove(textField);
			textField = new JPasswordField();
			textField.addFocusListener(this);
			textField.setDisabledTextColor(Color.black);

			setLayout(new BorderLayout());
			add(textField,BorderLayout.CENTER);
		}

		//tiene contorlador de tipo de dato
		Element data_type = XMLUtil.selectFirstElement(componentElement,PATH_DATA_TYPE);
		// The verifier class is looked up by the "type" tag; if creation or configuration throws,
		// a message is printed and typing stays unchecked.
		if(data_type!=null)
		{
			String tag = XMLUtil.getAttribute(data_type,PATH_ATR_DATA_TYPE);
			Class cl = XFormFactory.getClass("xverifiers",tag);
			if(cl!=null)
			{
				try
				{
					gverifier = (XVerifier)cl.newInstance();
					gverifier.configure(data_type);
				}
				catch(Exception ex)
				{
					System.out.println("ERROR CARGANDO XVerifier "+tag);
				}
			}
		}
	}

	public XTextField(String label)
	{
		textField = new JTextField();
		textField.addFocusListener(this);
		textField.setDisabledTextColor(Color.black);

		setLayout(new BorderLayout());
		add(textField,BorderLayout.CENTER);

		setLabel(label);
	}

	public XTextField()
	{
		this("New field:");
	}

	/**
	 * The id links the key binding in the input map to the action in the action map, so both must
	 * use the same id.
	 */
	public void registerInputAction(KeyStroke key,Action action,String id)
	{
		textField.getInputMap().put(key,id);
		textField.getActionMap().put(id,action);
	}

	public void focusGained(FocusEvent event)
	{
		// Selecting all on entry lets typing replace the whole value.
		textField.selectAll();
	}

	public void focusLost(FocusEvent event)
	{
		textField.select(0,0);
		modifiValue();
	}
	
	public void modifiValue()
	{
		String text = textField.getText();
		if(gverifier!=null)
		{
			// Invalid text is left in the field and never written to the node.
			if(!gverifier.verify(textField))
				return;
			Object val = gverifier.getValue(textField);
			text = val!=null?val+"":"";
		}
		// Any "case" other than "lowercase" or "insensitive", including none, turns the text into
		// upper case.
		String c = getComponentElement().getAttribute("case");
		
		// por defecto se pasa a mayusculas
		if ("lowercase".equals(c))	
			text = text.toLowerCase();			
		else
		if ("insensitive".equals(c))	
			text = ""+text;
		else
			text = text.toUpperCase();
		
		String value = XMLUtil.getStringValue(getDataNode(),XMLUtil.getAttribute(getComponentElement(),"value"));
		// Besides requiring changed text, the last clause keeps blank text from creating a value
		// that was never stored: stored null with text "" writes nothing.
		if(text!=null&&(value==null||(text!=null&&!text.equals(value.trim())))&&(value!=null||text.trim().length()!=0))
		{
			XMLUtil.setStringValue(getDataNode(),XMLUtil.getAttribute(getComponentElement(),"value"),text);
			fireEditedEvent(getDataNode());
		}
	}

	/**
	 * Routed to the inner field; the null check covers any call made before the constructor has
	 * assigned textField.
	 */
	public synchronized void addFocusListener(FocusListener l)
	{
		if(textField!=null)
		{
			textField.addFocusListener(l);
		}
	}

	public void requestFocus()
	{
		textField.requestFocus();
	}

	public void registerXActionListener(XActionListener al)
	{
		super.registerXActionListener(al);
		if(al instanceof ActionListener)
			textField.addActionListener((ActionListener)al);
		if(al instanceof MouseListener)
			textField.addMouseListener((MouseListener)al);

		if(al instanceof FocusListener)
			textField.addFocusListener((FocusListener)al);
	}

}
