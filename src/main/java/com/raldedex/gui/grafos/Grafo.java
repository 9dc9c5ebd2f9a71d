/*
 * Builds a forest of steps from a flat list by linking each Paso to the step whose code equals its
 * stored previous-step code. Root and child queries then scan that list, comparing predecessor
 * links by reference.
 */
package com.raldedex.gui.grafos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Grafo 
{
	/**
	 * This scan is quadratic, and when several steps share the matching code the last one in list
	 * order wins. The given list itself is kept, so addPaso and removePaso change it.
	 */
	public Grafo(List lp)
	{
		Paso pant = null;
		Paso p = null;
		Iterator iti = lp.iterator();
		while (iti.hasNext())
		{
			p = (Paso) iti.next();
			for (Iterator it = lp.iterator();it.hasNext();)
			{
				pant = (Paso) it.next();
				if (pant.getCodigo() == p.getPasoAnt())
				{
					p.setPasoAnterior(pant);
				}
			}
		}
		this.glsPasos = lp;
	}
	/**
	 * Roots are the steps whose predecessor was never linked.
	 */
	public Iterator getFirstPasos()
	{
		List f = new ArrayList();
		Paso p = null;		
		for (Iterator it = glsPasos.iterator();it.hasNext();)
		{
			p = (Paso) it.next();
			if (p.getPasoAnterior() == null)
				f.add(p);
		}
		return f.iterator();
	}
	public Iterator getSiguientesPasos(Paso p)
	{
		List s = new ArrayList();
		Paso p2 = null;
		for (Iterator it = glsPasos.iterator();it.hasNext();)
		{
			p2 = (Paso) it.next();
			if (p2.getPasoAnterior() == p)
				s.add(p2);
		}
		return s.iterator();
	}
	public void addPaso(Paso p)
	{
		Paso pAnt = null;
		for (Iterator it = glsPasos.iterator(); it.hasNext();)
		{
			pAnt = (Paso) it.next();
			if (pAnt.getCodigo() == p.getPasoAnt())
			{
				p.setPasoAnterior(pAnt);
			}
		}
		glsPasos.add(p);
	}
	/**
	 * Successors are removed first and recursively, so the whole subtree leaves the list and not
	 * only p.
	 */
	public void removePaso(Paso p)
	{
		Iterator it = getSiguientesPasos(p);
		while (it.hasNext())
		{
			removePaso((Paso) it.next());
		}
		glsPasos.remove( p );
	}
	private List glsPasos;
}
