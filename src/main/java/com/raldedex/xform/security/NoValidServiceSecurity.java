/*
 * Security check that grants everything: configure ignores its element, both hasPermission forms
 * return true, and getKeys iterates a list nothing ever fills.
 */
package com.raldedex.xform.security;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class NoValidServiceSecurity implements SecurityCheck  {


	public void configure(Element componentElement) {
	}


	public boolean hasPermission() {
		return true;
	}

	public boolean hasPermission(Object obj) {
		return true;
	}
	
	public Iterator getKeys() {
		return glistService.iterator(); 
	}

	private List glistService = new ArrayList();
	
}
