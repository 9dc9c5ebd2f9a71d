package com.raldedex.xform.gui.image;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
*		Loader de Imagen
*
*************************************************************************/
final class ImagenLoader extends Thread{


	ImagenLoader(Imagen imagen){
		this.imagen = imagen;
	}

	/**
	 * Any failure becomes a one-page error image with code 1, so threads waiting in getImage
	 * always wake to CARGADA. LOAD is sent after the lock is released.
	 */
	public void run(){

		try{
			Image[] img = imagen.loadImages(imagen.gurl.openStream());

			synchronized (imagen){
				imagen.garrImagen 	= img;
				imagen.gintEstado 	= Imagen.CARGADA;
				imagen.notifyAll();
			}
		}catch (Exception iExp){
			iExp.printStackTrace();
			synchronized (imagen){
				imagen.garrImagen 	= new BufferedImage[]{Imagen.createErrorImage(1,new StringBuffer().append(iExp.getMessage()).toString())};
				imagen.gintEstado 	= Imagen.CARGADA;
				imagen.notifyAll();
			}

		}

		imagen.notify(ImagenObserver.LOAD);
	}

	final Imagen imagen;
}
