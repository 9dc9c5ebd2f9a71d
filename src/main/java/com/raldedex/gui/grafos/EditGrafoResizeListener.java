/*
 * Re-lays out the editor's top-level step views whenever the editor component is resized.
 */
package com.raldedex.gui.grafos;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class EditGrafoResizeListener extends ComponentAdapter{
	final XEditGrafo grafo;
	
	EditGrafoResizeListener(XEditGrafo grafo){
		this.grafo=grafo;
	}
	public void componentResized(ComponentEvent e) {
		grafo.ajustarPasos();
	}
}
