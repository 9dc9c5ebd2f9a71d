/*
 * Callbacks that PasoView fires on selection, expand, collapse and double-click.
 */
package com.raldedex.gui.grafos;

public interface PasoListener {
	public void seleccionar(PasoView pv);
	public void expandir(PasoView pv);
	public void contraer(PasoView pv);
	public void action(PasoView pv);
}
