/*
 * Pops up a context menu on any non-left press over the editor's panel or a step view, offering
 * one new-step entry per step type and, when a step is selected, the editor's remove action.
 */
package com.raldedex.gui.grafos;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

final class EditGrafoMouseListener extends MouseAdapter{
	final XEditGrafo grafo;
	
	EditGrafoMouseListener(XEditGrafo grafo){
		this.grafo=grafo;
	}
	
	public void mousePressed(MouseEvent e) {
		if(e.getButton()!=MouseEvent.BUTTON1){
			// A press on the panel or on a step view itself clears the selection, while a press on
			// a child of a step view selects that step.
			if(e.getSource()==grafo.gpanel || e.getSource() instanceof PasoView){
				grafo.seleccionar(null);
			}else if(((Component)e.getSource()).getParent() instanceof PasoView){
				PasoView pv=(PasoView)((Component)e.getSource()).getParent();
				pv.seleccionar(true);
				grafo.seleccionar(pv);
			}
			JPopupMenu pop=new JPopupMenu("OPCIONES");
			JMenu menu=new JMenu("NUEVO PASO");
			pop.add(menu);
			
			for(Iterator i=grafo.gtipos.list();i.hasNext();){
				menu.add(new XEditGrafo.TiposAction(grafo,(TipoPaso)i.next()));
			}
			if(grafo.gpasoSel!=null)
				pop.add(grafo.geliminarAction);

			pop.show((Component)e.getSource(),e.getX(),e.getY());
		}
	}
}
