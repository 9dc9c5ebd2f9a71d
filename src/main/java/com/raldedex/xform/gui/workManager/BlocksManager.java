/*
 * Stacks one BlockHeader per block in a column, in the order the work manager sorts its blocks,
 * and widens every header to the widest one.
 */
package com.raldedex.xform.gui.workManager;

import com.raldedex.xform.gui.XWorkManager;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JComponent;

public class BlocksManager extends JComponent
{
	public BlocksManager()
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
				BlockHeader b = getHeader((Block)blocks.get(i));
				if(b.getPreferredSize().width>maxwidth)
					maxwidth=b.getPreferredSize().width;
			}
			for(int i=0;i<blocks.size();i++)
			{
				BlockHeader b = getHeader((Block)blocks.get(i));
				int w = b.getPreferredSize().width;
				if(maxwidth>w)
					w=maxwidth;
				b.setBounds(1,y,w,b.getPreferredSize().height);
				// Rows start at y 1 with a one-pixel gap: with 18-pixel headers, row i sits at y
				// 1+19i, matching TasksManager.
				y+=b.getPreferredSize().height+1;
			}
		}		
	}
	
	public Dimension getPreferredSize()
	{
		// Sums current sizes, not preferred ones, so resetComponents must run first; three
		// 18-pixel rows give height 1+3×19=58.
		Dimension d = new Dimension(0,1);
		for(int i=0;i<getComponentCount();i++)
		{
			JComponent c = (JComponent)getComponent(i);
			if(c.getSize().width>d.width)
				d.width=c.getSize().width;
			d.height+=c.getSize().height+1;
		}
		return d;
	}
	
	public void removeBlock(Block ant)
	{
		for(int i=0;i<getComponentCount();i++)
		{
			BlockHeader b = (BlockHeader)getComponent(i);
			if(b.getBlock()==ant)
			{				
				remove(b);
				return;
			}
		}		
	}
	
	public BlockHeader getHeader(Block ant)
	{
		for(int i=0;i<getComponentCount();i++)
		{
			BlockHeader b = (BlockHeader)getComponent(i);
			// Matched by identity; returns null when no header wraps the block.
			if(b.getBlock()==ant)
				return b;
		}
		return null;
	}
}
