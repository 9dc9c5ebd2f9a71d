/*
 * Embeds the content of another form, named by the "form" attribute, inside this component.
 * configure checks the "form" security rule, loads the form through XFormFactory with the "subid"
 * attribute, and adds its content in the centre. Data, clear, enable, load, unload and listener
 * calls are then forwarded to that content; when the form was not loaded, gcomponent stays null
 * and the forwarding is skipped.
 */
package com.raldedex.xform.gui;

import com.raldedex.xform.XFormFactory;
import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xform.security.SecurityCheck;
import com.raldedex.xform.security.SecurityFactory;

import java.awt.BorderLayout;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XInclude extends XComponent{  
	private static final long serialVersionUID = 1L;
	private XComponent gcomponent;
	
	/**
	 * Only the embedded content is enabled or disabled; this component's own enabled state is left
	 * unchanged.
	 */
	public void setEnabled(boolean flag)
	{
		if(gcomponent!=null)
			gcomponent.setEnabled(flag); 
	}
	
	public void clear()
	{
		if(gcomponent!=null)
			gcomponent.clear();
	}
	
	public void setDataNode(Node n)
	{
		super.setDataNode(n);
		if(gcomponent!=null)
			gcomponent.setDataNode(getDataNode());
	}
	
	public void configure(Element componentElement) throws Exception{
		super.configure(componentElement);
		String f=componentElement.getAttribute("form");
		SecurityCheck sec=SecurityFactory.getSecurity("form");
		// With no "form" checker registered, every form is included; otherwise the checker decides
		// by form name.
		if(sec==null || sec.hasPermission(f))
		{
			XForm forma =XFormFactory.loadForm(f,null,false,componentElement.getAttribute("subid"));  
			this.setLayout(new BorderLayout()); 
			gcomponent=forma.getContent();
			this.add(gcomponent,BorderLayout.CENTER);
			// The content takes the loaded form's name, so a lookup by form name finds it.
			gcomponent.setName(forma.getName());
			gcomponent.setOpaque(false);
		 
		}
	}
	 
	public XComponent getXComponent()
	{
		return gcomponent;
	}
	
	public void load()
	{
		super.load();
		if(gcomponent!=null)
			gcomponent.load();
	}
	
	public void unload()
	{
		super.unload();
		if(gcomponent!=null)
			gcomponent.unload();
	}
	
	/**
	 * Listeners are registered on both this component and the embedded content, so actions from
	 * either one reach them.
	 */
	public void registerXActionListener(XActionListener al)
	{
		super.registerXActionListener(al);
		if(gcomponent!=null)
			gcomponent.registerXActionListener(al);
	}
}
