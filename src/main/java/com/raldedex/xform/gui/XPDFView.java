/*
 * Component with a border layout that only passes data nodes to its superclass and does nothing on
 * clear.
 */
package com.raldedex.xform.gui;

import java.awt.BorderLayout;

import org.w3c.dom.Node;

public class XPDFView extends XComponent {
  public XPDFView() {
    setLayout(new BorderLayout());
  }

  @Override
  public void setDataNode(Node n) {
    super.setDataNode(n);
  }

  @Override
  public void clear() {
  }
  private static final long serialVersionUID = 1L;
}
