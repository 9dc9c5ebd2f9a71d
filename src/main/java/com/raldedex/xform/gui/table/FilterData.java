/*
 * Base for row filters: keeps the raw condition text and lets subclasses choose which data nodes
 * pass, reading each through an XPath.
 */
package com.raldedex.xform.gui.table;

import org.jaxen.dom.XPath;

public abstract class FilterData
{
    public FilterData(String condition)
    {
        gstrCondicion = condition;
    }
    public String getCondition()
    {
        return gstrCondicion;
    }
    public abstract Object[] filter(Object[] data,XPath path);
    private String gstrCondicion;
}
