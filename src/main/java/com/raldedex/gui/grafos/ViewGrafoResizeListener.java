/*
 * Re-lays out the viewer's top-level step views whenever the viewer component is resized.
 */
package com.raldedex.gui.grafos;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ViewGrafoResizeListener extends ComponentAdapter{
	final XViewGrafo grafo;
	
	ViewGrafoResizeListener(XViewGrafo grafo){
		this.grafo=grafo;
	}
	
	public void componentResized(ComponentEvent e) {
		grafo.ajustarPasos();
	}
}
