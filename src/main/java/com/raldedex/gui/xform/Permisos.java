/*
 * Tracks a set of permission ids, each mapped to its Recurso from the Recursos singleton and
 * mirrored as an XML node under a bound data node. setDataNode binds that node and rebuilds both
 * maps from its RECURSO children. addPermiso and removePermiso then keep the maps and the node in
 * step.
 */
package com.raldedex.gui.xform;

import com.raldedex.xml.XMLUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

public class Permisos {
	private Recursos grecursos;

	public Permisos() {
		grecursos = Recursos.getInstance();
	}
	
	public void clear() {
		// The keys are copied to an array first because removePermiso changes gmapNode during the
		// loop.
		Object[] ids = gmapNode.keySet().toArray();
		for (int i = 0; i < ids.length; i++)
			removePermiso( (String) ids[i] );
		gmapPermisos.clear();
	}
	
	public void addPermiso( String id ) {
		// Duplicate ids and ids unknown to Recursos are ignored, and with no bound node only the
		// map is updated.
		if( gmapPermisos.get( id ) == null ) {
			Recurso r = grecursos.getRecurso( id );
			if( r != null ) {
				gmapPermisos.put( id, r );
				if( gvalue != null ) {
					// importNode copies the resource element into the bound node's document so it
					// can be appended there.
					Node n = gvalue.getOwnerDocument().importNode(r.getElement(), true );
					gvalue.appendChild( n );
					gmapNode.put( id, n );
				}
			}
		}
	}
	
	public void removePermiso( String id ) {
		gmapPermisos.remove( id );
		Node n = (Node) gmapNode.remove( id );
		if( n != null && n.getParentNode() != null ) {
			n.getParentNode().removeChild( n );
		}
	}
	
	public boolean inPermiso( String id ) {
		if( gmapPermisos.get( id ) != null ) {
			return true;
		}
		return false;
	}
	
	public void setDataNode( Node value ) {
		gvalue = value;
		gmapPermisos.clear();
		gmapNode.clear();
		
		Node[] n = XMLUtil.select(gvalue, "RECURSO");
		for (int i = 0; i < n.length; i++) {
			String id = XMLUtil.getStringValue(n[i], "NOMBRE");
			if( id != null ) {
				id = id.trim();
				gmapNode.put( id , n[i] );
				// getRecurso may return null here, and then inPermiso reports false for an id
				// whose node is still kept.
				gmapPermisos.put( id , grecursos.getRecurso( id ));
			}
		}
		
	}
	
	private Map gmapPermisos = Collections.synchronizedMap(new HashMap());
	private Map gmapNode = Collections.synchronizedMap(new HashMap());
	private Node gvalue;
}
