/*
 * A lazily created single instance loads the resource list once from the local service
 * administracion.recurso.list and indexes each RECURSO by its trimmed name for description
 * lookups.
 */
package com.raldedex.gui.xform;

import com.raldedex.service.XServiceDataFactory;
import com.raldedex.xml.XMLUtil;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Recursos{
	private static Recursos INSTANCIA;
	
	public static synchronized Recursos getInstance(){
		if(INSTANCIA == null)
			INSTANCIA	= new Recursos();
		return INSTANCIA;
	}
	
	public Recurso getRecurso(String id){
		// Returns null for a name that is not in the list.
		return (Recurso)gmapaRecursos.get(id);
	}
	
	private Recursos(){
		Document doc	= XServiceDataFactory.getLocalServiceData().loadService("administracion.recurso.list", null, false);
		Node[] n	= XMLUtil.select(doc.getDocumentElement(), "RECURSO");
		Recurso r;
		for(int i = 0; i < n.length; i++){
			r	= new Recurso((Element)n[i]);
			// A later resource with the same name replaces the earlier one.
			gmapaRecursos.put(r.getNombre(), r);
		}
	}
	
	/**
	 * Initialised before the constructor body runs, even though it is declared after it, so the
	 * constructor's loop can fill it.
	 */
	private Map gmapaRecursos	= new HashMap();
}
