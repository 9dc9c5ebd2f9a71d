/*
 * Imagen variant for PDF input: loading parses the stream as a PDFBox document, renders every page
 * to an image, and keeps the document so pages can later be printed and measured straight from it.
 */
package com.raldedex.xform.gui.image;

import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDPage;

public class PdfImagen extends Imagen
{
    public PdfImagen(String nombre,String id,URL url)
    {
        super(nombre,id,url);
    }

    protected Image[] loadImages(InputStream in) throws Exception
    {
        gdoc = PDDocument.load(in);
        List pages = gdoc.getDocumentCatalog().getAllPages();
        Image[] img = new Image[pages.size()];
        for(int i = 0;i<pages.size();i++)
        {
            img[i] = ((PDPage)pages.get(i)).convertToImage();
        }
        return img;
    }
    
    /**
     * getImage(page, true) runs before gdoc is read; while loadImages has not set gdoc, null is
     * returned and Imagenes.print skips the page.
     */
    public Printable getPrintable(int page)
    {
        getImage(page,true);
        if(gdoc!=null)
            return gdoc.getPrintable(page);
        return null;
    }
    
    public PageFormat getPageFormat(int page)
    {
        if(gdoc!=null)
            return gdoc.getPageFormat(page);
        return null;
    }
    
    private PDDocument gdoc;
}
