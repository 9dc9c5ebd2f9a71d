package com.raldedex.xform.gui.image;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;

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
	 * wake to CARGADA. LOAD is sent after the lock is released. A loader that init() has let go
	 * only wakes the waiting threads: it stores nothing and sends no LOAD.
	 */
	public void run(){

		try{
			InputStream in = imagen.gurl.openStream();
			Image[] img;
			try{
				img = imagen.loadImages(in);
			}finally{
				in.close();
			}

			synchronized (imagen){
				imagen.notifyAll();
				if (imagen.gloader != this)
					return;
				imagen.garrImagen 	= img;
				imagen.gintEstado 	= Imagen.CARGADA;
			}
		}catch (Exception iExp){
			iExp.printStackTrace();
			synchronized (imagen){
				imagen.notifyAll();
				if (imagen.gloader != this)
					return;
				imagen.garrImagen 	= new BufferedImage[]{Imagen.createErrorImage(1,new StringBuffer().append(iExp.getMessage()).toString())};
				imagen.gintEstado 	= Imagen.CARGADA;
			}

		}

		imagen.notify(ImagenObserver.LOAD);
	}

	final Imagen imagen;
}
