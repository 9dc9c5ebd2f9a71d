/*
 * Holds one step-type element from XML with its numeric codigo attribute and its NOMBRE text; a
 * missing or non-numeric code leaves 0.
 */
package com.raldedex.gui.grafos;

import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Element;

public class TipoPaso {
	public TipoPaso(Element e)
	{
		gelement = e;
		try {
			gintCodigo = Integer.parseInt(e.getAttribute("codigo"));
		}
		catch (Exception ex)
		{
			
		}
		gstrNombre = XMLUtil.getStringValue(e,"NOMBRE");
	}
	public int getCodigo() { return gintCodigo; }
	public String getNombre() { return gstrNombre; }
	public Element getElement() { return gelement; }
	private int gintCodigo;
	private String gstrNombre;
	private Element gelement;
}
