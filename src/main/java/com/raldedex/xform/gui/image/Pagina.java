/*
 * Draws one thumbnail tile for an Imagen: it registers itself as that image's observer, builds a
 * reduced preview of the image's first page on the first LOAD event, and paints that preview
 * centered above a strip holding the tile's number. The number is assigned from outside through
 * setNumero.
 */
package com.raldedex.xform.gui.image;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public class Pagina extends JPanel implements ImagenObserver
{
    private static int ANCHO_PAGINA = 60;
    private static int ALTO_PAGINA = 90;
    private static int ALTO_TEXTO = 13;
    
    private Image gimgPreview;
    private Imagen gimg;
    private int gintNum;
    
    public Pagina(Imagen img)
    {
        super();
        
        gimg = img;
        gimg.addObserver(this);
        
        setOpaque(true);
        setBackground(Color.WHITE);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        
        setToolTipText(img.getNombre());
    }
    
    public void setNumero(int number)
    {
        gintNum = number;
    }
    
    /**
     * Only the first LOAD with a non-null image builds the preview; later events are ignored. The
     * image is shrunk, never enlarged, to fit the tile width and the height minus the text strip,
     * keeping its ratio: in a 60x90 tile a 600x800 page gets zoom 60/600 = 0.1, then 77/800 =
     * 0.09625 is smaller, so it becomes 57x77.
     */
    public void imagenUpdate(Imagen img,int flag)
    {
        if(flag == ImagenObserver.LOAD&&gimgPreview==null&&img!=null)
        {
            float zoom = 1;
            gimgPreview = img.getImage(0);
            
            float w = gimgPreview.getWidth(null);
            float h = gimgPreview.getHeight(null);
            
            if(w>getSize().width||h>getSize().height-ALTO_TEXTO)
            {
                 zoom = (float)getSize().width/w;
                 if(zoom>(float)(getSize().height-ALTO_TEXTO)/h)
                 {
                     zoom = (float)(getSize().height-ALTO_TEXTO)/h;
                 }
            }
            
            //escalar la imagen
            if(zoom!=1)
            {
                gimgPreview = gimgPreview.getScaledInstance((int)(zoom*gimgPreview.getWidth(null)),(int)(zoom*gimgPreview.getHeight(null)),Image.SCALE_AREA_AVERAGING); 
            }
            repaint();
        }   
    }
    
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        
        g.setFont(FUENTE_NUMERO);
        //pintar la imagen
        if(gimgPreview!=null)
        {
            // Centers the preview in the area above the 13-pixel text strip.
            int x = (getWidth()-gimgPreview.getWidth(null))/2;
            int y = (getHeight()-gimgPreview.getHeight(null)-ALTO_TEXTO)/2;
            
            g.drawImage(gimgPreview,x,y,null);
        }
        
        g.setColor(Color.LIGHT_GRAY);
        g.drawRect(0,0,getWidth()-1,getHeight()-ALTO_TEXTO);
        // The number's baseline sits one pixel plus the font ascent below the frame, inside the
        // strip.
        g.drawString(""+gintNum,3,(getHeight()-ALTO_TEXTO)+g.getFontMetrics().getAscent()+1);
    }
        
    public Dimension getPreferredSize()
    {
        return new Dimension(ANCHO_PAGINA,ALTO_PAGINA);
    }
    
    public Imagen getImage()
    {
        return gimg;
    }
    
    private Font FUENTE_NUMERO = new Font("SanSerif", Font.PLAIN, 11);
    private static final long serialVersionUID = 1L;
}
