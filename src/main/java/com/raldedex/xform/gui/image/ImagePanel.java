/*
 * Shows one page of the selected Imagen, centered and framed, with zoom, quarter-turn rotation and
 * color inversion. The painted image gimgPaint is built in one of two ways. actualizarImagen
 * rebuilds it from the source page by scaling, then inverting, then rotating, according to
 * gfltZoom, gbReverse and gintRotate. The rotate and invert actions instead transform it in place
 * and then update those fields, so a later rebuild gives the same result. The panel listens to the
 * Imagenes collection and to each selected Imagen, and a LOAD event reselects the image so the
 * loaded page replaces the loading placeholder.
 */
package com.raldedex.xform.gui.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImageFilter;
import java.awt.image.ByteLookupTable;
import java.awt.image.FilteredImageSource;
import java.awt.image.LookupOp;

import javax.swing.JPanel;

/**
*		Panel donde se visualizan las imagenes
*
*************************************************************************/
public class ImagePanel extends JPanel implements ImagenObserver{

	/**	Imagen paintada */
	private Image		gimgPaint;
	/**	Imagen a mostrar */
	private Imagen		gimagenSel;
	/**	Imagenes a paginar */
	private Imagenes	gimagenes;
	/**	Indice de la imagen mostrada */
	private int			gintPos;


	/**
	*		Constructor
	*
	*********************************************************************/
	public ImagePanel(Imagenes img){

		// Each level i maps to 255 - i, so black becomes white and 10 becomes 245.
		byte array[] = new byte[256];
		for (int i = 0; i < 256; i++)
			array[i] = (byte) (255 - i);

	 	// The filter is static, so all panels share it, and each constructor rebuilds it with the
	 	// same table; LookupOp gets no rendering hints.
	 	FILTER_REVERSE = new BufferedImageFilter(new LookupOp(new ByteLookupTable(0, array), null));

		gimagenes		= img;

		//Propiedades Panel
		setOpaque(true);
		setBackground(Color.WHITE);


		//Coloca este objeto como observer
		gimagenes.addImagenListener(this);

		// Page index within the selected Imagen; selectImagen(int) changes it and selecting
		// another Imagen resets it to 0.
		gintPos = 0;
	}

	/**
	*		Actualiza el tamaño del Panel y lo ajusta en proporcion a la
	*	imagen.
	*
	*********************************************************************/
	public Dimension getPreferredSize(){//Tamaño ideal del componente

		// Without an image or a parent the panel asks for 10x10. Otherwise each side is the larger
		// of the parent's and the image's: a parent of 800x600 and an image of 1000x400 give
		// 1000x600, so a scroll pane scrolls only where the image is larger.
		if (gimgPaint != null && getParent()!= null){
			int intWidth	= (int)getParent().getSize().getWidth();
			if (intWidth < gimgPaint.getWidth(null)){
				intWidth = gimgPaint.getWidth(null);
			}
			int intHeight	= (int)getParent().getSize().getHeight();
			if (intHeight < gimgPaint.getHeight(null)){
				intHeight = gimgPaint.getHeight(null);
			}
			return new Dimension(intWidth,intHeight);
		}

		return new Dimension(10,10);
	}
	/**
	*		Paint
	*
	*********************************************************************/
	protected void paintComponent(Graphics g){ //repinta la imagen mostrada

		super.paintComponent(g);

		if (gimgPaint != null){

			// The offsets center the image and are 0 or more whenever the panel is at least its
			// preferred size.
			int intX	= (getWidth() - gimgPaint.getWidth(null) )/ 2;
			int intY	= (getHeight()- gimgPaint.getHeight(null))/ 2;
			//paint
			g.drawImage(gimgPaint,intX,intY,null);
			// drawRect with the image's own size puts the right and bottom edges of the frame one
			// pixel past the image.
			g.drawRect(intX,intY,gimgPaint.getWidth(null),gimgPaint.getHeight(null));

		}

	}
	/**------------------------------------------------------------------
	*		Eventos
	*		Escucha los cambios que se produzcan en las imagenes
	**---------------------------------------------------------------------*/
	public void imagenUpdate(Imagen img,int intState) {

		// SELECT subscribes to the new Imagen so its LOAD events arrive here, and DESELECT
		// unsubscribes from the old one. LOAD reselects the current Imagen, resetting page,
		// inversion and rotation and fitting again. INIT and any other state are ignored.
		switch(intState){
			case ImagenObserver.LOAD :
				selectImagen(gimagenSel);
				break;
			case ImagenObserver.DESELECT :
				img.removeObserver(this);
				break;
			case ImagenObserver.SELECT :
				img.addObserver(this);
				selectImagen(img);
				break;
		}
	}

