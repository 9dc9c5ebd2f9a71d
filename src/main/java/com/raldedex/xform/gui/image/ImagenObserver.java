package com.raldedex.xform.gui.image;

/**
*		Se notifica si se produce algun cambio en la imagen  contenida
*	en el Observador
*
*************************************************************************/
public interface ImagenObserver {



	/**
	*		Define los estados de la imagen
	*
	*********************************************************************/
	public static final int INIT				= 0;
	/**
	 * Imagen itself sends INIT on reset and LOAD when loading ends. INIT has the same value as
	 * Imagen.INIT.
	 */
	public static final int LOAD				= 1;
	public static final int REMOVE			= 2;
	public static final int ADD				= 3;
	public static final int DESELECT			= 4;
	public static final int SELECT			= 5;
	/**
	*		Actualiza el estado de la imagen
	*
	*********************************************************************/
	public void imagenUpdate(Imagen img,int intState);

}
