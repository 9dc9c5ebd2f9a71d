/*
 * Value read once from a RECURSO node: its codigo attribute as an int, plus DESCRIPCION and NOMBRE
 * text; the name is the registry key.
 */
package com.raldedex.xform.security;

import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Node;

public class Recurso {

	public Recurso( Node e ) {
		// A non-numeric codigo throws NumberFormatException out of the constructor, and loading
		// stops.
		gintCodigo = Integer.parseInt( XMLUtil.getAttribute( e , "codigo"));
		gdescripcion = XMLUtil.getStringValue( e , "DESCRIPCION" );
		gnombre = XMLUtil.getStringValue( e , "NOMBRE" );
	}
	
	public String getNombre() {
		return gnombre;
	}

	public String getDescripcion() {
		return gdescripcion;
	}

	public int getCodigo() {
		return gintCodigo;
	}

	private String gnombre;
	private String gdescripcion;
	private int gintCodigo;

}
