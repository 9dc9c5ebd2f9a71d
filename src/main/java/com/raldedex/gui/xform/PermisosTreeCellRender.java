/*
 * Renders tree nodes that are DOM Elements. The label comes from the element's tag: "Servicios"
 * for security, the text for service, and the nombre attribute for all others. The icon and colour
 * are then set by tag and selection state. The icon map is static and rebuilt by every
 * constructor, so all instances share the most recently loaded set.
 */
package com.raldedex.gui.xform;

import com.raldedex.xml.XMLUtil;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.w3c.dom.Element;

public class PermisosTreeCellRender extends DefaultTreeCellRenderer {
	/**
	 * Applied only to unselected rows: opcionColor for OPCION and FORMA, securityColor for
	 * security, serviceColor for service.
	 */
	Color   opcionColor = new Color(  0,   0, 128);
	Color   securityColor = new Color(  0, 128,   0);
	Color   serviceColor  = new Color(128,   0,   0);
	
	
	private static Map ICONOS;
	
    public PermisosTreeCellRender() {

		// icons for "component" nodes, keyed by their "nombre" attribute
		ICONOS = new HashMap();
		// All loads share one try, so if one resource fails to load, the remaining puts are
		// skipped and those keys render with no icon.
		try {
			ICONOS.put("option", new ImageIcon(ImageIO.read(PermisosTreeCellRender.class.getClassLoader().getResource("resource/img/nf-option.gif"))));
			ICONOS.put("parameter", new ImageIcon(ImageIO.read(PermisosTreeCellRender.class.getClassLoader().getResource("resource/img/nf-parameter.gif"))));
			ICONOS.put("combo", new ImageIcon(ImageIO.read(PermisosTreeCellRender.class.getClassLoader().getResource("resource/img/nf-combo.gif"))));
			ICONOS.put("button", new ImageIcon(ImageIO.read(PermisosTreeCellRender.class.getClassLoader().getResource("resource/img/nf-button.gif"))));
			ICONOS.put("date", new ImageIcon(ImageIO.read(PermisosTreeCellRender.class.getClassLoader().getResource("resource/img/nf-date.gif"))));
			// Components named "label" get the separator image.
			ICONOS.put("label", new ImageIcon(ImageIO.read(PermisosTreeCellRender.class.getClassLoader().getResource("resource/img/nf-separator.gif"))));
			ICONOS.put("table", new ImageIcon(ImageIO.read(PermisosTreeCellRender.class.getClassLoader().getResource("resource/img/nf-table.gif"))));
			ICONOS.put("textarea", new ImageIcon(ImageIO.read(PermisosTreeCellRender.class.getClassLoader().getResource("resource/img/nf-textarea.gif"))));
			ICONOS.put("text", new ImageIcon(ImageIO.read(PermisosTreeCellRender.class.getClassLoader().getResource("resource/img/nf-text.gif"))));
			ICONOS.put("panel", new ImageIcon(ImageIO.read(PermisosTreeCellRender.class.getClassLoader().getResource("resource/img/panel.gif"))));
			ICONOS.put("report", new ImageIcon(ImageIO.read(PermisosTreeCellRender.class.getClassLoader().getResource("resource/img/reporte.gif"))));
		}
		catch(Exception ex ) {
			ex.printStackTrace();
		}
    }

	private static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The tree model must supply Elements, or this cast throws ClassCastException.
		Element node = (Element)value;
		if ( "security".equals(node.getTagName()) ) {
			value = "Servicios";
		}
		else if( "service".equals(node.getTagName()) ) {
			value = XMLUtil.getStringValue(node);
		}
		else {
			// Under DOM, a missing nombre attribute yields an empty string, giving a blank label.
			value = node.getAttribute("nombre");
		}
		
		// The superclass sets the text, the default icon and the selection colours, so the
		// overrides below must come after this call.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		
		
		
		// selected is the superclass field set from sel by the call above.
		if( !selected ) {
			if( "OPCION".equals(node.getTagName()) ) {
				setIcon(getLeafIcon());
				setForeground(opcionColor);
			}
			else if( "FORMA".equals(node.getTagName()) ) {
				setIcon(getLeafIcon());
				setForeground(opcionColor);
			}
			else if( "component".equals(node.getTagName()) ) {
				// A nombre with no entry in the map gets null, so the row shows no icon.
				setIcon((Icon)ICONOS.get(node.getAttribute("nombre")));
			}
			else if( "security".equals(node.getTagName()) ) {
				setIcon(null);
				setForeground(securityColor);
			}
			else if( "service".equals(node.getTagName()) ) {
				setIcon(null);
				setForeground(serviceColor);
			}
		}
		else {
			// When selected, only icons change, so the superclass's selection colours stay.
			if( "OPCION".equals(node.getTagName()) ) {
				setIcon(getLeafIcon());
			}
			else if( "FORMA".equals(node.getTagName()) ) {
				setIcon(getLeafIcon());
			}
			else if( "security".equals(node.getTagName()) || "service".equals(node.getTagName()) ) {
				setIcon(null);
			}
			else if( "component".equals(node.getTagName()) ) {
				setIcon((Icon)ICONOS.get(node.getAttribute("nombre")));
			}
		}
		return this;
	}
	
	
	
}
