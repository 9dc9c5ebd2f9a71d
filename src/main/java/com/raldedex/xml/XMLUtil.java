package com.raldedex.xml;

import com.raldedex.Parametros;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jaxen.dom.XPath;
import org.saxpath.SAXPathException;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public final class XMLUtil {
   
   /**
    * Método que obtiene el valor correspondiente a datos del XML, para ello se asume que el path
    * viene dado en tipo XPath.
    * 
    * @param n Nodo en el cual se va a hacer la referencia relativa al path.
    * @param strpath Expresión XPath a evaluar.
    * @return El único resultado, la lista de resultados, o cadena vacía si no hay ninguno.
    */
   public static Object getValue(Node n, String strpath) throws SAXPathException{
      XPath path = new XPath( strpath);
      List list = path.selectNodes( n);
      // A single result is unwrapped, and a single String result passes through
      // Parametros.transformString. Several results come back as the raw list, and no result gives
      // "".
      return list.size( ) > 0 ? (list.size( ) == 1 ? ( list.get( 0) instanceof String ? Parametros.transformString( (String) list.get( 0)) : list.get( 0)) : list) : "";
   }
   
   /** Recursive method for printing <code>Element</code>. 
    */
   public static void print (Node elmnt, int level, PrintStream out) {
      int i;
      for (i = 0; i < level; i++)  out.print("  ");
      
      out.print ("<");
      out.print (elmnt.getNodeName ());
      
      NamedNodeMap atts = elmnt.getAttributes ();
      for (i = 0; i < atts.getLength (); i++) {
         Node node = atts.item (i);
         out.print (" " + node.getNodeName () + "=\"" + node.getNodeValue ().trim ()+"\"");
      }
      
      NodeList kids = elmnt.getChildNodes ();
      int n = kids.getLength ();
      boolean	needIndent = false;
      
      // An element with no children is printed self-closed, and the closing tag below is written
      // only when n is greater than 0.
      out.print ((n < 1) ? "/>" : ">");
      
      boolean one = false;
      if (elmnt.getFirstChild () instanceof Text)
                  one = true;
      for (i = 0; i < n; i++) {
         Node kid = kids.item (i);
         
         if (kid instanceof Element) {
            needIndent = true;
            out.println();
            print (kid, level + 1, out);
         }
         else if (kid instanceof Text) {
            out.print (kid.getNodeValue ().trim ());
         }
         else if (kid instanceof Comment) {
            if ((i > 0) && (kids.item (i - 1) instanceof Text) && (kids.item (i - 1).getNodeValue ().trim ().length () < 1))
               out.print (kids.item (i - 1).getNodeValue ().trim ());
            out.print ("<!--" + kid.getNodeValue ().trim () + "-->");
         }
         else {
            out.println (kid.getClass ().getName ());
         }
      }
      
      if (n > 0) {
         // When the only child is text, no newline is printed, so "<a>x</a>" stays on one line.
         if((n > 1) || ((n == 1) && ( elmnt.getFirstChild () instanceof Text == false)))
            out.println();
         
         if (needIndent)
            for (i = 0; i < level; i++) out.print ("  ");
         
         out.print ("</");
         out.print (elmnt.getNodeName () + ">");
      }
   }
   
   /**
    * Indica si un expresión en relación al parametro es valida dentro del parametro elemento.
    * 
    * @param n Nodo de contexto.
    * @param strpath Expresión XPath a evaluar.
    * @return true si hay un primer resultado y no es un Boolean falso.
    */
   public static boolean isValid( Node n, String strpath) throws SAXPathException{
      XPath path = new XPath( strpath);
      List list = null;

      // Only a Boolean result is tested for truth. Any other first result, including a number 0 or
      // an empty string, counts as valid. A null node or an empty result gives false.
      return ( ( n != null) && ( list = path.selectNodes( n)) != null
            && list.size() > 0  &&
              ( ( list.get( 0) instanceof Boolean && ( (Boolean) list.get( 0)).booleanValue( )) 
              || !( list.get( 0) instanceof Boolean))
          )?true:false;
   }

   /** Resolve a reference similar to XPath.  Any nodes such as elements or
    *  attributes which do not exist are created within the context of <code>n</code>
    *  so that the caller can assign values to those nodes while being confident
    *  that the returned node is in the document referenced by <code>n</code>.
    *  The last segment of <code>ref</code> is always created as a new node.
    * 
    *  @param n Node relative to which <code>ref</code> is evaluated.
    *  @param ref Reference that identifies desired node relative to <code>n</code>.
    *  @return DOM node object referenced relative to <code>n</code> by <code>ref</code>.
    */
   public static Node reference (Node n, String ref) {
      if (ref.equals ("."))
         return n;
      
      // StringTokenizer drops empty tokens, so "a//b", "/a/b" and "a/b/" all resolve as "a/b".
      StringTokenizer stok = new StringTokenizer (ref, "/");
      Node newNode = n;
      Node lastNode = n;
      String refPath = ".";
      String token = "";
      
      while (stok.hasMoreTokens ()) {
         token = stok.nextToken ();
         refPath += ("/" + token);
         
         if (stok.hasMoreTokens ()) {
            newNode = XMLUtil.dereference (newNode, token);
            // A node found by dereference is already in place; only a new one is appended.
            if (newNode == null) {
               newNode = n.getOwnerDocument ().createElement (token);
               if (lastNode != null) {
                  lastNode.appendChild (newNode);  // Add intermediate elements
               }
            }
         }
         else {
            // The last segment is always created new, even when one with that name exists. For
            // "@name", setAttributeNode replaces any attribute of that name, and lastNode must be
            // an Element. Example: reference(n, "a/b/@id") on an empty n creates a, then b inside
            // a, then id on b, and returns the Attr.
            if (token.startsWith ("@")) {
               newNode = n.getOwnerDocument ().createAttribute (token.substring (1).trim ());
               if (lastNode != null) {
                  ((Element)lastNode).setAttributeNode ((Attr)newNode);
               }
            }
            else {
               newNode = n.getOwnerDocument ().createElement (token.trim ());
               if (lastNode != null) {
                  lastNode.appendChild (newNode);
               }
            }
         }
         lastNode = newNode;
      }
      
      return newNode;
   }
   
   /** Return array of all nodes selectable from <code>baseNode</code> using
    *  XPath selector path = <code>xpathSpec</code>.
    */
   public static Node[] select (Node baseNode, String xpathSpec) {
      // Any exception is printed, and the method then returns null rather than an array.
      try {
         if (xpathSpec.equals ("."))
            return new Node[] {baseNode};
         
         // A DOM attribute has no parent node, so ".." on an Attr uses its owner element.
         if (xpathSpec.equals (".."))
            return new Node[] {(baseNode instanceof Attr) ? ((Attr)baseNode).getOwnerElement () :
                baseNode.getParentNode ()};
         
         // A bare name, with no ':', '/' or '@', is rewritten to match child nodes by local name,
         // so "item" also matches prefixed children such as "x:item".
         if ((xpathSpec.indexOf (':') < 0) && (xpathSpec.indexOf ('/') < 0) && (xpathSpec.indexOf ('@') < 0))
            xpathSpec = "node()[local-name()=\"" + xpathSpec + "\"]";
         
         XPath xpath = new XPath (xpathSpec);
         List list = xpath.selectNodes (baseNode);
         int n = list.size ();
         Node[] nodes = new Node[n];
         
         for (int i=0; i < n; i++)
            nodes[i] = (Node)list.get (i);
         
         return nodes;
      } catch (Exception ex) { ex.printStackTrace (); }
      return null;
   }

   /** Return iteration of all nodes selectable from <code>baseNode</code> using
    *  XPath selector path = <code>xpathSpec</code>.
    */
   public static Iterator selectNodes (Node baseNode, String xpathSpec) {
      try {
         if (xpathSpec.equals ("."))
            { List l = new ArrayList(); l.add( baseNode); return l.iterator(); } 
         
         if (xpathSpec.equals (".."))
            { List l = new ArrayList(); l.add(( baseNode instanceof Attr)? ((Attr)baseNode).getOwnerElement ():
                baseNode.getParentNode ()); return l.iterator(); } 

         
         if ((xpathSpec.indexOf (':') < 0) && (xpathSpec.indexOf ('/') < 0) && (xpathSpec.indexOf ('@') < 0))
            xpathSpec = "node()[local-name()=\"" + xpathSpec + "\"]";
         
         XPath xpath = new XPath (xpathSpec);
         return xpath.selectNodes (baseNode).iterator();
      } catch (Exception ex) { ex.printStackTrace (); }
      return null;
   }

   /** Return first element selectable from <code>baseNode</code> using
    *  XPath selector path = <code>xpathSpec</code>.
    */
   public static Element selectFirstElement (Node baseNode, String xpathSpec) {
      // The first Element in result order is returned. A Document match yields its root element,
      // and other node types are skipped.
      Node[] selNodes = select (baseNode, xpathSpec);
      for (int i=0; selNodes != null && i < selNodes.length; i++)  {
         if (selNodes[i] instanceof Element)
            return (Element)selNodes[i];
         if (selNodes[i] instanceof Document)
            return ((Document)selNodes[i]).getDocumentElement ();
      }
      return null;
   }
   
   /** Return first element immediately descending from <code>baseNode</code>.
    */
   public static Element selectFirstElement (Node baseNode) {
      Node nodes[] = select (baseNode, "./*");
      for (int i = 0; i < nodes.length; i++) {
      }
      return selectFirstElement (baseNode, "./*");
   }
   
   /** Create and add an element named <code>tag</code> as a new child of <code>base</code>.
    *  If <code>value</code> is not <code>null</code>, then place this string as the
    *  text value of the element.
    */
   public static Element addElement (Node base, String nsURI, String tag, String value) {
      Element newChild;
      // With a namespace URI, tag may be a qualified name such as "p:tag".
      if (nsURI != null)
         newChild = base.getOwnerDocument ().createElementNS(nsURI,tag);
      else
         newChild = base.getOwnerDocument ().createElement (tag);
       
      base.appendChild (newChild);
      if (value != null)
         newChild.appendChild (base.getOwnerDocument ().createTextNode (value));
      return newChild;
   }
   
   /** Create and add an element named <code>tag</code> as a new child of <code>base</code>.
    */
   public static Element addElement (Node base, String tag) {
      Element newChild;
      
      newChild = base.getOwnerDocument ().createElement (tag);
       
      base.appendChild (newChild);
     
      return newChild;
   }
   
   /** Retrieve the string value of node referenced from
    *  <code>node</code> by <code>key</code>.  Return null if node not found
    *  or if there is no text child node for the referenced node.
    */
   public static String getStringValue (Node node, String key) {
      return getStringValue (dereference (node, key));
   }
   
   /** Returns the string value for <code>node</code>.
    *  If there is no text child node, return null.
    */
   public static String getStringValue (Node node) {
      if (node == null)
         return null;
      
      // Attribute values are returned trimmed without transformString. Element text is trimmed and
      // passed through it.
      if (node instanceof Attr)
         return (node.getNodeValue() != null) ? node.getNodeValue ().trim () : null;

      NodeList nodes = node.getChildNodes ();
      // Only the first Text child is read, and CDATA sections count as Text. Text that comes after
      // it is ignored.
      for (int i=0; i < nodes.getLength (); i++) {
         Node n = nodes.item (i);
         
         if (n instanceof Text) {
            return (n.getNodeValue() != null) ? Parametros.transformString( n.getNodeValue ().trim ()): null;
         }
      }
      return null;
   }
   
   /** Set the string value of the node referenced by <code>key</code> relative to
    *  <code>parentNode</code>.  If such a node does not exist, it will be created along with        
    * any intervening elements in the path reference <code>key</code>.
    *  Attributes in the path must terminate the path.
    */
   public static void setStringValue (Node parentNode, String key, String value) {
      Document document = parentNode.getOwnerDocument ();
      StringTokenizer stok = new StringTokenizer (key, "/");
      Node node = parentNode;
      Node lastNode = parentNode;
      
      while (stok.hasMoreTokens ()) {
         // Tokens are trimmed here, and existing nodes are reused. Repeated calls with the same
         // key therefore update the same node rather than adding another one.
         String token = stok.nextToken ().trim ();
         node = dereference (node, token);
         if (node == null) {
            if (token.startsWith ("@")) {
               // An attribute segment needs lastNode to be an Element.
               node = document.createAttribute (token.substring (1));
               ((Element)lastNode).setAttributeNode ((Attr)node);
            }
            else {
               node = document.createElement (token);
               lastNode.appendChild (node);
            }
         }
         lastNode = node;
      }
      // If the key has no segments, the value is written to parentNode itself.
      setStringValue (node, value);   
   }
    
   /** Set the string value of the input <code>node</code>. This is the string value
    *  that is returned by <code>getStringValue (Node node)</code>.  A child text
    *  node is added to <code>node</code> if it cannot be found.
    */
   public static void setStringValue (Node node, String value) {
      // A null node is only reported on standard output; nothing is thrown.
      if (node == null) {
         System.out.println ("Warning!  No node...");
         return;
      }
      if (node instanceof Attr) {
         node.setNodeValue (value);
         return;
      }

      NodeList nodes = node.getChildNodes ();
      for (int i=0; i < nodes.getLength (); i++) {
         Node n = nodes.item (i);
         
         // Only the first Text child is replaced, the same one getStringValue reads.
         if (n instanceof Text) {
            n.setNodeValue (value);
            return;
         }
      }
      /* If we get here, node has no string child */
      Document document = node.getOwnerDocument ();
      Text text = document.createTextNode (value);
      node.appendChild (text);
   }
   
   /** Remove from <code>node</code> each child element with tagname <code>tagName</code>.
    */
   public static void removeChildren (Node node, String tagName) {
      ArrayList v = new ArrayList ();
      NodeList nodes = node.getChildNodes ();

      for (int i=0; i < nodes.getLength (); i++) {
         Node n = nodes.item (i);

         if (n.getNodeName ().equals (tagName))
            v.add (n);
      }
      
      // The child list is live, so matches are collected first and removed afterwards; removing
      // during the scan would shift the indexes and skip the node that follows each removed one.
      // Matching uses getNodeName, so a prefixed element needs its prefix, and "#text" would
      // select text nodes.
      for (int i=0; i < v.size (); i++) {
         node.removeChild ((Node)v.get (i));
      }
   }
   
   /** Remove ALL children of <code>node</code>.
    */
   public static void removeAllChildren (Node node) {
      ArrayList v = new ArrayList ();
      NodeList nodes = node.getChildNodes ();

      for (int i=0; i < nodes.getLength (); i++) {
         Node n = nodes.item (i);
         v.add (n);
      }
      
      // Same collect-then-remove order as removeChildren, because the live list shrinks as
      // children are removed.
      for (int i=0; i < v.size (); i++) {
         node.removeChild ((Node)v.get (i));
      }
   }
   
   /** Return the node referenced from <code>node</code> by <code>key</code>.
    *  The key is a '/' separated path; a leading '/' starts from the owner document.
    *  Each segment is one of:<br><br>
    *  <b>.</b> the current node; <b>..</b> its parent.<br>
    *  <b>@AttributeName</b> is the name of an attribute UNDER an element. The @ in 
    *    front means the name is an attribute.<br>
    *  <b>ElementName</b> selects the first child with that name.<br>
    *  Returns null if any segment cannot be resolved.
    */
   public static Node dereference (Node node, String key) {
      key = key.trim ();
      
      // A leading '/' restarts from the owner document. If node is itself a Document, that owner
      // is null and the result is null. A key with no segments returns the starting node.
      if (key.startsWith ("/"))
         node = node.getOwnerDocument ();  // Document
      
      StringTokenizer stok = new StringTokenizer (key.trim (), "/");
      while (stok.hasMoreTokens ()) {
         String token = stok.nextToken ();
         // Once a segment resolves to null, every later segment also returns null.
         node = dereferenceSegment (node, token);
      }
      return node;
   }
   
   /** Returns a child of the input node that has the given name, or null. */
   private static Node dereferenceSegment (Node node, String key) {
      if (key == null || node == null) {
         return null;
      }
      
      if (key.equals (".")) {
         return node;
      }
      
      if (key.equals ("..")) {
         return node.getParentNode ();
      }
      
      if (key.startsWith ("@")) {   // Attribute
         if (key.length () < 2)
            return null;
         key = key.substring (1).trim ();
         NamedNodeMap atts = node.getAttributes ();
         Node att = atts.getNamedItem (key);
         if (att != null && key.equals (att.getNodeName ())) {
            return att;
         }            
         return null;
      }
      else {
         NodeList nodes = node.getChildNodes ();
         int numNodes = nodes.getLength ();
         for (int i=0; i < numNodes; i++) {
            // Only the first child whose node name equals the key is returned, so its prefix must
            // match exactly.
            if (key.equals (nodes.item (i).getNodeName ())) {
               return nodes.item (i);
            }
         }
      }
      
      return null;
   }
   
   /** Retrieve the value of an attribute that has the given attribute name. */
   public static String getAttribute (Node node, String attrName) {
      // Element.getAttribute returns an empty string for a missing attribute, so the attribute
      // node is checked first to return null for a missing attribute and keep "" for an empty one.
      if (node instanceof Element) {
         if( ( (Element ) node).getAttributeNode( attrName) == null)
            return null;
         else
            return Parametros.transformString( ( (Element) node).getAttribute (attrName));
      }
         
      NamedNodeMap map = node.getAttributes ();
      if( map == null)
         return null;
      Node value = map.getNamedItem (attrName);
      return ((value != null) ? Parametros.transformString( value.getNodeValue()) : null);
   }
   
   /**
    * Returns an iterator of this nodes children that are of the designated class.
    * @param node <code>Node</code> for which to obtain its children
    * @param cls class must be derived from Node, e.g., <code>Element.class</code>
    * @return iterator containing the items of type 'Node' or its derivatives
    */
   public static Iterator getChildNodesOfClass (Node node, Class cls) {
      List v = new ArrayList ();
      getChildNodesOfClass (node, cls, v);
      return v.iterator ();
   }
   private static void getChildNodesOfClass (Node node, Class cls, List v) {
      NodeList kids = node.getChildNodes ();
      int n = kids.getLength ();
      
      for (int i = 0; i < n; i++) {
         // The runtime class is tested with isAssignableFrom, so an interface such as Text.class
         // also matches its subtypes. Only direct children are scanned.
         if (cls.isAssignableFrom (kids.item (i).getClass ())) {
            v.add (kids.item (i));
         }
      }
   }
   
   /** Returns true if node <code>nodeInQuestion</code> is a descendant of node <code>possibleAncestor</code>.
    */
   public static boolean isNodeDescendentOf (Node nodeInQuestion, Node possibleAncestor) {
      // The check starts at the parent, so a node is not its own descendant. An Attr has no
      // parent, so it is never a descendant.
      Node node = nodeInQuestion.getParentNode ();
      while (node != null) {
         if (node == possibleAncestor)
            return true;
         node = node.getParentNode ();
      }
      return false;
   }
   
   /** Returns true if node <code>node</code> is a descendant of Document.
    */
   public static boolean isAttached (Node node) {
      // This returns true for a Document itself. It returns false for an Attr, since its parent is
      // null even when its element is attached.
      while (node != null) {
         if (node instanceof Document) {
            return true;
         }
         node = node.getParentNode ();
      }
      return false;
   }
   
   /** Returns the absolute XPath to reference Node target from the Document
    *  root.
    */
   public static String getAbsoluteXPathTo (Node node) {
      String path = "";
      // Example: attribute id on b under root a gives "/a/b/@id". No positions are added, so
      // same-named siblings share a path. A detached node yields a path from its topmost ancestor.
      while ((node!=null) && !(node instanceof Document)) {
         if (node instanceof Attr) {
            path = "/@" + node.getNodeName () + path;
            node = ((Attr)node).getOwnerElement ();
         }
         else {
            path = "/" + node.getNodeName () + path;
            node = node.getParentNode ();
         }
      }
      return path;
   }
   
   
   /**
    * Cria um novo documento XML com uma tag raiz.
    * @param raiz Nome da tag raiz.
    * @return O novo documento, ou null em caso de erro.
    */
   public static Document newDocument( String raiz){
      try{
         DocumentBuilderFactory dbf =
             DocumentBuilderFactory.newInstance();
         DocumentBuilder db = dbf.newDocumentBuilder();
         Document doc = db.newDocument();
         // raiz must be a legal XML name; otherwise createElement throws, and null is returned.
         doc.appendChild( doc.createElement( raiz));
         return doc;
      } catch (Exception ex){
         ex.printStackTrace();
         return null;
      }
   }
   

}
