/*
 * Shows a set of images, including PDFs, chosen from the bound XML data: a page list on the left
 * and a viewer on the right, both backed by one Imagenes model. setDataNode evaluates each
 * "select" child of the component element against the data to build Imagen or PdfImagen entries.
 * It records each one by id in gmapImagenes and adds it to the model. Selection runs both ways:
 * the stored id picks the image to show, and when the user selects an image, imagenUpdate writes
 * its id back into the data and fires an edit event.
 */
package com.raldedex.xform.gui;

import com.raldedex.xform.gui.image.ImageView;
import com.raldedex.xform.gui.image.Imagen;
import com.raldedex.xform.gui.image.ImagenObserver;
import com.raldedex.xform.gui.image.Imagenes;
import com.raldedex.xform.gui.image.PaginasPanel;
import com.raldedex.xform.gui.image.PdfImagen;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.print.PrinterException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XImage extends XComponent implements ImagenObserver
{
	public XImage()
	{
		setLayout(new BorderLayout());
		// The page list in its scroll pane goes on the left and the viewer on the right; the
		// divider starts at 100 pixels.
		JSplitPane sp=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,true,gspPagina,gpnlView);
		sp.setDividerLocation(100);
		sp.setDividerSize(2);
		add(sp,BorderLayout.CENTER);
		// Registering as a listener is what lets user selections reach imagenUpdate.
		gimagenes.addImagenListener(this);
	}
	
	public void setDataNode(Node n)
	{
		// setDataNode only adds images; clear() is what empties the model and the map.
		super.setDataNode(n);
		try
		{
			synchronized(this)
			{
			NodeList nl=getComponentElement().getChildNodes();
			for(int i=0;i<nl.getLength();i++)
			{
				// For each select child, ref picks the records, and url, type, value and key are
				// expressions evaluated on each record.
				if(nl.item(i).getNodeType()==Node.ELEMENT_NODE && "select".equals(((Element)nl.item(i)).getTagName()))
				{
					Element e=(Element)nl.item(i);
					Node[] hijos=XMLUtil.select(getDataNode(), e.getAttribute("ref"));
					for(int k=0;k<hijos.length;k++)
					{

						// Concatenating with "" turns a null value into the text "null". A
						// malformed URL throws, which ends the whole loop; images already added
						// stay, and the exception is only printed.
						URL url=new URL("" + XMLUtil.getValue(hijos[k], e.getAttribute("url")));
						String tipo="";
						if(e.getAttribute("type")!=null && e.getAttribute("type").length()>0)
						{
							tipo="" + XMLUtil.getValue(hijos[k], e.getAttribute("type"));
						}
						
						Imagen img=null;
						
						// type is optional; only "pdf", in any case, gives a PdfImagen, and
						// anything else gives a plain Imagen.
						if("pdf".equalsIgnoreCase(tipo))
						{
							img=new PdfImagen("" + XMLUtil.getValue(hijos[k], e.getAttribute("value"))
										,"" + XMLUtil.getValue(hijos[k], e.getAttribute("key"))
										,url
							);
							
						}else
						{
							img=new Imagen("" + XMLUtil.getValue(hijos[k], e.getAttribute("value"))
										,"" + XMLUtil.getValue(hijos[k], e.getAttribute("key"))
										,url
							);
						}
						
						// A duplicate id replaces the map entry, but the model keeps both images.
						gmapImagenes.put(img.getId(),img);
						gimagenes.add(img);
						
					} 
				}
			}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		String id = "";
		// If the value attribute yields a non-blank id that is present in the map, that image is
		// selected; otherwise the model moves to its next image.
		String avalue=XMLUtil.getAttribute(getComponentElement(), "value");
		if(avalue!=null && avalue.trim().length()>0
	&& (id=XMLUtil.getStringValue(getDataNode(),avalue))!=null
	&& id.trim().length()>0
	&& gmapImagenes.get(id)!=null)
		{
			gimagenes.selectImagen((Imagen)gmapImagenes.get(id));
		}else
		{
			gimagenes.selectNextImagen();
		}
		this.revalidate();
		this.repaint();
	}
	
	public boolean print() throws PrinterException
	{
		return gimagenes.print(getMaster());
	}
	
	public void refreshKey()
	{
		// Same lookup as in setDataNode, but with no fallback: if no id matches, the current
		// selection is left as is.
		String id = "";
		String avalue=XMLUtil.getAttribute(getComponentElement(), "value");
		if(avalue!=null && avalue.trim().length()>0
	&& (id=XMLUtil.getStringValue(getDataNode(),avalue))!=null
	&& id.trim().length()>0
	&& gmapImagenes.get(id)!=null)
		{
			gimagenes.selectImagen((Imagen)gmapImagenes.get(id));
		}
	}
	
	public void revalidate()
	{
		// Guards against being called while gspPagina is still unset, as when a superclass
		// constructor calls revalidate before field initialisers run.
		if(gspPagina!=null)
		{
			gspPagina.revalidate();
		}
		super.revalidate();
	}
	
	public void clear()
	{
		gimagenes.clear();
		gmapImagenes.clear();
	}
	
	public void imagenUpdate(Imagen img, int flag)
	{
		// Only SELECT is handled. The id is written back and an edit event fired only when it
		// differs from the stored one.
		if(flag==SELECT)
		{
			String avalue=XMLUtil.getAttribute(getComponentElement(), "value");
			if(avalue!=null && avalue.trim().length()>0
 		&& !img.getId().equals(XMLUtil.getStringValue(getDataNode(),avalue))
			)
			{
				XMLUtil.setStringValue(getDataNode(),avalue,img.getId());
				fireEditedEvent(getDataNode());
			}
		}
	}
	
	private Imagenes gimagenes=new Imagenes();
	private ImageView gpnlView=new ImageView(gimagenes);
	private PaginasPanel gpnlPaginas=new PaginasPanel(gimagenes);
	private JScrollPane gspPagina=new JScrollPane(gpnlPaginas,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	/**
	 * Maps image id to Imagen, so a stored id can be turned back into the entry to select.
	 */
	private Map gmapImagenes=new HashMap();
	private static final long serialVersionUID = 1L; 
}
