/*
 * Combo box field whose options come from a choices element: fixed item entries, and select
 * entries that are evaluated against the data node each time one is assigned. The chosen option's
 * key is stored in the data node at the path named by the element's value attribute, and a
 * key-to-option map selects it back. configure must run before setDataNode, which rebuilds the
 * list from what configure saved. User picks write the key and fire an edited event.
 */
package com.raldedex.xform.gui;

import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.KeyStroke;

import org.jaxen.dom.XPath;
import org.saxpath.SAXPathException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XComboField extends XComponent implements ItemListener {

	@Override
	public void clear() {
		// The listener is removed first so that resetting to the first option does not write to
		// the data node, and attached again for the user's next pick.
		comboField.removeItemListener( this );
		if( comboField.getItemCount() > 0 ) {
			comboField.setSelectedIndex(0);
		}
		comboField.addItemListener( this );
	}

	@Override
	public void setEnabled( boolean flag ) {
		comboField.setEnabled( flag );
	}

	@Override
	public synchronized void addFocusListener(FocusListener l) {
		// comboField is still null while the superclass constructor runs, before this class's
		// field initializers, so listeners added then are dropped.
		if( comboField!=null ) {
			comboField.addFocusListener( l );
		}
	}
	
	@Override
	public void requestFocus() {
		if( comboField!=null ) {
			comboField.requestFocus();
		}
	}
	
	/**
	 * Carga las opciones fijas ("item") y las consultas ("select") del elemento "choices"
	 */
	@Override
	public void configure( Element componentElement )  throws Exception {
		super.configure(componentElement);
		
		comboField.removeAllItems();
		glsValues.clear();
		
		Node choicesNode = XMLUtil.selectFirstElement( componentElement, "choices" );
		if( choicesNode==null ) return;
		
		NodeList nodes = choicesNode.getChildNodes();
		for( int i=0; i<nodes.getLength(); i++ ) {
			try {
				Node node = nodes.item(i);
				if( node.getNodeName().equals("item") ) {
					Item item = new Item( 
							XMLUtil.getAttribute( node, "value"), 
							XMLUtil.getStringValue( node ) );
					// An item with no value attribute has a null key and is skipped.
					if( item.key!=null ) {
						glsValues.add( item );
					}
				} else if( node.getNodeName().equals("select") ) {
					// Select nodes are kept whole and only evaluated in setDataNode.
					glsValues.add( node );
				}
			} catch( Exception ex ) {
				System.err.print( "Warning: couldn't add option ("+(i+1) );
				System.err.println( ") to field '"+ this.getCaption()+"'");
			}
		}
	}
	
	/**
	 * Asigna un nodo de datos que acompana siempre al componente
	 */
	public void setDataNode( Node aNode ) {
		super.setDataNode( aNode );
        // Detached during the rebuild because adding the first item to an empty JComboBox selects
        // it and fires item events, which would write that key into the data.
        comboField.removeItemListener( this );
		comboField.removeAllItems();
		gmapKeys.clear();

		//Las opciones fijas
		Iterator i = glsValues.iterator();
		while( i.hasNext()  ) {
			Object obj = i.next();
			if( obj instanceof Node ) {
				//Ahora el select
				Node[] nodes = XMLUtil.select( getDataNode(), XMLUtil.getAttribute(
						(Node)obj, "ref" ) );
				//Ahora los datos del dom
				XPath valor = null;
				try {
					valor = new XPath( XMLUtil.getAttribute(
							(Node)obj, "value" ) );
				} catch (SAXPathException e) {
					e.printStackTrace();
				}
				XPath key = null;
				// If the key expression can't be built, key stays null and the queried options get
				// null keys, so they never enter gmapKeys.
				try {
					key = new XPath( XMLUtil.getAttribute(
							(Node)obj, "key" ) );
				} catch( Exception ex ) {}
				//Agregarlo al combo
				for( int j=0; j<nodes.length; j++  ) {
					comboField.addItem( new XComboField.Item( 
							(key!=null) ? getValue( key, nodes[j]) : null, 
							getValue( valor, nodes[j]) ) );
				}
			} else if( obj instanceof Item ){
				//Solamente agregar el obj
				comboField.addItem( obj );
			}
		}
		
		//Poner la lista como valores....
        for( int j=0; j<comboField.getItemCount(); j++ ) {
        	Item it = (Item)comboField.getItemAt( j );
        	// Options without a key can't be selected from the data, and with duplicate keys the
        	// later option wins.
        	if( it.key!=null ) {
        		gmapKeys.put( it.key, it );
        	}
        }
        
        //Ahora la seleccion
        comboField.addItemListener( this );
        refreshKey();
	}
	
	public void refreshKey() {
		String key;
		if( (getDataNode()!=null)
                && (key=XMLUtil.getStringValue(getDataNode(),  
    					XMLUtil.getAttribute( getComponentElement(), "value"))) != null ) {
        	// A stored key with no matching option gets null from the map, which clears the
        	// selection.
        	comboField.setSelectedItem( gmapKeys.get( key ) );
        }
	}

	public void itemStateChanged( ItemEvent e  ) {
		Item item = (Item)comboField.getSelectedItem();
		//ahora ponerlo en el arbol
		if( (getDataNode()!=null) && (item!=null) ) {
			String value = XMLUtil.getStringValue( getDataNode(),  
					XMLUtil.getAttribute( getComponentElement(), "value") );
			// Writes when nothing is stored yet and the key is non-empty, or when the stored text
			// differs. For example, stored A and picked B writes B and fires the edited event, and
			// a second event for the same pick finds them equal.
			if( (value==null) && (item.key!=null) && (item.key.length()>0) 
					|| (value!=null) && !value.equals(item.key)) {
				XMLUtil.setStringValue( getDataNode(),  
						XMLUtil.getAttribute( getComponentElement(), "value"), item.key );
				try {
					fireEditedEvent( getDataNode() );
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	private String getValue( XPath path, Node n ) {
		try {
			List list = path.selectNodes(n);
			// Uses only the first match: a node gives its string value, any other result such as
			// text or a number gives its string form, and no match gives empty text.
			return (list.size()>0) ? (
					(list.get(0) instanceof Node) ?	
							XMLUtil.getStringValue( (Node)list.get(0) ) :
							list.get(0)+""
					) : ""; 
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
		return "";
	}
	
	public XComboField( String label )
  {
        setLayout( new BorderLayout() );
        add( "Center", comboField );
        setLabel( label );
    }
	public XComboField() {
		this( "New field:" );
	}

	@Override
	public void registerXActionListener(XActionListener al) {
		super.registerXActionListener(al);
		if( al instanceof ActionListener ) {
			comboField.addActionListener( (ActionListener)al );
		}
		if( al instanceof MouseListener ) {
			comboField.addMouseListener( (MouseListener)al );
		}
		if( al instanceof FocusListener ) {
			comboField.addFocusListener( (FocusListener)al );
		}
	}

	@Override
	public void registerInputAction( KeyStroke key, Action a, String tag ) {
		// Bound on the inner combo, so the key works while that combo has focus.
		comboField.getInputMap().put( key, tag );
		comboField.getActionMap().put( tag, a );
	}

	/***********************************************************************
	 * Opcion del combo: clave guardada en los datos y texto visible
	 */
	private static class Item {
		Item( String key, String val ) {
			this.key = key;
			// Display text is trimmed and null becomes empty; toString returns it, so it is what
			// the combo shows.
			this.value = (val!=null) ? val.trim() : "";
		}
		private String key, value; 
		@Override
		public boolean equals(Object o) {
			if( o instanceof Item ) {
				return this.equals(((Item)o).key);
			} else {
				return (key!=null) && key.equals(o);
			}
		}

		@Override
		public String toString() {
			return value;
		}
	}
	
	private List glsValues = new ArrayList();
	private Map gmapKeys = new HashMap();
    private JComboBox comboField= new JComboBox();
    /** Estandar de Java */
	private static final long serialVersionUID = 1L;
}
