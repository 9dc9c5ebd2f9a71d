/*
 * An always-visible calendar bound to a data node, which stores dates as yyyy-MM-dd text at the
 * path named by "@value". Picking a day writes the date, fires the edited event if the text
 * changed, and then calls every registered ActionListener with the command "FECHA". setDataNode
 * moves the calendar to the stored date, or to a default that it also writes back.
 */
package com.raldedex.xform.gui;

import com.raldedex.gui.DateComponent;
import com.raldedex.gui.DateListener;
import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.text.DateFormatter;

import org.w3c.dom.Node;

public class XDatePanel extends XComponent implements DateListener {
	
	
	public XDatePanel() {
		super();
		gformatt=new DateFormatter(new SimpleDateFormat("yyyy-MM-dd"));
		setLayout(new BorderLayout());
		gdate=new DateComponent();
		gdate.addDateListener(this);
		gdate.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		add(gdate,BorderLayout.CENTER);
	}
	/**
	 * The 1-based month is converted to Calendar's 0-based form, and the time of day comes from
	 * now. Action listeners run even when the stored text did not change.
	 */
	public void select(int ano, int mes, int dia) {
		Calendar c=Calendar.getInstance();
		c.set(ano,mes-1,dia);
		seleccionarDate(c.getTime());
		Iterator i=glistAction.iterator();
		while (i.hasNext()) {
			((ActionListener)i.next()).actionPerformed(new ActionEvent(this,0,"FECHA"));
		}
	}
	/**
	 * Writes and fires only when the formatted text differs from the stored text.
	 */
	private void seleccionarDate(Date d){
		String valor=XMLUtil.getStringValue(getDataNode(),XMLUtil.getStringValue(getComponentElement(),"@value"));
		String s=gformatt.getFormat().format(d);
		if(s!=null&&!s.equals(valor)){
			XMLUtil.setStringValue(getDataNode(),XMLUtil.getStringValue(getComponentElement(),"@value"),s);
			fireEditedEvent(getDataNode());
		}
	}	
	public void setEnabled(boolean flag){
		gdate.setEnabled(flag);
	}
	/**
	 * Nothing is reset, so the calendar keeps its selection until the next setDataNode.
	 */
	public void clear() {
		
	}
	/**
	 * With a blank stored value and a default set, "hoy" or a default that fails to parse leaves
	 * today's date, and that date is written back. With neither a value nor a default, today is
	 * shown and nothing is written. A stored value that fails to parse also shows today. The
	 * calendar is positioned in every case.
	 */
	public void setDataNode(Node n) {
		super.setDataNode(n);
		Calendar c=Calendar.getInstance();
		String valor=XMLUtil.getStringValue(getDataNode(),XMLUtil.getStringValue(getComponentElement(),"@value"));
		if(valor==null||valor.trim().length()<=0){
			String def=XMLUtil.getStringValue(getComponentElement(),"default");
			if(def!=null&&def.trim().length()>0){
				if(!"hoy".equals(def))
					try {
						c.setTime((Date)gformatt.getFormat().parseObject(def));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				seleccionarDate(c.getTime());
			}
		}else{
			try {
				c.setTime((Date)gformatt.getFormat().parseObject(valor));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		gdate.selecionardia(c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DATE));
	}
	/**
	 * ActionListeners are kept in this panel's own list and are called from select; mouse and
	 * focus listeners go to the calendar.
	 */
	public void registerXActionListener(XActionListener al) {
		super.registerXActionListener(al);
		if(al instanceof ActionListener){
			glistAction.add((ActionListener)al);
		}
		if(al instanceof MouseListener){
			gdate.addMouseListener((MouseListener)al);
		}
		if(al instanceof FocusListener){
			gdate.addFocusListener((FocusListener)al);
		}
	}
	
	
	private DateFormatter gformatt;
	private DateComponent gdate;
	/**
	 * Holds the ActionListener instances notified by select.
	 */
	private List glistAction=new ArrayList();
	
	private static final long serialVersionUID = 1;
}
