/*
 * Draws one task as a colored bar inside a Block and handles its mouse work in operator mode.
 * Check tasks start earlier by the manager's checklist time and empty-run tasks end later by its
 * empty time; those adjusted times drive layout, overlap tests and the hover panel. Clicks and
 * drags change the selection. Right click opens a MoveMessage for the block's selected tasks, and
 * a drag released over another block moves them there through Util.Move when AllowTask permits.
 */
package com.raldedex.xform.gui.workManager;

import com.raldedex.xform.gui.XWorkManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class Task extends JComponent implements MouseListener,MouseMotionListener
{
	public Task(int code,float tini,float tfin,Color c,String ruta,int tipo,int conductor,int despacho,int coche,int mode)
	{
		setFont(new Font("Arial",Font.PLAIN,9));
		setBackground(c);
		setOpaque(true);
		setBorder(BorderFactory.createLineBorder(Color.BLACK));	
		m_code=code;
		m_color = c;
		// The inverse color keeps selection marks and text visible on the fill; red 200, green 50,
		// blue 0 inverts to 55, 205, 255.
		m_inv=new Color(255-m_color.getRed(),255-m_color.getGreen(),255-m_color.getBlue());
		m_tini = tini;
		m_tfin = tfin;
		m_ruta=ruta;
		m_tipo=tipo;
		m_conductor=conductor;
		m_despacho=despacho;
		m_coche=coche;			
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	/**
	 * Retorna el tamaño preferible del componente
	 */
	public Dimension getPreferredSize()
	{
		return new Dimension(30,30);		
	}
	
	/**
	 * Retorna el valor final del evento 
	 * Si el evento es de tipo vacio retornara el valor final 
	 * mas el tiempo vacio del XWorkManager
	 */
	public float getTfin()
	{
		float res = m_tfin;
		// Example: end 300 with empty time 20 gives 320; without a work manager the raw end is
		// returned.
		if(m_tipo==TIPO_VACIO)
		{			
			XWorkManager wm = XWorkManager.getWorkManager(this);
			if(wm!=null)
				res+=wm.getTVacio();
		}
		return res;
	}
	
	/**
	 * Retorna el valor inicial del evento 
	 * Si el evento es de tipo check retornara el valor inicial 
	 * menos el tiempo check del XWorkManager
	 */
	public float getTini()
	{
		float res = m_tini;
		// Example: start 100 with checklist time 15 gives 85, which also becomes the task's x in
		// Block.resetComponents.
		if(m_tipo==TIPO_CHECK)
		{
			XWorkManager wm = XWorkManager.getWorkManager(this);
			if(wm!=null)
				res-=wm.getTCheckList();			
		}
		return res;
	}
	
	public int getConductor()
	{
		return m_conductor;
	}
	
	public int getCoche()
	{
		return m_coche;
	}
	
	public int getTipo()
	{
		return m_tipo;
	}
	
	public int getDespacho()
	{
		return m_despacho;
	}
	
	public int getCode()
	{
		return m_code;
	}
	
	public String getRuta()
	{
		return m_ruta;
	}
	
	public boolean selected()
	{
		return m_select;
	}
	public Color getColor()
	{
		return m_color;
	}
	public void paint(Graphics g)
	{
		super.paint(g);
		g.setColor(m_color);
		g.fillRect(1,1,getSize().width-2,getSize().height-2);
		int x=2;
		XWorkManager wm = XWorkManager.getWorkManager(this);
		if(m_tipo==TIPO_CHECK)
		{
			int w=0;
			if(wm!=null)
				w=(int)wm.getTCheckList();
			g.setColor(Color.GRAY);
			// The gray checklist box covers the left w pixels, matching the time moved back in
			// getTini, and the text is shifted past it.
			g.fillRect(0,0,w,getSize().height-1);
			g.setColor(Color.BLACK);
			g.drawRect(0,0,w,getSize().height-1);
			x+=w;
		}
		if(m_tipo==TIPO_VACIO)
		{
			int w=0;
			if(wm!=null)
				w=(int)wm.getTVacio();
			g.setColor(Color.GRAY);
			// The empty-time box sits at the right edge, over the pixels added by getTfin.
			g.fillRect(getSize().width-w,0,w-1,getSize().height-1);
			g.setColor(Color.BLACK);
			g.drawRect(getSize().width-w,0,w-1,getSize().height-1);			
		}
		g.setColor(m_inv);
		// Task-level selection draws a frame; block-level selection draws an X.
		if(m_select)
		{
			if(m_selState==SELECT_TASK)
				g.drawRect(1,1,getSize().width-3,getSize().height-3);
			else if(m_selState == SELECT_BLOCK)
			{
				g.drawLine(1,1,getSize().width-1,getSize().height-1);
				g.drawLine(1,getSize().height-1,getSize().width-1,1);
			}
		}
		if(wm!=null)
		{
			// Operator mode labels the bar with the car number, movil mode with the driver.
			if(wm.getMode()==XWorkManager.MODE_OPERADOR)				
				g.drawString(new StringBuffer().append(m_coche).toString(),x,10);
			else if(wm.getMode()==XWorkManager.MODE_MOVIL)
			{
				g.drawString(new StringBuffer().append(m_conductor).toString(),x,10);
			}
		}
	}
	
	public void mouseClicked(MouseEvent e) {
		XWorkManager wm = XWorkManager.getWorkManager(this);
		if(wm!=null)
		{
			if (wm.getMode() == XWorkManager.MODE_OPERADOR)
			{
				if (e.getButton() == MouseEvent.BUTTON3)// el boton 3 (derecho) muestra los bloques a los que se puede mover
				{
					// An unselected task is selected first, so the panel always includes the
					// clicked task.
					if (!m_select)
						select(true, SELECT_TASK);
					
					MoveMessage mm = new MoveMessage(((Block) getParent())
							.getSelected());
					JScrollPane jsp = new JScrollPane(mm,
							JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
							JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
					wm.setFloatMessage(jsp, this, e.getX(), e.getY());
				}
				else if (e.getButton() == MouseEvent.BUTTON1 )// el 1 es el principal 
				{
					// Left clicks cycle the selection: unselected becomes task-selected,
					// task-selected selects every task in the block with the same despacho, and a
					// block-level selection clears the whole block.
					if(m_select)
					{
						if(m_selState==SELECT_TASK)
							((Block)getParent()).selectBlock(m_despacho);
						else
							((Block)getParent()).unSelectBlock();
					}
					else
						select(true, SELECT_TASK);
				}
			}
		}
	}
	
	public void select(boolean s,int state)
	{
		m_select=s;
		m_selState=state;
		repaint();
	}
	
	public void mouseMoved(MouseEvent e) {
	}
	
	public void mouseEntered(MouseEvent e) 
	{
		XWorkManager wm = XWorkManager.getWorkManager(this);
		if(wm!=null)
		{
			TaskMessage tm = new TaskMessage(this);
			wm.setFloatMessage(tm,this,e.getX(),e.getY());	
		}
	}
	
	public void mouseExited(MouseEvent e) 
	{
	}
	
	public void move(Block b)
	{
		Block ant = (Block)getParent();
		// Leaving the old block first refreshes its totals and listeners; the new block recomputes
		// on add, and the change is recorded under the task code and the new block's orden.
		ant.remove(this);		
		b.add(this);
		XWorkManager wm=XWorkManager.getWorkManager(this);
		if(wm!=null)
			wm.addChanges(m_code,b.getOrden());
	}
	
	public void mouseDragged(MouseEvent e) {
		// Only the first drag event of a gesture acts, selecting the task if it is not selected
		// yet.
		if(!m_dragged)
		{
			m_dragged=true;
			XWorkManager wm=XWorkManager.getWorkManager(this);
			if(wm!=null&&wm.getMode()==XWorkManager.MODE_OPERADOR)
				if(!selected())
					select(true,SELECT_TASK);
		}
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		if(m_dragged)
		{
			XWorkManager wm=XWorkManager.getWorkManager(this);
			if(wm!=null&&wm.getMode()==XWorkManager.MODE_OPERADOR)
			{
				m_dragged=false;
				// lleva el punto a coordenadas del TasksManager
				e.translatePoint(getLocation().x,getLocation().y);
				Block b = (Block)getParent();
				// Adding the block offset places the point in TasksManager coordinates only
				// because the block sits directly in it, as the cast below also requires.
				e.translatePoint(b.getLocation().x,b.getLocation().y);
				TasksManager tm=(TasksManager)b.getParent();
				Component c=tm.getComponentAt(e.getX(),e.getY());
				if(c!=null&&c instanceof Block)
				{
					Block bl = (Block)c;
					ArrayList selected=((Block)getParent()).getSelected();
					// All selected tasks of the source block move together, and only when none of
					// them overlaps a task of the target.
					if(bl.AllowTask(selected))
						Util.Move(selected,bl);
				}
			}
		}
	}
	
	/*
	 * 
	 * atributos
	 * 
	 */
	public static int TIPO_NORMAL=1;
	public static int TIPO_CHECK=5;
	public static int TIPO_VACIO=6;	
	/**
	 * Selection states: none, the single task, or all tasks in the block sharing a despacho.
	 */
	public static int SELECT_NONE=0;
	public static int SELECT_TASK=1;
	public static int SELECT_BLOCK=2;
	
	private Color m_color;
	private Color m_inv;
	private float m_tini;
	private float m_tfin;
	private String m_ruta;
	private int m_tipo;
	private int m_selState;
	private int m_code;
	private boolean m_select;
	private boolean m_dragged;
	private int m_conductor;
	private int m_despacho;
	private int m_coche;
}
