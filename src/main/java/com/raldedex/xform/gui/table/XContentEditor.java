/*
 * Wraps one XComponent in a gray BorderLayout panel and forwards configuration, data node, focus,
 * key actions and load/unload to it, so the wrapped component can be used where an XComponent is
 * expected. getParent falls back to a given component while the wrapper is not inside a container.
 */
package com.raldedex.xform.gui.table;

import com.raldedex.xform.gui.XComponent;
import com.raldedex.xform.gui.XDate;
import com.raldedex.xform.gui.XTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.FocusListener;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XContentEditor extends XComponent 
{
    public XContentEditor(XComponent contenido,XComponent parent)
    {
        super();
        gcontenido = contenido;
        gparent = parent;
        
        this.setLayout(new BorderLayout());
        add(gcontenido,BorderLayout.CENTER);
        
        this.setOpaque(true);
        this.setBackground(new Color(0.85f,0.85f,0.85f));
    }
    
    /**
     * Focus listeners go to the content, which is also where requestFocus sends focus; with no
     * content yet, as before the constructor assigns it, the listener is dropped.
     */
    public synchronized void addFocusListener(FocusListener l)
    {
        if(gcontenido != null)
            gcontenido.addFocusListener(l);
    }

    public void registerInputAction(KeyStroke key, Action action, String command)
    {
        gcontenido.registerInputAction(key,action,command);
    }
    
    /**
     * Clearing reloads the content from its data node.
     */
    public void clear()
    {
        gcontenido.refreshFromDataNode();
    }
    
    /**
     * Both the wrapper and its content get the node, so either can read it.
     */
    public void setDataNode(Node n)
    {
        super.setDataNode(n);
        gcontenido.setDataNode(n);
    }
    
	public void configure(Element componentElement) throws Exception 
	{
	    super.configure(componentElement);
	    gcontenido.configure(componentElement);
	}
	
    public void requestFocus()
    {
        gcontenido.requestFocus();
    }
    
    /**
     * Returns gparent only while the wrapper has no real container.
     */
    public Container getParent()
    {
        Container parent = super.getParent();
        return parent==null?gparent:parent;
    }
    
    public void load()
    {
        gcontenido.load();
    }
    
    public void unload() 
    {
        gcontenido.unload();
    }
    
    /**
     * Only XTextField and XDate contents are told to apply their value; any other content type is
     * left alone.
     */
    public void modifiValue()
    {
        if(gcontenido instanceof XTextField) ((XTextField)gcontenido).modifiValue();
        if(gcontenido instanceof XDate) ((XDate)gcontenido).modifiValue();
    }
        
    public XComponent gcontenido;
    public XComponent gparent;
    private static final long serialVersionUID = 1L;
}
