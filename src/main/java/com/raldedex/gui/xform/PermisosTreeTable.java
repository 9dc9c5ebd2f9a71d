package com.raldedex.gui.xform;

import com.raldedex.gui.xml.XMLTreeTable;

/**
 * Arbol-tabla de permisos sobre el menu.
 */
public class PermisosTreeTable extends XMLTreeTable {
	private static final long serialVersionUID = 1L;

	public PermisosTreeTable(PermisosTreeModel model) {
		super(model);
	}
}
