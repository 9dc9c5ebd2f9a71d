/*
 * Builds a month calendar panel with a month spinner and a year spinner above a 7 by 7 grid. The
 * grid holds a Sunday-first row of weekday headers and then 42 reusable day cells. seleccionarMes
 * fills those cells from the Sunday on or before the 1st of the month, looking each date up in a
 * static map of special days that every instance shares. Pressing a cell selects that date, syncs
 * the spinners and notifies the registered DateListeners. Changing a spinner only redraws the grid
 * and leaves the selection as it is.
 */
package com.raldedex.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DateComponent extends JPanel implements ChangeListener {

	private TDia gdiaSel;

	private TDia gdiaHoy;

	/**
	 * The key joins year, month and day with underscores and no padding, and must use the 1-based
	 * month that newDia receives, so month 3, day 7 ends in _3_7. A second call for the same date
	 * replaces the entry, and a tipo above 0 marks a holiday.
	 */
	public static void addDia(int ano, int mes, int dia, int tipo, String descripcion) {
		MAP_FESTIVOS.put(new StringBuffer(String.valueOf(ano)).append("_").append(mes).append("_").append(dia).toString(), new TDia(ano,mes,dia,tipo,descripcion));
	}
	public static void clearDias() {
		MAP_FESTIVOS.clear();
	}
	/**
	 * Uses the same key format as addDia; a date that was never registered gets a fresh entry with
	 * tipo 0 and no description, so the result is never null.
	 */
	public static TDia newDia(int ano, int mes, int dia) {
		TDia tdia = (TDia)MAP_FESTIVOS.get(new StringBuffer(String.valueOf(ano)).append("_").append(mes).append("_").append(dia).toString());
		if (tdia == null)
			tdia = new TDia(ano,mes,dia,0,null);
		return tdia;
	}
	
	private static class Dia extends JLabel implements MouseListener {

		private TDia gtDia;

		@SuppressWarnings("hiding")
		private static final long serialVersionUID = 1L;

		final DateComponent owner;
		
		Dia(DateComponent component) {
			super("", SwingConstants.RIGHT);
			owner = component;
			setFont(FUENTE_TEXTO);
			setOpaque(false);
			addMouseListener(this);
		}

		/**
		 * Within the shown month the selected date wins over today, and then Sundays and days with
		 * tipo above 0 take the holiday colour. Days spilling over from neighbouring months get
		 * grey text. Border and opacity are reset on every branch because cells are reused each
		 * time the month changes.
		 */
		void set(int dia, int mes, int ano, int dsem) {
			gtDia = newDia(ano,mes,dia);
			this.setText(new StringBuffer(" ").append(dia).append(" ").toString());
			
			if (gtDia.desc != null && gtDia.desc.length()>0) {
				this.setToolTipText(gtDia.desc);
			}
			else {
				// An empty tooltip clears the description left from the date this cell showed
				// before.
				this.setToolTipText("");
			}
			
			if (mes == owner.gintMesSel) {
				if (owner.gdiaSel.equals(ano,mes,dia)) {
					setOpaque(true);
					setForeground(COLOR_TEXTO_SELECT);
					setBackground(COLOR_FONDO_SELECT);
					setBorder(BORDER_SELECT);
				}
				else if (owner.gdiaHoy.equals(ano,mes,dia)) {
					setOpaque(true);
					setForeground(COLOR_TEXTO_HOY);
					setBackground(COLOR_FONDO_HOY);
					setBorder(BORDER_HOY);
				}
				else {
					setBorder(null);
					setOpaque(false);
					boolean festivo = (dsem==Calendar.SUNDAY || gtDia.tipo>0);
					setForeground(festivo?COLOR_TEXTO_FESTIVO:COLOR_TEXTO_DIA);
				}
			}
			else {
				setBorder(null);
				setForeground(COLOR_TEXTO_NODIA);
				setOpaque(false);
			}
		}
		public void mouseClicked(MouseEvent e) {
		}
		public void mouseEntered(MouseEvent e) {
		}
		public void mouseExited(MouseEvent e) {
		}
		/**
		 * Selects before notifying, so listeners see the updated grid; pressing a grey cell from
		 * an adjacent month switches the view to that month.
		 */
		public void mousePressed(MouseEvent e) {
			owner.selecionardia(gtDia.ano,gtDia.mes,gtDia.dia);
			Iterator i = owner.glisListener.iterator();
			while (i.hasNext()) {
				DateListener list = (DateListener)i.next();
				list.select(gtDia.ano,gtDia.mes,gtDia.dia);
			}
		}
		public void mouseReleased(MouseEvent e) {
		}
		/**
		 * Removing before re-adding keeps a single registration when enabled twice, and a disabled
		 * cell ignores presses because its listener is gone.
		 */
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			this.removeMouseListener(this);
			if (enabled)
				this.addMouseListener(this);
		}
	}
	
	private static Color COLOR_FONDO_DIA_SEMANA = new Color(0.6f,0.6f,0.6f);
	private static Color COLOR_TEXTO_DIA_SEMANA = Color.white;
	private static Color COLOR_TEXTO_DIA = Color.black;
	private static Color COLOR_TEXTO_NODIA = new Color(0.8f,0.8f,0.8f);
	private static Color COLOR_TEXTO_FESTIVO = Color.blue;
	private static Color COLOR_FONDO = Color.white;
	private static Color COLOR_TEXTO_SELECT = Color.white;
	private static Color COLOR_FONDO_SELECT = new Color(160, 160, 180);
	private static Border BORDER_SELECT = BorderFactory.createLineBorder(Color.black);
	private static Color COLOR_TEXTO_HOY = Color.red;
	private static Color COLOR_FONDO_HOY = Color.white;
	private static Border BORDER_HOY = BorderFactory.createLineBorder(new Color(200,200,224));
	private static Font FUENTE_TEXTO_DIA_SEMANA = new Font("Serif", Font.BOLD, 11);
	private static Font FUENTE_TEXTO = new Font("SanSerif", Font.PLAIN, 12);

	private static class TDia {
		TDia(int ano, int mes, int dia, int tipo, String desc) {
			this.ano = ano;
			this.dia = dia;
			this.mes = mes;
			this.desc = desc;
			this.tipo = tipo;
		}
		/**
		 * Compares the date only, ignoring tipo and description.
		 */
		public boolean equals(int ano, int mes, int dia) {
			if (this.ano == ano && this.mes == mes && this.dia == dia)
				return true;
			else
				return false;
		}
		public boolean equals(Object obj) {
			if (obj instanceof TDia && ((TDia)obj).ano == ano && 
						((TDia)obj).mes == mes && ((TDia)obj).dia == dia)
				return true;
			else
				return false;
		}
		private int ano, dia, mes;
		private String desc;
		/**
		 * 0 no es festivo; mayor que 0 es festivo
		 */
		private int tipo;
	}
	
	private static List LISTA_MESES = new ArrayList();
	
	private static Map MAP_FESTIVOS = new HashMap();

	private static final long serialVersionUID = 1L;

	/**
	 * Today is captured once here, so the highlighted day stays fixed for the life of the
	 * component. The spinner listeners are attached last because the setValue on the month spinner
	 * would otherwise call stateChanged while gpnlContenedor is still null.
	 */
	public DateComponent() {
		
		// la lista es estatica: solo se rellena una vez
		if (LISTA_MESES.isEmpty()) {
			LISTA_MESES.add("ENERO");		
			LISTA_MESES.add("FEBRERO");		
			LISTA_MESES.add("MARZO");		
			LISTA_MESES.add("ABRIL");		
			LISTA_MESES.add("MAYO");		
			LISTA_MESES.add("JUNIO");		
			LISTA_MESES.add("JULIO");		
			LISTA_MESES.add("AGOSTO");		
			LISTA_MESES.add("SEPTIEMBRE");		
			LISTA_MESES.add("OCTUBRE");		
			LISTA_MESES.add("NOVIEMBRE");		
			LISTA_MESES.add("DICIEMBRE");
		}
		
		Calendar c = Calendar.getInstance();
		gdiaHoy = new TDia(c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DATE),0,"HOY");
		gdiaSel = new TDia(c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DATE),0,null);
		
		this.setLayout(new BorderLayout(5,5));
		this.setOpaque(true);
		this.setBackground(COLOR_FONDO);
		
		JPanel panel = new JPanel();
		this.add(panel,BorderLayout.NORTH);
		panel.setLayout(new BorderLayout(5,5));
		gspMeses = new JSpinner(new SpinnerListModel(LISTA_MESES));
		gspAnos = new JSpinner(new SpinnerNumberModel(gdiaSel.ano, 1800, 2100, 1));
		// The "#" pattern shows the year without a grouping separator.
		gspAnos.setEditor(new JSpinner.NumberEditor(gspAnos, "#"));
		panel.add(gspMeses, BorderLayout.CENTER);
		panel.add(gspAnos, BorderLayout.EAST);
		gspMeses.setValue(LISTA_MESES.get(gdiaSel.mes-1));

		gpnlContenedor = new JPanel();
		gpnlContenedor.setOpaque(false);
		gpnlContenedor.setLayout(new GridLayout(7,7,1,1));
		this.add(gpnlContenedor,BorderLayout.CENTER);
		
		JLabel l = null;
		String[] dias = {
			"dom", "lun",
			"mar", "mie",
			"jue", "vie", "sab" };
		for (int i=0; i<dias.length; i++) {
			l = new JLabel(dias[i],SwingConstants.CENTER);
			l.setOpaque(true);
			l.setBackground(COLOR_FONDO_DIA_SEMANA);
			l.setForeground(COLOR_TEXTO_DIA_SEMANA);
			l.setFont(FUENTE_TEXTO_DIA_SEMANA);
			gpnlContenedor.add(l);
		}
		
		// Six weeks are enough even for a 31-day month that starts on a Saturday after six leading
		// days.
		for (int i=0; i<42; i++) {
			gpnlContenedor.add(new Dia(this));
		}

		seleccionarMes(gdiaSel.ano,gdiaSel.mes);
		
		gspMeses.addChangeListener(this);
		gspAnos.addChangeListener(this);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		gspMeses.setEnabled(enabled);
		gspAnos.setEnabled(enabled);
		Component[] com = gpnlContenedor.getComponents();
		for (int i=0; i<com.length; i++) {
			com[i].setEnabled(enabled);
		}
	}

	private List glisListener = new ArrayList();
	
	public void addDateListener(DateListener list) {
		glisListener.add(list);
	}
	
	public void removeDateListener(DateListener list) {
		glisListener.remove(list);
	}
	
	/**
	 * The month is 1-based. The spinner models fire only when their value actually changes, so the
	 * explicit seleccionarMes call is what repaints the highlight when the month and year stay the
	 * same.
	 */
	public void selecionardia(int ano, int mes, int dia) {
		gdiaSel = new TDia(ano,mes,dia,0,null);
		gspMeses.setValue(LISTA_MESES.get(mes-1));
		gspAnos.setValue(new Integer(ano));
		seleccionarMes(ano,mes);
	}
	
	private int gintMesSel = 0;
	/**
	 * Calendar numbers Sunday as 1, so going back DAY_OF_WEEK minus 1 days lands on the Sunday on
	 * or before the 1st: a month starting on a Wednesday (4) begins three days earlier. Indices 7
	 * to 48 skip the header row.
	 */
	private void seleccionarMes(int ano, int mes) {
		gintMesSel = mes;
		Component[] com = gpnlContenedor.getComponents();
		if (com != null && com.length > 7) {
			Calendar c = Calendar.getInstance();
			c.set(ano,mes-1,1);
			// retrocede hasta el domingo de la primera semana del mes
			c.add(Calendar.DATE, -(c.get(Calendar.DAY_OF_WEEK)-1));
			for (int i=7; i<49; i++) {
				((Dia)com[i]).set(c.get(Calendar.DATE),
													c.get(Calendar.MONTH)+1,
													c.get(Calendar.YEAR),
													c.get(Calendar.DAY_OF_WEEK));
				c.add(Calendar.DATE, 1);
			}
		}
		revalidate();
	}

	public void stateChanged(ChangeEvent e) {
		// The month name's position in the list plus 1 gives the 1-based month.
		seleccionarMes(
			((Number)gspAnos.getValue()).intValue(),
			LISTA_MESES.indexOf(gspMeses.getValue())+1);
	}
	
	private JSpinner gspMeses;
	private JSpinner gspAnos;

	
	private JPanel gpnlContenedor;
	
    public static void main(String[] args) {
		DateComponent date = new DateComponent();
		date.setFont(new java.awt.Font("SanSerif", java.awt.Font.BOLD, 16));
		date.setEnabled(true);
		date.setEnabled(true);
		JFrame f = new JFrame();
		f.setSize(300,300);
		f.getContentPane().add(date);
		f.show();
    }

}
