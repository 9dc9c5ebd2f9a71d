/*
 * Provides a lookup field made of a short key text field beside a combo box that shows
 * descriptions. On load it reads the "select" element of its configuration and fetches rows from a
 * service through the cached static loadService, which returns a map from key to Item. It fills
 * the combo with those items sorted by description. The key stored in the data node at the "value"
 * path is shown in both fields. Choosing an item writes its key, and optionally its description at
 * the "key" path, back to the data node and fires an edited event. Typing a key and leaving the
 * text field selects the matching item. The item listener is detached through
 * stopListener/startListener during programmatic changes, so filling or clearing the combo does
 * not write back.
 */
package com.raldedex.xform.gui;

import com.raldedex.Parametros;
import com.raldedex.service.XServiceDataFactory;
import com.raldedex.xform.XFormFactory;
import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xform.gui.combobox.AutoCompletion;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XParameter extends XComponent implements ItemListener, FocusListener {

    private JComboBox gcomboField = new JComboBox();
    private JTextField gtextField = new JTextField();
    /**
     * Maps each trimmed key string to its Item and is filled by cargarDatos. While it is null,
     * updateValue and itemStateChanged skip matching against the combo.
     */
    private Map gmapParam;

    private static final long serialVersionUID = 1L;

    public XParameter() {
        super();
        setLayout(new BorderLayout());
        add(gcomboField, BorderLayout.CENTER);
        // The key goes in the narrow west field and the combo fills the centre with descriptions.
        add(gtextField, BorderLayout.WEST);
        gtextField.setColumns(3);
        gtextField.addFocusListener(this);
        gcomboField.addItemListener(this);
    }
    
    public void setEnabled(boolean flag) {
        gcomboField.setEnabled(flag);
        gtextField.setEnabled(flag);
    }
    
    /**
     * Returns true only if this listener was registered and got removed, so callers restore only
     * what they took away. For example, clear() gets true here and re-adds the listener
     * afterwards.
     */
    public boolean stopListener() {
        ItemListener list[] = gcomboField.getItemListeners();
        boolean inListener = false;
        for (int i = 0; i < list.length; i++) {
            if (list[i] == this) {
                gcomboField.removeItemListener(this);
                inListener = true;
            }
        }
        return inListener;
    }
    
    /**
     * Returns true only when the listener had to be added.
     */
    public boolean startListener() {
        ItemListener list[] = gcomboField.getItemListeners();
        boolean inListener = false;
        for (int i = 0; i < list.length; i++) {
            if (list[i] == this) {
                inListener = true;
            }
        }
        if (!inListener) gcomboField.addItemListener(this);
        return !inListener;        
    }
    
    public void clear() {
        boolean listener = stopListener();
        gcomboField.setSelectedItem(null);
        gtextField.setText("");
        if (listener) startListener();
    }

    /**
     * Focus listeners are attached to the combo, not to this panel.
     */
    public synchronized void addFocusListener(FocusListener l) {
        if (gcomboField != null)  gcomboField.addFocusListener(l);
    }


    public void requestFocus() {
        if (gcomboField != null) gcomboField.requestFocus();
    }

    public void configure(Element componentElement) throws Exception {
        super.configure(componentElement);
        
        try {
            // The "cols" attribute overrides the default width of 3 columns. A missing or invalid
            // value keeps the current width.
            gtextField.setColumns(Integer.parseInt(componentElement.getAttribute("cols")));
        } catch (Exception e) {}
        if ("true".equals(getComponentElement().getAttribute("auto")))  AutoCompletion.enable(gcomboField);
    }
    
    public void load() {
        // With the listener detached, refilling the combo and restoring the value do not trigger a
        // write-back. super.load still runs even if loading fails.
        boolean listener = stopListener();
        try {
            cargarDatos();
            updateValue();
        } catch (Exception ex) { ex.printStackTrace(); }

        
        super.load();
        if (listener) startListener();        
    }

    private void cargarDatos() throws Exception {
        // The combo stays non-editable while its items are replaced. It becomes editable again at
        // the end only when auto is "true".
        gcomboField.setEditable(false);
        gcomboField.removeAllItems();
        Node select = XMLUtil.selectFirstElement(getComponentElement(), "select");
        // Without a select element the combo stays empty, but gmapParam keeps whatever an earlier
        // load set.
        if (select == null) return;

        // When xpath="true", the service attribute is an expression evaluated on the data node to
        // get the service name. Otherwise the attribute is used as the name directly.
        if ("true".equalsIgnoreCase(XMLUtil.getAttribute(select, "xpath"))) {
            gmapParam = loadService(""+XMLUtil.getValue(getDataNode(), XMLUtil.getAttribute(select, "service")), XMLUtil.getAttribute(select, "ref"), XMLUtil.getAttribute(select, "key"), XMLUtil.getAttribute(select, "value"), this);
        } else {
            gmapParam = loadService(XMLUtil.getAttribute(select, "service"), XMLUtil.getAttribute(select, "ref"), XMLUtil.getAttribute(select, "key"), XMLUtil.getAttribute(select, "value"), this);
        }

        if (gmapParam != null) {
            List l = new ArrayList(gmapParam.values());
            // Item.compareTo orders the items by description text.
            Collections.sort(l);
            Iterator i = l.iterator();
            while (i.hasNext()) {
                gcomboField.addItem(i.next());
            }
        }

        if ("true".equals(getComponentElement().getAttribute("auto"))) gcomboField.setEditable(true);
        
    }

    public void setDataNode(Node aNode) {
        super.setDataNode(aNode);
        updateValue();
    }

    /**
     * There are three cases. A non-blank stored value shows the trimmed key and selects its item.
     * Otherwise a non-blank default is shown, selected and written into the data node. Otherwise
     * both fields are blanked.
     */
    private void updateValue() {
        String value = XMLUtil.getStringValue(getDataNode(), XMLUtil.getAttribute(getComponentElement(), "value"));
        if (value != null && value.trim().length() > 0) {
            value = value.trim();
            gtextField.setText(value);
            if (gmapParam != null) gcomboField.setSelectedItem(gmapParam.get(value));
        } else if (XMLUtil.getStringValue(getComponentElement(), "default") != null && XMLUtil.getStringValue(getComponentElement(), "default").trim().length() != 0) {
            value = XMLUtil.getStringValue(getComponentElement(), "default");
            if (value != null && value.trim().length() > 0) {
                gtextField.setText(value);
                if (gmapParam != null) {
                    gcomboField.setSelectedItem(gmapParam.get(value));
                    // Called by hand because the listener is usually detached at this point, so
                    // the default still reaches the data node and an edited event is fired.
                    itemStateChanged(new ItemEvent(gcomboField, 0, gcomboField, 0));
                }
                XMLUtil.setStringValue(getDataNode(), XMLUtil.getAttribute(getComponentElement(), "value"), value);
            }
        } else {
            gtextField.setText("");
            gcomboField.setSelectedIndex(-1);
        }

    }

    public void itemStateChanged(ItemEvent e) {
        // Selections made before a data node and configuration exist are ignored.
        if (getDataNode() == null || getComponentElement() == null) return;

        Object obj = gcomboField.getSelectedItem();
        // An editable auto-complete combo can hold typed text instead of an Item. Such a value is
        // rejected by clearing the selection.
        if (obj != null && !(obj instanceof Item)) {
            gcomboField.setSelectedIndex(-1);
            return;
        }
            
        
        Item item = (Item)obj;
        String value = XMLUtil.getStringValue(getDataNode(), XMLUtil.getAttribute(getComponentElement(), "value"));

        if (gmapParam != null && item != null) {
            gtextField.setText(item.key);
            // Writes only when the key differs from the stored value, or when nothing is stored
            // and the key is non-empty. For example, a stored "07" and a chosen key "07" write
            // nothing and fire no event.
            if (value == null && item.key != null && item.key.length()>0 || value != null && !value.equals(item.key)) {
                XMLUtil.setStringValue(getDataNode(), XMLUtil.getAttribute(getComponentElement(), "value"), item.key);
                String posKey = XMLUtil.getAttribute(getComponentElement(), "key");
                // When the "key" attribute is non-blank, it names a second path that receives the
                // item's description.
                if (posKey != null && posKey.trim().length() > 0) XMLUtil.setStringValue(getDataNode(), XMLUtil.getAttribute(getComponentElement(), "key"), item.value);

                try {
                    fireEditedEvent(getDataNode());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // With no selection or no map, the value path and the optional key path are both set
            // to empty and an edited event is still fired.
            gtextField.setText("");
            if (value == null) value = "";
            XMLUtil.setStringValue(getDataNode(), XMLUtil.getAttribute(getComponentElement(), "value"), "");
            String posKey = XMLUtil.getAttribute(getComponentElement(), "key");
            if (posKey != null && posKey.trim().length() > 0) XMLUtil.setStringValue(getDataNode(), XMLUtil.getAttribute(getComponentElement(), "key"), "");

            try {
                fireEditedEvent(getDataNode());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
        }
    }

    public void focusGained(FocusEvent e) {
        gtextField.selectAll();
    }

    /**
     * Blank text with no default clears the selection. Otherwise the typed text is looked up
     * untrimmed against the trimmed map keys. A known key selects its item, which triggers the
     * write-back. An unknown key puts the current item's key, or blank, back into the field.
     */
    public void focusLost(FocusEvent e) {
        gtextField.select(0,0);
        if (gtextField.getText().trim().length()==0 && (XMLUtil.getStringValue(getComponentElement(), "default")==null || XMLUtil.getStringValue(getComponentElement(), "default").trim().length()==0)) {
            gcomboField.setSelectedIndex(-1);
        } else {
            Item sel = gmapParam != null ? (Item)gmapParam.get(gtextField.getText()) : null;
            if (sel == null) {
                Item i = (Item)gcomboField.getSelectedItem();
                gtextField.setText(i != null ?i.key:"");
            } else {
                gcomboField.setSelectedItem(sel);
            }
            
        }
    }

    /**
     * Binds the keystroke on the combo, on the text field and on the combo's editor component, so
     * it works whichever one has focus.
     */
    public void registerInputAction(KeyStroke key, Action action, String command) {
        if (gcomboField != null) {
            gcomboField.getInputMap().put(key,command);
            gcomboField.getActionMap().put(command, action);
        }
        if (gtextField != null) {
            gtextField.getInputMap().put(key,command);
            gtextField.getActionMap().put(command, action);
        }
        if (gcomboField.getEditor() != null && gcomboField.getEditor().getEditorComponent() instanceof JComponent) {
            ((JComponent)gcomboField.getEditor().getEditorComponent()).getInputMap().put(key,command);
            ((JComponent)gcomboField.getEditor().getEditorComponent()).getActionMap().put(command, action);
        }
    }

    public void registerXActionListener(XActionListener al) {
        super.registerXActionListener(al);

        // An XActionListener that also implements these AWT listener interfaces is attached to the
        // inner fields as well.
        if (al instanceof ActionListener) {
            gcomboField.addActionListener((ActionListener)al);
            gtextField.addActionListener((ActionListener)al);
        }
        if (al instanceof MouseListener) gcomboField.addMouseListener((MouseListener)al);
        if (al instanceof FocusListener) gcomboField.addFocusListener((FocusListener)al);
    }
    
    /**
     * Holds a code and its trimmed display text. toString makes the combo show the text.
     */
    private static class Item implements Comparable{
        private String key;
        private String value;
        
        Item(String key, String value) {
            this.key = key;
            this.value = value != null?value.trim():"";
        }
        
        public boolean equals(Object obj) {
            // An Item equals another Item with the same key, or a plain object equal to its key.
            // For example, Item("07", …) equals "07".
            return obj instanceof Item?equals(((Item)obj).key):(key != null && key.equals(obj));
        }
        
        public String toString() {
            return value;
        }

        /**
         * Orders items by display text. Any non-Item compares as equal.
         */
        public int compareTo(Object o) {
            if (o instanceof Item) {
                return value.compareTo(((Item)o).value);
            } else {
                return 0;
            }
        }
    }

    /**
     * Synchronized and static, so all instances share the cache in Parametros and fill it one at a
     * time. The same four strings return the cached map without calling the service again. An
     * ERROR response shows the "show_error" form on the master, if there is one, and returns an
     * empty map that is not cached, so the next call tries again.
     */
    public static synchronized Map loadService(String serv, String select, String key, String value , XComponent com) throws Exception {
        // results are cached per service, select, key and value
        Map m = (Map)Parametros.getParametro("services", serv+"_"+select+"_"+key+"_"+value);
        if (m == null) {
            Document doc = XServiceDataFactory.getLocalServiceData().loadService(serv, null, false);
            Element e = doc.getDocumentElement();
            if ("ERROR".equals(e.getTagName())) {
                try {
                    XForm form_error = XFormFactory.loadForm("show_error", e, false);
                    XMaster master = com.getMaster();
                    if (master !=null) master.addForm(form_error);
                } catch (Exception ex) {}

                return new HashMap();
            }
            m = new HashMap();
            Node n[] = XMLUtil.select(e, select);
            for (int i = 0; i < n.length; i++) {
                String skey = (""+XMLUtil.getValue(n[i], key)).trim();
                // When two rows have the same trimmed key, the later row replaces the earlier one.
                m.put(skey, new Item(skey, ""+XMLUtil.getValue(n[i], value)));
            }
            Parametros.setParametro("services", serv + "_" + select + "_" + key + "_" + value, m);
            return m;
        }
        return m;
    }    

}
