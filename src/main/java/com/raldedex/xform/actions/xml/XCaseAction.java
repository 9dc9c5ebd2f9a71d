/*
 * Chooses one named reaction from a value computed against the event node and runs it with the
 * same event; when no reaction has that name, the reaction named default runs instead.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xml.XMLUtil;

import org.saxpath.SAXPathException;
import org.w3c.dom.Node;

public class XCaseAction extends XWithReaction
{
  public Node actionPerformed(XActionEvent ae)
  {
      Node n = null;
      try
      {
          // Prefixing with the empty string turns any result into text, so a null value looks up a
          // reaction named null.
          String reac = "" + (XMLUtil.getValue(ae.getNode(),XMLUtil.getAttribute(gnode, "value")));
          if(getReaction(reac)!=null)
              n   = executeReaction(reac,ae);
          else
              n   = executeReaction("default",ae);

      } catch (SAXPathException e)
      {
          // Any SAXPathException leaves n unassigned, so the method then returns null.
          e.printStackTrace();
      }
      return n;
  }
 
 
}
