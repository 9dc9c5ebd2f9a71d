/*
 * Keeps the data nodes whose XPath-selected text matches a fixed value as a prefix, a suffix or a
 * substring, depending on the type chosen at construction.
 */
package com.raldedex.xform.gui.table;

import java.util.ArrayList;

import org.jaxen.JaxenException;
import org.jaxen.dom.XPath;
import org.w3c.dom.Node;

public class StringFilterData extends FilterData
{
    public static final int FIRST = 0;
    public static final int LAST = 1;
    public static final int INCLUDE = 2;
    
    public StringFilterData(String condition,String value,int type)
    {
        super(condition);
        gstrValue = value;
        gintTipo = type;
    }
    
    /**
     * Returns the matching nodes in their input order; data elements must be DOM nodes. A node
     * whose XPath evaluation throws JaxenException is left out after its stack trace is printed,
     * and an unknown type keeps nothing.
     */
    public Object[] filter(Object[] data,XPath path)
    {
        ArrayList l = new ArrayList(data.length);
        for(int i = 0;i<data.length;i++)
        {
            try
            {
                // A selected node gives its text; otherwise string concatenation turns a null
                // result into "null" instead of throwing.
                Object o = path.selectSingleNode((Node)data[i]);
                String valor = (o instanceof Node) ? ((Node)o).getTextContent() : ""+o;
                switch(gintTipo)
                {
                    case FIRST:
                    {
                        if(valor.startsWith(gstrValue))
                            l.add(data[i]);
                        break;
                    }
                    case LAST:
                    {
                        // Only the suffix test trims, so "abc " passes a LAST filter for "abc"
                        // while " abc" fails a FIRST filter for "abc".
                        if(valor.trim().endsWith(gstrValue))
                            l.add(data[i]);
                            break;
                    }
                    case INCLUDE:
                    {
                        if(valor.indexOf(gstrValue)>=0)
                            l.add(data[i]);
                            break;
                    }
                }
            }
            catch(JaxenException e)
            {e.printStackTrace();}
        }
        
        return l.toArray();
    }
    
    private int gintTipo;
    private String gstrValue;
}
