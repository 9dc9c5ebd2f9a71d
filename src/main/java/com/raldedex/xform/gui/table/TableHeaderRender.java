/*
 * Header renderer for one table column that also acts as a filter box and a sort toggle. Each
 * instance listens to mouse, key and focus events on the whole shared header and decides from the
 * pointer's column whether an event is its own. Pressing on the column selects it and moves focus
 * to the header; while selected, key events are forwarded to a private text field that the
 * renderer returns in place of the label, and Enter, focus loss or selecting another column
 * commits the text to listeners as a filter. A double-click on a sortable column toggles the sort
 * icon and fires a sort request.
 */
package com.raldedex.xform.gui.table;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class TableHeaderRender extends DefaultTableCellRenderer
                                 implements MouseListener, FocusListener,KeyListener
{
    final public static int STATE_NONE = 0;
    final public static int STATE_UP = 1;
    final public static int STATE_DOWN = 2;
    
    /**
     * Registers itself on the table's header; stop detaches it and sets gTable to null, so the
     * methods that use gTable expect stop not to have run yet.
     */
    public TableHeaderRender(JTable aTable,int col,boolean filter,boolean sort) 
    {  
        super();
        
        gintColumna = col;
        gbSort = sort;
        gbFilter = filter;
        
        setHorizontalAlignment(CENTER);
        setForeground(aTable.getTableHeader().getForeground());
        setBackground(aTable.getTableHeader().getBackground());
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));

        gTable = aTable;
        
        gtextfield = new JTextField();
        gTable.getTableHeader().addFocusListener(this);
        gTable.getTableHeader().addMouseListener(this);
        gTable.getTableHeader().addKeyListener(this);
    }
    
    protected void finalize() throws Throwable 
    {
        stop();
        super.finalize();
    }
    
    public void stop()
    {
        if(gTable!=null)
        {
            gTable.getTableHeader().removeFocusListener(this);
            gTable.getTableHeader().removeMouseListener(this);
            gTable.getTableHeader().removeKeyListener(this);
            gTable = null;
        }
    }
    
    public void addHeaderListener(TableHeaderListener listener)
    {
        glsListener.add(listener);
    }
    
    public void removeHeaderListener(TableHeaderListener listener)
    {
        glsListener.remove(listener);
    }
    
    public void setFilter(boolean filter)
    {
        gbFilter = filter;
        gTable.getTableHeader().repaint();
    }
    
    public void setFilterValue(String value)
    {
        gtextfield.setText(value);
        gTable.getTableHeader().repaint();
    }
    
    public String getFilterValue()
    {
        return gtextfield.getText();
    }
    
    /**
     * Any value is stored, but only the three known states change the icon; an unknown value keeps
     * the previous icon.
     */
    public void setState(int estado)
    {
        gintEstado = estado;
        switch(gintEstado)
        {
            case STATE_NONE:
            {
                setIcon(null);
                break;
            }
            case STATE_UP:
            {
                setIcon(ICONO_UP);
                break;
            }
            case STATE_DOWN:
            {
                setIcon(ICONO_DOWN);
                break;
            }
        }
        
        gTable.getTableHeader().repaint();
    }
    
    public int getState()
    {
        return gintEstado;
    }
    
    /**
     * While this column is selected, filterable and the header owns focus, the text field itself
     * is rendered so typed text shows in place. Otherwise a non-blank filter is shown in braces
     * instead of the header value, e.g. "ab" shows "{ab}"; blank filter text shows the value, or
     * "" for null.
     */
    public Component getTableCellRendererComponent(JTable aTable,   
               Object aValue, boolean aIsSelected, boolean aHasFocus,   
               int aRowIdx, int aColumnIdx)
    {
        if(gbSelected&&gbFilter&&gTable.getTableHeader().isFocusOwner())
            return gtextfield;

        setText(gbFilter&&gtextfield.getText().trim().length()>0?"{"+gtextfield.getText()+"}":(aValue==null?"":aValue.toString()));
        setFont(gTable.getFont());
        return this;   
    }

    /**
     * AWT delivers mousePressed before mouseClicked, so gbSelected already reflects this click. A
     * double-click on another column clears this column's sort icon; a double-click on this
     * sortable column flips between UP and DOWN (NONE goes to UP), clears the selection and passes
     * true to sorter when the new state is DOWN.
     */
    public void mouseClicked(MouseEvent e)
    {
        if(gintEstado != STATE_NONE&&e.getClickCount()>1&&gTable.getColumnModel().getColumnIndexAtX(e.getX()) != gintColumna)
        {
            setState(STATE_NONE);
            gTable.getTableHeader().repaint();
        }
        
        if((gbSelected&&gbSort)&&e.getClickCount()>1)
        {
            if(gintEstado==STATE_UP)
                setState(STATE_DOWN);
            else
                setState(STATE_UP);
                
            gbSelected = false;
            gTable.getTableHeader().repaint();
            
            Iterator i = glsListener.iterator();
            
            while(i.hasNext())
                ((TableHeaderListener)i.next()).sorter(this, gintColumna,gintEstado==STATE_DOWN);

            return;
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * Every instance sees the press; the one whose column is under the pointer becomes selected,
     * and one that loses selection commits its text through filter. Requesting focus on the header
     * lets key events and focusLost reach the renderer.
     */
    public void mousePressed(MouseEvent e)
    {
        boolean selAnt = gbSelected;
        gbSelected = gTable.getColumnModel().getColumnIndexAtX(e.getX()) == gintColumna;
        
        if(!gbSelected&&selAnt)
        {
                gTable.getTableHeader().repaint();
                Iterator i = glsListener.iterator();
                while(i.hasNext())
                    ((TableHeaderListener)i.next()).filter(this, gintColumna,gtextfield.getText());
        }
        
        if(gbSelected)
        {
            gTable.getTableHeader().requestFocus();
        }
        gTable.getTableHeader().repaint();
    }

    public void mouseReleased(MouseEvent e)
    {
    }
    
    /**
     * The text field is not in a shown container, so edits are applied by dispatching the header's
     * key event to it. Enter ends editing and fires filter; any other pressed key fires editFilter
     * with the field's current text.
     */
    public void keyPressed(KeyEvent e)
    {
        if(gbSelected)
        {
            try
            {
                gtextfield.dispatchEvent(e);
            }
            catch(Exception ex){ex.printStackTrace();}

            gTable.getTableHeader().repaint();

            if(e.getKeyCode() == KeyEvent.VK_ENTER)
            {
                gbSelected = false;
                gTable.getTableHeader().repaint();
                Iterator i = glsListener.iterator();
                while(i.hasNext())
                    ((TableHeaderListener)i.next()).filter(this, gintColumna,gtextfield.getText());
                return;
            }
                
            Iterator i = glsListener.iterator();
            while(i.hasNext())
                ((TableHeaderListener)i.next()).editFilter(this, gintColumna,gtextfield.getText());
        }
    }
    
    public void keyReleased(KeyEvent e)
    {
        if(gbSelected)
        {
            try
            {
                gtextfield.dispatchEvent(e);
            }
            catch(Exception ex){}
            
            gTable.getTableHeader().repaint();
        }
    }
    
    public void keyTyped(KeyEvent e)
    {
        if(gbSelected)
        {
            try
            {
                gtextfield.dispatchEvent(e);
            }
            catch(Exception ex){}
            
            gTable.getTableHeader().repaint();
        }
    }

    public void focusGained(FocusEvent e)
    {
        gTable.getTableHeader().repaint();
    }

    /**
     * Losing focus while selected commits the filter, the same as Enter or pressing on another
     * column.
     */
    public void focusLost(FocusEvent e)
    {
        if(gbSelected)
        {
            gbSelected = false;
            gTable.getTableHeader().repaint();
            Iterator i = glsListener.iterator();
            while(i.hasNext())
                ((TableHeaderListener)i.next()).filter(this, gintColumna,gtextfield.getText());
        }
    }
    
    private JTextField gtextfield;
    private JTable gTable;
    
    private boolean gbSort;
    private boolean gbFilter;
    private boolean gbSelected;
    
    private List glsListener = new ArrayList();
    
    private int gintEstado;
    private int gintColumna;
    
    private static Icon ICONO_UP;
    private static Icon ICONO_DOWN;
    private static final long serialVersionUID = 1L;
    /**
     * Icons are read from the class path when the class loads; when a resource cannot be read its
     * stack trace is printed and that icon stays null, so the state shows no arrow.
     */
    static
    {
        try
        {
            ICONO_UP = new ImageIcon(ImageIO.read(TableHeaderRender.class.getClassLoader().getResource("resource/img/up.gif")));
        }
        catch(Exception e){e.printStackTrace();}
        
        try
        {
            ICONO_DOWN = new ImageIcon(ImageIO.read(TableHeaderListener.class.getClassLoader().getResource("resource/img/down.gif")));
        }
        catch(Exception e){e.printStackTrace();}
    }
}
