/*
 * Holds one image, possibly of several pages, either decoded already or loaded lazily from a URL
 * on an ImagenLoader thread. Its state moves from INIT to CARGANDO to CARGADA under the object's
 * own monitor. load() starts a loader only from INIT, and getImage returns a shared placeholder
 * during loading or, when asked, waits for loading to end. The loader stores the pages, wakes the
 * waiting threads and sends LOAD. init(), which setUrl also runs, returns to INIT, drops the pages
 * and detaches any running loader.
 */
package com.raldedex.xform.gui.image;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
*		Define una imagen
*
*************************************************************************/
public class Imagen {


	/**
	 * Load states, held in gintEstado.
	 */
	public static final int INIT				= 0;
	public static final int CARGANDO			= 1;
	public static final int CARGADA			= 2;


	/**
	*		Crea una imagen desde una url
	*
	*********************************************************************/
	public Imagen(String strNombre,String strID,URL url){

		gstrNombre	= strNombre;
		gstrID		= strID;
		gurl			= url;

		// This only resets the state, and loading starts on the first getImage call. The INIT
		// notice reaches no observer because none can be registered yet.
		init();

	}

	/**
	*		Crea una imagen desde una imagen ya cargada
	*
	****************************************************************/
	public Imagen(String strNombre,String strID,BufferedImage[] arrImagen){

		gstrNombre	= strNombre;
		gstrID		= strID;
		this.garrImagen= arrImagen;

		// The pages are supplied, so the object starts as CARGADA and starts no loader unless
		// setUrl resets it.
		synchronized (this){
			gintEstado = CARGADA;
		}
	}

	public String getNombre (){return gstrNombre;}
	public String getId(){return gstrID;}
	public int getEstado(){return gintEstado;}
	public void setUrl(URL url){

		gurl		= url;
		init();

	}
	/**-------------------------------------------------------------------------
	*		Printable de la pagina indicada
	************************************************************--------------------------*/
	public Printable getPrintable(int pageIndex)   {

		// Waits for loading, so printing gets a real page or an error image, never the
		// placeholder.
		BufferedImage img = getImage(pageIndex,true);

		if (img != null)
			return new ImagenPrintable(img, pageIndex);
		return null;
	}
	/**--------------------------------------------------------------------------
	*		PageFormat de la pagina indicada
	************************************************************------------------------*/
	public PageFormat getPageFormat(int pageIndex){
		// Always returns null.
		return null;
	}

	/**
	*		Agrega la opcion a ser notificado de los cambios que se
	*	se produzca en esta imagen
	*
	*********************************************************************/
	public void addObserver(ImagenObserver obs){
		// The list accepts duplicates, so an observer added twice is notified twice; remove takes
		// away one occurrence.
		glsObserver.add(obs);
	}
	public void removeObserver(ImagenObserver obs){
		glsObserver.remove(obs);
	}

	/**
	*		Coloca el objeto en su inicio
	*
	*********************************************************************/
	public void init(){

		// State, pages and loader are cleared together under the lock, and the next getImage
		// starts a new loader.
		synchronized (this){
			gintEstado 		= INIT;
			garrImagen 		= null;
			gloader			= null;
		}

		// Sent outside the lock, so observer callbacks run without holding this object's monitor.
		notify(INIT);
	}
	protected void notify(int intState){

		// Observers run on the caller's thread; for LOAD that is the loader thread.
		Iterator i = glsObserver.iterator();

		while ( i.hasNext() )
			((ImagenObserver)i.next()).imagenUpdate(this,intState);

	}
	/**
	*		Longitud del arreglo de imagenes
	*
	****************************************************************/
	public int getLength(){

		synchronized (this){
			// Before CARGADA the length is 1, matching the single placeholder page that getImage
			// returns meanwhile.
			if (gintEstado == CARGADA)
				return garrImagen.length;
		}

		return 1;
	}
	/**
	*		Obtiene la imagen
	*
	*********************************************************************/
	public BufferedImage getImage(int intPos){

			return getImage(intPos,false);
	}
	public BufferedImage getImage(int intPos,boolean bEsperar){

		// The first access starts loading; in any state but INIT this does nothing.
		load();

		// When bEsperar is true, this blocks until the loader finishes, so printing never gets the
		// placeholder. An interrupt is printed and waiting continues.
		if (bEsperar){ //Espera a la carga de la imagen

			synchronized (this){
				while (gintEstado == CARGANDO){
					try{
						wait();
					}catch (InterruptedException iExp) {
						iExp.printStackTrace();
					}
				}
			}
		}

		synchronized (this){

			// The order matters. Loading gives the placeholder, and a missing array or an index at
			// or past the page count gives error code 2 (with three pages, index 3). Otherwise the
			// page itself is returned.
			if (gintEstado == CARGANDO)
				return createLoadImage();
			else if (garrImagen == null || garrImagen.length <= intPos )
				return createErrorImage(2, "NO EXISTE LA POSICION");

			return (BufferedImage)garrImagen[intPos];
		}
	}

	protected void load(){


		synchronized (this){

			// The check and the change happen under one lock, so concurrent callers start only one
			// loader per INIT.
			if (gintEstado != INIT )
				return;

			gintEstado = CARGANDO;

			Thread t = new ImagenLoader(this);
			gloader = t;
			t.setPriority(Thread.MAX_PRIORITY);
			t.start();

		}

	}

