package com.raldedex.xform.gui;

import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xform.actions.XActionListenerFactory;
import com.raldedex.xml.XMLUtil;

import java.awt.event.ActionEvent;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import org.saxpath.SAXPathException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XOptionAction
    extends AbstractAction {

  /** XML con la configuración leida del XForm */
  protected Element gelement;

  /** componente que contiene por propiedad la acción */
  protected XComponent gcomponent;

  /** acción que se ejecutar al presionar la acción */
  protected XActionListener gaction;

  public XOptionAction() {
  }

  /**
   * Configura parametros de la propiedad
   * @param componentElement Element XML de configuración de la propiedad
   * @param component XComponent componente que posee la propiedad
   * @throws Exception
   */
  public void configure(Element componentElement,
                        XComponent component) throws Exception {
    this.gelement = componentElement;
    this.gcomponent = component;
    String simg = XMLUtil.getStringValue(gelement, "@img");
    
	if (simg != null && simg.trim().length() > 0) {
	  try {
		// The image is read from "resource/img/" plus the img attribute on the class path.
		// "SmallIcon" is the key for the action's small icon. Any failure only leaves the action
		// without an icon.
		putValue("SmallIcon", new ImageIcon(ImageIO.read(XOptionAction.class.getClassLoader().getResource("resource/img/" + simg))));
	  }catch (Exception ex) {
		ex.printStackTrace();
	  }
	}
    // Errors while building the action are printed. gaction then stays null and pressing the
    // action only removes forms.
    try {
      if (XMLUtil.selectFirstElement(gelement, "actions") != null) {
        gaction = XActionListenerFactory.
            getActionFromEvent(XMLUtil.selectFirstElement(gelement, "actions"),
                               "action", gcomponent);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // The caption is used as the plain text name at first.
    putValue(NAME, XMLUtil.getStringValue(gelement, "caption"));
  }

  public void refreshFromData(Node n) {
    try {
      // In refreshFromData, the caption is evaluated as an XPath against the given node, and the
      // result becomes both the name and the tooltip.
      String text = "" + XMLUtil.getValue(n, XMLUtil.getStringValue(gelement, "caption"));
      putValue(NAME, text);
      putValue(SHORT_DESCRIPTION, text);
    }
    catch (SAXPathException e) {
      e.printStackTrace();
    }
  }

  public void actionPerformed(ActionEvent e) {

    /* si el form padre de la propiedad no es el activo se remueven capas
     * superiores hasta llegar a el */
    XMaster master = gcomponent.getMaster();
    if (master != null) {
      // Top forms are removed one at a time until the owning form is on top. The loop also stops
      // when the stack is empty, for example when the owner is not in this master.
      while (master.getTopForm() != gcomponent.getParentXForm() &&
             master.getTopForm() != null) {
        master.removeLastForm();
      }
    }

    if (gaction != null) {
      // The action is executed without an event.
      gaction.execute();
    }
  }

  private static final long serialVersionUID = 1L;

}
