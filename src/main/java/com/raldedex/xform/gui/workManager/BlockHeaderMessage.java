/*
 * Builds a two-line hover panel with a block's worked time and extension in 24-hour minute format,
 * coloring the lines against the work manager's limits in operator mode.
 */
package com.raldedex.xform.gui.workManager;

import com.raldedex.xform.gui.XWorkManager;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class BlockHeaderMessage extends JPanel
{
	public BlockHeaderMessage(Block bl)
	{
		XWorkManager xw=XWorkManager.getWorkManager(bl);
		float total = bl.getHorasLaboradas();
		float ext = bl.getExtension();
		setLayout(new GridLayout(2,1));
		setBorder(new EmptyBorder(3,3,3,3));
		JLabel labelTotal=new JLabel(new StringBuffer("Labor Total=").append(Util.parseTime(total,Util.PRESISION_MINUTES,Util.FORMAT_24H)).toString());
		JLabel labelExt=new JLabel(new StringBuffer("Amplitud=").append(Util.parseTime(ext,Util.PRESISION_MINUTES,Util.FORMAT_24H)).toString());
		add(labelTotal);add(labelExt);
		if(xw.getMode()==XWorkManager.MODE_OPERADOR)
		{
			if(bl.getHorasLaboradas()>xw.getTotal())
				labelTotal.setForeground(Color.RED);
			// Checked after the red test, so green wins if a total is both above the maximum and
			// below the minimum.
			if(bl.getHorasLaboradas()<xw.getMinTotal())
				labelTotal.setForeground(Color.GREEN);
			if(bl.getExtension()>xw.getExt())
				labelExt.setForeground(Color.RED);
		}
	}
}
