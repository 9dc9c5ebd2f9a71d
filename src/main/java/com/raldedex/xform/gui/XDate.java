/*
 * A date or time entry widget bound to a data node, made of a formatted text field and a "..."
 * button that opens a popup calendar. The "@type" attribute picks the pattern: "time" uses HH:mm
 * and hides the button, "datetime" uses yyyy-MM-dd HH:mm, and anything else uses yyyy-MM-dd. Typed
 * edits pass through modifiValue and calendar picks pass through select, and both end in
 * seleccionarDate. That method writes the formatted text to the data path named by "@value" and
 * fires the edited event only when the text changes. configure must precede setDataNode, because
 * parsing uses the format that configure installs.
 */
package com.raldedex.xform.gui;

import com.raldedex.gui.DateComponent;
import com.raldedex.gui.DateListener;
import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.DateFormatter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XDate extends XComponent implements ActionListener,DateListener,FocusListener {

	
	public XDate() {
		super();
		// The field shares gformatt, so configure can later swap its pattern and the field picks
		// it up.
		gtfFecha=new JFormattedTextField(gformatt);
		gbtnFecha=new JButton("...");
		setLayout(new BorderLayout(5,5));
		add(gtfFecha,BorderLayout.CENTER);
		add(gbtnFecha,BorderLayout.EAST);
		gbtnFecha.setPreferredSize(new Dimension(30,18));
		gbtnFecha.addActionListener(this);
		gtfFecha.addFocusListener(this);
		// Pressing Enter in the field also runs actionPerformed, which opens the calendar popup
		// unless the type is "time".
		gtfFecha.addActionListener(this);
		
	}
	/**
	 * For an empty field, shows the expected pattern as selected text so that typing replaces it;
	 * this is only text, not a committed value.
	 */
	public void focusGained(FocusEvent e) {
		if(gtfFecha.getValue()==null){
			String sfor=XMLUtil.getStringValue(getComponentElement(),"@type");
			if("time".equals(sfor)){
				gtfFecha.setText("hh:mm");
			}else if("datetime".equals(sfor)){
				gtfFecha.setText("AAAA-MM-DD hh:mm");
			}else{
				gtfFecha.setText("AAAA-MM-DD");
			}
			gtfFecha.selectAll();
		}
	}
	public void focusLost(FocusEvent e) {
		modifiValue();
	}
	/**
	 * Blank text clears the value, and other text is parsed by commitEdit; when parsing fails the
	 * previous value is kept. A valid Date is written out, and a null value writes "", so leaving
	 * the unedited placeholder stores an empty string.
	 */
	public void modifiValue(){
		try {
			if(gtfFecha.getText().trim().length()==0){
				gtfFecha.setValue(null);
			}else{
				gtfFecha.commitEdit();
			}
		} catch (ParseException e) {
		}
		if(gtfFecha.isEditValid()){
			if(gtfFecha.getValue()instanceof Date){
				seleccionarDate((Date)gtfFecha.getValue());
			}
		}
		if(gtfFecha.getValue()==null){
			seleccionarDate(null);
		}
	}
	public void requestFocus() {
		if(gtfFecha!=null){
			gtfFecha.requestFocus();
		}
	}
	/**
	 * The popup and its DateComponent are built once, on first use; the calendar receives a
	 * 1-based month, hence the +1 on Calendar.MONTH.
	 */
	public void actionPerformed(ActionEvent e) {
		if("time".equals(XMLUtil.getStringValue(getComponentElement(),"@type"))){
			return ;
		}
		if(gpopup==null){
			gpopup = new JPopupMenu();
			gdate=new DateComponent();
			gpopup.add(gdate);
			gdate.addDateListener(this);
		}
		Date d=(Date)gtfFecha.getValue();
		if(d!=null){
			Calendar c=Calendar.getInstance();
			c.setTime(d);
			gdate.selecionardia(c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DATE));
		}
		gpopup.show(gtfFecha, 0, gtfFecha.getSize().height);
	}
	/**
	 * The month arrives 1-based and Calendar wants it 0-based, so a month of 3 sets MONTH to 2.
	 * The time of day is taken from the current value, or from now when the field is empty.
	 */
	public void select(int ano, int mes, int dia) {

		if(gpopup!=null){
			gpopup.setVisible(false);
		}

		Date d=(Date)gtfFecha.getValue();
		Calendar c=Calendar.getInstance();
		if(d!=null){
			c.setTime(d);
		}
		c.set(ano,mes-1,dia);
		gtfFecha.setValue(c.getTime());
		seleccionarDate(c.getTime());
	}
	/**
	 * A null date is formatted as "". The node is written, and listeners told, only when this
	 * differs from the stored text, so reapplying the same date fires nothing.
	 */
	private void seleccionarDate(Date d){
		String valor=XMLUtil.getStringValue(getDataNode(),XMLUtil.getStringValue(getComponentElement(),"@value"));
		String s="";
		if(d!=null){
			s=gformatt.getFormat().format(d);
		}
		if(s!=null&&!s.equals(valor)){
			XMLUtil.setStringValue(getDataNode(),XMLUtil.getStringValue(getComponentElement(),"@value"),s);
			fireEditedEvent(getDataNode());
		}
	}	
	/**
	 * Enables only the inner widgets, without calling the superclass.
	 */
	public void setEnabled(boolean flag){
		gtfFecha.setEnabled(flag);
		gbtnFecha.setEnabled(flag);
	}
	public void clear() {
		gtfFecha.setValue(null);
	}
	public void configure(Element componentElement) throws Exception {
		super.configure(componentElement);
		String sfor=XMLUtil.getStringValue(componentElement,"@type");
		// The button is reset to visible each time, so reconfiguring from "time" to another type
		// shows it again.
		gbtnFecha.setVisible(true);
		if("time".equals(sfor)){
			gformatt.setFormat(new SimpleDateFormat("HH:mm"));
			gbtnFecha.setVisible(false);
		}else if("datetime".equals(sfor)){
			gformatt.setFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
		}else{
			gformatt.setFormat(new SimpleDateFormat("yyyy-MM-dd"));
		}
	}
	/**
	 * A stored value that parses is shown and the method returns without writing anything back.
	 * Otherwise the "default" setting applies: "hoy" means the current time, and any other text is
	 * parsed with the format. The result is then written to the node, which fires an edited event.
	 * If the stored value is blank and there is no default, the field keeps whatever it showed
	 * before.
	 */
	public void setDataNode(Node n) {
		super.setDataNode(n);
		String valor=XMLUtil.getStringValue(getDataNode(),XMLUtil.getStringValue(getComponentElement(),"@value"));
		if(valor!=null&&valor.trim().length()>0){
			try {
				gtfFecha.setValue(gformatt.getFormat().parseObject(valor));
				return;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		String def=XMLUtil.getStringValue(getComponentElement(),"default");
		if(def==null||def.trim().length()<=0){
			return;
		}
		if("hoy".equals(def)){
			gtfFecha.setValue(Calendar.getInstance().getTime());
		}else{
			try {
				gtfFecha.setValue(gformatt.getFormat().parseObject(def));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if(gtfFecha.getValue()!=null){
			seleccionarDate((Date)gtfFecha.getValue());
		}
	}
	/**
	 * Action, mouse and focus listeners are attached to the text field rather than to the panel.
	 */
	public void registerXActionListener(XActionListener al) {
		super.registerXActionListener(al);
		if(al instanceof ActionListener){
			gtfFecha.addActionListener((ActionListener)al);
		}
		if(al instanceof MouseListener){
			gtfFecha.addMouseListener((MouseListener)al);
		}
		if(al instanceof FocusListener){
			gtfFecha.addFocusListener((FocusListener)al);
		}
	}

	/**
	 * The binding goes on the text field's focused-component input map.
	 */
	public void registerInputAction(KeyStroke key, Action action, String command) {
		
		gtfFecha.getInputMap().put(key,command);
		gtfFecha.getActionMap().put(command,action);
	}
	
	private DateFormatter gformatt=new DateFormatter();
	private JButton gbtnFecha;
	private JFormattedTextField gtfFecha;
	private JPopupMenu gpopup;
	private DateComponent gdate;
	private static final long serialVersionUID = 1;
}
