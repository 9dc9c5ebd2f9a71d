package com.raldedex.xform.security;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Implementations need a public no-argument constructor. SecurityFactory creates one per request
 * and calls configure only when an element is given.
 */
public interface SecurityCheck {

	void configure( Element componentElement );
	
	boolean hasPermission(  );
	
	boolean hasPermission(  Object obj );
	
	Iterator getKeys(); //se refiere a los parámetros que puede enviar
	
}
