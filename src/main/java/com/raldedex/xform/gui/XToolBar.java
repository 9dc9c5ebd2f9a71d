/*
 * Builds a non-floating toolbar from the child elements of its configuration. "option" and "menu"
 * children become XOptionAction or XMenuAction buttons once their security checks pass, and
 * "separator" children become gaps. The created actions are kept in a list, so setEnabled and
 * setDataNode reach each of them.
 */
package com.raldedex.xform.gui;

import com.raldedex.xform.security.SecurityFactory;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToolBar;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** this is a component to form data block, will handle strings and data*/
public class XToolBar extends XComponent
{

	/**
	 * Holds only the actions actually added, so hidden options are never enabled or refreshed.
	 */
	private List glsOpiones;
	private JToolBar gtoolbar;
	private static final long serialVersionUID = 1L;

	public XToolBar()
	{
		glsOpiones =new ArrayList();
		gtoolbar = new JToolBar();
		gtoolbar.setOpaque(false);
		gtoolbar.setFloatable(false);
		gtoolbar.setRollover(true);
		gtoolbar.setBorderPainted(true);

		setLayout(new BorderLayout());
		this.add(gtoolbar,BorderLayout.CENTER);
	}

	public void setEnabled(boolean flag)
	{
		gtoolbar.setEnabled(flag);
		Iterator i = glsOpiones.iterator();
		while(i.hasNext())
		{
			((XOptionAction)i.next()).setEnabled(flag);
		}
	}

	public void clear()
	{}

	public void configure(Element componentElement) throws Exception
	{
		super.configure(componentElement);
		// Only "vertical", in any letter case, gives a vertical bar; anything else, including a
		// missing attribute, is horizontal.
		gtoolbar.setOrientation("vertical".equalsIgnoreCase(XMLUtil.getAttribute(componentElement,"orientation"))?javax.swing.SwingConstants.VERTICAL:javax.swing.SwingConstants.HORIZONTAL);
		Node[] lop = XMLUtil.select(componentElement,"./*");
		for(int k=0;k<lop.length;k++)
		{
			// Children with any other name are skipped.
			if("option".equals(lop[k].getNodeName())||"menu".equals(lop[k].getNodeName()))
			{
				//this checks for permission to display toolbar icon
				Node[] n = XMLUtil.select(lop[k],"security");
				// Every "security" child must grant permission; one denial hides the button, and
				// with no security children it is shown.
				boolean tienepermiso = true;
				for (int i=0; i<n.length;i++)
				{
					if (!SecurityFactory.getSecurity(XMLUtil.getAttribute(n[i],"type"),(Element)n[i]).hasPermission())
					{
						tienepermiso=false;
					}
				}
				if (tienepermiso)
				{
					XOptionAction xopc = "menu".equals(lop[k].getNodeName())?new XMenuAction():new XOptionAction();
					xopc.configure((Element)lop[k],this);
					glsOpiones.add(xopc);
					// JToolBar.add(Action) returns the button it made, which is named after a
					// non-blank "id" so it can be found by name.
					JButton b = gtoolbar.add(xopc);
					String id = XMLUtil.getAttribute(lop[k],"id");
					if(id!=null&&id.trim().length()>0)
					{
						b.setName(id.trim());
					}
				}
			}
			else
			if("separator".equals(lop[k].getNodeName()))
			{
				gtoolbar.addSeparator();
			}
		}
	}

	/**
	 * Each action gets the new node so it can update its state from the data.
	 */
	public void setDataNode(Node n)
	{
		super.setDataNode(n);
		Iterator i = glsOpiones.iterator();
		while(i.hasNext())
		{
			((XOptionAction)i.next()).refreshFromData(n);
		}
	}

}
