/*
 * Builds a TipoPaso for each given node, which must be an Element or the cast fails, and looks
 * types up by code.
 */
package com.raldedex.gui.grafos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TiposPasos {
	public TiposPasos(Node[] nodos)
	{
		for (int i=0;i<nodos.length;i++)
		{
			glsTipos.add( new TipoPaso((Element) nodos[i]));
		}
	}
	public Iterator list()
	{
		return glsTipos.iterator();
	}
	/**
	 * Linear search that returns the first type with that code, or null.
	 */
	public TipoPaso getTipo(int codigo)
	{
		for (Iterator it = this.glsTipos.iterator();it.hasNext();)
		{
			TipoPaso tipo = (TipoPaso) it.next();
			if (tipo.getCodigo()==codigo)
				return tipo;
		}
		return null;
	}
	public List glsTipos = new ArrayList();
}
