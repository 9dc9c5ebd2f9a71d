/*
 * Builds a five-line hover panel for a task: start and end in 12-hour minute format, driver, car
 * and route, with the route line drawn in the task's color.
 */
package com.raldedex.xform.gui.workManager;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TaskMessage extends JPanel
{
	public TaskMessage(Task t)
	{
		setLayout(new GridLayout(5,1));
		setBorder(new EmptyBorder(3,3,3,3));
		// Uses the adjusted times, so a check task shows its start moved back by the checklist
		// time.
		m_lTini.setText(new StringBuffer("tiempo inicial=").append(Util.parseTime(t.getTini(),Util.PRESISION_MINUTES,Util.FORMAT_12H)).toString());
		m_lTfin.setText(new StringBuffer("tiempo final=").append(Util.parseTime(t.getTfin(),Util.PRESISION_MINUTES,Util.FORMAT_12H)).toString());
		m_lConductor.setText(new StringBuffer("Conductor=").append(t.getConductor()).toString());
		m_lCoche.setText(new StringBuffer("Coche=").append(t.getCoche()).toString());
		m_lRuta.setText(new StringBuffer("Ruta=").append(t.getRuta()).toString());
		m_lRuta.setForeground(t.getColor());
		add(m_lTini);
		add(m_lTfin);
		add(m_lConductor);
		add(m_lCoche);
		add(m_lRuta);
	}
	
	private JLabel m_lTini=new JLabel();
	private JLabel m_lTfin=new JLabel();
	private JLabel m_lConductor=new JLabel();
	private JLabel m_lCoche=new JLabel();
	private JLabel m_lRuta=new JLabel();	
}
