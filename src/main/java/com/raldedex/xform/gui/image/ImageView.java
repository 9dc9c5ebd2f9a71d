/*
 * Puts an ImagePanel in a scroll pane under a right-aligned toolbar of twelve buttons. Each button
 * is an Accion, and actionPerformed sends its integer code to the Imagenes collection, the image
 * panel or the full-screen toggle. The view keeps its own page index gintPos, moves it with the
 * page buttons and shows it in the " n / total " label. SELECT and LOAD events reset that index to
 * the first page, as ImagePanel does on the same events. Full-screen mode moves the toolbar holder
 * and the scroll pane into a JWindow that becomes the screen's full-screen window, and the next
 * toggle moves them back.
 */
package com.raldedex.xform.gui.image;

import com.raldedex.util.IconArray;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JWindow;

/**
*		Panel con opciones y visualiza las imagenes
*
*************************************************************************/
public class ImageView extends JPanel implements ImagenObserver{


	/**
	*		Constructor
	*
	*********************************************************************/
	public ImageView(Imagenes img){

		gimagenes		= img;

		//Propiedades Panel
		setOpaque(true);
		setBackground(Color.WHITE);


		//Coloca este objeto como observer
		gimagenes.addImagenListener(this);

		//Panel de Imagen
		gimgPanel = new ImagePanel(img);

		setLayout(new BorderLayout());
		//Scroll del panel de imagen
		gscrView = new JScrollPane(gimgPanel);
		add(gscrView,BorderLayout.CENTER);

		//Toolbar
		gtlbOpciones = new JToolBar();
		// This holder places the toolbar at its east edge; full-screen mode moves the holder
		// rather than the toolbar.
		gpnlOpciones = new JPanel();
		gpnlOpciones.setLayout(new BorderLayout());
		gpnlOpciones.setOpaque(false);
		gpnlOpciones.add(gtlbOpciones,BorderLayout.EAST);
		add(gpnlOpciones,BorderLayout.NORTH);


		gtlbOpciones.setOpaque(true);
		gtlbOpciones.setBackground(Color.WHITE);
		gtlbOpciones.setFloatable(false);
		gtlbOpciones.setRollover(true);
		gtlbOpciones.setBorderPainted(true);

		IconArray icon = new IconArray("resource/img/toolbar_imagenes.jpg",18,18);

		// Each button's icon index equals its action code in Accion.
		addAction("Anterior Imagen",icon.getIcon(0),0);
		addAction("Siguiente Imagen",icon.getIcon(1),1);
		gtlbOpciones.addSeparator();
		addAction("Ajustar a la pantalla",icon.getIcon(2),2);
		addAction("Tamaño real",icon.getIcon(3),3);
		addAction("Pantalla Completa",icon.getIcon(4),4);
		gtlbOpciones.addSeparator();
		addAction("Acercar",icon.getIcon(5),5);
		addAction("Alejar",icon.getIcon(6),6);
		gtlbOpciones.addSeparator();
		addAction("Rotar a la Derecha",icon.getIcon(7),7);
		addAction("Rotar a la Izquierda",icon.getIcon(8),8);
		gtlbOpciones.addSeparator();
		addAction("Posterizar",icon.getIcon(9),9);
		gtlbOpciones.addSeparator();
		addAction("Pag. Anterior",icon.getIcon(10),10);
		// The label reads " 0 / 0 " until the first SELECT or LOAD event.
		glblPaginas = new JLabel(" 0 / 0 ");
		gtlbOpciones.add(glblPaginas);
		addAction("Pag. Sigiente",icon.getIcon(11),11);
	}

	/**
	 * Only the toolbar is hidden; its holder keeps its place in the layout.
	 */
	public void showToolBar(boolean visible){
		gtlbOpciones.setVisible(visible);
	}
	/*------------------------------------------------------------------
	*		Eventos
	*		Escucha los cambios que se produzcan en las imagenes
	**---------------------------------------------------------------------*/
	public void imagenUpdate(Imagen img,int intState) {

		// While an Imagen loads, getLength() is 1, so SELECT shows " 1 / 1 ". Its later LOAD,
		// which arrives because of the addObserver here, corrects the total, for example to " 1 /
		// 3 " for three pages.
		switch(intState){

			case ImagenObserver.SELECT :
				gintPos = 0;
				glblPaginas.setText(new StringBuffer(" ").append(gintPos + 1).append(" / ").append(img.getLength() ).toString() );
				img.addObserver(this);
				break;
			case ImagenObserver.DESELECT :
				img.removeObserver(this);
				break;
			case ImagenObserver.LOAD :
				gintPos = 0; //se reinicia el contador de la paginas
				glblPaginas.setText(new StringBuffer(" ").append(gintPos + 1).append(" / ").append(img.getLength())  .toString() );
				break;
		}
	}
	/**
	*		Agrega una accion a la botonera
	*
	**************************************************************************/
	private JButton addAction(String strNombre,Icon icon,int intOpc){

		// JToolBar.add(Action) creates and returns a button that takes the action's name and icon.
		JButton button = gtlbOpciones.add(new Accion(strNombre,icon,intOpc));

		button.setBackground(Color.WHITE);
		button.setForeground(Color.WHITE);
		button.setOpaque(false);
		button.setPreferredSize(new Dimension(20,22));

		return button;
	}

