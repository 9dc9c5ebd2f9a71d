/*
 * Runs a form in a Swing window and mirrors its data for inspection. The constructor redirects
 * System.out and System.err into a read-only text pane and shows an XML tree beside it. main loads
 * parameter resources, sets the service URL, and logs in and loads permissions when credentials
 * are given. It then registers calendar days, builds an empty "datanode" document, loads the form
 * named in the first argument into an XMaster, and shows both frames. Master and component
 * callbacks refresh the tree with the data node of the form involved.
 */
package com.raldedex.xform;

import com.raldedex.Parametros;
import com.raldedex.gui.DateComponent;
import com.raldedex.gui.xml.XMLPanel;
import com.raldedex.service.XServiceDataFactory;
import com.raldedex.xform.actions.xml.XDebugAction;
import com.raldedex.xform.gui.XComponent;
import com.raldedex.xform.gui.XForm;
import com.raldedex.xform.gui.XMaster;
import com.raldedex.xform.listener.MasterListener;
import com.raldedex.xform.listener.XComponentListener;
import com.raldedex.xform.security.PermisionFactory;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>Esta clase es utilizada para invocar el administrador de formas modales
 * <b>XMaster</b>. Este frame muestra la salida del programa y el nodo de
 * datos principal mediante un <i>JTabbedPane</i>.
 * Al oprimir un componente con el boton derecho se muestra el nodo de datos
 * de su <b>XForm</b> padre.</p>
 */

