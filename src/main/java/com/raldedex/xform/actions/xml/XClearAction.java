/*
 * Removes every child of the event node in place and returns that same node, so later steps see it
 * emptied.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Node;

public class XClearAction extends XAction
{


  public Node actionPerformed(XActionEvent ae)
  {
      XMLUtil.removeAllChildren(ae.getNode());
      return ae.getNode();
  }
 
}
