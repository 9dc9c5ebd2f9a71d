/*
 * Keeps an ordered list of Imagen objects, a single current selection and a list of ImagenObserver
 * listeners, and tells every listener about each add, removal, selection and deselection through
 * notify. Selection changes either directly through selectImagen or by stepping through the list
 * with wrap-around, and every step ends in selectImagen, so listeners see a DESELECT of the old
 * image before the SELECT of the new one. print collects the printable pages of all images, in
 * list order, into one Book and hands it to the platform print dialog.
 */
package com.raldedex.xform.gui.image;

import com.raldedex.xform.gui.XMaster;

import java.awt.Graphics;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Imagenes 
{
    public Imagenes()
    {
        super();
    }
    
    /**
     * The image is appended under the list lock, but listeners are called after the lock is
     * released, so an ADD observer runs without holding it.
     */
    public void add(Imagen img)
    {
        synchronized(glsImagenes)
        {
            glsImagenes.add(img);
        }
        notify(img,ImagenObserver.ADD);
    }
    
    public void addImagenListener(ImagenObserver listener)
    {
        glsImgListener.add(listener);
    }

    public void removeImagenListener(ImagenObserver listener)
    {
        glsImgListener.remove(listener);
    }
    
    public Imagen getSelectImagen()
    {
        return gimgSelect;
    }
    
    /**
     * Listeners get one REMOVE per image, in list order, from the snapshot taken before clearing;
     * the selection field is left as it was.
     */
    public void clear()
    {
        Object[] obj = glsImagenes.toArray();
        synchronized(glsImagenes)
        {
            glsImagenes.clear();
        }
        
        for(int i = 0;i<obj.length;i++)
        {
            notify((Imagen)obj[i],ImagenObserver.REMOVE);
        }
    }
    
    /**
     * Nothing happens when pag is already selected, so repeated clicks fire no events. Otherwise
     * the old image gets DESELECT, the field changes, the new image gets SELECT, and only then is
     * init called on the old one. Passing null just deselects.
     */
    public void selectImagen(Imagen pag)
    {
        if(gimgSelect != pag)
        {
            if(gimgSelect != null)
                notify(gimgSelect,ImagenObserver.DESELECT);
            
            Imagen prev = gimgSelect;
            gimgSelect = pag;
            
            if(gimgSelect != null)
                notify(gimgSelect,ImagenObserver.SELECT);
            
            if(prev != null)
            {
                prev.init();
            }
        }
    }
    
    /**
     * indexOf gives -1 when nothing is selected or the selection is not in the list, so pos+1 is 0
     * and the first image is chosen; from the last image it wraps to index 0. With an empty list
     * the selection is cleared. Listeners are notified while the list lock is held.
     */
    public void selectNextImagen()
    {
        synchronized(glsImagenes)
        {
            int pos = glsImagenes.indexOf(gimgSelect);
            if(glsImagenes.size()>0)
            {
                if(pos+1>=glsImagenes.size())
                {
                   selectImagen((Imagen)glsImagenes.get(0)); 
                }
                else
                {
                    selectImagen((Imagen)glsImagenes.get(pos+1)); 
                }
            }
            else
                selectImagen(null);
        }       
    }
    
    /**
     * Mirror of selectNextImagen: a pos of 0 or -1 wraps to the last image, e.g. with three images
     * and the first selected, index 2 is chosen.
     */
    public void selectPreviewImagen()
    {
        synchronized(glsImagenes)
        {
            if(glsImagenes.size()>0)
            {
                int pos = glsImagenes.indexOf(gimgSelect);
                if(pos<=0)
                {
                   selectImagen((Imagen)glsImagenes.get(glsImagenes.size()-1)); 
                }
                else
                {
                    selectImagen((Imagen)glsImagenes.get(pos-1)); 
                }
            }
            else
                selectImagen(null);
        }       
    }
    
    /**
     * When master is given and is not already running a process, progress goes 10 before the loop,
     * then 10 + 90*i/size per image (four images give 10, 32, 55, 77), and 100 after the dialog
     * whether it was accepted or cancelled. Returns true only when the dialog was accepted; a
     * PrinterException from job.print propagates to the caller.
     */
    public boolean print(XMaster master) throws PrinterException
    {
        PrinterJob job = PrinterJob.getPrinterJob();
        Book book = new Book();
        
        boolean inp = master!=null&&master.inProceso();
        
        if(master!=null&&!inp)
        {
            master.setMensageProceso("Procesando...",10);
        }
        
        for(int i = 0 ;i<glsImagenes.size();i++)
        {
            Imagen img = (Imagen)glsImagenes.get(i);
            
            if(master!=null&&!inp)
            {
                master.setMensageProceso("Procesando...",10 + (90*i/glsImagenes.size()));
            }
            
            for(int j = 0;j<img.getLength();j++)
            {
                Printable prin = img.getPrintable(j);
                if(prin!=null)
                {
                    // The book's page count before append is the index this page will get in the
                    // book, so the wrapper can recognise its own page and pass the image's
                    // sub-page j on.
                    prin = new SubPagePrintable(prin,book.getNumberOfPages(),j);
                    PageFormat format = img.getPageFormat(j);
                    // Pages whose Printable is null are skipped; a null format falls back to the
                    // job's default page.
                    book.append(prin,format==null?job.defaultPage():format,1);
                }
            }
        }
        
        job.setPageable(book);
        
        if(job.printDialog())
        {
            job.print();
            
            if(master!=null&&!inp)
            {
                master.setMensageProceso("Procesando...",100);
            }
            
            return true;
        }
        
        if(master!=null&&!inp)
        {
            master.setMensageProceso("Procesando...",100);
        }
        return false;
    }
    
    private void notify(Imagen img,int opc)
    {
        Iterator i = glsImgListener.iterator();
        while(i.hasNext())
        {
            ((ImagenObserver)i.next()).imagenUpdate(img,opc);
        }
    }
    
    /**
     * Maps the book page index the printer asks for to the page number the wrapped Printable
     * expects; any other index answers NO_SUCH_PAGE.
     */
    private class SubPagePrintable implements Printable
    {
        private int indexPage;
        private int realIndexPage;
        private Printable print;
        
        public SubPagePrintable(Printable page,int indexPage,int realIndexPage)
        {
            this.print = page;
            this.indexPage = indexPage;
            this.realIndexPage = realIndexPage;
        }
        
        public int print(Graphics g, PageFormat f, int page) throws PrinterException
        {
            if(page == indexPage)
            {
                return this.print.print(g,f,realIndexPage);
            }
            return NO_SUCH_PAGE ;
        }
    }
    
    private List glsImagenes = new ArrayList();
    private List glsImgListener = new ArrayList();
    private Imagen gimgSelect;
}
