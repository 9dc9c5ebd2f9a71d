/*
 * Shows a set of images as pages in a split pane: a list labelled Pagina 1, Pagina 2 and so on,
 * beside a scrollable label holding the chosen image. Empty panels fill both sides until setImages
 * replaces them. main reads every image of a multi-page TIFF with an ImageIO reader and passes
 * them to setImages.
 */
package com.raldedex.gui;

import java.awt.BorderLayout;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ImagenPanel extends JPanel {

	@SuppressWarnings("hiding")
	private static final long serialVersionUID = 1L;

	public ImagenPanel() {
		this.setLayout(new BorderLayout());
		splitPane = new JSplitPane();
		splitPane.setBottomComponent(new JPanel());
		splitPane.setTopComponent(new JPanel());
		this.add(splitPane, BorderLayout.CENTER);
	}
	
	private JSplitPane splitPane;
	
	/**
	 * A la izquierda la lista de paginas; a la derecha la pagina elegida (al principio la primera).
	 */
	public void setImages(final Image[] img) {
		String[] paginas = new String[img.length];
		for (int i = 0; i < img.length; i++)
			paginas[i] = "Pagina " + (i + 1);
		final JList lista = new JList(paginas);
		final JLabel pagina = new JLabel();
		// The listener reads the img array captured at call time; an index of -1, when nothing is
		// selected, clears the icon.
		lista.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				pagina.setIcon(lista.getSelectedIndex() < 0 ? null : new ImageIcon(img[lista.getSelectedIndex()]));
			}
		});
		splitPane.setTopComponent(new JScrollPane(lista));
		splitPane.setBottomComponent(new JScrollPane(pagina));
		// Selecting after the listener is attached fires it, so the first page shows at once.
		if (img.length > 0)
			lista.setSelectedIndex(0);
	}
	
	public static void main(String[] args) {
		ImagenPanel panel = new ImagenPanel();
		Image[] img = null;
		String src = "file:/E:\\proyectos\\transito\\desarrollo\\bussiness\\resource\\112.tif";
		
		String mimeType   = "image/tiff";
		ArrayList list = new ArrayList();
	    ImageReader  r;
	    try
	    {
	       //  Busca el reader correspondiente al tipo MIME indicado
	        r =  ImageIO.getImageReadersByMIMEType(mimeType).next();

	        if  (r != null)
	       {
	           ImageReadParam param = r.getDefaultReadParam();
	           // The input is opened seek-forward-only, which still allows reading pages in
	           // increasing order as the loop does.
	           r.setInput(ImageIO.createImageInputStream(new URL(src).openStream()), true, true);

	            //  Lee todas las imagenes incluídas en la imagen original 
	            //  y las guarda en la lista.
	           boolean todas = false;
	           int index = 0;
	           while (!todas)
	           {
	               try
	               {
	                   // Reading past the last page throws IndexOutOfBoundsException, which ends
	                   // the loop; any other failure reaches the outer catch, and the pages read
	                   // so far are still shown.
	                   list.add(r.read(index++, param));
	               }
	               catch (IndexOutOfBoundsException ex)
	               {
	                   todas = true;
	               }
	           }
	            r.dispose();
	       }
	    }
	    catch (Exception ex)
   		{
	       ex.printStackTrace();
	    }

	    img = (Image[]) list.toArray(new Image[list.size()]);
	    panel.setImages(img);
	    
	    JFrame j = new JFrame();
	    j.setContentPane(panel);
	    j.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    j.setSize(500,500);
	    j.show();
	}
}
