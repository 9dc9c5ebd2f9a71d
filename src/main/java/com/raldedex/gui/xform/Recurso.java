/*
 * Wraps one RECURSO element, reading its codigo attribute as a number and the trimmed text of its
 * NOMBRE and DESCRIPCION children.
 */
package com.raldedex.gui.xform;

import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Element;

public class Recurso{
	private int gintCodigo;
	private String gstrID;
	private String gstrDes;
	private Element gelement;
	
	public Recurso(Element n){
		gelement	= n;
		// A missing or non-numeric codigo leaves the code at 0.
		try{
			gintCodigo	= Integer.parseInt(n.getAttribute("codigo").trim());
		}
		catch(Exception e){
		}
		gstrID		= XMLUtil.getStringValue(n, "NOMBRE");
		if(gstrID != null)
			gstrID	= gstrID.trim();
		gstrDes		= XMLUtil.getStringValue(n, "DESCRIPCION");
		if(gstrDes != null)
			gstrDes	= gstrDes.trim();
	}
	
	public int getCodigo(){
		return gintCodigo;
	}
	
	public String getNombre(){
		return gstrID;
	}
	
	public String getDescripcion(){
		return gstrDes;
	}
	
	public Element getElement(){
		return gelement;
	}
}
