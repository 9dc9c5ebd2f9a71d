package com.raldedex.gui;

import java.awt.BorderLayout;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class ImagenPanel extends JPanel {

	@SuppressWarnings("hiding")
	private static final long serialVersionUID = 1L;

	public ImagenPanel() {
		this.setLayout(new BorderLayout());
		JSplitPane splitPane = new JSplitPane();
		splitPane.setBottomComponent(new JPanel());
		splitPane.setTopComponent(new JPanel());
		this.add(splitPane, BorderLayout.CENTER);
	}
	
	public void setImages(Image[] img) {
		System.out.println("");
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
	        r =  (ImageReader) ImageIO.getImageReadersByMIMEType(mimeType).next();

	        if  (r != null)
	       {
	           ImageReadParam param = r.getDefaultReadParam();
	           // Seek-forward-only input means pages must be read in increasing index order, which
	           // the loop below does.
	           r.setInput(ImageIO.createImageInputStream(new URL(src).openStream()), true, true);

	            //  Lee todas las imagenes incluídas en la imagen original 
	            //  y las guarda en la lista.
	           boolean todas = false;
	           int index = 0;
	           // Pages are read one by one until read throws IndexOutOfBoundsException past the
	           // last page, so the page count is never asked for up front.
	           while (!todas)
	           {
	               try
	               {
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

	    img = new Image[list.size()];
	    panel.setImages(img);
	    
	    JFrame j = new JFrame();
	    j.setContentPane(panel);
	    j.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    j.setSize(500,500);
	    j.show();
	}
}