	protected Image[] loadImages(InputStream in) throws Exception{

		ImageInputStream input = ImageIO.createImageInputStream(in);
		List		  list	 = new ArrayList();

		try{
			// If no reader accepts the stream, next() throws NoSuchElementException, and that
			// exception reaches the caller.
			ImageReader r = ImageIO.getImageReaders(input).next();

			if ( r != null ){

				ImageReadParam param = r.getDefaultReadParam();

				// The stream seeks forward only and metadata is ignored, which works because pages
				// are read in increasing order.
				r.setInput(input, true, true);

				boolean bFin = false;
				int intPag =0;

				// Reads pages 0, 1, 2 and so on until the reader throws IndexOutOfBoundsException.
				// For a three-page file, read(3) throws and the list holds three pages.
				while ( !bFin ){

					try{
						BufferedImage img = r.read(intPag++, param);
						list.add(img);

					}catch( IndexOutOfBoundsException ioExp ){
						bFin = true;
					}
				}

				r.dispose();
			}
		}finally{
			// The image stream is closed even when reading fails.
			input.close();
		}

		Image[] img = new Image[list.size()];
		for (int i = 0; i < img.length; i ++)
			img[i] = (Image)list.get(i);

		return img;
	}

	public static BufferedImage createLoadImage(){

		// Built once under OBJ_SINC and shared by every Imagen. Every call returns the same
		// object, so drawing on it would change it for all.
		synchronized (OBJ_SINC){

			if (IMAGEN_CARGANDO == null){
				int intWidth =  160;
				int intHeight = 20;

				IMAGEN_CARGANDO = new BufferedImage(intWidth,intHeight,BufferedImage.TYPE_BYTE_GRAY);

				Graphics g = IMAGEN_CARGANDO.getGraphics();

				g.setColor(Color.WHITE);
				g.fillRect(0,0,intWidth,intHeight);
				g.setColor(Color.lightGray);
				g.drawRect(0,0,intWidth-1,intHeight-1);

				g.setColor(Color.lightGray);
				g.setFont(FUENTE_IMG);
				// The text is centered: x = (160 - text width) / 2, and the baseline is (20 - line
				// height) / 2 plus the ascent.
				g.drawString("Cargando Imagen...",
								(intWidth - g.getFontMetrics().stringWidth("Cargando Imagen..."))/2,
								(intHeight - g.getFontMetrics().getHeight())/2 +
								g.getFontMetrics().getAscent());
			}
		}

		return IMAGEN_CARGANDO;
	}

	public static BufferedImage createErrorImage(int intCodigo,String strError){

		// The first 1x1 image exists only to get a Graphics for font metrics; the real image is
		// sized afterwards.
		int intWidth = 1;
		int intHeight= 1;

		BufferedImage img = new BufferedImage(intWidth,intHeight,BufferedImage.TYPE_INT_RGB);
		Graphics	  g	  = img.getGraphics();

		FontMetrics fm = g.getFontMetrics(FUENTE_IMG);

		intWidth = fm.stringWidth(new StringBuffer("ERROR. ").append(intCodigo).toString());
		if (intWidth < fm.stringWidth(strError))
			intWidth = fm.stringWidth(strError);
		// The image is as wide as the longer line and as high as two lines plus 10 pixels. The
		// code line is centered in the top half and the message in the bottom half.
		intHeight = fm.getHeight() * 2 + 10;

		img = new BufferedImage(intWidth,intHeight,BufferedImage.TYPE_INT_RGB);

		g = img.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0,0,intWidth,intHeight);
		g.setColor(Color.RED.darker());
		g.drawRect(0,0,intWidth -1,intHeight -1);
		g.setFont(FUENTE_IMG);
		g.drawString(new StringBuffer("ERROR. ").append(intCodigo).toString(),
						(intWidth - g.getFontMetrics().stringWidth(new StringBuffer("ERROR. ").append(intCodigo).toString()))/2,
						(intHeight/2 - g.getFontMetrics().getAscent())/2 + g.getFontMetrics().getAscent());
		g.drawString(strError,
						(intWidth - g.getFontMetrics().stringWidth(strError))/2,
						(intHeight/2 - g.getFontMetrics().getAscent())/2 + g.getFontMetrics().getAscent() + intHeight/2);

		return img;
	}

	/**
	 * notify iterates a snapshot of this copy-on-write list, so the loop is not disturbed when
	 * observers add or remove themselves in imagenUpdate, as both views do.
	 */
	private List glsObserver = new CopyOnWriteArrayList();

	private String 		gstrNombre;
	private String		gstrID;
	URL			  		gurl;
	/**
	 * Package-private so ImagenLoader can set the pages and state, which it does under this
	 * object's monitor.
	 */
	int	   				gintEstado;
	Image[]	garrImagen;
	/** The running loader; init() lets it go, so its late result is dropped. */
	Thread					gloader;


	private static Font FUENTE_IMG = new Font("SanSerif",Font.BOLD,10);

	/**
	 * Lock for the lazy creation of IMAGEN_CARGANDO.
	 */
	private static Object OBJ_SINC = "";
	private static BufferedImage IMAGEN_CARGANDO;

}
