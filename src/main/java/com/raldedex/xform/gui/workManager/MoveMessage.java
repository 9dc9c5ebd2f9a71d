/*
 * Builds the right-click panel that lists every block able to take the given tasks without
 * overlap, one button per block labelled with its worked time and extension. Pressing a button
 * moves the tasks through Util.Move and hides the container holding this panel.
 */
package com.raldedex.xform.gui.workManager;

import com.raldedex.xform.gui.XWorkManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class MoveMessage extends JPanel implements ActionListener
{
	public MoveMessage(ArrayList tasks)
	{
		m_tasks=tasks;
		if(tasks!=null)
		{
			// The first task's grandparent is taken as the TasksManager, so the list must be
			// non-empty and its tasks must sit in a Block inside one.
			Task t=(Task)tasks.get(0);
			TasksManager tm=(TasksManager)t.getParent().getParent();
			XWorkManager xw=XWorkManager.getWorkManager(tm);
			ArrayList allowedBlocks=tm.getAlowedBlocks(tasks);
			// One extra grid row holds the heading label.
			setLayout(new GridLayout(allowedBlocks.size()+1,1));		
			setBorder(new EmptyBorder(3,3,3,3));
			Font font=new Font("Arial",Font.PLAIN,9);
			JLabel label=new JLabel("Mover a:");		
			label.setFont(font);
			add(label);
			for(int i=0;i<allowedBlocks.size();i++)
			{
				Block bl=(Block)allowedBlocks.get(i);
				String labor=Util.parseTime(bl.getHorasLaboradas(),Util.PRESISION_MINUTES,Util.FORMAT_24H);
				String extension=Util.parseTime(bl.getExtension(),Util.PRESISION_MINUTES,Util.FORMAT_24H);
				JButton button=new JButton(new StringBuffer().append(bl.getDesc()).append(" total(").append(labor).append(") Ext(").append(extension).append(")").toString());
				if(bl.getHorasLaboradas()>xw.getTotal()||
					 bl.getExtension()>xw.getExt())
					button.setForeground(Color.RED);
				// Runs after the red test, so an under-minimum total shows green even when the
				// extension is over the limit.
				if(bl.getHorasLaboradas()<xw.getMinTotal())
					button.setForeground(Color.GREEN);
				button.setFont(font);
				add(button);
				button.addActionListener(this);
				m_blocks.put(button,bl);
			}
		}		
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		if(m_tasks!=null)
		{
			Block b=(Block)m_blocks.get(e.getSource());
			Util.Move(m_tasks,b);
			// Three levels up passes the viewport and the JScrollPane that Task wraps this panel
			// in, reaching the container that holds the scroll pane.
			getParent().getParent().getParent().setVisible(false);
		}
	}
	
	ArrayList m_tasks=null;
	Hashtable m_blocks=new Hashtable();
}
