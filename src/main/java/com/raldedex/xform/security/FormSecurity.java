/*
 * Decides whether a form may be used by loading its definition from the classpath and checking its
 * security declarations and service references, caching each form's answer in a shared static map.
 * Instances configured with a form attribute delegate to the static check. Top-level security
 * elements are evaluated through SecurityFactory. Dataloader actions and non-xpath parameter
 * selects need their services registered, unless an enclosing panel declares its own security
 * element.
 */
package com.raldedex.xform.security;

import com.raldedex.xml.XMLUtil;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FormSecurity implements SecurityCheck {

	public FormSecurity() { }

	public void configure(Element componentElement) {
		// The form id is read from the element's form attribute, and hasPermission() checks that
		// id.
		gstrForm = XMLUtil.getStringValue( componentElement , "@form" );
	}

	public boolean hasPermission() {
		return hasPermission( gstrForm );
	}

	public boolean hasPermission(Object obj) {
		// Only String arguments are checked; any other object, including null, is denied.
		if( obj instanceof String ) {
			return hasPermission( (String) obj );
		}
		return false;
	}

	public static boolean hasPermission( String forma ) {
		// A cached answer, true or false, is reused for the rest of the process, so a form that
		// failed once stays denied.
		Boolean tiene = (Boolean) gmapPermisos.get( forma );
		if( tiene != null ) 
			return tiene;
		tiene = new Boolean( tienePermisosForma( forma ) );
		gmapPermisos.put( forma , tiene );
		return tiene;
	}

	public Iterator getKeys() {
		return null;
	}




	//interno
	public static  synchronized boolean tienePermisosForma( String idforma )
	{
		try
		{
			// Dots in the id become folders, so "ventas.factura" loads forms/ventas/factura.form;
			// a missing resource gives a null URL, and the resulting exception ends in false.
			URL urlForm = FormSecurity.class.getClassLoader().getResource("forms/" +idforma.replace('.','/' ) + ".form" );
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(urlForm.openStream());
			
			Map mconceptos = new HashMap();
			// A security element directly under the root guards the whole form; any nested one is
			// remembered against its parent node, so later loops can tell which panels carry their
			// own security.
			Node n[] = XMLUtil.select( doc.getDocumentElement() , "//security" );
			
			if( n.length > 0 )
			{
				for( int k = 0 ; k < n.length; k++ )
				{
					if( n[ k ].getParentNode() == doc.getDocumentElement() )
					{
						if( ! SecurityFactory.getSecurity(
								XMLUtil.getAttribute( n[ k ] , "type" ) , 
								(Element) n[ k ] ).hasPermission()   )
							return false;
						continue;
					}
					
					mconceptos.put( n[ k ].getParentNode() , n[ k ] ); //conceptos
				}
			}

			n = XMLUtil.select( doc.getDocumentElement() , "./components//action[@type='xml:dataloader']" );

			if( n.length > 0 )
			{
				for( int k = 0 ; k < n.length; k++ )
				{
					// Start at the panel owning the action's actions element and climb panel by
					// panel; reaching null means no enclosing panel declared security, so the
					// action's service must be a registered resource.
					Node p  = buscarPadreAccion( n[ k ] );
					
					while( p != null  && mconceptos.get( p ) == null )
						p = buscarPanel( p );
					
					if( p == null )
						if( ! ServiceSecurity.hasPermission(
								XMLUtil.getAttribute( n[ k ] , "service" ) 
							) )
							return false;
				}
			}
			
			n = XMLUtil.select( doc.getDocumentElement() , "//parameter/select[not(@xpath='true')]" );
			
			if( n.length > 0 )
			{
				for( int k = 0 ; k < n.length; k++ )
				{
					Node p  = n[ k ].getParentNode();
					
					while( p != null  && mconceptos.get( p ) == null )
						p = buscarPanel( p );
					
					if( p == null )
					{
						String serv = XMLUtil.getAttribute( n[ k ] , "service" );
						// Query text is dropped before the lookup, so "clientes?id=3" is checked
						// as "clientes"; a '?' at position 0 is kept.
						if( serv.indexOf( "?" ) > 0 )
							serv = serv.substring( 0 ,  serv.indexOf( "?" ) );
						if( ! ServiceSecurity.hasPermission( serv ) )
							return false;
					}
				}
				return true;
			}
			
			return true ;
		}
		catch (Exception ex)
		{
			// Any exception, such as an unreadable form or a null check returned by
			// SecurityFactory, is logged and denies access.
			System.out.println( "error validando permisos para la forma <" + idforma  + "> " + ex.getMessage() );
			System.out.println("\t\t" + ex.getClass().getName() );
		}
		return false;
	}
	
	private static Node buscarPadreAccion( Node n )
	{
		// Walks up to the nearest actions ancestor and returns that element's parent, the panel
		// holding the actions.
		n = n.getParentNode();
		if( n == null )
			return null;
		if("actions".equals(((Element) n).getTagName()) )
		{
			return n.getParentNode(); //retorna el panel
		}
		return buscarPadreAccion( n );
	}

	private static Node buscarPanel( Node n )
	{
		// Returns the nearest ancestor element named panel, or null once the walk reaches a
		// non-element node such as the document.
		n = n.getParentNode();
		if( n == null ) return null;
		if( n instanceof Element )
		{
			if( "panel".equals(((Element)n).getTagName() ) )
				return n;
			else
				return buscarPanel( n );
		}
		return null;
	}
	
	/**
	 * Keys are form ids and values are Boolean answers, shared by every caller in the process.
	 */
	private static Map gmapPermisos = Collections.synchronizedMap( new HashMap() );
	private String gstrForm;

}
