/*
 * Stacks every Block as a row in the work manager's sorted order, widens each row to the widest
 * block, and finds which blocks can accept a set of tasks.
 */
package com.raldedex.xform.gui.workManager;

import com.raldedex.xform.gui.XWorkManager;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JComponent;

public class TasksManager extends JComponent
{
	public TasksManager()
	{		
		setBackground(Color.WHITE);
		setLayout(null);
	}
	
	public void resetComponents()
	{
		XWorkManager wm=XWorkManager.getWorkManager(this);
		if(wm!=null)
		{
			int y = 1;
			int maxwidth=0;
			ArrayList blocks=wm.getSortBlocks();
			for(int i=0;i<blocks.size();i++)
			{
				Block b = (Block)blocks.get(i);
				if(b.getPreferredSize().width>maxwidth)
					maxwidth=b.getPreferredSize().width;
			}
			for(int i=0;i<blocks.size();i++)
			{
				Block b = (Block)blocks.get(i);
				int w = b.getPreferredSize().width;
				if(maxwidth>w)
					w=maxwidth;
				b.setBounds(1,y,w,b.getPreferredSize().height);
				// Uses the same spacing as BlocksManager, so block row i lines up with header row
				// i at y 1+19i.
				y+=b.getPreferredSize().height+1;
			}
		}		
	}
	
	public Dimension getPreferredSize()
	{
		Dimension d = new Dimension(1,1);
		for(int i=0;i<getComponentCount();i++)
		{
			JComponent c = (JComponent)getComponent(i);
			if(c.getSize().width>d.width)
				d.width=c.getSize().width+2;
			d.height+=c.getSize().height+1;
		}
		return d;
	}
	
	public ArrayList getAlowedBlocks(ArrayList tasks)
	{
		// Stays empty when no work manager is found.
		ArrayList res= new ArrayList();
		XWorkManager wm=XWorkManager.getWorkManager(this);
		if(wm!=null)
		{
			ArrayList blocks=wm.getSortBlocks();
			for(int i=0;i<blocks.size();i++)
			{
				Block b=(Block)blocks.get(i);
				if(b.AllowTask(tasks))
				{
					res.add(b);
				}
			}
			return res;
		}
		else
			return res;
	}
}
