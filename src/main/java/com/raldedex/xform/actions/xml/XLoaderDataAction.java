/*
 * Calls a named local data service with parameters gathered from the configuration and from the
 * event node, then passes the result to a reaction. actionPerformed checks permission for the
 * service, reports progress on the master when it was idle, and sends a root named ERROR to the
 * error reaction and any other root to ok. loadData collects parameters through
 * adicionarParametro, which merges repeated names into lists and converts file, url and array
 * types. When debug is on, printDebugService prints the call as a query string.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.service.XServiceDataFactory;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xform.gui.XMaster;
import com.raldedex.xform.security.SecurityFactory;
import com.raldedex.xml.XMLUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.saxpath.SAXPathException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XLoaderDataAction extends XWithReaction
{

    private String gstrService;
    private boolean gbDebug;

    public void configure(Element componentElement)
    {
        super.configure(componentElement);
        gstrService = XMLUtil.getAttribute(componentElement, "service");
        // Only the exact string true turns debug on; a missing attribute or any other value leaves
        // it off.
        gbDebug = "true".equals(XMLUtil.getAttribute(componentElement,"debug"));
    }

    public Node actionPerformed(XActionEvent ae)
    {
        try
        {
            if(SecurityFactory.getSecurity("service", null).hasPermission(gstrService))
            {

                XMaster master = ae.getSource().getMaster();
                // inp records whether the master was already busy, so progress is set to 20 and
                // 100 only when this action found it idle.
                boolean inp = (master != null && master.inProceso());
                if (master != null && !inp)
                    master.setMensageProceso("Procesando...", 20);

                // loadData does not throw; on failure it returns the root of the generarError
                // document.
                Element e = loadData(gstrService, ae.getNode());

                if (master != null && !inp)
                    master.setMensageProceso("Procesando...", 100);

                // The reaction receives a new event that wraps the result root, not the original
                // event node.
                if ("ERROR".equals(e.getTagName()))
                    executeReaction("error", new XActionEvent("", e, ae.getSource()));
                else
                    executeReaction("ok", new XActionEvent("", e, ae.getSource()));

            }
            else
            {
                // Without permission there is no service call and no progress update, and the
                // reaction receives the original event node.
                executeReaction("without-permission", new XActionEvent("",ae.getNode(), ae.getSource()));
            }
        }
        catch (Exception ex)
        {
            // Exceptions are printed and swallowed; the event node is returned in every case.
            ex.printStackTrace();
        }
        return ae.getNode();
    }

    public Element loadData(String service, Node nbase)
    {
        try
        {
            Map param = new HashMap();

            // Configured param elements take their value by evaluating their select path against
            // nbase. A param whose path fails to evaluate is skipped and the rest still load.
            Node[] nl = XMLUtil.select(gnode, "param");
            for (int i = 0; i < nl.length; i++)
            {
              try
              {
                  adicionarParametro(param, XMLUtil.getAttribute(nl[i],"name"),
                      XMLUtil.getValue(nbase, XMLUtil.getAttribute(nl[i], "select")),
                      XMLUtil.getAttribute(nl[i],"type"));
              } catch (SAXPathException e)
              {
                e.printStackTrace();
              }
            }

            // param children of nbase are added after the configured ones and use their text as
            // the value, so a name used by both ends up as a list with the configured value first.
            nl = XMLUtil.select(nbase, "param");
            for (int i = 0; i < nl.length; i++)
            {
                adicionarParametro(param, XMLUtil.getAttribute(nl[i],"name"), XMLUtil.getStringValue(nl[i]),XMLUtil.getAttribute(nl[i],"type"));
            }

            if(gbDebug) printDebugService(service, param);

            // A null document makes getDocumentElement throw, and that is handled below like any
            // other failure.
            return XServiceDataFactory.getLocalServiceData().loadService(service, param,false).getDocumentElement();
        } catch (Exception ex)
        {
            ex.printStackTrace();
            return generarError(ex, "Error cargando el servicio " + service).getDocumentElement();
        }
    }

    /**
     * Adds one value under nombre. For type file or url, a blank string form drops the value; any
     * other value is replaced by a File or URL built from that text, and a malformed URL is
     * printed and the raw value kept. The first value under a name is stored alone, or as a
     * one-element list when the type is array and the value is not already an array or list. A
     * later value turns the entry into a list and is appended: a then b gives [a, b].
     */
    public static void adicionarParametro(Map param, Object nombre, Object valor, String tipo)
    {
        try
        {
            if("file".equals(tipo))
            {
                if(("" + valor).trim().length() <= 0) return;                
                valor = new File("" + valor);
            }
            else if("url".equals(tipo))
            {
                if(("" + valor).trim().length() <= 0) return;
                valor = new URL("" + valor);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        Object sel = param.get(nombre);
        if(sel != null)
        {
            if(!(sel instanceof List))
            {
                List l = new ArrayList();
                l.add(sel);
                sel = l;
                param.put(nombre,sel);
            }
            ((List)sel).add(valor);
        }
        else
        {
            if(!(valor instanceof Object[]) && !(valor instanceof List) && "array".equals(tipo))
            {
                List l = new ArrayList();
                l.add(valor);
                param.put(nombre, l);
            }
            else
                param.put(nombre, valor);
        }
    }

    /**
     * Prints service?name=value& pairs with no trailing newline, in the map's key order. Lists and
     * arrays print one pair per element, even blank ones; a single value prints only when its text
     * is not blank. For example, svc with {id=7, tag=[a, b]} can print svc?id=7&tag=a&tag=b&.
     */
    static void printDebugService(String service, Map param)
    {
        System.out.print(service);
        if (param != null)
        {
            System.out.print("?");
            Iterator i = param.keySet().iterator();
            while (i.hasNext())
            {
                try
                {
                    Object key = i.next();
                    Object obj = param.get(key);
                    if (obj instanceof Object[])
                    {
                        for (int k = 0; k < ((Object[]) obj).length; k++)
                            System.out.print(parseParam((((Object[]) obj)[k]), "" + key, true));
                    }
                    else if (obj instanceof List)
                    {
                        Iterator it = ((List) obj).iterator();
                        while (it.hasNext())
                            System.out.print(parseParam(it.next(), "" + key, true));
                    }
                    else
                        System.out.print(parseParam(obj, "" + key, false));
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return;
    }

    /**
     * Nodes are shown by their string value and other objects by their text form. If reading a
     * node's value fails, the text form is kept. The value is URL-encoded as UTF-8, and obl forces
     * output even when the value is blank.
     */
    private static String parseParam(Object obj, String key, boolean obl) throws UnsupportedEncodingException
    {
        String v = "" + obj;
        try
        {
            if(obj instanceof Node)
                v =XMLUtil.getStringValue((Node)obj);
        }
        catch(Exception e)
        {

        }
        if(obl || (v!=null && v.trim().length()>0))
        return key + "=" + URLEncoder.encode(v + "", "UTF-8") + "&";
        return "";
    }
}
