/*
 * An abstract transparent Swing panel that ties a form widget to an XML configuration element and
 * a DOM data node. configure stores the element, builds listeners from its "actions" children and
 * names the panel after its "id". setDataNode stores the data node and refreshes the border label
 * from the caption, which is read against that node. Registered XComponentListener objects receive
 * edit, load, action and unload notifications. Subclasses implement clear and extend setDataNode;
 * configure must run first, because getRef and getCaption read the stored element.
 */
package com.raldedex.xform.gui;

import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xform.actions.XActionListenerFactory;
import com.raldedex.xform.border.ComponentBorder;
import com.raldedex.xform.listener.XComponentListener;
import com.raldedex.xml.XMLUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

import org.saxpath.SAXPathException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XComponent extends JPanel{

	
	public XComponent() {
		super();
		setOpaque(false);
	}
	/**
	 * Only direct children named "actions" are turned into listeners, so the cast to Element
	 * applies only to those nodes; a factory result of null is skipped.
	 */
	public void configure(Element componentElement) throws Exception{
		gcomponentElement = componentElement;
		NodeList nl=componentElement.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if(nl.item(i).getNodeName().equals(PATH_ACTIONS)){
				
					Element nodeAction=(Element)nl.item(i);
					XActionListener ac=XActionListenerFactory.getActionFromEvent(nodeAction,this);
					if(ac!=null){
						registerXActionListener(ac);
					}
			}
		}
		String id=XMLUtil.getAttribute(componentElement,PATH_ID);
		if(id!=null){
			setName(id);
		}
	}
	
	/**
	 * Does nothing here; subclasses override it to bind the key on their inner widget.
	 */
	public void registerInputAction(KeyStroke key,Action action,String command){
		
	}
	public final String getRef(){
		return XMLUtil.getStringValue(gcomponentElement,PATH_REF);
	}
	/**
	 * Walks the Swing parent chain, starting with this panel itself, and returns null when no
	 * XForm encloses it.
	 */
	public final XForm getParentXForm(){
		Component component=this;
		while(component!=null){
			if(component instanceof XForm){
				return (XForm) component;
			}
			component=component.getParent();
		}
		return null;
	}
	public abstract void clear();
	/**
	 * Keeps the current node, lets the subclass reset its widget, then reapplies the node so the
	 * widget is redrawn from the stored data.
	 */
	public void refreshFromDataNode(){
		Node n=gnodeData;
		clear();
		setDataNode(n);
	}
	public XMaster getMaster(){
		Component component=this;
		while(component!=null){
			if(component instanceof XMaster){
				return (XMaster) component;
			}
			component=component.getParent();
		}
		return null;
	}
	public void addComponentListener(XComponentListener listener){
		glisListener.add(listener);
	}
	public void removeComponentListener(XComponentListener listener){
		this.glisListener.remove(listener);
	}
	public Node getDataNode(){
		return gnodeData;
	}
	public void setDataNode(Node n){
		gnodeData=n;
		setLabel(getCaption());
	}
	/**
	 * Only listeners that also implement XComponentListener are kept here; subclasses override
	 * this to attach other listener interfaces to their inner widgets.
	 */
	public void registerXActionListener(XActionListener al)
	{
		if(al instanceof XComponentListener)
		{
			addComponentListener(((XComponentListener)al));
		}
	}
	public boolean hasFocusableComponent() {
		return true;
	}
	
	/**
	 * Creates a ComponentBorder on the first call and updates its text afterwards; if some other
	 * border type is installed, the label is not shown.
	 */
	public void setLabel(String labelString){
		Border b = this.getBorder();
		if (b==null){
			b=new ComponentBorder(labelString);
			this.setBorder(b);
		} else if (b instanceof ComponentBorder) {
			((ComponentBorder)b).setText(labelString);
		}
	}
	/**
	 * Listeners are called in registration order with this component as the source.
	 */
	public final void fireEditedEvent(Node node){
		Iterator i=glisListener.iterator();
		while (i.hasNext()) {
			((XComponentListener)i.next()).nodeEdited(this,node);
		}
	}
	public Element getComponentElement(){
		return gcomponentElement;
	}
	public String getCaption(){
		String s=XMLUtil.getStringValue(gcomponentElement,PATH_CAPTION);
		if(gnodeData!=null&&s!=null){
			try {
				return XMLUtil.getValue(gnodeData, s.trim())+"";
			} catch (SAXPathException e) {
				e.printStackTrace();
			}
		}
		if(s==null){
			s="";
		}
		return s;
	}
	
	public void load(){
		Iterator i=glisListener.iterator();
		while (i.hasNext()) {
			((XComponentListener)i.next()).load(this);
		}
	}
	/**
	 * The loop stops at the first exception, so later listeners are skipped; a
	 * ConcurrentModificationException is dropped silently while other exceptions are printed.
	 */
	public void action(String name,Node n){
		try {
			Iterator i=glisListener.iterator();
			while (i.hasNext()) {
				((XComponentListener)i.next()).action(name,this,n);
			}
		} catch (Exception ex) {
			if(!(ex instanceof ConcurrentModificationException))
			{
				ex.printStackTrace();
			}
			return;
		}
	}
	public void unload(){
		Iterator i=glisListener.iterator();
		while (i.hasNext()) {
			((XComponentListener)i.next()).unload(this);
		}
	}
	/**
	 * Names and path expressions that are looked up on the component's configuration element.
	 */
	public static final String PATH_CAPTION="caption";
	public static final String PATH_ACTIONS="actions";
	public static final String PATH_REF="@ref";
	private static final String PATH_ID="id";
	
	/**
	 * Holds XComponentListener instances in registration order.
	 */
	private List glisListener=new ArrayList();
	private Node gnodeData;
	private Element gcomponentElement;
	
	private static final long serialVersionUID = 1;

}
