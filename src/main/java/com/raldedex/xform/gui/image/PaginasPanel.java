/*
 * Shows one Pagina tile per image of an Imagenes collection in a left-aligned flow with 15-pixel
 * gaps. As a listener of the collection it adds, removes and numbers tiles and marks the selected
 * tile with a blue border; a click on a tile calls selectImagen on the collection, which comes
 * back here as DESELECT and SELECT events.
 */
package com.raldedex.xform.gui.image;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PaginasPanel extends JPanel implements ImagenObserver,MouseListener
{
    public PaginasPanel(Imagenes  img)
    {
        super();
        setOpaque(true);
        setBackground(Color.WHITE);
        setPreferredSize(new Dimension(90,80));
        setLayout(new FlowLayout(FlowLayout.LEFT,15,15));
        
        gimagenes = img;
        gimagenes.addImagenListener(this);
    }
    
    /**
     * Reports a height that fits the tiles wrapped to the parent's width. Each tile adds its width
     * plus 15; when the running width passes the parent width a new row starts. With a 200-wide
     * parent and 60x90 tiles, the third tile makes 225, so a second row raises the height from 105
     * to 210. The width is the parent width or the widest tile, whichever is larger.
     */
    public Dimension getPreferredSize()
    {
        if(getParent()!=null)
        {
            Component[] c = getComponents();
            int width = 0;
            int h = 0;
            
            int w = getParent().getSize().width;
            if(c.length>0)
                h = c[0].getPreferredSize().height + 15;
             for(int i = 0;i<c.length;i++)
            {
                if(w<c[i].getPreferredSize().width)
                    w = c[i].getPreferredSize().width;
                
                width+= c[i].getPreferredSize().width + 15;
                if(width>getParent().getSize().width)
                {
                    width = c[i].getPreferredSize().width + 15;
                    h+= c[i].getPreferredSize().height + 15;
                }
            }
            
            return new Dimension(w,h);
        }
        return super.getPreferredSize();
    }

    public void imagenUpdate(Imagen img,int flag)
    {
        if(flag == ImagenObserver.ADD)
        {
            Pagina p = new Pagina(img);
            p.addMouseListener(this);
            this.add(p);
            
            gmapPag.put(img,p);
            
            // The number is the map size after insertion, so tiles are numbered 1, 2, ... in add
            // order. A removal renumbers the tiles left, so the next number is free.
            p.setNumero(gmapPag.size());
            revalidate();
            repaint();
        }
        else if(flag == ImagenObserver.REMOVE)
        {
            // The tile is looked up before its map entry is dropped; the remaining tiles are then
            // numbered from 1 in their layout order.
            this.remove((Pagina)gmapPag.get(img));
            gmapPag.remove(img);
            Component[] c = getComponents();
            for(int i = 0;i<c.length;i++)
                ((Pagina)c[i]).setNumero(i + 1);
            revalidate();
            repaint();
        }
        else if((flag == ImagenObserver.SELECT)&&gmapPag.get(img)!=null)
        {
            ((Pagina)gmapPag.get(img)).setBorder(BorderFactory.createLineBorder(Color.BLUE,2));
        }
        else if((flag == ImagenObserver.DESELECT)&&gmapPag.get(img)!=null)
        {
            ((Pagina)gmapPag.get(img)).setBorder(BorderFactory.createEmptyBorder());
        }
    }

    /**
     * The border is not changed here; it changes when the collection reports the resulting SELECT
     * and DESELECT events.
     */
    public void mouseClicked(MouseEvent e)
    {
        if(e.getSource() instanceof Pagina)
        {
            gimagenes.selectImagen(((Pagina)e.getSource()).getImage());
        }
    }

    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    public void mousePressed(MouseEvent e){}
    public void mouseReleased(MouseEvent e){}
    
    private Map gmapPag = new HashMap();
    private Imagenes gimagenes;
    private static final long serialVersionUID = 1L;
}
