package com.raldedex.xform.gui;

import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

import org.saxpath.SAXPathException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XLabel
    extends XComponent {
  /** Mapa donde se almacenas los estilos predeterminados de etiquetas */
  private final static Map TIPOS = new HashMap();
  static {
    TIPOS.put("label", new Object[] { new Font("Serif", Font.PLAIN, 12),
              Color.BLACK, null});
    TIPOS.put("title", new Object[] { new Font("SanSerif", Font.BOLD, 16),
              Color.darkGray, new Color( 200, 200, 224)});
    TIPOS.put("title2", new Object[] { new Font("SanSerif", Font.BOLD, 14),
              Color.darkGray, null});
    TIPOS.put("title3",
              new Object[] { new Font("Serif", Font.BOLD, 14), new Color( 60, 60, 140), null});
    TIPOS.put("error", new Object[] { new Font("Serif", Font.BOLD, 12),
              Color.BLACK,
              new Color( 200, 80, 80)});
    TIPOS.put("marca1", new Object[] { new Font("Serif", Font.PLAIN, 12),
              Color.BLACK,
              new Color( 80, 200, 80)});
    TIPOS.put("marca2", new Object[] { new Font("Serif", Font.PLAIN, 12),
              Color.BLACK, new Color( 80, 80, 200)});
    TIPOS.put("marca3", new Object[] { new Font("Serif", Font.PLAIN, 12),
              Color.BLACK,
              new Color( 80, 200, 200)});
    TIPOS.put("marca4", new Object[] { new Font("Serif", Font.PLAIN, 12),
              Color.BLACK,
              new Color( 255, 220, 220)});
  }

  /**
   * Obtiene el color de fondo correspondiente al nombre de estilo pasado como
   * parametro
   * @param type String nombre de estilo
   * @return Color color para aplicar el fondo o <code>null</code> si no hay
   * color asignado para dicho estilo
   */
  public static Color getBackgroundType(String type) {
    // An unknown or null style name returns null instead of throwing.
    Object[] obj = (Object[]) TIPOS.get(type);
    if (obj != null)
      return (Color) obj[2];
    else
      return null;
  }

  /**
   * Obtiene el color de primer plano correspondiente al nombre de estilo
   * pasado como parametro
   * @param type String nombre de estilo
   * @return Color color para aplicar el primer plano o <code>null</code> si no hay
   * color asignado para dicho estilo
   */
  public static Color getForegroundType(String type) {
    Object[] obj = (Object[]) TIPOS.get(type);
    if (obj != null)
      return (Color) obj[1];
    else
      return null;
  }

  /**
   * Obtiene la fuente correspondiente al nombre de estilo pasado como parametro
   * @param type String nombre de estilo
   * @return Font fuente para aplicar a la etquiqueta o <code>null</code> si no
   * hay fuente asignada para dicho estilo
   */
  public static Font getFontType(String type) {
    Object[] obj = (Object[]) TIPOS.get(type);
    if (obj != null)
      return (Font) obj[0];
    else
      return null;
  }

  @Override
  public void configure(Element componentElement) throws Exception {
    super.configure(componentElement);
    // Only the exact values "rigth" and "center" change the alignment. Any other value, including
    // a missing attribute, gives LEFT.
    String aling = componentElement.getAttribute("aling");
    if ("rigth".equals(aling))
      glabel.setHorizontalAlignment(JLabel.RIGHT);
    else if ("center".equals(aling))
      glabel.setHorizontalAlignment(JLabel.CENTER);
    else
      glabel.setHorizontalAlignment(JLabel.LEFT);

    Object[] obj = (Object[]) TIPOS.get(componentElement.getAttribute("type"));
    if (obj != null) {
      if (obj[0] != null)
        glabel.setFont( (Font) obj[0]);
      if (obj[1] != null)
        glabel.setForeground( (Color) obj[1]);
      // A JLabel is transparent by default, so the background colour is only painted once the
      // label is made opaque.
      if (obj[2] != null) {
        glabel.setBackground( (Color) obj[2]);
        glabel.setOpaque(true);
      }
    }
  }

  @Override
  public void setDataNode(Node aNode) {
    super.setDataNode(aNode);
    try {
      Object valor = XMLUtil.getValue(getDataNode(), XMLUtil.getAttribute(getComponentElement(), "value"));
      String formatPattern = getComponentElement().getAttribute("format");
      Format format = null;
      // The pattern is used only when the value is a Number or a Date. For any other value it is
      // ignored and the text is the value's string form, so a null value shows as "null".
      if (formatPattern != null && formatPattern.trim().length() > 0) {
        if (valor instanceof Number)
          format = new DecimalFormat(formatPattern);
        else if (valor instanceof Date)
          format = new SimpleDateFormat(formatPattern);
      }
      if (format != null)
        glabel.setText(format.format(valor));
      else
        glabel.setText("" + valor);
    }
    catch (SAXPathException e) {
      // If the XPath fails, the label keeps its previous text.
      e.printStackTrace();
    }

  }

  @Override
  public void clear() {
    // A single space instead of an empty string keeps the label's preferred height, so the layout
    // does not collapse when it is cleared.
    glabel.setText(" ");
  }

  /** Constructor Java Bean */
  public XLabel(String label) {
    // Both the label and the panel start transparent, so the container shows through unless a
    // style sets a background.
    glabel.setOpaque(false);
    setLayout(new BorderLayout());
    add("Center", glabel);
    setLabel(label);
    setOpaque(false);
  }

  /** Constructor Java Bean */
  public XLabel() {
    this("New field:");
  }

  @Override
  public void registerXActionListener(XActionListener al) {
    super.registerXActionListener(al);
    // Listeners go on the inner label because mouse and focus events reach the child, not this
    // panel.
    if (al instanceof MouseListener)
      glabel.addMouseListener( (MouseListener) al);
    if (al instanceof FocusListener)
      glabel.addFocusListener( (FocusListener) al);
  }

  /**
   * The enabled state is ignored, and the label looks the same either way.
   */
  @Override
  public void setEnabled(boolean flag) {

  }
  /** etiqueta donde se muestra el texto */
  private JLabel glabel = new JLabel(" ");

  private static final long serialVersionUID = 1L;

}
