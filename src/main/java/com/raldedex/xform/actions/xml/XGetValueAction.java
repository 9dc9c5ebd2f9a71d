/*
 * Copies a value computed from the source's data node into the event node at the select path. A
 * matching element receives the value directly; otherwise the path itself is passed on to
 * setStringValue.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import org.saxpath.SAXPathException;
import org.w3c.dom.Node;

public class XGetValueAction extends XAction
{
  public Node actionPerformed(XActionEvent ae)
  {
      try
      {
          Node sel = XMLUtil.selectFirstElement(ae.getNode(),XMLUtil.getAttribute(gnode, "select"));
          // With no match, the three-argument setStringValue gets the event node and the raw
          // select path in place of a selected node.
          if(sel == null)
          {
             XMLUtil.setStringValue(ae.getNode(),XMLUtil.getAttribute(gnode, "select"),
                ""+XMLUtil.getValue(ae.getSource().getDataNode(),XMLUtil.getAttribute(gnode, "value")));
          }

          if(sel != null)
             XMLUtil.setStringValue(sel,""+XMLUtil.getValue(ae.getSource().getDataNode(),XMLUtil.getAttribute(gnode, "value")));

      } catch (SAXPathException e)
      {
          e.printStackTrace();
      }
    return ae.getNode();
  }
 
 
}
