/*
 * Lays out one row of Task components along a time axis, using each task's start time as its x
 * pixel and its duration as its width. Adding or removing a task recomputes the row's earliest
 * start, latest end and summed duration, then calls every registered BlockListener, which is how
 * headers recolor. Selection helpers mark tasks and collect the selected ones for a move.
 * AllowTask decides whether a set of tasks fits without overlapping any task already in the row.
 */
package com.raldedex.xform.gui.workManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class Block extends JComponent implements MouseListener
{
	public Block(String desc,int orden)
	{
		setLayout(null);
		m_orden=orden;
		m_desc = desc;
		setBackground(Color.white);
		setBorder(BorderFactory.createLineBorder(Color.BLACK));
		addMouseListener(this);
	}

	public Component add(Component c)
	{
		// The task is added before recalculate, so its times are read while it already sits in
		// this block.
		Component res = super.add(c);
		recalculate();
		return res;
	}
	
	public void remove(Component c)
	{	
		super.remove(c);
		recalculate();
	}
	
	public void resetComponents()
	{
		for(int i=0;i<getComponentCount();i++)
		{
			Task t = (Task)getComponent(i);
			int x = (int)t.getTini();
			int w = (int)t.getTfin()-x;
			// y 2 and height 14 keep each task inside the 18-pixel row height from
			// getPreferredSize; a task from 30 to 75 gets x 30 and width 45.
			t.setBounds(x,2,w,14);
		}		
	}
	
	public String getDesc()
	{
		return m_desc;
	}
	
	public Dimension getPreferredSize()
	{
		int width=0;
		for(int i=0;i<getComponentCount();i++)
		{
			Task t=(Task)getComponent(i);
			if(t.getTfin()+2>width)
				width=(int)t.getTfin()+2;
		}
		
		return new Dimension(width,18);
	}
	
	public float getHorasLaboradas() {
		return m_total;
	}
	
	public float getExtension() {
		return m_max-m_min;
	}
	
	public float getMin()
	{
		return m_min;
	}
	
	public float getMax()
	{
		return m_max;
	}
	
	public int getOrden()
	{
		return m_orden;
	}
	
	public boolean AllowTask(ArrayList tasks)
	{
		for(int k=0;k<tasks.size();k++)
		{
			Task t=(Task)tasks.get(k);
			for(int i=0;i<getComponentCount();i++)
			{
				Task aux=(Task)getComponent(i);
				// Only a true overlap is refused: an existing 10–20 and a candidate 20–30 give
				// 10<30 but not 20>20, so touching ends pass. A task already here overlaps itself
				// unless its length is zero.
				if(aux.getTini()<t.getTfin()&&
					 aux.getTfin()>t.getTini())
					return false;
			}
		}
		return true;
	}
	
	private void recalculate()
	{
		// Starts high so the first task start replaces it; with no tasks, min stays 99999 and max
		// 0, so getExtension gives -99999.
		m_min = 99999;
		m_max = 0;
		m_total = 0;
		for(int i=0;i<getComponentCount();i++)
		{
			Task t = (Task)getComponent(i);
			float ini = t.getTini();
			float fin = t.getTfin();
			m_total+=fin-ini;
			if(ini<m_min)
				m_min=ini;
			if(fin>m_max)
				m_max=fin;
		}
		notifyListeners();
	}
	
	public void addBlockListener(BlockListener bl)
	{
		if(!m_listeners.contains(bl))
			m_listeners.add(bl);
	}
	
	public void notifyListeners()
	{
		for(int i=0;i<m_listeners.size();i++)
		{
			BlockListener bl = (BlockListener)m_listeners.get(i);
			bl.BlockChange();
		}
	}
	
	public void selectBlock(int despacho)
	{
		for(int i=0;i<getComponentCount();i++)
		{
			Task t = (Task)getComponent(i);
			if(t.getDespacho()==despacho)
				t.select(true,Task.SELECT_BLOCK);
		}
	}
	
	public void unSelectBlock()
	{
		for(int i=0;i<getComponentCount();i++)
		{
			Task t = (Task)getComponent(i);
			t.select(false,Task.SELECT_NONE);
		}
	}
	
	public ArrayList getSelected()
	{
		ArrayList selected=new ArrayList();
		for(int i=0;i<getComponentCount();i++)
		{
			Task t=(Task)getComponent(i);
			if(t.selected())
				selected.add(t);
		}
		return selected;
	}
	
	public void mouseClicked(MouseEvent e) {
		unSelectBlock();
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	
	private String m_desc;	
	private float m_min=99999;
	private float m_max=0;
	private float m_total;
	private int m_orden;
	private ArrayList m_listeners=new ArrayList();
}
