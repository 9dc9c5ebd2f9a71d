/*
 * Shows a value on a half-dial gauge: a classpath image scaled to the panel, a needle pivoting at
 * the bottom centre, and labels for the minimum, maximum and current value. setLimits, setValue,
 * setUnits and setDecimals keep the labels and the stored value in step. paint maps the value's
 * place between the limits to a needle angle, then lets the superclass draw the labels on top.
 * Font and foreground changes pass through to the three labels.
 */
package com.raldedex.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Polygon;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AnalogVariableComponent extends JPanel {

  public AnalogVariableComponent(){
    try {
      InputStream is = getClass().getClassLoader().getResourceAsStream("resources/images/variable.png");
      if (is != null) {
        Image aux = ImageIO.read(is);
        is.close();
        setImage(aux);
      } else
        System.out.println("error");
    } catch (IOException e) {
      e.printStackTrace();
    }
    
    // Runs before any units are set, so the labels read "0.0 " and "100.0 " until setUnits is
    // called.
    setLimits(0, 100);
    setBackground(Color.white);
    
    // The top half holds the value label at its bottom edge; the bottom half splits into two
    // columns, with the minimum label at the lower left and the maximum at the lower right.
    setLayout(new GridLayout(2,1));
    
    JPanel up = new JPanel();
    up.setLayout(new BorderLayout());
    JPanel aux = new JPanel();
    aux.add(m_value);
    aux.setOpaque(false);
    up.add(aux,BorderLayout.SOUTH);    
    up.setOpaque(false);
    
    JPanel down = new JPanel();
    down.setLayout(new GridLayout(1,2));
    down.setOpaque(false);
    
    JPanel jp1 = new JPanel();
    jp1.setLayout(new BorderLayout());
    jp1.setOpaque(false);
    JPanel jp2 = new JPanel();
    jp2.setLayout(new BorderLayout());
    jp2.setOpaque(false);
    
    aux = new JPanel();
    aux.add(m_min);
    aux.setOpaque(false);
    jp1.add(aux,BorderLayout.SOUTH);
    
    aux = new JPanel();
    aux.add(m_max);
    aux.setOpaque(false);
    jp2.add(aux,BorderLayout.SOUTH);
    
    m_min.setOpaque(false);
    m_max.setOpaque(false);
    
    down.add(jp1);
    down.add(jp2);
    
    add(up);
    add(down);
    
    setOpaque(false);
  }
  
  public void paint(Graphics g){
    if (img != null) {
      g.drawImage(img,0,0,getSize().width,getSize().height,this);
    }
    
    // Maps the minimum to 1 (needle pointing left), the maximum to 0 (pointing right) and the
    // midpoint to 0.5 (straight up); with limits 0 to 100, a value of 25 gives 0.75, up and to the
    // left.
    double val = 1-(value-minimum)/(maximum-minimum);
    drawPalito(g, width, val, large, valueColor);
    // Called after the needle is drawn, so the transparent child panels and labels paint over it.
    super.paint(g);
  }
  
  /**
   * The JPanel constructor can call this before the label fields are initialized, so they may
   * still be null.
   */
  public void setFont(Font f){
    super.setFont(f);
    if (m_min != null)
      m_min.setFont(f);
    if (m_max != null)
      m_max.setFont(f);
    if (m_value != null)
      m_value.setFont(f);
  }

  /**
   * Same null guard as setFont, for the same reason.
   */
  public void setForeground(Color c){
    super.setForeground(c);
    if (m_min != null)
      m_min.setForeground(c);
    if (m_max != null)
      m_max.setForeground(c);
    if (m_value != null)
      m_value.setForeground(c);
  }
  
  /**
   * The pivot is the bottom centre. f scales against half the width horizontally and the full
   * height vertically, so the needle sweeps a half-ellipse filling the panel. Shadow and colored
   * shapes are layered the same way as the clock hands in drawLine.
   */
  public void drawPalito(Graphics g, int w, double angle, double f, Color c){
    int cx = getSize().width/2;
    int cy = getSize().height;
    // origen en derecha y sentido antihorario, pero Y desde arriba
    double dx = Math.cos(angle*Math.PI);
    double dy = -Math.sin(angle*Math.PI);
    int posxf = cx+(int)( dx*cx*f);
    int posyf = cy+(int)( dy*cy*f);
    g.setColor(SombraColor);
    int ws = w+1;
    g.fillOval(cx-ws,cy-ws,ws*2,ws*2);
    g.fillOval(posxf-ws,posyf-ws,ws*2,ws*2);
    
    Polygon p = new Polygon();
    ws++;
    p.addPoint(cx-(int)(dy*ws),cy+(int)(dx*ws));
    p.addPoint(cx+(int)(dy*ws),cy-(int)(dx*ws));
    p.addPoint(posxf+(int)(dy*ws),posyf-(int)(dx*ws));
    p.addPoint(posxf-(int)(dy*ws),posyf+(int)(dx*ws));
    g.fillPolygon(p);
    g.setColor(c);
    g.fillOval(cx-w,cy-w,w*2,w*2);
    g.fillOval(posxf-w,posyf-w,w*2,w*2);
    p.reset();
    w++;
    p.addPoint(cx-(int)(dy*w),cy+(int)(dx*w));
    p.addPoint(cx+(int)(dy*w),cy-(int)(dx*w));
    p.addPoint(posxf+(int)(dy*w),posyf-(int)(dx*w));
    p.addPoint(posxf-(int)(dy*w),posyf+(int)(dx*w));
    g.fillPolygon(p);
  }
  
  public void setImage(Image i){
    img = i;
    repaint();
  }
  
  public void setLineWidth(int w){
    width = w;
    repaint();
  }
  
  /**
   * The stored value is not clamped again here; the new limits apply at the next setValue.
   */
  public void setLimits(double min, double max){
    minimum = min;
    m_min.setText(minimum+" "+units);
    maximum = max;
    m_max.setText(maximum+" "+units);
    repaint();
  }
  
  /**
   * Clamps to the limits in force now, then prints the value rounded to decimals digits after a
   * dot. For example, with 2 decimals 55.05 gives "55.05" and 0.995 gives "1.00".
   */
  public void setValue(double v){
    value = v;
    if (value < minimum)
      value = minimum;
    if (value > maximum)
      value = maximum;
    String str = String.format(java.util.Locale.US, "%." + decimals + "f", value);
    m_value.setText(str+" "+units);    
    
    repaint();
  }
  
  /**
   * Anything outside (0, 1] becomes 1, for example 1.5 or 0.
   */
  public void setLarge(double l){
    large = l;
    if (large > 1 || large <= 0)
      large = 1;
    repaint();
  }
  
  public void setUnits(String units){
    this.units = units;
    m_min.setText(minimum+" "+units);
    m_max.setText(maximum+" "+units);
    // Writes the raw double, for example "0.5 km/h"; the fixed-decimal format returns on the next
    // setValue or setDecimals.
    m_value.setText(value+" "+units);
  }

  public static void main(String[] args) {
    AnalogVariableComponent var = new AnalogVariableComponent();
    var.setFont(new Font("SanSerif", Font.BOLD, 10));
    var.setForeground(Color.DARK_GRAY);
    var.setLimits(0, 1);
    // 55.76 is clamped to the limit 1, and setDecimals(2) later reformats it as "1.00 km/h".
    var.setValue(55.76);
    var.setUnits("km/h");
    var.setDecimals(2);

    javax.swing.JFrame f = new javax.swing.JFrame();
    f.setSize(400,200);
    f.getContentPane().add(var);
    f.show();   
    
    // Sweeps from 0.5 to 0.995, moving the needle from straight up to nearly pointing right.
    for (int i=100; i < 200; i++){
      var.setValue(i/200.0);
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }     
    f.dispose();
  }

  protected Color valueColor = new Color(173, 94, 94);
  protected Color SombraColor = new Color(243, 245, 244);  
  
  protected Image img;
  protected double large = 5.0/6.0;
  protected double value, maximum, minimum;
  protected int decimals = 2, width = 2;
  protected String units = "";
  protected JLabel m_min = new JLabel();
  protected JLabel m_max = new JLabel();
  protected JLabel m_value = new JLabel();

  public int getDecimals() {
    return decimals;
  }

  /**
   * Reapplies setValue so the label picks up the new precision.
   */
  public void setDecimals(int decimals) {
    this.decimals = decimals;
    setValue(value);
  }
  
}
