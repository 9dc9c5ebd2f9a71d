/*
 * Draws one step as a name box and holds child views for its successors from Grafo, laid out in a
 * column to the right and joined by connector lines. The constructor builds the whole subtree
 * recursively. Clicks on the name box select the step or trigger an action, and clicks on the
 * small box toggle the open state; each is reported to the shared PasoListener. setBounds and
 * getPreferredSize show a child when this view is open or when the child's type is TIPO_ACTUAL or
 * TIPO_EN_PASO.
 */
package com.raldedex.gui.grafos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

public class PasoView extends JPanel {
	
	private static final long serialVersionUID = 1L;
	/**
	 * These values index the rows of COLORES, so only 0 to 3 are valid.
	 */
	public static final int TIPO_NORMAL = 0;
	public static final int TIPO_EN_PASO = 1;
	public static final int TIPO_ACTUAL = 2;
	public static final int TIPO_OCULTO = 3;
	public PasoView(Paso p,Grafo g,PasoListener listener,PasoView parent)
	{
		super();
		setOpaque(false);
		this.gpaso=p;
		this.ggrafo=g;
		this.glistener=listener;
		this.gparent=parent;
		setLayout(null);
		gpnlNombre.setOpaque(false);
		gpnlCamino.setOpaque(false);
		this.glsHijos = new ArrayList();
		// Each successor gets its own view, which in turn builds its own children.
		Iterator it = this.ggrafo.getSiguientesPasos(this.gpaso);
		PasoView pv = null;
		while (it.hasNext())
		{
			pv = new PasoView((Paso) it.next(),this.ggrafo,this.glistener,this);
			add( pv );
			glsHijos.add(pv);
		}
		// The expand toggle is added only when there are children.
		if (glsHijos.size()>0)
			add(gpnlMaxMin);
		gpnlMaxMin.addMouseListener(new MouseAdapter() { 
			public void mousePressed(MouseEvent e)
			{
				// Open state changes the sizes, but this handler only repaints before telling the
				// listener.
				gbAbierto = !gbAbierto;
				repaint();
				if (gbAbierto==true)
				{
					glistener.expandir(PasoView.this);
				}
				else
				{
					glistener.contraer(PasoView.this);
				}
			}
		});
		add(gpnlNombre);
		gpnlNombre.addMouseListener(new MouseAdapter() { 
			public void mousePressed(MouseEvent e)
			{
				if (e.getButton()==MouseEvent.BUTTON1)
				{
					// A double-click forces selection on before firing action. A single click
					// toggles selection and notifies seleccionar only when the step becomes
					// selected.
					if (e.getClickCount()>1)
					{
						seleccionar(true);
						glistener.action(PasoView.this);
					}
					else
					{
						seleccionar(!gbSelected);
						if (gbSelected)
							glistener.seleccionar(PasoView.this);				
					}
				}				
			}
			public void mouseClicked (MouseEvent e)
			{
				super.mouseClicked(e);
			}
		});
		add(gpnlCamino);
	}
	public PasoView getParentView() { return gparent; }
	public void addPasoView(PasoView pview)
	{
		this.add(pview);
		this.glsHijos.add(pview);
		// When the first child arrives, the toggle is inserted at index 0, which Swing paints
		// last, so it sits on top of the name box.
		if (glsHijos.size()==1)
		{
			this.add(gpnlMaxMin,0);
		}
	}
	public void removePasoView(PasoView pview)
	{
		this.remove(pview);
		this.glsHijos.remove(pview);
		// Mirrors addPasoView: the toggle goes away with the last child.
		if (glsHijos.size()==0)
		{
			this.remove(this.gpnlMaxMin);
		}
	}
	/**
	 * Forwarding to the name panel lets outside listeners receive clicks that land on that inner
	 * panel.
	 */
	public synchronized void addMouseListener(MouseListener l)
	{
		super.addMouseListener(l);
		this.gpnlNombre.addMouseListener(l);
	}
	public synchronized void removeMouseListener(MouseListener l)
	{
		super.removeMouseListener(l);
		this.gpnlNombre.removeMouseListener(l);
	}
	public Iterator getHijos() { return this.glsHijos.iterator(); }	
	public void seleccionar(boolean b)
	{
		this.gbSelected = b;
		repaint();
	}
	public Paso getPaso() { return gpaso; }
	public int getTipo() { return gintTipo; }
	public void setTipo(int tipo) { this.gintTipo = tipo; }
	public boolean isAbierto() { return gbAbierto; }	
	// Places the name box, the expand button and the visible child views to its right
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x,y,width,height);
		gpnlNombre.setSize(gpnlNombre.getPreferredSize());
		// py centres the name box vertically; for example, height 74 and name height 27 give py
		// 23.
		int py = (height-gpnlNombre.getPreferredSize().height)/2;
		gpnlNombre.setBounds(0,(height-gpnlNombre.getPreferredSize().height)/2,
				gpnlNombre.getPreferredSize().width,gpnlNombre.getPreferredSize().height);
		// Puts the 13-pixel toggle across the name box's right edge; a name width of 56 gives x
		// 56-6-6 = 44.
		gpnlMaxMin.setBounds(gpnlNombre.getPreferredSize().width-gpnlMaxMin.getPreferredSize().width/2-6,
				py+(gpnlNombre.getPreferredSize().height-gpnlMaxMin.getPreferredSize().height)/2-2,
				gpnlMaxMin.getPreferredSize().width,gpnlMaxMin.getPreferredSize().height);
		for (Iterator it = glsHijos.iterator();it.hasNext();)
		{
			PasoView hijo = (PasoView) it.next();
			// This filter must match the loops below, getPreferredSize and gpnlCamino.
			hijo.setVisible(gbAbierto || hijo.getTipo() == TIPO_ACTUAL || hijo.getTipo() == TIPO_EN_PASO);
		}
		gpnlCamino.setVisible(gbAbierto || isMinAbierto());
		if (gbAbierto || isMinAbierto())
		{
			int h1 = 0;
			for (Iterator it = glsHijos.iterator();it.hasNext();)
			{
				PasoView hijo = (PasoView) it.next();
				if (gbAbierto==false && hijo.getTipo() != TIPO_ACTUAL && hijo.getTipo() != TIPO_EN_PASO)
					continue;
				h1 = h1 + hijo.getPreferredSize().height + 10;
			}
			// Centres the visible children on the name box. With two children 27 pixels high, h1
			// is 74, so py becomes 23 + (37-74)/2 = 5, and the children land at y 5 and y 42.
			py += (gpnlNombre.getPreferredSize().height + 10 - h1)/2;
			// The 20-pixel gap holds gpnlCamino.
			int px = gpnlNombre.getPreferredSize().width + 20;
			for (Iterator it = glsHijos.iterator();it.hasNext();)
			{
				PasoView hijo = (PasoView) it.next();
				if (gbAbierto==false && hijo.getTipo() != TIPO_ACTUAL && hijo.getTipo() != TIPO_EN_PASO)
					continue;
				hijo.setBounds(px,py,hijo.getPreferredSize().width,hijo.getPreferredSize().height);
				py = py + hijo.getPreferredSize().height + 10;
			}
			gpnlCamino.setBounds(gpnlNombre.getPreferredSize().width+1,0,20,height);
		}
	}
	public Dimension getPreferredSize()
	{
		// Half the toggle overhangs the name box; a name width of 56 gives 56+6-2 = 60.
		int w = gpnlNombre.getPreferredSize().width + gpnlMaxMin.getPreferredSize().width/2 - 2;
		int h = gpnlNombre.getPreferredSize().height;
		if (gbAbierto || isMinAbierto())
		{
			int w1 = 0;
			int h1 = 0;
			for (Iterator it = glsHijos.iterator();it.hasNext();)
			{
				PasoView hijo = (PasoView) it.next();
				if (gbAbierto==false && hijo.getTipo() != TIPO_ACTUAL && hijo.getTipo() != TIPO_EN_PASO)
					continue;
				Dimension d = hijo.getPreferredSize();
				h1 = h1 + d.height + 10;
				if (w1<d.width) w1 = d.width;
			}
			// The child column adds its widest child plus the gap. Height is the larger of the
			// name box and the stacked children, each child counting 10 extra pixels.
			w = w + w1 + 20;
			if (h<h1) h = h1;
		}
		return new Dimension(w,h);
	}
	private JPanel gpnlMaxMin = new JPanel()
	{		
		private static final long serialVersionUID = 1L;
		public Dimension getPreferredSize() { return new Dimension(13,13); }
		protected void paintComponent( Graphics g )
		{
			super.paintComponent(g);
			g.setColor (((Color[])COLORES[gintTipo])[2]);
			g.fillRect(0,0,getWidth(),getHeight());
			g.setColor (((Color[])COLORES[gintTipo])[1]);
			g.drawRect(0,0,getWidth()-1,getHeight()-1);
			g.drawLine(3,6,9,6);
			// The minus is always drawn and the vertical stroke only while closed, which makes a
			// plus.
			if (gbAbierto==false)
			{
				g.drawLine(6,3,6,9);
			}
		}
	};
	private JPanel gpnlCamino = new JPanel()
	{
		private static final long serialVersionUID = 1L;
		
		protected void paintComponent( Graphics g )
		{
			super.paintComponent(g);
			g.setColor (((Color[])COLORES[gintTipo])[1]);
			// Name box borders end 6 pixels above the bottom, so a box's vertical centre is
			// height/2-3.
			g.drawLine(0,getHeight()/2-3,8,getHeight()/2-3);
			int ymin = getHeight();
			int ymax = 0;
			for (Iterator it = glsHijos.iterator();it.hasNext();)
			{
				PasoView hijo = (PasoView) it.next();
				if (gbAbierto==false && hijo.getTipo() != TIPO_ACTUAL && hijo.getTipo() != TIPO_EN_PASO) 
					continue;
				g.setColor (((Color[])COLORES[hijo.gintTipo])[1]);
				Rectangle rec = hijo.getBounds();
				// This panel starts at y 0 in the same parent as the children, so child bounds
				// give usable y values.
				g.drawLine(8,rec.y + rec.height/2-3,20,rec.y + rec.height/2-3);
				if (ymax<rec.y + rec.height/2-3) ymax=rec.y + rec.height/2-3;
				if (ymin>rec.y + rec.height/2-3) ymin=rec.y + rec.height/2-3;									
			}		
			// A spine at x 8 joins the highest and lowest child stubs.
			g.drawLine(8,ymin,8,ymax);
		}		
	};
	private JPanel gpnlNombre = new JPanel()
	{
		private static final long serialVersionUID = 1L;
		public Dimension getPreferredSize()
		{
			// Adds 16 pixels of width and 12 of height around the text, leaving room for the
			// 6-pixel shadow offset.
			FontMetrics met = getFontMetrics(FUENTE_NOMBRE);
			if (met!=null)
				return new Dimension(met.stringWidth(gpaso.getNombre()) + 16,met.getHeight()+12);
			return new Dimension(10,10);
		}
		protected void paintComponent( Graphics g )
		{
			super.paintComponent(g);
			g.setColor(((Color[])COLORES[gintTipo])[0]);
			g.fillRect(6,6,getWidth(),getHeight());			
			// Selection switches the colors from indices 1 to 3 to indices 4 to 6.
			g.setColor(((Color[])COLORES[gintTipo])[((gbSelected)?5:2)]);
			g.fillRect(0, 0, getWidth()-6, getHeight()-6);
			g.setColor(((Color[])COLORES[gintTipo])[((gbSelected)?4:1)]);
			g.drawRect(0, 0, getWidth()-6, getHeight()-6);
			g.setFont(FUENTE_NOMBRE);
			g.setColor(((Color[])COLORES[gintTipo])[((gbSelected)?6:3)]);
			g.drawString(gpaso.getNombre(),3,g.getFontMetrics().getHeight());
		}
	};
	Paso gpaso;
	private Grafo ggrafo;
	/**
	 * True when any child is current or on the path, so a closed view still shows that branch.
	 */
	private boolean isMinAbierto()
	{
		for (Iterator it = glsHijos.iterator();it.hasNext();)
		{
			PasoView hijo = (PasoView) it.next();
			if (hijo.getTipo() == TIPO_ACTUAL || hijo.getTipo() == TIPO_EN_PASO)
				return true;
		}
		return false;
	}
	boolean gbAbierto = false;
	boolean gbSelected = false;
	public int gintTipo = TIPO_NORMAL;
	PasoListener glistener;
	private PasoView gparent;
	ArrayList glsHijos;
	static Font FUENTE_NOMBRE = new Font("SanSerif",Font.PLAIN,12);
	/**
	 * Each row holds seven colors: shadow, border, fill and text, then the border, fill and text
	 * used when selected.
	 */
	static Object[] COLORES = { 
			new Color[] { new Color(192,192,192), Color.BLACK, 					Color.WHITE,				Color.BLACK,	Color.BLACK, 				new Color(166,202,240), Color.BLACK },
			new Color[] { new Color(192,192,192), Color.BLACK, 					new Color(226,222,255),		Color.BLACK,	Color.GRAY, 				new Color(166,202,240), Color.BLACK },
			new Color[] { new Color(192,192,192), Color.BLACK, 					new Color(166,202,240),		Color.BLACK,	Color.BLACK, 				new Color(166,202,240), Color.BLACK },
			new Color[] { new Color(192,192,192), Color.GRAY, 					Color.WHITE,				Color.GRAY,		Color.GRAY, 				Color.WHITE, 			Color.GRAY  },
	};
}