public class Cliente  extends JFrame
implements MouseListener, MasterListener,XComponentListener
{
    /** 
     * Construye el Frame que contiene la <i>JTabbedPane</i>.
     * @param node el nodo principal con el cual se ejecutara el ejemplo
     */
    public Cliente(Node node)
	{
        // The attribute sets are static and shared by every Cliente; only ERROR (red, for
        // System.err) and TEXTO (left unstyled, for System.out) are used by the streams below.
        StyleConstants.setForeground(ELEMENTO, Color.GREEN);
        StyleConstants.setForeground(NOM_ATRIBUTO, Color.MAGENTA);
        StyleConstants.setForeground(ATRIBUTO, Color.BLUE);
        StyleConstants.setForeground(COMENTARIO, Color.GRAY);
        StyleConstants.setForeground(ERROR, Color.RED);

       
        // gtextPane must be assigned before the redirection at the end of this constructor,
        // because every Salida write goes through print into this pane.
        gtextPane = new JTextPane();
        this.getContentPane().setLayout(new BorderLayout());
        JTabbedPane panel = new JTabbedPane();
        this.getContentPane().add(panel,BorderLayout.CENTER);

        gtextPane.setEditable(false);
        // The tree starts on the node passed in; actualizarDataNode later replaces it with the
        // data node of whichever form is involved.
        gpanelXML = new XMLPanel(node);

        panel.add(new JScrollPane(gtextPane),"Salida");
        panel.add(gpanelXML,"Arbol");

        // The redirection is process-wide, so any later println or printStackTrace anywhere lands
        // in the "Salida" tab, with error text in red.
        System.setErr(new PrintStream(new Salida(this,ERROR)));
        System.setOut(new PrintStream(new Salida(this,TEXTO)));
    }



    /**
     * Unbuffered OutputStream adapter: each write call forwards its bytes at once to Cliente.print
     * with the attribute set fixed at construction.
     */
    private static class Salida  extends OutputStream
	{
		MutableAttributeSet gattr;
		final Cliente cliente;
        public Salida(Cliente cliente,MutableAttributeSet attr)
        {
        	this.cliente=cliente;
            gattr = attr;
        }

        public void write(int b) throws IOException
        {
            // A single byte is wrapped as a one-element array with offset 0 and length 1.
            cliente.print(new byte[]{(byte)b},0,1,gattr);
        }

        public void write(byte[] b) throws IOException
        {
            cliente.print(b,0,b.length,gattr);
        }

        public void write(byte[] b,int off,int len) throws IOException
        {
            cliente.print(b,off,len,gattr);
        }
    }

    /**
     * Appends at the current document end, so output keeps arrival order; bytes are decoded with
     * the platform default charset, e.g. "ok\n".getBytes() with off 0, len 3 appends "ok\n".
     */
    public void print(byte[] b, int off, int len, MutableAttributeSet attr)
    {
        try
        {
            gtextPane.getDocument().insertString(gtextPane.getDocument().getLength(),new String(b,off,len),attr);
        }
        catch (BadLocationException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * El metodo principal del programa. Para operar necesita la siguiente informacion en el siguiente orden:
     * <ul><li><b>nombreformaprincipal</b>: define el codigo de la forma que abre el programa. 
     * (la extencion .form es implicita y no se debe agregar).</li>
     * <li><b>http://urlbasedaddatos</b> : define el URL donde se encuentra el <b>dispatcher</b> del servicio.</li>
     * </ul>
     * @param args argumentos de invocacion.
     */
    public static void main(String[] args)
	{
    	// Start time for the total startup duration printed at the end of main.
    	long t = Calendar.getInstance().getTimeInMillis();
        if(args.length==0)
            args = new String[]{"comparendos.agentes.listados","http://localhost:9090/bussiness/",".",".",".","ADMIN","CHANGE_ME"};

        try {
        	// All five resources share one try, so a failure stops the remaining ones; the error
        	// is printed and startup continues.
        	Parametros.parseResource("/resources/xmlform.xcomponents.xml");
			Parametros.parseResource("/resources/xmlform.xform.xml");
			Parametros.parseResource("/resources/xmlform.xactions.xml");
			Parametros.parseResource("/resources/xmlform.security.xml");
			Parametros.parseResource("/resource/app-param-imtts.xml");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        	
        java.net.URL urlservice = null;
        try {
			// If args[1] is missing or not a valid URL, the exception is swallowed and the service
			// URL is left unset.
			urlservice = new java.net.URL(args[1]);
			XServiceDataFactory.getLocalServiceData().setServiceBussiness(urlservice);
		} catch (Exception e1) {
			
		}

		// Login runs only with at least seven arguments: args[5] is sent as the user name and
		// args[6] as the password.
		if(args.length > 6)
		{
            Map m = new HashMap();
            m.put("j_username", args[5]);
            m.put("j_password", args[6]);
            m.put("ID","1.DEMO.PRUEBAS");
			Document dc = XServiceDataFactory.getLocalServiceData().loadService("j_acegi_security_check", m,false);
			// This check runs before any Cliente exists, so an error dump here still goes to the
			// original console.
			validarErrorSalir(dc);
			// The session ID is read from the "ID" child of the login response root and set before
			// the permissions request below.
			XServiceDataFactory.getLocalServiceData().setSessionID(
			XMLUtil.getStringValue( dc.getDocumentElement(), "ID"));
			Document doc = XServiceDataFactory.getLocalServiceData().loadService("config.usuario.permisos",null,false);
			validarErrorSalir(doc);
			PermisionFactory.loadPermisos(doc.getDocumentElement());
	
		
		}
        
		// Each DIA element is parsed inside its own try, so one malformed entry is only reported
		// and skipped.
		Document doc = XServiceDataFactory.getLocalServiceData().loadService("parametros.dia.list?tipo=1",null,false);
		Node[] n= XMLUtil.select(doc.getDocumentElement(), "DIA");
		for (int i = 0; i < n.length; i++) 
		{
			try {
				// Year, month and day come from the ANO, MES and DIA attributes, with a constant 1
				// and the DESCRIPCION child text as the remaining arguments.
				DateComponent.addDia(Integer.parseInt(XMLUtil.getAttribute(n[i], "ANO")),
					      Integer.parseInt(XMLUtil.getAttribute(n[i], "MES")),
						  Integer.parseInt(XMLUtil.getAttribute(n[i], "DIA")),
						  1,XMLUtil.getStringValue(n[i], "./DESCRIPCION")
						  );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
   
       
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setIgnoringElementContentWhitespace(true);
			factory.setCoalescing(true);
			
			// The one "datanode" root is shared by the form and the tree panel, so edits through
			// the form appear in the tree.
			Document d  = factory.newDocumentBuilder().newDocument();
			
				 Element e = d.createElement("datanode");
			d.appendChild(e);
			// Caching is turned off, so getXmlForma reads the .form file from the classpath again
			// instead of reusing a stored element.
			XFormFactory.setCacheForms(false);
		    XForm form = XFormFactory.loadForm(args[0],d.getDocumentElement(),true);
			Cliente c  = new Cliente(d.getDocumentElement());
			XMaster master = new XMaster();
			master.addZoomListener(c);
			master.addForm(form);

			
			JFrame j = new JFrame();
			
			j.getContentPane().setLayout(new BorderLayout());
			j.getContentPane().add(master,BorderLayout.CENTER);
			
			
			// Only closing the master frame ends the process; the Cliente frame keeps JFrame's
			// default close behaviour of hiding.
			j.addWindowListener(new WindowAdapter(){
				
				public void windowClosing(WindowEvent event) 
				{
					{
						System.exit(0);
					}
				}
			});
			
			
			c.setSize(500,500);
    		c.show();
			j.show();
			// Insets are read after show because a frame has real insets only once displayable;
			// e.g. a master of 600x400 with insets 30/8/8/8 gives 616x438, overriding the size
			// from pack.
			Insets in = j.getInsets(); 
			j.pack();
			j.setSize(new Dimension
			(master.getPreferredSize().width+in.left+in.right
					,master.getPreferredSize().height+in.top+in.bottom));
		}
		catch(Exception ex)
		{ex.printStackTrace();	}
		
		// Elapsed milliseconds go to the redirected System.out, so they appear in the "Salida"
		// tab.
		System.out.println(Calendar.getInstance().getTimeInMillis()-t+"ms");
	}



    /**
     * An "ERROR" root element, compared ignoring case, is dumped to System.out and ends the
     * process with status 0.
     */
    private static void validarErrorSalir(Document doc) {
		if("ERROR".equalsIgnoreCase(doc.getDocumentElement().getTagName()))
        {
            XDebugAction.print(doc.getDocumentElement(),0,System.out);
            System.exit(0);
        }
	}



	/**
	 * Exceptions, for example from a null form, are printed rather than thrown, so a failed
	 * refresh leaves the tree showing its previous node.
	 */
	public void actualizarDataNode(XForm form)
	{
		try {
			gpanelXML.setNode(form.getDataNode());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{		
	}

	public void mouseExited(MouseEvent e)
	{		
	}

	/**
	 * The right button on an XComponent shows the data node of its parent form; the source is
	 * checked because this listener is also added to XForm layers in formAdded.
	 */
	public void mousePressed(MouseEvent e)
	{
		if ( e.getButton() == MouseEvent.BUTTON3)
		{
			if(e.getSource() instanceof XComponent)
			{
				actualizarDataNode(((XComponent)e.getSource()).getParentXForm());
			}
		}
	}

	public void mouseReleased(MouseEvent e)
	{
	}


	/**
	 * A new form is shown in the tree first; then every XComponent in its content gets this
	 * component listener and the form gets this mouse listener.
	 */
	public void formAdded(XMaster zoomer, XForm layer)
	{
		actualizarDataNode(layer);
		adicionarListener(layer.getContent());
		layer.addMouseListener(this);
	}


	
	/**
	 * Depth-first walk: each XComponent found is registered, and each Container has its children
	 * visited; only components present now are reached.
	 */
	public void adicionarListener(Component c)
	{
		if(c instanceof XComponent)
		{
			((XComponent)c).addComponentListener(this);
		}
		if(c instanceof Container)
		{
			Component[] l = ((Container)c).getComponents();
			for(int i=0; i<l.length;i++)
			{
				adicionarListener(l[i]);
			}
		}
		else
			return;
	}

	/**
	 * Must walk the same tree as adicionarListener to undo its registrations; components added
	 * after formAdded were never registered.
	 */
	public void removerListener(Component c)
	{
		if(c instanceof XComponent)
		{
			((XComponent)c).removeComponentListener(this);
		}
		if(c instanceof Container)
		{
			Component[] l = ((Container)c).getComponents();
			for(int i=0; i<l.length;i++)
			{
				removerListener(l[i]);
			}
		}
		else
			return;
		
	}

	public void formExposed(XMaster zoomer, XForm layer)
	{
		actualizarDataNode(layer);
	}

	public void nodeEdited(XComponent xcomp, Node node)
	{
		actualizarDataNode(xcomp.getParentXForm());
	}

	/**
	 * These callbacks are no-ops; among component events only nodeEdited refreshes the tree.
	 */
	public void load(XComponent xcomp){}
	public void unload(XComponent xcomp){}
	public void action(String name, XComponent xcomp, Node n){}



	/**
	 * The tree is not refreshed here; it keeps showing the removed form's node until another form
	 * is added or exposed.
	 */
	public void formRemoved(XMaster zoomer, XForm layer) {
		removerListener(layer.getContent());
		layer.removeMouseListener(this);
	}


	
	private static MutableAttributeSet ELEMENTO = new SimpleAttributeSet();
    private static MutableAttributeSet NOM_ATRIBUTO = new SimpleAttributeSet();
    private static MutableAttributeSet ATRIBUTO  = new SimpleAttributeSet();
    private static MutableAttributeSet COMENTARIO  = new SimpleAttributeSet();
    private static MutableAttributeSet TEXTO = new SimpleAttributeSet();
    private static MutableAttributeSet ERROR = new SimpleAttributeSet();
    private JTextPane gtextPane;
    private XMLPanel gpanelXML;
	/**
	* idenificador serial VERSION
	*/
	private static final long serialVersionUID = 1L;
}
