/*
 * Removes the selected step. Its view is detached from its parent view, or for a top-level step
 * from the editor's list and panel. The step's subtree is then deleted from the graph and the XML,
 * the views are re-laid out, and listeners are notified.
 */
package com.raldedex.gui.grafos;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditGrafoRemoveAction extends AbstractAction {
	
	final XEditGrafo grafo;
	EditGrafoRemoveAction(XEditGrafo grafo,String nombre){
		super(nombre);
		this.grafo=grafo;
	}
	private static final long serialVersionUID = 1L;
	public void actionPerformed(ActionEvent arg0) {
		if(grafo.gpasoSel!=null){
			if(grafo.gpasoSel.getParentView()!=null){
				grafo.gpasoSel.getParentView().removePasoView(grafo.gpasoSel);
			}else{
				grafo.glsFPasos.remove(grafo.gpasoSel);
				grafo.gpanel.remove(grafo.gpasoSel);
			}
			grafo.removePaso(grafo.gpasoSel.getPaso());
			grafo.ajustarPasos();
			grafo.fireEditedEvent(grafo.getDataNode());
		}
	}
}
