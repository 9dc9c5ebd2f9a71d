/*
 * Returns a deep copy of the event node, without a parent, and leaves the original unchanged.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;

import org.w3c.dom.Node;

public class XCopyAction extends XAction
{

  public Node actionPerformed(XActionEvent ae)
  {
    return ae.getNode().cloneNode(true);
  }
 
 
}