	/**
	*		Acciones de menu
	*
	************************************************************************/
	private class Accion extends AbstractAction{

		private int gintOpc;

		private Accion(String strNombre,Icon icon,int intOpc){
			super(strNombre,icon);
			gintOpc= intOpc;
		}

		public void actionPerformed(ActionEvent ae){

			// Codes 0 and 1 change the Imagen in the collection, 2 to 9 act on the displayed page,
			// and 10 and 11 turn pages.
			switch (gintOpc){
				case 0:
					gimagenes.selectPreviewImagen();
					break;
				case 1:
					gimagenes.selectNextImagen();
					break;
				case 2:
					gimgPanel.ajustarPantalla();
					break;
				case 3:
					gimgPanel.tamanoReal();
					break;
				case 4 :
					pantallaCompleta();
					break;
				case 5 :
					gimgPanel.zoomIn();
					break;
				case 6 :
					gimgPanel.zoomOut();
					break;
				case 7 :
					gimgPanel.rotateDer();
					break;
				case 8:
					gimgPanel.rotateIzq();
					break;
				case 9 :
					gimgPanel.reverse();
					break;
				case 10:
					// The bounds are checked here so the label stays within 1 to length. From " 3
					// / 5 " (gintPos 2) this gives gintPos 1 and " 2 / 5 ".
					if (gimagenes.getSelectImagen() != null && gintPos > 0){
						gintPos --;
						gimgPanel.selectImagen(gintPos);
						glblPaginas.setText(new StringBuffer(" ").append(gintPos + 1).append(" / ").append(gimagenes.getSelectImagen().getLength() ).toString() );
					}
					break;
				case 11:
					// Stops at the last index, length - 1, so at " 5 / 5 " nothing changes.
					if (gimagenes.getSelectImagen() != null && gintPos < gimagenes.getSelectImagen().getLength() - 1){
						gintPos ++;
						gimgPanel.selectImagen(gintPos);
						glblPaginas.setText(new StringBuffer(" ").append(gintPos + 1).append(" / ").append(gimagenes.getSelectImagen().getLength() ).toString() );
					}
					break;
			}
		}
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Switches between the embedded view and full screen, depending on whether the window is
	 * showing.
	 */
	private synchronized void pantallaCompleta(){

		// The window is created once and reused. Its owner is the nearest enclosing JFrame, found
		// by walking up the parents, or none if there is no such frame.
		if (gwindow == null){

			Component parent = this;
			while (parent != null && !(parent instanceof JFrame ) )
				parent = parent.getParent();

			if (parent != null)
				gwindow = new JWindow((JFrame)parent);
			else
				gwindow = new JWindow();

			gwindow.setContentPane(new JPanel()); //Asigna un JPanel
			gwindow.getContentPane().setBackground(Color.BLACK);
			gwindow.getContentPane().setLayout(new BorderLayout());
		}


		gpnlOpciones.setOpaque(false);

		// Leaving full screen releases the full-screen window, hides it and adds the holder and
		// scroll pane back here. A Swing component has one parent, so adding it to one container
		// removes it from the other.
		if ( gwindow.isShowing() ) {

			GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setFullScreenWindow(null);
			gwindow.hide();

			// Restaura la vista original
			gimgPanel.setBackground(Color.WHITE);

			add(gpnlOpciones,BorderLayout.NORTH);
			add(gscrView,BorderLayout.CENTER);

			revalidate();
			repaint();

		}
		else {

			// Entering full screen sets a black backdrop and moves both components into the
			// window. The fit comes last, once the window has been made full screen.
			gimgPanel.setBackground(Color.BLACK);
			gwindow.getContentPane().add(gpnlOpciones, BorderLayout.NORTH);
			gwindow.getContentPane().add(gscrView,BorderLayout.CENTER);
			gwindow.show();

			GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setFullScreenWindow(gwindow);

			gimgPanel.ajustarPantalla();
 		}
	}

	private Imagenes gimagenes;
	/**	Panel donde se muestra la imagen */
	private ImagePanel gimgPanel;
	/**	Toolbar con las opciones */
	private JToolBar 	gtlbOpciones;
	private JPanel 	gpnlOpciones;

	/**
	 * Full-screen window, created on the first toggle.
	 */
	private JWindow	gwindow;

	/** Scroll de la imagen */
	private JScrollPane gscrView;

	/** Label que muestra el número de paginas */
	private JLabel		glblPaginas;
	/** Pagina mostrada */
	private int			gintPos;

	private static final long serialVersionUID = 1L;

}
