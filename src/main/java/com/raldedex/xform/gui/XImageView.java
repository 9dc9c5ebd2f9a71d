/*
 * Shows a single image whose URL comes from the bound data, using an ImageView over an Imagenes
 * model. configure sets toolbar visibility, setDataNode adds the image from the "src" expression
 * and selects it, and print and clear go to the model.
 */
package com.raldedex.xform.gui;

import com.raldedex.xform.gui.image.ImageView;
import com.raldedex.xform.gui.image.Imagen;
import com.raldedex.xform.gui.image.Imagenes;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.print.PrinterException;
import java.net.URL;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XImageView extends XComponent
{
	public XImageView()
	{
		setLayout(new BorderLayout());
		add(gpnlView); 
	}
	
	public void configure(Element componentElement) throws Exception
	{
		super.configure(componentElement);
		// DOM getAttribute returns an empty string for a missing attribute, so the toolbar shows
		// unless the attribute is exactly "false".
		gpnlView.showToolBar(!"false".equals(componentElement.getAttribute("toolbar")));
	}
	
	public void setDataNode(Node n)
	{
		super.setDataNode(n);
		try
		{
			// Each call adds one more image to the model. Any failure, such as a malformed URL, is
			// printed, and the component is still revalidated.
			String src="" + XMLUtil.getValue(n, getComponentElement().getAttribute("src"));
			Imagen img=new Imagen("",""
						,new URL(src)
			);
			gimagenes.add(img);
			gimagenes.selectNextImagen();
						
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		this.revalidate();
		this.repaint();
	}
	
	public boolean print() throws PrinterException
	{
		return gimagenes.print(getMaster());
	}
	
	public void clear()
	{
		gimagenes.clear();
	}
	
	private Imagenes gimagenes=new Imagenes();
	private ImageView gpnlView=new ImageView(gimagenes);
	private static final long serialVersionUID = 1L;
}
