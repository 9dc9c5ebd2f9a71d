/*
 * Builds XForm and XComponent objects from .form XML files found on the classpath. getClass turns
 * a tag into a class through Parametros under a cache key and keeps resolved classes in
 * gmapaClases; layouts and borders keep one shared instance per type. getXmlForma parses
 * forms/<dotted path>.form and caches the element unless caching is switched off. writeHelpText
 * turns the help elements of a form into an HTML page. The static initializer installs the URL
 * handlers for the data, bussiness and resource protocols, once per JVM.
 */
package com.raldedex.xform;

import com.raldedex.Parametros;
import com.raldedex.util.net.BussinessStreamHandler;
import com.raldedex.util.net.DataURLStreamHandler;
import com.raldedex.util.net.ResourceStreamHandler;
import com.raldedex.xform.border.XBorder;
import com.raldedex.xform.gui.XComponent;
import com.raldedex.xform.gui.XForm;
import com.raldedex.xform.layout.XLayoutManager;
import com.raldedex.xform.security.SecurityFactory;
import com.raldedex.xml.XMLUtil;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XFormFactory
{

	/**
	 * One XLayoutManager per type is cached and shared by all calls; it builds a new LayoutManager
	 * for each element. A failed instantiation is not cached, so it is retried on the next call
	 * and null is returned.
	 */
	public static synchronized LayoutManager loadLayouth(Element el)
	{
				
		String type = XMLUtil.getAttribute(el,"type");
		
		XLayoutManager ly = (XLayoutManager) gmapaXLayout.get(type);
		
		if( ly==null)
		{
			try
			{
				// If getClass returns null, the resulting NullPointerException is caught below and
				// reported as a layout error.
				ly = (XLayoutManager) getClass(CACHE_XLAYOUT,type).newInstance();
				gmapaXLayout.put(type,ly);
			}
			catch (Exception e)
			{
				System.out.println("ERROR ABRIENDO XLAYOUT "+type);
				e.printStackTrace();
			}
		}
		
		return ly!=null?ly.loadLayout(el):null;
	}

	/**
	 * Same scheme as loadLayouth: one cached XBorder per type, null when the type cannot be
	 * instantiated.
	 */
	public static synchronized Border loadBorder(Element el)
	{
		String type = XMLUtil.getAttribute(el,"type");
		
		XBorder b = (XBorder) gmapaXBorder.get(type);
		
		if( b==null)
		{
			try
			{
				b = (XBorder) getClass(CACHE_XBORDER,type).newInstance();
				gmapaXBorder.put(type,b);
			}
			catch (Exception e)
			{
				System.out.println("ERROR ABRIENDO XBORDER "+type);
				e.printStackTrace();
			}
		}
		return b!=null?b.loadBorder(el):null;
	}
    
	public static XForm loadForm(String strForm, Node datanode,boolean modal) throws Exception
	{
		return loadForm(strForm, datanode, modal, null); 
	}
	
	/**
	 * Returns null when the form file cannot be found or parsed.
	 */
	public static XForm loadForm(String strForm, Node datanode,boolean modal,String subid) throws Exception
	{
		XForm form=null;
		Element nform = getXmlForma(strForm);
		if(nform != null)
		{
			
			// With a subid, the element is cloned so the cached original stays intact, and every
			// descendant id gets the prefix; e.g. subid "a", id "nombre" gives "a.nombre", and
			// form "x.y" is named "a.x.y".
			if(subid != null && subid.trim().length()>0)
			{
				nform = (Element) nform.cloneNode(true);
				Node[] nl= XMLUtil.select(nform,".//*[@id!='']");
				for (int i = 0; i < nl.length; i++) 
				{
					Element e = (Element)nl[i];
					e.setAttribute("id",subid+"."+e.getAttribute("id"));
				}
				strForm = subid+"."+strForm;
			}
							
			long t = Calendar.getInstance().getTimeInMillis();
            form = new XForm(nform,strForm,modal);
			System.out.println("forma <"+strForm+"> cargada en: "+(Calendar.getInstance().getTimeInMillis()-t)+"ms");

		
			
			// Only the given dimension is replaced, e.g. width="300" on a 200x150 form gives
			// 300x150; a non-numeric value skips setPreferredSize.
			try{
				String width =XMLUtil.getAttribute(nform, PATH_WIDTH);
				String height =XMLUtil.getAttribute(nform, PATH_HEIGHT);
				if(width!=null || height != null)
				{
					Dimension dim = form.getPreferredSize();
					if(dim == null)
						dim = new Dimension(0,0);
					if(width!=null)
						dim.width = Integer.parseInt(width);
					if(height!=null)
						dim.height = Integer.parseInt(height);
					form.setPreferredSize(dim);
				}
			}
			catch(Exception ex){}
			// Without a data node the form gets neither the 4-pixel empty border nor any data.
			if(form!=null && datanode!=null)
			{
				form.setBorder(new EmptyBorder(4,4,4,4));
				form.setDataNode(datanode);
			}
		
		}
		return form;
	}
    
	/**
	 * While off, getXmlForma neither reads nor fills the cache; elements already stored stay in
	 * the map.
	 */
	public static void setCacheForms(boolean b)
	{
		CACHE_FORMS = b;
	}
	
	public static boolean isCacheForms()
	{
		return CACHE_FORMS;
	}

	/**
	 * Every security child must grant permission, otherwise a SecurityException reaches the
	 * caller; every other failure is printed and yields null.
	 */
	public static synchronized XComponent loadComponent(Node node)
	throws SecurityException
	{
		try {					    
				Node[] sec = XMLUtil.select(node,PATH_SECURITY);
				for (int k = 0; k < sec.length; k++) 
				{
					if(! SecurityFactory.getSecurity(XMLUtil.getAttribute(sec[k], "type"),
						(Element) sec[k]).hasPermission() )
						throw new SecurityException("NO TIENE PEMISOS SUFICIENTES PARA ABRIR ESTE COMPONENTE");
						
				}
				String tag = node.getNodeName();
				Class cls = null;
		    
				// A "component" tag names its class directly in the class attribute and bypasses
				// the mapping and class cache.
				if("component".equals(tag))
				{
					cls = Class.forName(XMLUtil.getAttribute(node,"class"));
				}
				else
				{
					cls = getClass(CACHE_COMPONENTS,tag);
				}
		    
				if(cls == null)
				{
					System.err.println("No XComponent found for element tag: "+tag);
					return null;
				}
		    
				// configure runs before the size override, so XML width and height take precedence
				// over any size set during configuration.
				XComponent component = (XComponent) cls.newInstance();
				component.configure((Element) node);
				
				try{
					String width =XMLUtil.getAttribute(node, PATH_WIDTH);
					String height =XMLUtil.getAttribute(node, PATH_HEIGHT);
					if(width!=null || height != null)
					{
						Dimension d= component.getPreferredSize();
						if(d== null)
							d = new Dimension(0,0);
						if(width!=null)
							d.width = 	Integer.parseInt(width);
						if(height!=null)
							d.height = Integer.parseInt(height);
						component.setPreferredSize(d);
					}
				}
				catch(Exception ex){}
				
				return component;
			}
		  catch(SecurityException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The key is cache+"."+tag, e.g. ("xlayout","t") gives "xlayout.t". A missing parameter
	 * becomes the string "null", so Class.forName fails with a warning; misses are not cached and
	 * are looked up again each time.
	 */
	public synchronized static Class getClass(String cache,String tagName)
	{
		Class cls = (Class) gmapaClases.get(cache+"."+tagName); 
		String className = null;
		if( cls == null){
		try {
				className = ""+  Parametros.getParametro(cache,tagName);
				cls = Class.forName(className);
				gmapaClases.put(cache+"."+tagName,cls);
			}
			catch(ClassNotFoundException ex){
				System.err.println("Warning: "+cache+" class not found: "+className );
			}
			catch(Exception ex){
				System.err.println("Warning: "+cache+" class not found: "+className +"  para "+tagName);
			}
		}
		return cls;
	}


	/**
	 * The page holds a header, the form's help title and description, an options table when an
	 * options element exists, then the components table. An unknown form gets an error block
	 * instead.
	 */
	public static void writeHelpText(String forma, Writer w) throws IOException 
	{	
		w.write("<HTML>\n");
		
		escribirEncabezado(w);
	
		w.write("<body>\n");
		
		Element e =getXmlForma(forma);
		if(e != null)
		{
			w.write("<div id='title'>"
					+XMLUtil.getStringValue( XMLUtil.selectFirstElement(e,"./help/title"))
					+"</div>\n");
					
			w.write("<div id='description'>"
					+XMLUtil.getStringValue( XMLUtil.selectFirstElement(e,"./help/description"))
					+"</div>\n");
		
					
			// A form without options has no options table.
			if(XMLUtil.selectFirstElement(e,"options")!=null)
				escribirOpciones(XMLUtil.selectFirstElement(e,"options"),w,0);
			escribirComponentes(e,w,0);
		}
		else
		{
			w.write("<div id=\"error\" >EROR: No se encontro la ayuda para esta forma.</div>");
		}
		
	
		w.write("</body>\n");
		
		w.write("</HTML>");
	}

	/**
	 * Every help element anywhere under components makes one row; the parent's tag is the
	 * component type. The img attribute is only tested for presence, and the image file is named
	 * after the tag.
	 */
	private static void escribirComponentes(Element e, Writer w,int nivel) throws IOException
	{
		Node opc[] =XMLUtil.select(e,"components//help");
		if(opc!= null && opc.length >0)
		{	
			
		if(nivel==0)
			w.write("<div id='components'>COMPONENTES</div>");
			
		
		w.write("<table style=\"width: 100%; text-align: left;\" border=\"1\" cellpadding=\"2\" cellspacing=\"2\">\n");
		w.write("<tbody>\n");
		for(int i=0; i<opc.length;i++)
		{
			w.write("<tr>\n");
				w.write("<td style=\"text-align: center; width: 10%; vertical-align: top;\">\n");
					String type = ((Element)opc[i].getParentNode()).getTagName();
					if(XMLUtil.getAttribute(opc[i],  "img")!=null)
					w.write("<img alt=\""+type+"\" src=\"resource://img/"
							+type
							+".gif\" >\n"); 
				w.write("</td>\n");
				w.write("<td style=\"text-align: center; width: 20%; vertical-align: top;\">\n");
					w.write("<div id='component_name'>"
							+XMLUtil.getStringValue( XMLUtil.selectFirstElement(opc[i],"./title"))
							+"</div>\n");
				w.write("</td>\n");
				w.write("<td style=\"text-align: center; width: 70%; vertical-align: top;\">\n");
					w.write("<div id='description'>"+
							XMLUtil.getStringValue( XMLUtil.selectFirstElement(opc[i],"./description"))
							+"</div>\n");
					// Toolbars nest their own options table at nivel+1, which suppresses the
					// "OPCIONES" heading.
					if("toolbar".equals(type))
						escribirOpciones((Element)opc[i].getParentNode(),w,nivel +1);
				w.write("</td>\n");
			w.write("</tr>\n");
		}
		w.write("</tbody>\n");
		w.write("</table>\n");
		w.write("<br >\n");
		}
		
	}



	/**
	 * Only direct option children are listed; here the img attribute value is used as the image
	 * path and the caption as alt text.
	 */
	private static void escribirOpciones(Element element, Writer w,int nivel) throws IOException
	{
		if(nivel==0)
			w.write("<div id='options'>OPCIONES</div>");
		w.write("<table style=\"width: 100%; text-align: left;\" border=\"1\" cellpadding=\"2\" cellspacing=\"2\">\n");
		w.write("<tbody>\n");
			Node opc[] =XMLUtil.select(element,"option");
			for(int i=0; i<opc.length;i++)
			{
				w.write("<tr>\n");
					w.write("<td style=\"text-align: center; width: 10%; vertical-align: top;\">\n");
						if(XMLUtil.getAttribute(opc[i],  "img")!=null)
						w.write("<img alt=\""+ XMLUtil.getStringValue(opc[i],  "caption")+"\" src=\"resource://img/"
								+XMLUtil.getAttribute(opc[i], "img")
								+"\" >\n" );
					w.write("</td>\n");
					w.write("<td style=\"text-align: left; width: 20%; \">\n");
						w.write("<div id='option_name'>"+
								XMLUtil.getStringValue( XMLUtil.selectFirstElement(opc[i],"./help/title"))
								+"</div>\n");
					w.write("</td>\n");
					w.write("<td style=\"text-align: left; width: 70%; \">\n");
						w.write("<div id='description'>"+
								XMLUtil.getStringValue( XMLUtil.selectFirstElement(opc[i],"./help/description"))
								+"</div>\n");
					w.write("</td>\n");
				w.write("</tr>\n");
			}
		w.write("</tbody>\n");
		w.write("</table>\n");
		w.write("<br >\n");
	}

	private static void escribirEncabezado(Writer w) throws IOException
	{
		w.write("<head>\n");
		// The stylesheet uses the resource protocol, which the handler factory installed in this
		// class's static initializer serves.
		w.write("<link type=\"text/css\" rel=\"stylesheet\" href=\"resource://help.css\"/>");
		w.write("  <title>Ayuda en linea</title>\n");
		w.write("</head>\n");
	}

	


	/**
	 * Dots become folders, e.g. "comparendos.agentes.listados" maps to
	 * forms/comparendos/agentes/listados.form. A missing resource gives a null URL; the exception
	 * is printed and null is returned. Only the first form element is used.
	 */
	private synchronized static Element  getXmlForma(String strForm) 
	{
		Element nform=null;
		if(CACHE_FORMS)
           nform = (Element) gmapaForms.get(strForm);
		if(nform == null)
		{
			try{
				java.net.URL urlForm = XFormFactory.class.getClassLoader().getResource("forms/"
						+strForm.replace('.','/')+".form");
				
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				Document d =factory.newDocumentBuilder().parse(urlForm.toString());
    
				NodeList nl = d.getElementsByTagName("form");  
				nform = (Element) nl.item(0);
				if(CACHE_FORMS)
					gmapaForms.put(strForm,nform);
		}
        catch(Exception ex)
        	{System.out.println(" ERROR INICIANDO LA FORMA "+strForm +".  "+ex.getClass().getName()+":"+ex.getMessage());	}
        }
        return nform;
	}
	
	public static final String CACHE_XLAYOUT = "xlayout";

	public static final String CACHE_XBORDER = "xborder";

	public static final String PATH_SECURITY = "security";
	
	private static final String CACHE_COMPONENTS = "xcomponents";

	private final static String PATH_WIDTH = "width";

	private final static String PATH_HEIGHT = "height";

	/**
	 * Resolved classes keyed as cache+"."+tag, shared by all three caches.
	 */
	private static Map gmapaClases = new HashMap();

	/**
	 * Form name to parsed element; these elements are shared, which is why loadForm clones before
	 * changing ids.
	 */
	private static Map gmapaForms = new HashMap();

	private static Map gmapaXLayout = new HashMap();

	private static Map gmapaXBorder = new HashMap();

	private static boolean CACHE_FORMS = true;

	/**
	 * URL.setURLStreamHandlerFactory may be set only once per JVM, and a second call throws an
	 * Error. Returning null for other protocols leaves the default handlers in use.
	 */
	static
	{
		URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory(){

			public URLStreamHandler createURLStreamHandler(String protocol) {
		        if ("data".equalsIgnoreCase(protocol)){
		           return new DataURLStreamHandler();
		        }else if ("bussiness".equalsIgnoreCase(protocol)){
		           return new BussinessStreamHandler();
		        }else if ("resource".equalsIgnoreCase(protocol)){
			           return new ResourceStreamHandler();
			    }
		    
				return null;
			}});
		
	}

	
}
