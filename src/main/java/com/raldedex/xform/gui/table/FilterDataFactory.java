/*
 * Turns a condition string into a StringFilterData: "*abc*" matches text containing abc, "*abc"
 * text ending in abc, and anything else text starting with the whole condition. condition must not
 * be null.
 */
package com.raldedex.xform.gui.table;

public class FilterDataFactory
{
    public FilterDataFactory(){}
    
    public static FilterData getFilter(String condition)
    {
        if(condition.startsWith("*"))
        {
            // The length test keeps a lone "*" from counting as both ends; it becomes LAST with an
            // empty value, which every value ends with.
            if(condition.length()>1&&condition.endsWith("*"))
            {
                return new StringFilterData(condition,condition.substring(1,condition.length()-1),StringFilterData.INCLUDE);
            }
            else
                return new StringFilterData(condition,condition.substring(1),StringFilterData.LAST);
        }
        
        return new StringFilterData(condition,condition,StringFilterData.FIRST); 
    }
}
