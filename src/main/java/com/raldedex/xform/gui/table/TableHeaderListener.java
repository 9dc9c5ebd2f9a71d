/*
 * Callbacks fired by a TableHeaderRender for one column: committed filter text, each edit of that
 * text, and sort requests.
 */
package com.raldedex.xform.gui.table;

public interface TableHeaderListener
{
    public void filter(TableHeaderRender header,int col,String value);
    public void editFilter(TableHeaderRender header,int col,String value);
    public void sorter(TableHeaderRender header,int col,boolean order);
}
