/*
 * Editable step graph backed by an XML data node. setDataNode reads PASO elements into a Grafo and
 * places views for its first steps in a null-layout panel inside a scroll pane. Step views call
 * back through PasoListener, and selection writes the step code into the data node. Type actions
 * add steps and the remove action deletes them, each updating graph, views and XML and then
 * calling ajustarPasos. setDataNode must run before the context menu is used, since it creates the
 * graph, the step element and the type list.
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
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XEditGrafo extends XComponent implements PasoListener {

	public XEditGrafo() {
		gpanel.setOpaque(true);
		gpanel.setBackground(Color.WHITE);
		setLayout(new BorderLayout());
		gscroll=new JScrollPane(gpanel);
		add(gscroll);
		gpanel.setLayout(null);
		addComponentListener(new EditGrafoResizeListener(this));
		gpanel.addMouseListener(glistener);
	}

	@Override
	public void setEnabled(boolean flag) {
	}

	PasoView gpasoSel;
	
	/**
	 * Deselects the previous view, stores pv, and writes its code, or an empty string for null, to
	 * the path named by the value attribute. Selecting the view that is already selected does
	 * nothing and fires no event.
	 */
	public void seleccionar(PasoView pv){
		if(gpasoSel!=pv){
			if(gpasoSel!=null)
				gpasoSel.seleccionar(false);
			gpasoSel=pv;
			if(gpasoSel!=null){
				XMLUtil.setStringValue(getDataNode(),
						XMLUtil.getAttribute(getComponentElement(), "value"),
						"" + pv.getPaso().getCodigo());
			}else{
				XMLUtil.setStringValue(getDataNode(),
						XMLUtil.getAttribute(getComponentElement(), "value"), "");
			}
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

	/**
	 * The pasos attribute must select the element that holds the PASO children, and only direct
	 * children tagged PASO become steps. Views are appended to the current list and panel without
	 * clearing them.
	 */
	public void setDataNode(org.w3c.dom.Node piDataNode) {
		super.setDataNode(piDataNode);
		gelmPasos=XMLUtil.selectFirstElement(piDataNode,getComponentElement().getAttribute("pasos"));
		NodeList nl=gelmPasos.getChildNodes();
		ArrayList l=new ArrayList();
		for(int i=0;i<nl.getLength();i++){
			if(nl.item(i) instanceof Element && "PASO".equals(((Element)nl.item(i)).getTagName())){
				l.add(new Paso((Element)nl.item(i)));
			}
		}
		ggrafo=new Grafo(l);
		for(Iterator i=ggrafo.getFirstPasos();i.hasNext();){
			PasoView fpv=new PasoView((Paso)i.next(),ggrafo,this,null);
			glsFPasos.add(fpv);
			gpanel.add(fpv);
			actualizarListener(fpv);
		}
		
		
		Node[] tp=XMLUtil.select(piDataNode,getComponentElement().getAttribute("tipos"));
		gtipos=new TiposPasos(tp);
		
		
		ajustarPasos();
	}
	
	private void actualizarListener(PasoView fpv){
		for(Iterator i=fpv.getHijos();i.hasNext();)
			actualizarListener((PasoView)i.next());
		fpv.removeMouseListener(glistener);
		fpv.addMouseListener(glistener);
	}

	/**
	 * Sizes the panel to the widest top-level view and the sum of heights plus 10 per view, then
	 * stacks the views at x 0, vertically centred, with a 5-pixel margin. Example: heights 40 and
	 * 60 give h 120, so in a 200-high panel y starts at 40 and the views sit at 45 and 95.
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

	public void registerXActionListener(XActionListener xal) {
		super.registerXActionListener(xal);
		if(xal instanceof ActionListener){
			glsActions.add(xal);
		}
	}

	public MouseListener glistener=new EditGrafoMouseListener(this);
	
	/**
	 * Removes the following steps depth first before the step itself, so a step leaves the graph
	 * and XML together with its whole chain of successors.
	 */
	final void removePaso(Paso paso){
		for(Iterator i=ggrafo.getSiguientesPasos(paso);i.hasNext();)
			removePaso((Paso)i.next());
		ggrafo.removePaso(paso);
		gelmPasos.removeChild(paso.getElement());
	}
	
	Action geliminarAction=new EditGrafoRemoveAction(this,"ELIMINAR");
	
	
	
	/**
	 * Builds a PASO element with a minus-prefixed random code and a copy of the type element. It
	 * links a PASO_ANTERIOR to the selected step, if any. The step is then added to the graph, the
	 * view tree and the XML, selected, and fired as an action.
	 */
	static class TiposAction extends AbstractAction{
		private TipoPaso gtipo;
		private static final long serialVersionUID = 1L;
		final XEditGrafo grafo;
		public TiposAction(XEditGrafo grafo,TipoPaso tipo){
			super(tipo.getNombre());
			this.grafo=grafo;
			gtipo=tipo;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			Element epaso=grafo.gelmPasos.getOwnerDocument().createElement("PASO");
			epaso.setAttribute("codigo","-"+Math.abs(grandom.nextInt()));
			// importNode deep-copies the type element into the steps' document, because
			// appendChild rejects nodes owned by another document.
			epaso.appendChild(grafo.gelmPasos.getOwnerDocument().importNode(gtipo.getElement(),true));
			if(grafo.gpasoSel!=null){
				Element epant=grafo.gelmPasos.getOwnerDocument().createElement("PASO_ANTERIOR");
				epant.setAttribute("codigo",grafo.gpasoSel.getPaso().getCodigo()+"");
				epaso.appendChild(epant);
			}

			Paso paso=new Paso(epaso);
			grafo.ggrafo.addPaso(paso);
			PasoView pview=new PasoView(paso,grafo.ggrafo,grafo,grafo.gpasoSel);
			if(grafo.gpasoSel!=null){
				grafo.gpasoSel.addPasoView(pview);
			}else{
				grafo.glsFPasos.add(pview);
				grafo.gpanel.add(pview);
			}
			grafo.actualizarListener(pview);
			grafo.ajustarPasos();
			grafo.gelmPasos.appendChild(epaso);
			grafo.seleccionar(pview);
			grafo.action(pview);
		}
	}
	
	JPanel gpanel=new JPanel();
	private JScrollPane gscroll;
	private Grafo ggrafo;
	List glsFPasos=new ArrayList();
	private List glsActions=new ArrayList();
	private org.w3c.dom.Element gelmPasos;
	TiposPasos gtipos;
	private static final long serialVersionUID = 1L;
	private static Random grandom=new Random(100);

}
