/*
 * Builds a Swing form from an XML element, with an XHeaderForm across the top (title plus a
 * toolbar of option buttons) and an XComponent body, by default an XPanel, held inside
 * gpnlContent. configure must run before the form is used. It checks every security child, and if
 * all pass it configures the body, turns option and menu children into toolbar actions, and adds a
 * close button for non-modal forms. If any check fails, the body is swapped for the content of the
 * "show_error" form. Data, lifecycle and action calls go to the body, and errors reported by child
 * components are collected here and passed on to the master.
 */
package com.raldedex.xform.gui;

import com.raldedex.xform.XFormFactory;
import com.raldedex.xform.security.SecurityFactory;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XForm extends XComponent
{
	public XForm()
	{
		// Default title used when the form is built without an XML element.
		this("nueva forma");
	}

	/**
	 * gbModal is set before configure so that a "modal" attribute in the element, when present,
	 * takes precedence over the argument.
	 */
	public XForm(Element n,String id,boolean modal) throws Exception
	{
		this("");
		gbModal=modal;
		configure(n);
		setName(id);
	}
	
	public XForm(String titulo)
	{
		setLayout(new BorderLayout()
				);
		gcontent.setBorder(BorderFactory.createEmptyBorder());
		gheader=new XHeaderForm(titulo);
		add(gheader,BorderLayout.NORTH);
		// The body sits in its own panel so that setActive can hide it while the header stays
		// visible.
		gpnlContent=new JPanel();
		gpnlContent.setLayout(new BorderLayout());
		gpnlContent.setOpaque(true);
		
		gpnlContent.add(gcontent,BorderLayout.CENTER);
		add(gpnlContent,BorderLayout.CENTER);
	}
	 
	public void setActiveColor(Color color)
	{
		activeColor=color;
		activeLineColor=color.brighter().brighter().brighter();
		activeLineColor=color.darker().darker().darker();
	}
	
	public void setPassiveColor(Color color)
	{
		// The line colour is derived from the fill colour: three steps brighter, then one step
		// darker.
		passiveColor=color;
		passiveLineColor=color.brighter().brighter().brighter();
		passiveLineColor=passiveLineColor.darker(); 
	}
	
	public void setContentColor(Color color)
	{
		contentColor=color;
	}
	
	public boolean isModal() 
	{
		return gbModal;
	}
	
	public XHeaderForm getHeader()
	{
		return gheader;
	}
	
	public XComponent getContent()
	{
		return gcontent; 
	}
	
	//CASCADA DE EVENTOS
	public void load()
	{
		// Without permission gcontent holds the error form's content, so neither this form nor
		// that content is loaded.
		if(gbtienepermiso)
		{
	super.load();	 
		gcontent.load();
		}
	}
	
	public void unload()
	{
		super.unload();
		gcontent.unload();
	}
		
	public void action(String name,Node n)
	{
		gcontent.action(name, n);
	}
	
	public Element getComponentElement()
	{
		return gcontent.getComponentElement();
	}
	
	public boolean isActive()
	{
		return gbActive;
	}
	
	/**
	 * An inactive form keeps only its header showing; the toolbar is hidden through
	 * gheader.setActive and the body panel is made invisible.
	 */
	public void setActive(boolean active)
	{
		gbActive=active;
		gheader.setActive(active);
		if(active)
		{ 
			gpnlContent.setVisible(true);
			gheader.setBackground(activeColor);
			gheader.setForeground(activeLineColor);
		}
		else
		{
			gheader.setBackground(passiveColor);
			gheader.setForeground(passiveLineColor);
			gpnlContent.setVisible(false);
		}		
		
		gpnlContent.setBackground(active?contentColor:passiveColor);
	}
	
	/**
	 * Applies the same header colours and toolbar visibility as setActive but leaves the body
	 * panel's visibility unchanged.
	 */
	public void setActiveVisible(boolean active)
	{
		gbActive=active;
		gheader.setActive(active);
		if(active)
		{ 
			gheader.setBackground(activeColor);
			gheader.setForeground(activeLineColor);
		}
		else
		{
			gheader.setBackground(passiveColor);
			gheader.setForeground(passiveLineColor);
		}		
		
	}
	
	public void configure(Element componentElement) throws Exception
	{
			// Clearing the toolbar first keeps a repeated configure from doubling the buttons.
			this.gheader.removeActions();
			Node[] n=XMLUtil.select(componentElement, "security");
			// One failing security element is enough to deny. The flag is never set back to true,
			// so a denied form stays denied.
			for(int i=0;i<n.length;i++)
			{
				if(!SecurityFactory.getSecurity(XMLUtil.getAttribute(n[i],"type"), (Element) n[i]).hasPermission())
				{
					gbtienepermiso=false;
				}
			}  
			if(gbtienepermiso)
			{
			// The attribute overrides the constructor's value only when present; any value other
			// than "true" makes the form non-modal.
			if(XMLUtil.getAttribute(componentElement,"modal")!=null)
				gbModal=("true".equals(XMLUtil.getAttribute(componentElement,"modal")));
			gcontent.configure(componentElement);
			Element opciones=XMLUtil.selectFirstElement(componentElement,"options");
			if(opciones!=null)
			{
				Node[] lop=XMLUtil.select(opciones,"./*");
				// The option list is rebuilt only when an options element exists; otherwise it
				// keeps its previous value (null on a new form).
				glsOpiones=new ArrayList();
				for(int k=0;k<lop.length;k++)
				{
					// Only option, menu and separator children are handled; other tags are
					// ignored.
					if("option".equals(lop[k].getNodeName())
					||"menu".equals(lop[k].getNodeName())
					)
					{
						// Each option has its own security children, checked by the same rule as
						// the form; a denied option gets no button at all.
						n=XMLUtil.select(lop[k], "security");
						boolean permisoOpcion=true;
						for(int i=0;i<n.length;i++)
						{
							if(!SecurityFactory.getSecurity(XMLUtil.getAttribute(n[i],"type"), (Element) n[i]).hasPermission())
							{
								permisoOpcion=false;
							}
						}
						if(permisoOpcion)
						{
						XOptionAction xopc=("menu".equals(lop[k].getNodeName()))?new XMenuAction():new XOptionAction();
						xopc.configure((Element)lop[k], this);
						glsOpiones.add(xopc);
						JButton b=this.gheader.addAction(xopc);
						String id=XMLUtil.getAttribute(lop[k], "id");
						// Naming the button after the trimmed id lets getJComponent find it.
						if(id!=null && id.trim().length()>0)
						{
							b.setName(id.trim());
						}
					}
					}else if("separator".equals(lop[k].getNodeName()))
					{
						this.gheader.addSeparator();
					}
				}
			}
			
				// Non-modal forms end the toolbar with a separator and a close action that asks
				// the master to remove this form; the icon is read from the classpath each time
				// configure reaches here.
				if(!gbModal)
				{
					
					this.gheader.addSeparator();
					this.gheader.addAction(
						new AbstractAction("Cerrar Forma",
								new ImageIcon(ImageIO.read(XForm.class.getClassLoader().getResource("resource/img/close.gif")))
						){
						private static final long serialVersionUID = 1L;
						public void actionPerformed(ActionEvent e) 
						{
							getMaster().removeForm(XForm.this);
						}
					});
				}
		}else
		{
			// Denied path: builds an ERROR document with two DESCRIPCION lines, loads "show_error"
			// with it as data, adopts that form's content as gcontent, places it in this form's
			// centre region and sets the title to "ERROR".
			System.out.println("SIN PERMISO EN LA FORMA");
			Document d=XMLUtil.newDocument("ERROR"); 
			Element e=d.createElement("DESCRIPCION");
			XMLUtil.setStringValue(e, "NO TIENE PERMISOS SUFICIENTES");
			d.getDocumentElement().appendChild(e); 
			e=d.createElement("DESCRIPCION");
			XMLUtil.setStringValue(e, "PARA INGRESAR A ESTA FORMA");
			d.getDocumentElement().appendChild(e); 
			XForm form=XFormFactory.loadForm("show_error", d.getDocumentElement(), false);
			this.gcontent= form.getContent();
			this.add(gcontent,BorderLayout.CENTER);  
			this.gheader.setText("ERROR"); 
		}
}
	
	/**
	 * Returns null rather than an empty iterator when configure saw no options element.
	 */
	public Iterator getOptions()
	{
		if(this.glsOpiones!=null)
		{
			return glsOpiones.iterator();
		}else
		{
			return null;
		}
	}
	
	public void setEnabled(boolean flag)
	{
		super.setEnabled(flag);
		gheader.setEnabled(flag);
		gcontent.setEnabled(flag);
	}
	
	public void clear()
	{
		if(gbtienepermiso)
		{
	gcontent.clear( );
	gheader.setText("");
	}
	}
	
	/**
	 * The body gets the node narrowed by its own ref, but the options are refreshed with the
	 * unnarrowed node n.
	 */
	public void setDataNode(Node n)
	{
		if(gbtienepermiso)
		{
	gcontent.setDataNode(XMLUtil.reference(n,gcontent.getRef()));
	gheader.setText(getCaption());
	if(this.glsOpiones!=null)
	{
		Iterator i=glsOpiones.iterator();
		while(i.hasNext())
		{
			((XOptionAction)i.next()).refreshFromData(n);
		}
	}
		}
	}
	
	public String getCaption()
	{
		return gcontent.getCaption();
	}
	
	public void setLabel(String labelString)
	{
		gheader.setText(labelString);
	}
	
	public Node getDataNode()
	{
		return gcontent.getDataNode();
	}
	
	/**
	 * Unlike setDataNode, options are refreshed here with the body's current data node.
	 */
	public void refreshFromDataNode()
	{
		gcontent.refreshFromDataNode();
		gheader.setText(getCaption());
		if(this.glsOpiones!=null)
		{
			Iterator i=glsOpiones.iterator();
			while(i.hasNext())
			{
				((XOptionAction)i.next()).refreshFromData(getDataNode());
			}
		}
	}
	
	/**
	 * One entry per component, so a second error from the same component replaces the first. With
	 * caption "Nombre" and error "requerido" the status reads "<Nombre>  : requerido". The map is
	 * updated even when there is no master.
	 */
	public void addError(XComponent com,String error)
	{
		if(gmapaErrores==null)
		{
			gmapaErrores=new Hashtable();
		}
		gmapaErrores.put(com, error);
		if(this.getMaster()!=null)
		{
			this.getMaster().setMensageStatus("<" + com.getCaption() + ">  : " + error, true);
			getMaster().setError(gmapaErrores.size()>0);
		}
	}
	
	/**
	 * The status line is cleared even if other components still have errors; only the error flag
	 * reflects what remains in the map.
	 */
	public void removeError(XComponent com)
	{
		if(gmapaErrores!=null)
		{
			gmapaErrores.remove(com);
		}
		if(this.getMaster()!=null)
		{
			this.getMaster().setMensageStatus("", false);
			getMaster().setError(gmapaErrores!=null && gmapaErrores.size()>0);
		}
	}
	
	/**
	 * Returns null when there are no errors; otherwise one DESCRIPCION per component, as "caption:
	 * message", in Hashtable order.
	 */
	public Document listError()
	{
		if(gmapaErrores!=null &&gmapaErrores.size()>0)
		{
			Document docu=XMLUtil.newDocument("ERROR"); 
			Iterator i=gmapaErrores.keySet().iterator();
			while(i.hasNext())
			{
				Object key=i.next();
				Element e=docu.createElement("DESCRIPCION");
				XMLUtil.setStringValue(e,((XComponent)key).getCaption() + ":  "
						+ gmapaErrores.get(key));
				docu.getDocumentElement().appendChild(e); 
			}
			return docu;
		}
		return null;
	}
	
	public boolean inError()
	{
		if(gmapaErrores!=null && gmapaErrores.size()>0)
			return true;

		return false;
	}
	
	public JComponent getJComponent(String id)
	{
		// The form's own name is checked before its children are searched.
		if(id.equals(this.getName()))
			return this;
		
		return getJComponent(this,id);
	}
	
	/**
	 * Depth-first search in component order that returns the first match. Non-JComponent children
	 * are neither matched nor descended into.
	 */
	private JComponent getJComponent(JComponent comp,String id)
	{
		Component[] c=comp.getComponents();
		for(int i=0;i<c.length;i++)
		{
			if(c[i] instanceof JComponent)
			{
				if(id.equals(c[i].getName()))
				{
					return (JComponent)c[i];
				}else
				{
					// The parameter comp is reused to hold the result of the recursive search.
					comp=getJComponent((JComponent)c[i],id);
					if(comp!=null)
						return comp;
						
				}
			}
		}
		return null;
	}
	
	/**
	 * Replaced by the error form's content when permission is denied.
	 */
	private XComponent gcontent=new XPanel();
	private JPanel gpnlContent=new JPanel();
	private Color activeColor;
	private Color contentColor;
	private Color activeLineColor;
	private Color passiveColor;
	private Color passiveLineColor;
	private XHeaderForm gheader;
	private boolean gbModal;
	private List glsOpiones;
	private boolean gbActive; 
	/**
	 * Starts true and only configure clears it; load, clear and setDataNode all check it.
	 */
	private boolean gbtienepermiso = true;
	/**
	 * Created on the first addError; a null map and an empty map both mean "no errors".
	 */
	private Map gmapaErrores;
	private static final long serialVersionUID = 1L;

	
}
