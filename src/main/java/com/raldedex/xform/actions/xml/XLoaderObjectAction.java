/*
 * Has the same permission check, progress reporting and ok or error routing as the data loader,
 * but calls loadObject on the local service and builds its parameter map inline. Configured params
 * take values computed from the event node; param children of the event node add their text, and
 * repeated names merge into lists. No file, url or array type conversion is applied.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.service.XServiceDataFactory;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xform.gui.XMaster;
import com.raldedex.xform.security.SecurityFactory;
import com.raldedex.xml.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.saxpath.SAXPathException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XLoaderObjectAction extends XWithReaction
{

  private String gstrService;
  private boolean gbDebug;

  public void configure(Element componentElement)
  {
    super.configure(componentElement);
    gstrService   = XMLUtil.getAttribute(componentElement,"service");
    // Only the exact string true turns debug on; a missing attribute leaves it off.
    gbDebug       = "true".equals(XMLUtil.getAttribute(componentElement,"debug"));
  }

  public Node actionPerformed(XActionEvent ae)
  {
    try
    {
        if(SecurityFactory.getSecurity("service", null).hasPermission(gstrService))
        {

            XMaster master = ae.getSource().getMaster();
            // inp records whether the master was already busy, so progress is set to 20 and 100
            // only when this action found it idle.
            boolean inp = (master != null && master.inProceso());
            if (master != null && !inp)
                master.setMensageProceso("Procesando...", 20);

            // loadData returns the root of the generarError document on failure instead of
            // throwing.
            Element e = loadData(gstrService, ae.getNode());

            if (master != null && !inp)
                master.setMensageProceso("Procesando...", 100);

            // A root named exactly ERROR goes to the error reaction, any other root to ok, each in
            // a new event wrapping that root.
            if ("ERROR".equals(e.getTagName()))
                executeReaction("error", new XActionEvent("", e, ae.getSource()));
            else
                executeReaction("ok", new XActionEvent("", e, ae.getSource()));
        }
        else
        {
            // Without permission the service is not called, and the reaction receives the original
            // event node.
            executeReaction("without-permission", new XActionEvent("",ae.getNode(), ae.getSource()));
        }
    }
    catch(Exception ex)
    {
        ex.printStackTrace();
    }

    return ae.getNode();
  }


  public Element loadData(String service, Node nbase)
	{
    try
    {
        Map param       = new HashMap();

        Node[] nl         = XMLUtil.select(gnode, "param");
        for(int i = 0; i < nl.length; i++)
        {
          try
          {
            // Configured params are stored with put, so a later configured param with the same
            // name overwrites the earlier value. A param whose select fails to evaluate is
            // skipped.
            param.put(XMLUtil.getAttribute(nl[i],"name"),XMLUtil.getValue(nbase,XMLUtil.getAttribute(nl[i],"select")));
          }
          catch(SAXPathException e)
          {
            e.printStackTrace();
          }
        }

        // param children of the event node merge into the map: an existing value is wrapped in a
        // list and the text appended, so configured value v followed by text t gives [v, t].
        nl         = XMLUtil.select(nbase, "param");
        for(int i = 0; i < nl.length; i++)
        {

        Object sel = param.get(XMLUtil.getAttribute(nl[i],"name"));
        if(sel != null)
        {
            if(!(sel instanceof List))
            {
                List l = new ArrayList();
                l.add(sel);
                sel = l;
                param.put(XMLUtil.getAttribute(nl[i],"name"),sel);
            }
            ((List)sel).add(XMLUtil.getStringValue(nl[i]));
        }
        else
            param.put(XMLUtil.getAttribute(nl[i],"name"),XMLUtil.getStringValue(nl[i]));
        }

        // Uses the data loader's printer, so the debug output has the same query-string form.
        if(gbDebug) XLoaderDataAction.printDebugService(service,param);

	    // A null document makes getDocumentElement throw, which the catch below turns into an
	    // error document.
	    return XServiceDataFactory.getLocalServiceData().loadObject(service, param,false).getDocumentElement();
    }
    catch(Exception ex)
    {
        ex.printStackTrace();
        // The message names the service, and the returned root is what actionPerformed checks for
        // ERROR.
        return generarError(ex, "Error cargando el servicio " + service).getDocumentElement();
    }
	}

}
