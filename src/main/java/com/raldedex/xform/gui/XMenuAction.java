package com.raldedex.xform.gui;

import com.raldedex.xform.security.SecurityFactory;
import com.raldedex.xml.XMLUtil;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The popup is built from the element's children on the first click and then reused. Later changes
 * to the XML or to permissions are not reflected.
 */
public class XMenuAction
    extends XOptionAction {

  /** menu emergente que se muestra al ejecutar la acción */
  private JPopupMenu gpopupmenu;

  public XMenuAction() {
  }

  /**
   * Configura parametros de la propiedad
   * @param componentElement Element XML de configuración de la propiedad
   * @param component XComponent componente que posee la propiedad
   * @throws Exception
   */
  public void configure(Element componentElement,
                        XComponent component) throws Exception {
    super.configure(componentElement, component);
  }

  @Override
  public void refreshFromData(Node n) {
    super.refreshFromData(n);
  }

  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);

    // The popup opens at the bottom-right corner of the source, which must be a JComponent.
    getPopupMenu().show( (JComponent) e.getSource(),
                        ( (JComponent) e.getSource()).getWidth(),
                        ( (JComponent) e.getSource()).getHeight());

  }

  /**
   * Synchronized so that the popup is built only once.
   */
  private synchronized JPopupMenu getPopupMenu() {
    if (gpopupmenu == null) {
      gpopupmenu = new JPopupMenu();

      try {
        // If loading fails, the items added before the failure stay, and the popup is not rebuilt
        // because it is already non-null.
        cargarMenu(gelement, null);
      }
      catch (Exception e) {
        e.printStackTrace();
      }

    }
    return gpopupmenu;
  }

  /**
   * Carga el menu emergente a partir de un elemento Xml
   * @param ecomponent Element
   * @param menu JMenu menu donde se agregan las opciones, o <code>null</code>
   * para agregarlas al menu emergente
   * @throws Exception
   */
  private void cargarMenu(Element ecomponent, JMenu menu) throws Exception {
    XOptionAction xopc;
    Element e;
    //Primero buscamos todas las opciones de primer nivel
    NodeList nl = ecomponent.getChildNodes();
    Node n[];
    JMenuItem item;
    for (int k = 0; k < nl.getLength(); k++) {
      if (nl.item(k) instanceof Element) {
        //Si el elemento es una opcion la cargamos si pasa los filtros de seguridad
        e = (Element) nl.item(k);
        // An item is shown only if every "security" child grants permission. An item with no
        // security children is always shown.
        if ("option".equals(e.getNodeName()) || "menu".equals(e.getNodeName())) {
          n = XMLUtil.select(e, "security");
          boolean tienepermiso = true;
          for (int i = 0; i < n.length; i++) {
            if (!SecurityFactory.getSecurity(XMLUtil.getAttribute(n[i], "type"),
                                             (Element) n[i]).hasPermission())
              tienepermiso = false;
          }
          if (tienepermiso) {
            xopc = new XOptionAction();
            xopc.configure(e, gcomponent);
            item = null;
            if ("menu".equals(e.getNodeName())) {
              // A "menu" element becomes a submenu, and its children are loaded into it with the
              // same rules.
              item = new JMenu(xopc);
              if (menu != null)
                menu.add(item);
              else
                gpopupmenu.add(item);
              cargarMenu(e, (JMenu)item);
            } else {
              if (menu != null)
                item = menu.add(xopc);
              else
                item = gpopupmenu.add(xopc);
            }
            // The trimmed id becomes the item's component name.
            String id = XMLUtil.getAttribute(e, "id");
            if(id != null && id.trim().length()>0)
              item.setName(id.trim());
          }
        }
        // Separators are checked separately from the filter above and are always added, without
        // any security check.
        if ("separator".equals(e.getNodeName())) {
          if (menu != null)
            menu.addSeparator();
          else
            gpopupmenu.addSeparator();
        }
      }
    }
  }

  private static final long serialVersionUID = 1L;

}
