/*
 * Grants access only when service names are registered Recurso entries in PermisionFactory, either
 * the list read by configure or a single name passed in.
 */
package com.raldedex.xform.security;

import com.raldedex.xml.XMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServiceSecurity implements SecurityCheck  {
	
	public void configure(Element componentElement) {
		// The trimmed text of each service child is appended, so repeated configure calls
		// accumulate names.
		Node n[] = XMLUtil.select( componentElement , "service" );
		for( int i = 0 ; i < n.length; i++ )	
			glistService.add( XMLUtil.getStringValue( n[ i ] ).trim() );
	}

	/**
	 * Every configured name must be registered; with no configured services the loop does nothing
	 * and access is granted.
	 */
	public boolean hasPermission() {
		for( Iterator i = glistService.iterator(); i.hasNext(); ) {
			if( PermisionFactory.getRecurso( (String) i.next() ) == null )
				return false;
		}
			
		return true;
	}

	/**
	 * The service named by obj must be a registered Recurso (the loaders' check).
	 */
	public boolean hasPermission(Object obj) {
		// Concatenation turns a null obj into the text "null", which is then looked up like any
		// other name.
		return hasPermission( "" + obj );
	}
	
	/**
	 * This static form is what FormSecurity uses for dataloader and parameter services.
	 */
	public static boolean hasPermission( String service ) {
		if( PermisionFactory.getRecurso( service ) != null )
			return true;
		return false;
	}
	
	public Iterator getKeys() {
		return glistService.iterator(); 
	}

	private List glistService = new ArrayList();
	
}
