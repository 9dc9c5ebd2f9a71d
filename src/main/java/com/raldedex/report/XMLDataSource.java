package com.raldedex.report;

import com.raldedex.service.XServiceDataFactory;
import com.raldedex.util.SortListNode;
import com.raldedex.xml.XMLUtil;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import org.jaxen.dom.XPath;
import org.saxpath.SAXPathException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLDataSource implements JRRewindableDataSource
{
    
    private Node[]				gnodeSel;
    private int				gintPos;
    private int				gintMinRow;
    private XMLDataListener	glistener;
    private Map 				gmapaXmlStatic;
    private XMLDataSource  	gparent;
    
    public XMLDataSource(Element el,String select){
        this(el,select,null);
    }
    
    public XMLDataSource(Element el,String select,XMLDataSource parent){
        XMLUtil.select(el,select);
        gnodeSel=XMLUtil.select(el,select);
        gintPos=-1;
        gintMinRow=-1;
        gparent=parent;
        if(parent==null){
            gmapaXmlStatic=new HashMap();
        }
    }
    
    /**
     * Listener para obtener la selección actual.
     * @param listener
     */
    public void setDataListener(XMLDataListener listener){
        glistener=listener;
    }

    /* (non-Javadoc)
     * @see net.sf.jasperreports.engine.JRRewindableDataSource#moveFirst()
     */
    public void moveFirst() throws JRException
    {
        gintPos=-1;
    }

    /* (non-Javadoc)
     * @see net.sf.jasperreports.engine.JRDataSource#next()
     */
    public boolean next() throws JRException
    { 
        gintPos++;
        if(glistener!=null)
            glistener.next(gintPos);
        
        if (gnodeSel != null && gintPos < gnodeSel.length)
            return true;
        
        if(gintPos<gintMinRow)
            return true;
        
        return false;
    }

    public int size(){
        return gnodeSel.length;
    }
    
    /* (non-Javadoc)
     * @see net.sf.jasperreports.engine.JRDataSource#getFieldValue(net.sf.jasperreports.engine.JRField)
     */
    public Object getFieldValue(JRField field) throws JRException
    {
        if(gintPos>=gnodeSel.length)
            return null;
        
        try {
            Object value = XMLUtil.getValue(gnodeSel[gintPos],field.getDescription());
            if(value instanceof Node) return XMLUtil.getStringValue((Node)(value));
            return value;
        } catch (Exception e) {/* no hacer nada */}
        
        return "";
    }
    
    /**
     * Obtener un atributo de acuerdo a tal xpath.
     * @param select
     * @return
     * @throws JRException
     */
    public Object getValue(String select) throws JRException
    {
        if(gintPos>=gnodeSel.length)
            return null;
        
        try {
            Object value = XMLUtil.getValue(gnodeSel[gintPos],select);
            if(value instanceof Node) return XMLUtil.getStringValue((Node)(value));
            return value;
        } catch (Exception e) {/* no hacer nada */}
        
        return "";
    }

    
    /**
     * @return Returns the parent.
     */
    public XMLDataSource getParent() {
        return gparent;
    }
    
    /**
     * Clonar sobre el mismo elemento seleccionado.
     * @return
     */
    public XMLDataSource cloneDataSource(){
        return new XMLDataSource(gnodeSel,this);
    }
    
    /**
     * Obtiene un subdatasource desde el elemento padre.
     * @param select
     * @return
     */
    public XMLDataSource subDataSource(String select){
        return new XMLDataSource(XMLUtil.select(gnodeSel[gintPos],select),this);
    }
    
    /**
     * Obtiene un subdatasource desde el elemento padre.
     * @param select
     * @return
     */
    public XMLDataSource subDataSource(String select,int minRow){
        return new XMLDataSource(XMLUtil.select(gnodeSel[gintPos],select),minRow,this);
    }
    
    /**
     * Obtiene un subdatasource desde el elemento padre.
     * Devuelve los elementos agrupados usando como XPath más externo xpathConjunto.
     * @param select
     * @return
     */
    public synchronized XMLDataSource getGroupSource(String select,String xpathConjunto){
        Node[] n=XMLUtil.select(gnodeSel[gintPos<0?0:gintPos],select);
        
        HashMap map=new HashMap();
        for(int i=0;i<n.length;i++){
        	try{
        		map.put(XMLUtil.getValue(n[i],xpathConjunto),n[i]);
            }catch(SAXPathException e){
            	e.printStackTrace();
            }
        }
        
        
        Object[] obj=map.values().toArray();
        n=new Node[obj.length];
        for(int i=0;i<obj.length;i++){
            n[i]=(Node)obj[i];
        }
        
        return new XMLDataSource(n,this);
    }
    
    /**
     * Ordenar lista de resultados usando como test la expresion test o expresion xpath
     * @param select XPath de seleccion de datos
     * @param test expresión xpath para sortear los datos.
     * 		<ul>
     * 			<li>'@' - Si es un atributo</li>
     * 			<li>'.=' - Si es un elemento</li>	
     * 		</ul>
     * @param desc descendiente=true<br>
     * 			   ascendiente=false
     * @return La lista ordenada de acuerdo a la expresion
     */
    public synchronized XMLDataSource getOrderSource(String select,String test,boolean desc){
        Node[] n=XMLUtil.select(gnodeSel[gintPos<0?0:gintPos],select);
        try {
            SortListNode.sort(new XPath(test), n, desc);
        } catch (SAXPathException e) {
            e.printStackTrace();
        }
        return new XMLDataSource(n,this);
    }
    
    /**
     * Obtener información de un servicio estático del localservice
     * @param service
     * @param select
     * @return
     */
    public synchronized XMLDataSource getStaticSource(String service,String select){
        if(gparent!=null) return gparent.getStaticSource(service, select);
        
        Document doc=(Document)gmapaXmlStatic.get(service);
        if(doc==null){
            doc=XServiceDataFactory.getLocalServiceData().loadService(service,null,false);
            gmapaXmlStatic.put(service,doc);
        }
        
        return new XMLDataSource(doc.getDocumentElement(),select,this);
    }
    
    private XMLDataSource(Node[] n,XMLDataSource parent){
		gnodeSel=n;
		gintPos=-1;
		gparent=parent;
		if(parent==null){
		    gmapaXmlStatic=new HashMap();
		}
	}
    
    private XMLDataSource(Node[] n,int minRow,XMLDataSource parent){
		gnodeSel=n;
		gintPos=-1;
		gintMinRow=minRow;
		gparent=parent;
		if(parent==null){
		    gmapaXmlStatic=new HashMap();
		}
	}
}
