/*
 * Prints one image on the page index given at construction and reports any other index as
 * NO_SUCH_PAGE. The image is scaled down to fit the imageable area but never scaled up.
 */
package com.raldedex.xform.gui.image;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
*		Define las características de impresión de una imagen
*
*************************************************************************/
public class ImagenPrintable implements Printable {

	public ImagenPrintable(BufferedImage img, int pageNo){
		gimg			= img;
		gintPage	= pageNo;
	}
   public int print(Graphics g, PageFormat format, int pageNo)
                                             throws PrinterException {

		if( pageNo == gintPage)
		{
		    double fctr = 1;
			if ( format.getImageableWidth() < gimg.getWidth() || format.getImageableHeight() < gimg.getHeight() ){

				// The smaller ratio keeps the proportions: an area of 468x648 and an image of
				// 936x800 give min(0.5, 0.81) = 0.5, drawn as 468x400.
				fctr = format.getImageableWidth() / gimg.getWidth();

				if ( fctr > format.getImageableHeight() / gimg.getHeight() )
					fctr= format.getImageableHeight() / gimg.getHeight();

		        // The destination corners are the origin plus the scaled size, and the source is
		        // the whole image.
		        g.drawImage(gimg, (int )format.getImageableX(), (int )format.getImageableY(), (int)(format.getImageableX() + gimg.getWidth() * fctr), (int)(format.getImageableY() + gimg.getHeight() * fctr),0, 0, gimg.getWidth(), gimg.getHeight(), null);

			}
			else
				g.drawImage( gimg, (int )format.getImageableX(), (int )format.getImageableY(), null );

          return PAGE_EXISTS;
	    }
	    else
		{
	        return NO_SUCH_PAGE;
	    }
   }
	/** Imagen a imprimir */
	private BufferedImage 	gimg;

	/** Pagina a imprimir */
	private int 				gintPage = 0;
}
