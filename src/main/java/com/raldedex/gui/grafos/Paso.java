/*
 * Wraps one step element from an XML document. It reads the step's name, type code, own code and
 * previous-step code, and holds the predecessor link that Grafo sets.
 */
package com.raldedex.gui.grafos;

import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Element;

public class Paso {
	public Paso(Element e)
	{
		this.gelement = e;
		this.gstrNombre = XMLUtil.getStringValue(e,"TIPO_PASO/NOMBRE");
		// Missing or non-numeric values are swallowed, so the type and the code then stay 0.
		try {
			this.gintTipo = Integer.parseInt(XMLUtil.getStringValue(e,"TIPO_PASO/@codigo").trim());
		}
		catch (Exception ex)
		{			
		}
		try {
			this.gintCodigo = Integer.parseInt(XMLUtil.getStringValue(e,"@codigo").trim());		
		}
		catch (Exception ex)
		{			
		}
		// A missing or bad previous-step code leaves Integer.MAX_VALUE. Such a step links only to
		// a step coded MAX_VALUE, so in practice it becomes a root in Grafo.
		try {
			this.gintPasoAnt = Integer.parseInt(XMLUtil.getStringValue(e,"PASO_ANTERIOR/@codigo").trim());
		}
		catch (Exception ex)
		{			
		}
	}
	public Element getElement()
	{
		return gelement;
	}
	public String getNombre()
	{
		return gstrNombre;
	}	
	public int getTipo()
	{
		return gintTipo;
	}
	public int getCodigo() {
		return gintCodigo;
	}
	public int getPasoAnt() {
		return gintPasoAnt;
	}
	public String toString()
	{
		return new StringBuffer("PASO[")
		.append(gstrNombre)
		.append(";codigo=")
		.append(gintCodigo)
		.append(";tipo=")
		.append(gintTipo)
		.append(";ant=")
		.append(gintPasoAnt)
		.append("]")
		.toString();
	}
	public void setPasoAnterior(Paso pasoAnt)
	{
		this.gpasoAnterior = pasoAnt;
	}
	public Paso getPasoAnterior() { return this.gpasoAnterior; }
	private int gintPasoAnt = Integer.MAX_VALUE;
	private String gstrNombre;
	private int gintTipo;
	private int gintCodigo;
	private Paso gpasoAnterior;
	private Element gelement;
}
