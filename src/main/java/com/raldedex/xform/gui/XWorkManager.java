/*
 * Shows a driver's sequences of trips as block headers on the left and their task timelines on the
 * right, each in its own scroll pane whose vertical scrolling is kept in step. setDataNode parses
 * BLOQUES, BLOQUE and TAREA elements into Block and Task objects. The combo box reorders the
 * shared m_sortBlocks list, and addChanges records edited trips under a SAVE child of the data
 * node. The totals read from BLOQUES and the mode are exposed through getters, and getWorkManager
 * lets nested components find this manager by walking up the container tree.
 */
package com.raldedex.xform.gui;

import com.raldedex.xform.gui.workManager.Block;
import com.raldedex.xform.gui.workManager.BlockHeader;
import com.raldedex.xform.gui.workManager.BlocksManager;
import com.raldedex.xform.gui.workManager.Task;
import com.raldedex.xform.gui.workManager.TasksManager;
import com.raldedex.xform.gui.workManager.Util;
import com.raldedex.xml.XMLUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XWorkManager extends XComponent implements ComponentListener,AdjustmentListener,ActionListener
{

	private JButton m_save = new JButton("Guardar");
	private JComboBox m_cb;
	private JScrollPane m_blocks;
	private JScrollPane m_tasks;
	private BlocksManager m_bMan;
	private TasksManager m_tMan;
	/**
	 * Blocks in display order; sort reorders this list in place.
	 */
	private ArrayList m_sortBlocks = new ArrayList();
	private JPopupMenu m_popup;
	/**
	 * Set from the BLOQUES attributes of the same names; they keep their last values if the node
	 * has no BLOQUES.
	 */
	private float m_ext;
	private float m_total;
	private float m_minTotal;
	private float m_tCheckList;
	private float m_tVacio;
	private int m_mode;

	public static int MODE_OPERADOR = 0;
	public static int MODE_MOVIL = 1;

	public XWorkManager()
	{
		super();
		setBackground(Color.WHITE);
		// With no layout manager, children are placed only by resetComponents, which runs on every
		// resize.
		setLayout(null);
		setFont(new Font("SanSerif",Font.BOLD,16));

		m_cb=new JComboBox();
		// The order of these items matches ORIGINAL_SORT to TOTAL_SORT, because actionPerformed
		// passes the selected index straight to sort.
		m_cb.addItem(makeObj("Original"));
		m_cb.addItem(makeObj("Entrada"));
		m_cb.addItem(makeObj("Salida"));
		m_cb.addItem(makeObj("Amplitud"));
		m_cb.addItem(makeObj("Labor Total"));

		m_bMan = new BlocksManager();
		m_blocks = new JScrollPane(m_bMan,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Both vertical bars report to this object, which copies each new value to the other bar.
		m_blocks.getVerticalScrollBar().addAdjustmentListener(this);
		m_blocks.getVerticalScrollBar().setBlockIncrement(60);
		m_blocks.getVerticalScrollBar().setUnitIncrement(20);
		m_blocks.getHorizontalScrollBar().setUnitIncrement(20);

		m_tMan = new TasksManager();
		m_tasks = new JScrollPane(m_tMan,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		m_tasks.getVerticalScrollBar().addAdjustmentListener(this);
		m_tasks.getVerticalScrollBar().setBlockIncrement(60);
		m_tasks.getVerticalScrollBar().setUnitIncrement(20);		
		m_tasks.getHorizontalScrollBar().setUnitIncrement(20);		

		add(m_cb);
		add(m_save);
		add(m_blocks);
		add(m_tasks);

		m_popup= new JPopupMenu();
		m_popup.setSize(100,100);
		
		m_cb.addActionListener(this);
		m_save.addActionListener(this);

		this.addComponentListener(this);
	}

	/**
	 * For a 500x500 panel the combo sits at (5,5), save at y 480, blocks at x 5 with height 450,
	 * and tasks at x 120, 375 wide.
	 */
	public void resetComponents()
	{
		m_cb.setBounds(5,5,110,20);
		m_save.setBounds(5,getSize().height - 20,110,20);
		m_blocks.setBounds(5,25,110,getSize().height - 50);
		m_blocks.revalidate();
		m_tasks.setBounds(120,25,getSize().width - 125,getSize().height - 50);
		m_tasks.revalidate();		
	}

	public void clear() {}
	
	// carga la secuencias de vueltas del conductor
	public void setDataNode(Node n)
	{
		super.setDataNode(n);
		// Any SAVE element from an earlier session is dropped, so recorded changes start empty on
		// each load.
		Element save = (Element)Util.getChild(n,"SAVE",null,null);
		if(save!=null)
			n.removeChild(save);
		
		m_bMan.removeAll();
		m_tMan.removeAll();
		m_sortBlocks.clear();
		// busca las sub secuencia de vueltas
		NodeList nl = n.getChildNodes();
		int orden = 0;
		for(int i=0;i<nl.getLength();i++)
		{
			Node aux = nl.item(i);
			if("BLOQUES".equals(aux.getNodeName()))
			{
				// A missing or non-numeric BLOQUES attribute throws out of setDataNode, unlike bad
				// task attributes, which are caught per task.
				m_ext              = Float.parseFloat(XMLUtil.getAttribute(aux,"ext"));
				m_total            = Float.parseFloat(XMLUtil.getAttribute(aux,"total"));
				m_minTotal         = Float.parseFloat(XMLUtil.getAttribute(aux,"min_total"));
				m_tCheckList       = Float.parseFloat(XMLUtil.getAttribute(aux,"t_check_list"));
				m_tVacio           = Float.parseFloat(XMLUtil.getAttribute(aux,"t_vacio"));
				m_mode             = "movil".equals(XMLUtil.getAttribute(aux,"mode")) ? MODE_MOVIL : MODE_OPERADOR;

				if(m_mode==MODE_OPERADOR)
					m_save.setVisible(true);
				else
					m_save.setVisible(false);
				
				// carga los horarios de vueltas
				NodeList nl2 = aux.getChildNodes();
				for(int j=0;j<nl2.getLength();j++)
				{
					Node aux2 = nl2.item(j);
					if("BLOQUE".equals(aux2.getNodeName()))
					{
						String desc = XMLUtil.getAttribute(aux2,"desc");
						int bCond= Integer.parseInt(XMLUtil.getAttribute(aux2,"conductor"));
						Block b = null;
						// A conductor of 0 makes the block use its position among BLOQUE elements,
						// e.g. the third block gets 2. orden counts every block either way.
						if(bCond==0)
							b = new Block(desc,orden);
						else
							b = new Block(desc,bCond);
						orden++;
						m_sortBlocks.add(b);
						m_bMan.add(new BlockHeader(b,m_mode));
						m_tMan.add(b);
						// seleciona las tareas de la secuencia de vuelta
						NodeList nl3 = aux2.getChildNodes();
						for(int k=0;k<nl3.getLength();k++)
						{
							Node aux3 = nl3.item(k);
							if("TAREA".equals(aux3.getNodeName()))
							{
								String sRuta  = XMLUtil.getAttribute(aux3,"ruta");
								String sColor = XMLUtil.getAttribute(aux3,"color");
								// Any bad number skips just this task and prints the trace; the
								// block and the other tasks still load.
								try
								{
									// carga los datos de la tarea
									float fIni           = Float.parseFloat(XMLUtil.getAttribute(aux3,"ini"));
									float fFin           = Float.parseFloat(XMLUtil.getAttribute(aux3,"fin"));
									int tipo             = Integer.parseInt(XMLUtil.getAttribute(aux3,"tipo"));
									int conductor        = Integer.parseInt(XMLUtil.getAttribute(aux3,"conductor"));
									int despacho         = Integer.parseInt(XMLUtil.getAttribute(aux3,"despacho"));
									int coche            = Integer.parseInt(XMLUtil.getAttribute(aux3,"coche"));
									int code             = Integer.parseInt(XMLUtil.getAttribute(aux3,"codigo"));

									// crea la nueva tarea
									Color c = null;
									try
									{
										// The colour is read as hex through a long and cast to
										// int, so "FF0000" gives red; a missing or unparseable
										// colour falls back to white.
										int v = (int)Long.parseLong(sColor,16);
										c = new Color(v);
									}
									catch(Exception e)
									{
										c = Color.WHITE;
									}
									b.add(new Task(code,fIni,fFin,c,sRuta,tipo,conductor,despacho,coche,m_mode));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						}
						// Run once all the block's tasks have been added.
						b.resetComponents();
					}
				}
			}
		}
		m_tMan.resetComponents();
		m_bMan.resetComponents();
	}

	public static void main(String[] args)
	{
		XWorkManager wm = new XWorkManager();

		final JFrame f = new JFrame();
		f.setSize(500,500);
		f.getContentPane().add(wm);
		f.show();
		// Laid out after show, because before that the panel has no size.
		wm.resetComponents();
		f.addWindowListener
		(
		  new WindowAdapter()
		  {
			  public void windowClosing(WindowEvent event)
			  {
				  f.dispose();
			  }
		  }
		);
	}

	public void setFloatMessage(JComponent p,JComponent c,int x,int y)
	{
		m_popup.removeAll();
		m_popup.add(p);
		// The 2-pixel offset keeps the popup from opening exactly under the pointer.
		m_popup.show(c,x + 2,y + 2);
	}

	public void hideFloatMessage()
	{
		m_popup.setVisible(false);
	}

	public static XWorkManager getWorkManager(Container c)
	{
		XWorkManager wm = null;
		// Climbs the parents until a manager is found; returns null when the chain ends first.
		while((c != null)&&!(c instanceof XWorkManager))
		{
			c = c.getParent();
		}
		if(c != null)
			wm = (XWorkManager)c;
		return wm;
	}

	public float getExt()
	{
		return m_ext;
	}
	
	public float getTotal()
	{
		return m_total;
	}
	
	public float getMinTotal()
	{
		return m_minTotal;
	}

	public float getTCheckList()
	{
		return m_tCheckList;
	}

	public float getTVacio()
	{
		return m_tVacio;
	}

	public int getMode()
	{
		return m_mode;
	}
	
	public ArrayList getSortBlocks()
	{
		return m_sortBlocks;
	}	

	public void componentHidden(ComponentEvent arg0) {}

	public void componentMoved(ComponentEvent arg0) {}

	public void componentShown(ComponentEvent arg0) {}

	public void componentResized(ComponentEvent arg0) {resetComponents();}

	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		// Setting a bar to the value it already has fires no further event, so mirroring the value
		// does not bounce back and forth.
		m_tasks.getVerticalScrollBar().setValue(e.getValue());
		m_blocks.getVerticalScrollBar().setValue(e.getValue());
	}

	public void actionPerformed(ActionEvent e)
	{
		// The save button does nothing here; any other action resorts the blocks and lays both
		// views out again.
		if(e.getSource() != m_save)
		{
			sort(m_cb.getSelectedIndex());			
			m_tMan.resetComponents();
			m_bMan.resetComponents();
		}
	}

	public static int ORIGINAL_SORT = 0;
	public static int IN_SORT = 1;
	public static int OUT_SORT = 2;
	public static int EXT_SORT = 3;
	public static int TOTAL_SORT = 4;	

	/**
	 * A bubble sort that swaps only on strict less-than, so blocks with equal keys keep their
	 * relative order. A swap removes the element at j+1 and inserts it at j; e.g. extensions
	 * [5,3,4] become [3,5,4] and then [3,4,5]. An unknown mode never swaps.
	 */
	private synchronized void sort(int mode)
	{
		for(int i=0;i<m_sortBlocks.size()-1;i++)
			for(int j=0;j<(m_sortBlocks.size()-i-1);j++)
			{
				Block b1 = (Block)m_sortBlocks.get(j);
				Block b2 = (Block)m_sortBlocks.get(j+1);
				boolean swap = false;
				if(mode == ORIGINAL_SORT)
					swap = (b2.getOrden() < b1.getOrden());
				else if(mode == IN_SORT)
					swap = b2.getMin() < b1.getMin();
				else if(mode == OUT_SORT)
					swap = b2.getMax() < b1.getMax();
				else if(mode == EXT_SORT)
					swap = b2.getExtension() < b1.getExtension();
				else if(mode == TOTAL_SORT)
					swap = b2.getHorasLaboradas() < b1.getHorasLaboradas();					
				if(swap)
				{
					m_sortBlocks.remove(j+1);
					m_sortBlocks.add(j,b2);
				}
			}
	}

	public void removeBlock(Block ant)
	{
		// The block is taken out of the sort list and both views before they are laid out again.
		m_sortBlocks.remove(ant);
		m_tMan.remove(ant);
		m_bMan.removeBlock(ant);
		m_tMan.resetComponents();
		m_bMan.resetComponents();
	}

	// crea un object para ser usado por el combo box
	private Object makeObj(final String item)
	{
		// The combo box shows each item by its toString, so the label is returned there.
		return new Object()
		{
			public String toString()
			{
				return item;
			}
		};
	}
	
	// agrega los cambios al nodo SAVE de los datos
	public void addChanges(int code,int orden)
	{
		// Keeps one VUELTA per trip code under a single SAVE element and creates either one on
		// first use. A later call with the same code overwrites its conductor, e.g. calls (12,3)
		// then (12,5) leave one VUELTA with code 12 and conductor 5.
		Node n = getDataNode();
		// agrega cambios
		Element save = (Element)Util.getChild(n,"SAVE",null,null);
		Document d = n.getOwnerDocument();
		if(save==null)
		{
			save = d.createElement("SAVE");
			n.appendChild(save);
		}
		// agrega la vuelta cambiada
		Element vuelta = (Element) Util.getChild(save,"VUELTA","code",code+"");
		if(vuelta==null)
		{
			vuelta = d.createElement("VUELTA");
			save.appendChild(vuelta);
		}
		// seta los atributos	
		vuelta.setAttribute("code",code+"");
		vuelta.setAttribute("conductor",orden+"");
	}
	
}
