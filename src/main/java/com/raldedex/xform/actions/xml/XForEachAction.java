/*
 * Runs the reaction once for each node that the select path matches under the event node, each
 * time with a new event that carries that node and the original source.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XForEachAction extends XWithReaction
{

    private String gselect;

    public void configure(Element elm)
    {
        super.configure(elm);
        // The path is read only here, so actionPerformed needs configure to have run first, or it
        // selects with a null path.
        gselect = XMLUtil.getAttribute(elm, "select");
    }

    public Node actionPerformed(XActionEvent ae)
    {
        Node[] nl = XMLUtil.select(ae.getNode(), gselect);
        for (int i = 0; i < nl.length; i++)
        {
            executeReaction("", new XActionEvent("", nl[i], ae.getSource()));
        }
        return ae.getNode();
    }

}
