/*
 * Cuts a classpath image into a grid of equal w-by-h icons, numbered row by row from the top left.
 */
package com.raldedex.util;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconArray {

	public IconArray (String file, int w, int h) {
		height = h;
		width = w;

		try {
			image = ImageIO.read(IconArray.class.getClassLoader().getResource(file));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		columns = image.getWidth() / width;
		rows = image.getHeight() / height;
	}

	public int getSize (){
		return columns * rows;
	}

	public Icon getIcon (int index){
		// The column is index mod columns and the row is index/columns; with 4 columns, index 6
		// gives column 2, row 1, so x is 2*width and y is height.
		return new ImageIcon(image.getSubimage( (index-(index/columns)*columns)*width, (index/columns)*height, width, height));
	}


	private int width, height;
	private int columns, rows;
	private BufferedImage image;
}
