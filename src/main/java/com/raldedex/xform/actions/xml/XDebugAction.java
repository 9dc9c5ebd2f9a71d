/*
 * Writes the event name and the event node's subtree to standard output as indented XML-like text
 * between header and footer lines, then returns the node unchanged. print handles one element per
 * call and recurses into child elements one level deeper, writing attributes, trimmed text and
 * comments inline. A null event node prints an empty line in place of the tree.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XAction;
import com.raldedex.xform.actions.XActionEvent;

import java.io.PrintStream;

import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XDebugAction extends XAction {

    public Node actionPerformed(XActionEvent ae) {

        System.out.println("-----------XML.   evento: " + ae.getName());
        if (ae.getNode() != null) {
            print(ae.getNode(), 0, System.out);
        } else {
            System.out.println("");
        }
        System.out.println("\n-----------FIN.");
        
        return ae.getNode();
        
    }

    /**
     * Each call writes one element. The opening tag is indented two spaces per level, but the
     * closing tag four spaces per level and only when an element child was printed, so at level 2
     * the open tag gets 4 spaces and the close tag 8. elmnt must be an Element, because
     * getAttributes returns null for most other node types.
     */
    public static void print(Node elmnt, int level, PrintStream out) {

        for (int i = 0; i < level; i++) {
            out.print("  ");
        }

        out.print("<");
        out.print(elmnt.getNodeName());

        NamedNodeMap atts = elmnt.getAttributes();
        for (int i = 0; i < atts.getLength(); i++) {
            Node node = atts.item(i);

            // Attribute values are trimmed and printed as they are, with no escaping of quotes or
            // ampersands.
            out.print(" " + node.getNodeName() + "=\""
                    + node.getNodeValue().trim() + "\"");
        }

        NodeList kids = elmnt.getChildNodes();
        int n = kids.getLength();
        // Becomes true once any child element has been printed, and only then is the closing tag
        // indented.
        boolean needIndent = false;

        // A childless element is printed self-closed and gets no closing tag at the end.
        out.print(n < 1 ? "/>" : ">");

        for (int i = 0; i < n; i++) {
            Node kid = kids.item(i);

            if (kid instanceof Element) { // recurse into contained Element
                needIndent = true;
                out.println();
                print(kid, level + 1, out);
            } else if (kid instanceof Text) {
                // print inner text node if there is one
                out.print(kid.getNodeValue().trim());
            } else if (kid instanceof Comment) {
                if (i > 0
                        && kids.item(i - 1) instanceof Text
                        && kids.item(i - 1).getNodeValue().trim().length() < 1) {
                    out.print(kids.item(i - 1).getNodeValue().trim());
                }
                out.print("<!--" + kid.getNodeValue().trim() + "-->");
            } else {
                // Any other child type is printed only as its implementation class name, followed
                // by a line break.
                out.println(kid.getClass().getName());
            }
        }

        if (n > 0) {
            // A line break comes before the closing tag unless the single child is a text node, so
            // an element holding only text, such as <a>x</a>, stays on one line.
            if (n > 1 || n == 1 && !(elmnt.getFirstChild() instanceof Text)) {
                out.println();
            }
            if (needIndent) {
                for (int i = 0; i < level; i++) {
                    out.print("    ");
                }
            }
            out.print("</");
            out.print(elmnt.getNodeName() + ">");
        }
    }

}
