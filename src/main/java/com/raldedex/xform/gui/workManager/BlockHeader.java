/*
 * Shows a block's description as a fixed-size row label and shows a BlockHeaderMessage on hover.
 * In operator mode it also listens to that block and recolors the label on each change: red when
 * worked time or extension exceed the manager's limits, green when worked time falls short of the
 * minimum, and its own foreground otherwise.
 */
package com.raldedex.xform.gui.workManager;

import com.raldedex.xform.gui.XWorkManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class BlockHeader extends JComponent implements MouseListener,BlockListener
{
	public BlockHeader(Block block,int mode)
	{
		setLayout(new FlowLayout(FlowLayout.CENTER));
		m_block=block;
		Font f=new Font("Arial",Font.BOLD,9);
		m_label.setText(block.getDesc());
		m_label.setFont(f);
		add(m_label);
		setBorder(BorderFactory.createLineBorder(Color.BLACK));
		addMouseListener(this);
		if(mode == XWorkManager.MODE_OPERADOR)
			block.addBlockListener(this);
	}
	
	public Dimension getPreferredSize()
	{
		// Height 18 equals Block's preferred height, so header rows and block rows stack to the
		// same y positions.
		return new Dimension(100,18);
	}

	public void mouseClicked(MouseEvent e) 
	{
	}
	
	public void mouseEntered(MouseEvent e) 
	{
		XWorkManager wm = XWorkManager.getWorkManager(this);
		if(wm!=null)
		{
			wm.setFloatMessage(new BlockHeaderMessage(m_block),this,e.getX(),e.getY());
		}
	}
	
	public void mouseExited(MouseEvent e) {
	}
	
	public void mousePressed(MouseEvent e) {
	}
	
	public synchronized void BlockChange() 
	{
		if(m_xw==null)
			m_xw=XWorkManager.getWorkManager(this);
		if(m_block.getHorasLaboradas()>m_xw.getTotal()||
				m_block.getExtension()>m_xw.getExt())
			m_label.setForeground(Color.RED);
		else
		{
			if(m_block.getHorasLaboradas()<m_xw.getMinTotal())
				m_label.setForeground(Color.GREEN);
			else
				m_label.setForeground(getForeground());
		}
	}
	
	public void mouseReleased(MouseEvent e) {
	}
	
	public Block getBlock()
	{
		return m_block;
	}
	
	private JLabel m_label=new JLabel();
	private Block m_block;
	private XWorkManager m_xw;
}
