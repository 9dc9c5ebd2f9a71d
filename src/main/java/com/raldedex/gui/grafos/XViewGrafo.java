/*
 * Read-only step graph loaded from XML. setDataNode turns the nodes selected by the pasos
 * attribute into a Grafo and lays out views of its first steps in a null-layout panel inside a
 * scroll pane. When the component element names a seguimiento path, every view is hidden first,
 * steps whose codes that path lists are marked, and the step named by the actual path becomes
 * current. Selection writes the step code into the data node, and step actions go to registered
 * listeners.
 */
package com.raldedex.gui.grafos;

import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xform.gui.XComponent;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XViewGrafo extends XComponent implements PasoListener {

	public XViewGrafo() {
		gpanel.setOpaque(true);
		gpanel.setBackground(Color.WHITE);
		setLayout(new BorderLayout());
		gscroll=new JScrollPane(gpanel);
		add(gscroll);
		gpanel.setLayout(null);
		addComponentListener(new ViewGrafoResizeListener(this));
	}

	@Override
	public void setEnabled(boolean flag) {
	}

	private PasoView gpasoSel;
	
	/**
	 * Deselects the previous view and writes pv's code to the path in the value attribute. pv is
	 * dereferenced without a null check, so callers must pass a view.
	 */
	public void seleccionar(PasoView pv){
		if(gpasoSel!=pv){
			if(gpasoSel!=null)
				gpasoSel.seleccionar(false);
			gpasoSel=pv;
			XMLUtil.setStringValue(getDataNode(),
					XMLUtil.getAttribute(getComponentElement(), "value"),
					"" + pv.getPaso().getCodigo());
			fireEditedEvent(getDataNode());
		}
	}

	public void expandir(PasoView paso) {
		ajustarPasos();
		revalidate();
		repaint();
	}

	public void contraer(PasoView paso) {
		ajustarPasos();
		revalidate();
		repaint();
	}

	public void action(PasoView paso) {
		Iterator i=glsActions.iterator();
		while(i.hasNext()){
			((ActionListener)i.next()).actionPerformed(new ActionEvent(this,0,"action"));
		}
	}	
	
	public void clear() {
		gpanel.removeAll();
		glsFPasos.clear();
		gpanel.repaint();
	}

	public void setDataNode(org.w3c.dom.Node piDataNode) {
		super.setDataNode(piDataNode);
		Node[] pasos=XMLUtil.select(piDataNode,getComponentElement().getAttribute("pasos"));
		ArrayList l=new ArrayList();
		for(int i=0;i<pasos.length;i++){
			l.add(new Paso((Element)pasos[i]));
		}
		ggrafo=new Grafo(l);
		for(Iterator i=ggrafo.getFirstPasos();i.hasNext();){
			PasoView fpv=new PasoView((Paso)i.next(),ggrafo,this,null);
			glsFPasos.add(fpv);
			gpanel.add(fpv);
		}
		String strSeg=getComponentElement().getAttribute("seguimiento");
		// Hides each top-level view and, through setEstado, every descendant, so only the steps
		// named afterwards are shown.
		if(strSeg!=null && strSeg.trim().length()>0){
			for(Iterator i=glsFPasos.iterator();i.hasNext();)
				setEstado((PasoView)i.next(),PasoView.TIPO_OCULTO);
			pasos=XMLUtil.select(piDataNode,strSeg);
			for(int i=0;i<pasos.length;i++){
				// Each code is parsed on its own, so a non-numeric value is reported and skipped
				// without stopping the remaining codes. Every top-level tree is searched for a
				// match.
				try{
					int cod=Integer.parseInt(XMLUtil.getStringValue(pasos[i]));
					for(Iterator iter=glsFPasos.iterator();iter.hasNext();){
						PasoView sel=buscarPasoView((PasoView)iter.next(), cod);
						if(sel!=null)
							setEstado(sel,PasoView.TIPO_EN_PASO);
					}
				}catch(Exception ex){
					System.err.println("ERROR CARGANDO EL SEGUIMIENTO DE LOS PASOS");
					ex.printStackTrace();
				}
			}
			// Runs after the marking pass, so the current step's type and its successors' reset
			// override what that pass set.
			try{
				String strActual=getComponentElement().getAttribute("actual");
				if(strActual!=null && strActual.trim().length()>0){
					String value=XMLUtil.getValue(piDataNode, strActual)+"";
					if(value!=null && value.trim().length()>0){
						int cod=Integer.parseInt(value);
						for(Iterator iter=glsFPasos.iterator();iter.hasNext();){
							PasoView sel=buscarPasoView((PasoView)iter.next(), cod);
							if(sel!=null){
								setEstado(sel,PasoView.TIPO_ACTUAL);
							}
						}
					}
				}
			}catch(Exception ex){
				System.err.println("ERROR CARGANDO EL SEGUIMIENTO DE LOS PASOS");
				ex.printStackTrace();
			}
		}
		ajustarPasos();
	}

	// state 2 resets the following steps to 0; state 3 is passed on to them
	private void setEstado(PasoView view, int tipo) {
		// The view's own type is set first, and any type other than the two handled cases leaves
		// the children unchanged.
		view.setTipo(tipo);
		Iterator i=null;
		switch(tipo){
		case PasoView.TIPO_ACTUAL:
			i=view.getHijos();
			while(i.hasNext()){
				setEstado((PasoView)i.next(),PasoView.TIPO_NORMAL);
			}
			break;
		case PasoView.TIPO_OCULTO:
			i=view.getHijos();
			while(i.hasNext()){
				setEstado((PasoView)i.next(),tipo);
			}
			break;
		}
	}

	/**
	 * Depth-first search returning the first view in the subtree whose step code equals cod, or
	 * null when none matches.
	 */
	public PasoView buscarPasoView(PasoView paso,int cod){
		if(paso.getPaso().getCodigo()==cod)
			return paso;
		else{
			PasoView sel;
			for(Iterator i=paso.getHijos();i.hasNext();){
				sel=buscarPasoView((PasoView)i.next(), cod);
				if(sel!=null)
					return sel;
			}
		}
		return null;
	}
	/**
	 * Sizes the panel to the widest top-level view and the summed heights plus 10 each, then
	 * stacks the views at x 0 from a vertically centred start with a 5-pixel margin. Example: one
	 * view 50 high in a 150-high panel gives h 60 and y 45, so the view sits at 50.
	 */
	final void ajustarPasos() {
		int w=0,h=0;
		for(Iterator i=glsFPasos.iterator();i.hasNext();){
			Dimension d=((PasoView)i.next()).getPreferredSize();
			h=h+d.height+10;
			if(w<d.width)
				w=d.width;
		}
		gpanel.setPreferredSize(new Dimension(w,h));
		if(w>gscroll.getWidth() || h>gscroll.getHeight()){
			gpanel.setSize(new Dimension(w,h));
		}
		gscroll.revalidate();
		gscroll.repaint();
		int y=(gpanel.getHeight()-h)/2;
		for(Iterator i=glsFPasos.iterator();i.hasNext();){
			PasoView p=(PasoView)i.next();
			p.setBounds(0,y+5,p.getPreferredSize().width,p.getPreferredSize().height);
			y=y+p.getPreferredSize().height+10;
		}
	}

	/**
	 * Keeps listeners that are also ActionListeners so that action can call them directly.
	 */
	public void registerXActionListener(XActionListener xal) {
		super.registerXActionListener(xal);
		if(xal instanceof ActionListener){
			glsActions.add(xal);
		}
	}

	private JPanel gpanel=new JPanel();
	private JScrollPane gscroll;
	private Grafo ggrafo;
	private List glsFPasos=new ArrayList();
	private List glsActions=new ArrayList();
	private static final long serialVersionUID = 1L;
}
