/*
 * Writes a value computed from the event node into the source's data node at the select path, the
 * reverse of the get-value action. A matching element receives the value; otherwise the data node
 * and the raw path are passed to the three-argument setStringValue.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import org.saxpath.SAXPathException;
import org.w3c.dom.Node;

public class XPutValueAction extends XAction
{

  public Node actionPerformed(XActionEvent ae)
  {
    try
    {
        Node sel = XMLUtil.selectFirstElement(ae.getSource().getDataNode(),XMLUtil.getAttribute(gnode, "select"));
        if(sel == null)
        {
           XMLUtil.setStringValue(ae.getSource().getDataNode(),XMLUtil.getAttribute(gnode, "select"),
              ""+XMLUtil.getValue(ae.getNode(),XMLUtil.getAttribute(gnode, "value")));
        }

        if(sel != null)
           XMLUtil.setStringValue(sel,""+XMLUtil.getValue(ae.getNode(),XMLUtil.getAttribute(gnode, "value")));
        
    } catch (SAXPathException e)
    {
        e.printStackTrace();
    }
    // Only the data node is written; the event node is returned unchanged, even after a
    // SAXPathException.
    return ae.getNode();
  }
 
}
