/*
 * Color field: clicking a swatch opens a popup with a color chooser and an Ok button. Ok stores
 * the chosen color as six hex digits, RRGGBB, in the data node at the path named by the element's
 * value attribute. Assigning a data node reads that hex text back into the chooser. The chooser is
 * static, so every palette uses one instance.
 */
package com.raldedex.xform.gui;

import com.raldedex.xml.XMLUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.LineBorder;

import org.w3c.dom.Node;

public class XColorPalette extends XComponent implements ActionListener,
		MouseListener {
	@Override
	public void setEnabled(boolean flag) {
	}

	@Override
	public void clear() {
		colorChooser.setColor(0, 0, 0);
		gColor.setBackground(colorChooser.getColor());
	}

	/**
	 * Asigna un nodo de datos que acompana siempre al componente
	 */
	public void setDataNode(Node n) {
		super.setDataNode(n);

		String str = XMLUtil
				.getAttribute(this.getComponentElement(), "value");
		if (str != null) {
			str = XMLUtil.getStringValue(getDataNode(), str);
		}

		int v = 0;
		try {
			// Parsed as hex, so ff8000 gives 0xFF8000; a null path, missing value or bad text
			// gives 0, which is black.
			v = (int) Long.parseLong(str, 16);
		} catch (Exception e) {
			v = 0;
		}
		colorChooser.setColor(v);

		modifiValue();
	}

	public void actionPerformed(ActionEvent e) {
		gpopup.setVisible(false);
		modifiValue();
	}

	public void mouseClicked(MouseEvent e) {
		// Rebuilt on each click because the shared chooser may have been added to another
		// palette's popup since, and a component has only one parent.
		gpopup.removeAll();
		gpopup.add(colorChooser);
		gpopup.add(gbtnOk);
		gpopup.show(gColor, 0, gColor.getSize().height);
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {

	}

	public void mouseReleased(MouseEvent e) {

	}

	private void modifiValue() {
		gColor.setBackground(colorChooser.getColor());

		if (this.getComponentElement() == null || this.getDataNode() == null) {
			return;
		}

		String str = XMLUtil
				.getAttribute(this.getComponentElement(), "value");
		String val = XMLUtil.getStringValue(this.getDataNode(), str);
		// Each channel becomes two zero-padded hex digits, so red 5, green 255 and blue 0 give
		// 05ff00.
		String aux = Long.toHexString(colorChooser.getColor()
				.getRed());
		if (aux.length() == 1) {
			aux = "0" + aux;
		}
		String newVal = aux;

		aux = Long.toHexString(colorChooser.getColor()
				.getGreen());
		if (aux.length() == 1) {
			aux = "0" + aux;
		}
		newVal += aux;

		aux = Long.toHexString(colorChooser.getColor().getBlue());
		if (aux.length() == 1) {
			aux = "0" + aux;
		}
		newVal += aux;

		// Written only when it differs from the stored text, so confirming the same color again
		// leaves the node untouched.
		if (str != null && this.getDataNode() != null && !newVal.equals(val)) {
			XMLUtil.setStringValue(this.getDataNode(), str, newVal);
		}
	}

	public XColorPalette() {
		setMinimumSize(new Dimension(20, 20));
		gColor = new JPanel();
		gColor.setBorder(new LineBorder(Color.black));
		this.add(gColor);
		gbtnOk = new JButton("Ok");
		gpopup = new JPopupMenu();
		// There is no data node yet, so this only paints the swatch with the chooser's current
		// color.
		modifiValue();
		gColor.addMouseListener(this);
		gbtnOk.addActionListener(this);
	}

	private static JColorChooser colorChooser = new JColorChooser();
	static {
		colorChooser.setColor(new Color(0, 0, 0));
	}
	private JButton gbtnOk;
	private JPanel gColor;
	private JPopupMenu gpopup;

	private static final long serialVersionUID = 1L;
}