	/**
	*		Ajusta la imagen a la pantalla
	*
	*********************************************************************/
	public void ajustarPantalla(){

		// The fit never enlarges: the zoom stays 1 unless the page exceeds the parent in some
		// dimension.
		gfltZoom = 1;

		Image img = null;
		if (gimagenSel != null)
			img = gimagenSel.getImage(gintPos);

		if (img != null){

			float fw = img.getWidth(null);
			float fh = img.getHeight(null);

			// A quarter-turn (1 or 3) swaps width and height, so the fit is measured against the
			// rotated shape.
			if (gintRotate == 1 || gintRotate == 3){
				fh = img.getWidth(null);
				fw = img.getHeight(null);
			}

			if (fw > getParent().getSize().width ||
									fh > getParent().getSize().height ){

				// The smaller ratio wins so both sides fit. A 2000x1000 page in an 800x600 parent
				// gives 800/2000 = 0.4 against 600/1000 = 0.6, so zoom 0.4 shows 800x400.
				gfltZoom = getParent().getSize().width / fw;
				if (gfltZoom > getParent().getSize().height / fh)
					gfltZoom = getParent().getSize().height / fh;

			}
		}

		actualizarImagen();
	}
	/**
	*		Muestra la imagen en su tamaño real
	*
	*********************************************************************/
	public void tamanoReal(){

		gfltZoom = 1;

		actualizarImagen();
	}

	/**
	*		Reverse
	**********************************************************************/
	public void reverse(){

		// Turning inversion on filters the current painted image, which is already scaled and
		// rotated. Turning it off rebuilds from the source and keeps the zoom and rotation.
		gbReverse = !gbReverse;

		if (gbReverse)
			gimgPaint = createImage(new FilteredImageSource(gimgPaint.getSource(), FILTER_REVERSE));
		else
			actualizarImagen();

		revalidate();
		repaint();
	}

	/**
	*		Rotate
	**********************************************************************/
	public void rotateDer(){

		// Rotates the current painted image a quarter-turn clockwise on screen: (x, y) goes to (h
		// - y, x), so the top-left corner lands at the top-right and no coordinate goes negative.
		AffineTransform affine = getRotate(1);

	  	gimgPaint = createImage(new FilteredImageSource(gimgPaint.getSource(),new BufferedImageFilter(new AffineTransformOp(affine, AffineTransformOp.TYPE_BILINEAR))));

		// The counter is kept modulo 4 so a later rebuild applies the same total rotation: 3 plus
		// one wraps to 0.
		gintRotate++;

		if (gintRotate >= 4)
			gintRotate = 0;

		revalidate();
		repaint();
	}

	public void rotateIzq(){

		// Transform 3 maps (x, y) to (y, w - x), a counterclockwise quarter-turn, and the counter
		// goes down with 0 wrapping to 3.
		AffineTransform affine = getRotate(3);

	  	gimgPaint = createImage(new FilteredImageSource(gimgPaint.getSource(),new BufferedImageFilter(new AffineTransformOp(affine, AffineTransformOp.TYPE_BILINEAR))));

		gintRotate--;

		if (gintRotate < 0)
			gintRotate = 3;

		revalidate();
		repaint();
	}


