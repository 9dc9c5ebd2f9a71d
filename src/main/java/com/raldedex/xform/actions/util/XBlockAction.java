/*
 * Calls executeReaction with an empty name and a new event carrying the same node and source, then
 * returns the event's node.
 */
package com.raldedex.xform.actions.util;

import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;

import org.w3c.dom.Node;

public class XBlockAction extends XWithReaction {
  public XBlockAction() {
  }

  public Node actionPerformed(XActionEvent e) {
    super.executeReaction("", new XActionEvent("", e.getNode(), e.getSource()));
    return e.getNode();
  }

}
