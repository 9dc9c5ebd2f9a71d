/*
 * Shows a boolean held in an XML data node as a check box and writes user changes back to it.
 * setDataNode reads the string at the path in the component's "value" attribute, ticks the box and
 * moves the caption into the box text. actionPerformed rereads the stored value and, only when it
 * differs from the box, writes "true" or "false" back and fires an edit event.
 */
package com.raldedex.xform.gui;

import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;

import org.w3c.dom.Node;

public class XOption
    extends XComponent implements ActionListener {

  /** check donde mostrara la información del nodo */
  private JCheckBox gcheck = new JCheckBox();

  public void setEnabled(boolean flag) {
    gcheck.setEnabled(flag);
  }

  public void clear() {
    // Only the text is blanked; the ticked state is left as it was.
    gcheck.setText("");
  }

  public void setDataNode(Node n) {
    super.setDataNode(n);
    String stringValue = XMLUtil.getStringValue(n, XMLUtil.getAttribute( getComponentElement(), "value"));
    // A missing value or any text other than "true" in any case leaves the box unticked, e.g.
    // "yes" gives false.
    gcheck.setSelected(stringValue != null &&
        "true".equalsIgnoreCase(stringValue));
    gcheck.setText(getCaption());
    // The caption now shows in the check text, so the side label is emptied.
    setLabel("");
  }

  /**
   * Evento disparado al presionar el check
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    // Comparing with the stored value means a click that leaves the data unchanged writes nothing
    // and fires no event.
    String stringValue = XMLUtil.getStringValue(getDataNode(), XMLUtil.getAttribute( getComponentElement(), "value"));
    boolean value = stringValue != null &&
        "true".equalsIgnoreCase(stringValue);
    if (value != gcheck.isSelected()) {
      XMLUtil.setStringValue(getDataNode(),
          XMLUtil.getAttribute( getComponentElement(), "value"), "" + gcheck.isSelected());
      fireEditedEvent(getDataNode());
    }
  }

  /** Constructor Java Bean */
  public XOption(String label) {
    gcheck.addActionListener(this);
    gcheck.setOpaque(false);
    setLayout(new BorderLayout());
    add(gcheck, BorderLayout.CENTER);
    setLabel(label);
  }

  @Override
  public void registerXActionListener(XActionListener al) {
    super.registerXActionListener(al);
    if (al instanceof ActionListener) {
      // Swing notifies the last added first: the check writes its value before the chain is queued.
      gcheck.removeActionListener(this);
      gcheck.addActionListener( (ActionListener) al);
      gcheck.addActionListener(this);
    }
    if (al instanceof MouseListener)
      gcheck.addMouseListener( (MouseListener) al);
    if (al instanceof FocusListener)
      gcheck.addFocusListener( (FocusListener) al);
  }

  /** Constructor Java Bean */
  public XOption() {
    this("New field:");
  }

  private static final long serialVersionUID = 1L;

}
