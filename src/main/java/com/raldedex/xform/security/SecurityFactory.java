/*
 * Resolves a type name to a class through the "security" registry of XFormFactory and returns a
 * new instance on each call, configured from the element when one is given.
 */
package com.raldedex.xform.security;

import com.raldedex.xform.XFormFactory;

import org.w3c.dom.Element;

/**
 * Crea las verificaciones de seguridad registradas para cada tipo.
 */
public class SecurityFactory {
	
	/**
	 * 
	 * @param type   tipo de seguridad registrado
	 */
	public synchronized static SecurityCheck getSecurity(String type) {
		return getSecurity( type , null );
	}
	
	public synchronized static SecurityCheck getSecurity(String type, Element componentElement) {
		Class cls = XFormFactory.getClass( CACHE_SECURITY , type );
		// Unregistered types and instantiation failures both yield null, so callers must expect
		// null.
		if( cls != null ) {
			try {
				SecurityCheck ac = (SecurityCheck) cls.newInstance();
				// With a null element, configure is skipped; the one-argument overload always
				// takes this path.
				if( componentElement != null )
					ac.configure( componentElement );
				return ac;
			} catch( Exception ex ) {
				ex.printStackTrace();
				return null;
			}			
		} 
		System.out.println("Warning: Security type <" + type + "> no idetified ");
		return null;
	}
	
	private static final String CACHE_SECURITY = "security";
	
}