	/**
	*		Zoom
	*********************************************************************/
	public void zoomIn(){

		// The two factors are not inverses: zooming in and then out leaves 1.3 * 0.7 = 0.91.
		gfltZoom *= 1.3F;
		actualizarImagen();
	}
	public void zoomOut(){

		gfltZoom *= 0.7F;
		actualizarImagen();
	}

	/**
	*		Selecciona la imagen que se mostrara
	*
	*********************************************************************/
	public void selectImagen(int pos){

		// Indexes outside 0 to getLength() - 1 are ignored. While the Imagen is still loading its
		// length is 1, so only page 0 is accepted.
		if ( pos < 0 || gimagenSel == null || gimagenSel.getLength() <= pos )
			return;

		gintPos= pos;
		gimgPaint = gimagenSel != null?gimagenSel.getImage(gintPos):null;
		gbReverse = false;
		// Changing page drops inversion and rotation before the fit, and the fit rebuilds
		// gimgPaint.
		gintRotate = 0;
		ajustarPantalla();
	}
	private void selectImagen(Imagen img){

		// A null selection is kept as given; the rebuild then leaves gimgPaint null, so later
		// paints show only the background.
		gimagenSel= img;
		gintPos= 0;
		gimgPaint = (img != null?img.getImage(gintPos):null);
		gbReverse = false;
		gintRotate = 0;
		ajustarPantalla();

	}

	/**
	*		Rotate Affine
	**********************************************************************/
	private AffineTransform getRotate(int intOpc){

		// Returns the rotation by the given number of clockwise quarter-turns, translated so the
		// result starts at the origin; 2 maps (x, y) to (w - x, h - y). Any other value, including
		// 0, gives null, meaning no rotation.
		switch (intOpc){

			case 1 :
				return new AffineTransform(0,1,-1,0,gimgPaint.getHeight(null),0);
			case 2 :
				return new AffineTransform(-1,0,0,-1,gimgPaint.getWidth(null),gimgPaint.getHeight(null));
			case 3 :
				return new AffineTransform(0,-1,1,0,0,gimgPaint.getWidth(null));
		}

		return null;
	}

	/**
	*		Actualiza la imagen
	*
	*********************************************************************/
	private synchronized void actualizarImagen(){
		//paint
		gimgPaint = (gimagenSel != null?gimagenSel.getImage(gintPos):null);

		// Each rebuild starts from the unmodified source page. It returns early, without
		// revalidate or repaint, when there is no page or when a scaled side would be 0 or less,
		// as with zoom 0 or a size not known yet (-1).
		if (gimgPaint == null ||
			gfltZoom * gimgPaint.getWidth(null) <= 0 ||
			gfltZoom * gimgPaint.getHeight(null) <= 0 )
			return;
		// The cast truncates, so zoom 0.4 on a 1001-pixel side gives 400.
		if (gfltZoom != 1)
			gimgPaint = gimgPaint.getScaledInstance((int)(gfltZoom * gimgPaint.getWidth(null)),(int)(gfltZoom * gimgPaint.getHeight(null)),Image.SCALE_AREA_AVERAGING);
		if (gbReverse){
			gimgPaint = createImage(new FilteredImageSource(gimgPaint.getSource(), FILTER_REVERSE));
		}

		// Rotation comes last, so the transform is sized from the scaled and inverted image.
		AffineTransform affine = getRotate(gintRotate);
		if (affine != null)
			gimgPaint = createImage(new FilteredImageSource(gimgPaint.getSource(),new BufferedImageFilter(new AffineTransformOp(affine, AffineTransformOp.TYPE_BILINEAR))));

		revalidate();
		repaint();
	}

	/**
	 * Scale factor applied to the source page, 1 being actual size; the fit, actual-size and zoom
	 * actions set it.
	 */
	private float 		gfltZoom = 1;
	private boolean 	gbReverse;
	/**	rotacion relativa en pasos de 90 grados (0 a 3) */
	private int			gintRotate;

	private static BufferedImageFilter FILTER_REVERSE;

	private static final long serialVersionUID = 1L;
}
