/*
 * Static registry of Recurso entries keyed by name, filled by loadPermisos from an element's
 * RECURSO children and read by getRecurso, which returns null for unknown names.
 */
package com.raldedex.xform.security;

import com.raldedex.xml.XMLUtil;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PermisionFactory {

	public static Recurso getRecurso( String name ){
		return (Recurso) PERMISOS.get( name );
	}

	public static void loadPermisos( Element el ){
		Node n[] = XMLUtil.select( el , "RECURSO" );
		for( int i = 0 ; i < n.length; i++ ) {
			Recurso r = new Recurso( n[ i ] );
			// A later RECURSO with the same name replaces the earlier one.
			PERMISOS.put(  r.getNombre() , r );		
		}
	}
	
	private final static Map PERMISOS = new HashMap();

}
