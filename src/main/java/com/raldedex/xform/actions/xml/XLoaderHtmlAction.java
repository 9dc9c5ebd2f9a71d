/*
 * Fetches the page at the configured url, optionally posting form-encoded parameters, parses the
 * response with the NekoHTML parser into a DOM, and passes the root element to the ok or error
 * reaction. actionPerformed reports progress on the master only when it was idle. loadData builds
 * and sends the request and returns a generarError document on any failure, so it never throws.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xform.gui.XMaster;
import com.raldedex.xml.XMLUtil;

import java.io.DataOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.cyberneko.html.parsers.DOMParser;
import org.saxpath.SAXPathException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XLoaderHtmlAction extends XWithReaction
{
  public void configure(Element componentElement)
  {
    super.configure(componentElement);
  }

  public Node actionPerformed(XActionEvent ae)
  {
    try
    {
        // A missing or malformed url attribute throws here; the exception is only printed, so no
        // reaction runs.
        URL url = new URL(XMLUtil.getAttribute(gnode,"url"));

        XMaster master= ae.getSource().getMaster();
        // inp keeps a busy master's progress untouched; only an idle master is set to 20 and then
        // 100.
        boolean inp   = (master!=null && master.inProceso());
        if(master!=null && !inp) master.setMensageProceso("Procesando...",20);


        Element e = loadData(url, ae.getNode());


        if(master!=null && !inp) master.setMensageProceso("Procesando...",100);

        // Any result whose root tag is exactly ERROR goes to the error reaction, and the reaction
        // gets a new event wrapping that root.
        if("ERROR".equals(e.getTagName()))
	        executeReaction("error",new XActionEvent("", e,ae.getSource()));
        else
	        executeReaction("ok",new XActionEvent("", e,ae.getSource()));

    }
    catch(Exception ex)
    {
        ex.printStackTrace();
    }

    return ae.getNode();
  }

  public Element loadData(URL url, Node nbase)
	{
    try
    {
        Node[] nl         = XMLUtil.select(gnode, "param");

        URLConnection urlConn = url.openConnection();
        urlConn.setDoInput(true);
        urlConn.setUseCaches (false);

        // With configured params the body is a sequence of name=value& pairs, trailing ampersand
        // included; without them nothing is written and the request only reads.
        if(nl!=null && nl.length > 0)
        {
            String par = "";

            for(int i = 0; i < nl.length; i++)
            {
              try
              {
        			      // Names are trimmed and values computed from nbase, then URL-encoded, so
        			      // selects giving 7 and a b produce id=7&q=a+b&. A param whose select
        			      // fails to evaluate is left out.
        			      par += XMLUtil.getAttribute(nl[i],"name").trim()+"="+URLEncoder.encode(""+XMLUtil.getValue(nbase,XMLUtil.getAttribute(nl[i],"select")),"UTF-8")+"&";
              }
              catch(SAXPathException e)
              {
                e.printStackTrace();
              }
            }

            // Output must be enabled before getOutputStream is called, or that call throws.
            urlConn.setDoOutput(true);
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            DataOutputStream printout = new DataOutputStream(urlConn.getOutputStream());
            // writeBytes keeps only the low byte of each char; the URL-encoded values are plain
            // ASCII.
            printout.writeBytes(par);
            printout.flush();
            printout.close();
        }
	      else
            urlConn.setDoOutput(false);

        DOMParser parser    = new DOMParser();
    	// The response is parsed as HTML, so markup that is not well-formed still yields a
    	// document.
    	parser.parse(new InputSource(urlConn.getInputStream()));
	    return parser.getDocument().getDocumentElement();
    }
    catch(Exception ex)
    {
        ex.printStackTrace();
        // An ERROR element on any connection or parse failure.
        return generarError(ex, "Error cargando la pagina " + url).getDocumentElement();
    }
	}

}
