/*
 * Evaluates the value attribute as a path against the event's node and prints the result to
 * standard output after "UTIL:OUT". A SAXPathException is printed, and the node is returned either
 * way.
 */
package com.raldedex.xform.actions.util;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import org.saxpath.SAXPathException;
import org.w3c.dom.Node;

public class XOutAction extends XAction {
  public XOutAction() {
  }

  public Node actionPerformed(XActionEvent e) {
    String valor = null;
    try {
      valor = String.valueOf(XMLUtil.getValue(e.getNode(), XMLUtil.getAttribute(gnode,"value")));
      System.out.println("UTIL:OUT   "+valor);
    }
    catch(SAXPathException se) {
        se.printStackTrace();
    }
    return e.getNode();
  }
}
