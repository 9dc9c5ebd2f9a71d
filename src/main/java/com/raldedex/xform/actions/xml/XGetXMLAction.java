/*
 * Copies nodes selected from the source's data node into a target found under the event node. An
 * attribute target receives the text of the first selected node. Any other target gets a deep
 * import of every selected node as a new child. Both paths are read in configure, which must run
 * before actionPerformed.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XGetXMLAction extends XAction
{
 
  private static final String PATH_SELECT  = "select";
  private static final String PATH_REF     = "ref";
  private String gstrSelectPath;
  private String gstrRefPath;

  public XGetXMLAction()
  {
  }

  public void configure(Element componentElement)
  {
    gstrSelectPath = XMLUtil.getAttribute(componentElement, PATH_SELECT);
    gstrRefPath    = XMLUtil.getAttribute(componentElement, PATH_REF);
  }

  public Node actionPerformed( XActionEvent ae )
  {
    try
    {
        Node[] n    = XMLUtil.select(ae.getSource().getDataNode(),gstrSelectPath);
        Node[] s    = XMLUtil.select(ae.getNode(),gstrRefPath);
        Node into   = null;
        
        // The target is the first node the ref path selects; when nothing matches,
        // XMLUtil.reference is asked for a node from the same path.
        if(s!=null && s.length > 0) into = s[0];
        else into   =  XMLUtil.reference(ae.getNode(),gstrRefPath);

        if(n != null && into != null)
        {
            // importNode makes deep copies owned by the target's document, in selection order, and
            // leaves the source nodes where they are.
            if(! (into instanceof Attr))
                  for(int i=0;i<n.length;i++)
                  {
                      into.appendChild(into.getOwnerDocument().importNode(n[i],true));
                  }
            else if(n.length > 0)
                  XMLUtil.setStringValue(into,XMLUtil.getStringValue(n[0]));
        }
        return ae.getNode();
    }
    catch(Exception ex)
    {
        // Every failure is printed and swallowed, and the event node is still returned.
        ex.printStackTrace();
        return ae.getNode();
    }
  }



}
