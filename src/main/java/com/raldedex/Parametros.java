/*
 * Keeps a process-wide registry of named values sorted into groups, filled by hand through
 * setParametro or from XML whose PARAM elements carry group, name and value attributes. Callers
 * can look values up one at a time, iterate a group or the group names, print everything, or
 * expand {group.name} placeholders inside a string through transformString. Every method that
 * reads or writes the shared static map synchronizes on it. The XML entry points pass down from a
 * resource name to a stream to the parsed root element.
 */
package com.raldedex;

import com.raldedex.xml.XMLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public final class Parametros {

  /**
   * Creates the group's inner map on first use; a repeated group and name replaces the earlier
   * value.
   */
  public static void setParametro(String grupo, String parametro, Object value) {
    synchronized (RECURSOS) {
      Map<String, Object> m = (Map<String, Object>) RECURSOS.get(grupo);
      if (m == null) {
        m = new HashMap<>();
        RECURSOS.put(grupo, m);
      }
      m.put(parametro, value);
    }
  }

  /**
   * Returns null alike for an unknown group, an unknown name or a stored null.
   */
  public static Object getParametro(String grupo, String parametro) {
    synchronized (RECURSOS) {
      Map<String, Object> m = (Map<String, Object>) RECURSOS.get(grupo);
      if (m != null)
        return m.get(parametro);
      return null;
    }
  }

  public static Iterator<Object> listParametros(String grupo) {
    synchronized (RECURSOS) {
      Map<String, Object> m = (Map<String, Object>) RECURSOS.get(grupo);
      if (m != null)
        return m.values().iterator();
      return null;
    }
  }

  /**
   * The group is the text between a brace and the first dot after it, and the name runs to the
   * next closing brace after that dot. For "Hola {app.nombre}!" with app.nombre set to "Ana", the
   * result is "Hola Ana!"; pini then moves past "Ana", so inserted text is never rescanned. An
   * unresolved placeholder stays as written, and the search resumes at its closing brace.
   */
  public static String transformString (String literal) {
    String s = literal;
    int p1 = -1, p2 = -1, p3 = -1;
    int pini = 0;
    while ((p1 = s.indexOf("{", pini)) >= 0 && (p2 = s.indexOf(".", p1)) >= 0 && (p3 = s.indexOf("}", p2)) >= 0) {
      String grupo = s.substring(p1 + 1, p2);
      String parametro = s.substring(p2 + 1, p3);

      Object valor = getParametro(grupo, parametro);
      if (valor != null) {
    	  s = (new StringBuffer(s.substring(0, p1))).append(valor).append(s.substring(p3 + 1)).toString();
    	  pini = p1 + (new StringBuffer()).append(valor).toString().length();
      } else {
        pini = p3;
      }
    }
    return s;
  }  
  
  public static Iterator<String> listGrupos() {
    synchronized (RECURSOS) {
      return RECURSOS.keySet().iterator();
    }
  }

  public static void parseResource(String resource) throws SAXException, IOException, ParserConfigurationException, FactoryConfigurationError {
    // A name without a leading slash resolves relative to the com/raldedex package.
    InputStream is = Parametros.class.getResourceAsStream(resource);
    try {
      parseResource(is);
    } finally {
      // getResourceAsStream gives null when nothing matches, hence the guard before close.
      if (is != null)
        is.close();
    }
  }

  public static void parseResource(InputStream stream)
          throws SAXException, IOException, ParserConfigurationException, FactoryConfigurationError {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // no external entities or DTDs are loaded
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    Document doc = builder.parse(stream);
    parseResource(doc.getDocumentElement());
  }

  public static void parseResource(Element element) {
    Node[] nl = XMLUtil.select(element, "./PARAM");
    for (int i = 0; i < nl.length; i++) {
      // Each selected node supplies group, name and value attributes; a later node with the same
      // group and name overrides an earlier one.
      setParametro(XMLUtil.getAttribute(nl[i], "group"), XMLUtil.getAttribute(nl[i], "name"),
              XMLUtil.getAttribute(nl[i], "value"));

    }
  }

  public static void list(PrintStream out) {
    synchronized (RECURSOS) {
      // Holds the lock for the whole dump; the nested call locks the same monitor again, which
      // Java allows because monitors are reentrant.
      Iterator<String> i = RECURSOS.keySet().iterator();
      while (i.hasNext()) {
        list(out, (new StringBuffer()).append(i.next()).toString());
      }
    }
  }

  public static void list(PrintStream out, String grupo) {
    out.println((new StringBuffer(String.valueOf(grupo))).toString());
    synchronized (RECURSOS) {
      Iterator<String> i = ((Map<String, Object>) RECURSOS.get(grupo)).keySet().iterator();
      while (i.hasNext()) {
        Object key = i.next();
        out.println((new StringBuffer("\t")).append(key).append(":").append(((Map) RECURSOS.get(grupo)).get(key)).toString());
      }
    }
  }

  /**
   * Maps a group name to an inner map of parameter name to value.
   */
  private static Map<String, Object> RECURSOS = new HashMap<>();
}
