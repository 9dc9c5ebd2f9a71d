/*
 * Moves each node that the select attribute picks from the event node one place later among its
 * parent's child nodes, then returns the event node.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XDownAction extends XAction
{
 
  public XDownAction()
  {
  
  }
  
  public Node actionPerformed(XActionEvent ae)
  {
    Node[] n = XMLUtil.select(ae.getNode(),XMLUtil.getAttribute(gnode, "select"));
    for(int i=0;i<n.length;i++)
    {
      Node parent = n[i].getParentNode();
      Node pos = null;
      NodeList nl = parent.getChildNodes();
      for(int k=0;k<nl.getLength();k++)
        if(nl.item(k)==n[i]) 
        {
            // pos is the child two places after the node. Inserting before it after removal swaps
            // the node with its next sibling: in a,b,c,d moving b gives a,c,b,d. Text nodes count
            // as siblings. For the last two children pos stays null and the node goes to the end.
            if(k < nl.getLength()-2) pos = nl.item(k+2);
            break;
        }
      parent.removeChild(n[i]);
      ((Element)parent).insertBefore(n[i],pos);
    }
    return ae.getNode();
  }


}
