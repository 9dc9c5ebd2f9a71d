/*
 * Runs the if reaction when the test path holds for the event node, or, when there is no test
 * attribute, when the event node is not null; in every other case it runs else.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Node;

public class XIfAction extends XWithReaction
{

  public Node actionPerformed(XActionEvent ae)
  {
    try
    {
        String test = XMLUtil.getAttribute(gnode, "test") ;
        if((test == null && ae.getNode() != null) || (test != null && XMLUtil.isValid(ae.getNode(),test)))
            executeReaction("if",ae);
        else
            executeReaction("else",ae);
    }
    catch(Exception e)
    {
        // This covers failures thrown by the if or else reaction itself as well as by the test, so
        // error can run after a branch has partly run.
        executeReaction("error",ae);
      e.printStackTrace();
    }
    return ae.getNode();
  }
 
 
}
