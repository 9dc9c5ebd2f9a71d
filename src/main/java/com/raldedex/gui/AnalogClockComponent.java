/*
 * Draws an analog clock face: a classpath image scaled to the panel, then hour, minute and second
 * hands computed from the time fields kept by ClockComponent. paint turns each field into an angle
 * measured in half-turns and passes it to drawLine, which lays a shadow shape under each colored
 * hand. Setters swap the AM and PM images and tune hand widths and lengths. main runs a demo
 * window that polls the system clock.
 */
package com.raldedex.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

public class AnalogClockComponent extends ClockComponent {

  public AnalogClockComponent(){
    try {
      // Loaded through the class loader, so the path is taken from the classpath root; the same
      // image serves both AM and PM.
      InputStream is = getClass().getClassLoader().getResourceAsStream("resources/images/clock4.png");
      if (is != null) {
        Image img = ImageIO.read(is);
        is.close();
        setAmImage(img);
        setPmImage(img);
      } else
        System.out.println("error");
    } catch (IOException e) {
      e.printStackTrace();
    }
    setBackground(Color.white);
    setOpaque(false);
  }
  
  public void paint(Graphics g){
    super.paint(g);
    Image img = null;
    if (am)
      img = amImg;
    else
      img = pmImg;
    
    if (img != null) {
      g.drawImage(img,0,0,getSize().width,getSize().height,this);
    }
    
    // Angles are in units of pi, with 0 pointing right and 0.5 straight up. Each hour is 1/6 (30
    // degrees), and minutes move the hand within the hour: at 3:00 the value is 0, and at 12:00 it
    // is 0.5.
    double val = (3-horas-minutos/60.0)/6.0;
    drawLine(g, wHorario, val, 0.1, lHorario, HorarioColor);
    // Each minute or second is 1/30 (6 degrees); 15 points right and 0 points up.
    val = (15-minutos)/30.0;
    drawLine(g, wMinutero, val, 0.1, lMinutero, MinuteroColor);
    val = (15-segundos)/30.0;
    drawLine(g, wSegundero, val, 0.1, lSegundero, SegunderoColor);
    
  }
  
  /**
   * fi is the tail length behind the centre and ff the length to the tip, both as fractions of
   * half the width and half the height, so on a non-square panel the hands sweep an ellipse. (-dy,
   * dx) is the perpendicular that gives the hand its thickness. The shadow circles and polygon are
   * one pixel wider than the colored ones drawn over them, leaving a one-pixel rim.
   */
  public void drawLine(Graphics g, int w, double angle, double fi, double ff, Color c){
    int cx = getSize().width/2;
    int cy = getSize().height/2;
    // origen en derecha y sentido antihorario, pero Y desde arriba
    double dx = Math.cos(angle*Math.PI);
    double dy = -Math.sin(angle*Math.PI);
    int posxi = cx+(int)(-dx*cx*fi);
    int posyi = cy+(int)(-dy*cy*fi);
    int posxf = cx+(int)( dx*cx*ff);
    int posyf = cy+(int)( dy*cy*ff);
    g.setColor(SombraColor);
    int ws = w+1;
    g.fillOval(posxi-ws,posyi-ws,ws*2,ws*2);    
    g.fillOval(posxf-ws,posyf-ws,ws*2,ws*2);
    
    Polygon p = new Polygon();
    ws++;
    p.addPoint(posxi-(int)(dy*ws),posyi+(int)(dx*ws));
    p.addPoint(posxi+(int)(dy*ws),posyi-(int)(dx*ws));
    p.addPoint(posxf+(int)(dy*ws),posyf-(int)(dx*ws));
    p.addPoint(posxf-(int)(dy*ws),posyf+(int)(dx*ws));
    g.fillPolygon(p);
    g.setColor(c);
    g.fillOval(posxi-w,posyi-w,w*2,w*2);
    g.fillOval(posxf-w,posyf-w,w*2,w*2);
    p.reset();
    w++;
    p.addPoint(posxi-(int)(dy*w),posyi+(int)(dx*w));
    p.addPoint(posxi+(int)(dy*w),posyi-(int)(dx*w));
    p.addPoint(posxf+(int)(dy*w),posyf-(int)(dx*w));
    p.addPoint(posxf-(int)(dy*w),posyf+(int)(dx*w));
    g.fillPolygon(p);
  }
  
  public void setAmImage(Image img){
    amImg = img;
    repaint();
  }
  
  public void setPmImage(Image img){
    pmImg = img;
    repaint();
  }
  
  public void setLinesWidth(int h, int m, int s){
    wHorario = h;
    wMinutero = m;
    wSegundero  = s;
    repaint();
  }
  
  /**
   * No repaint is requested; the new lengths show on the next paint.
   */
  public void setLineLongs(double lh, double lm, double ls){
    lHorario = lh;
    lMinutero = lm;
    lSegundero = ls;
  }
  
  public static void main(String[] args) {
    AnalogClockComponent clock = new AnalogClockComponent();
    clock.setFont(new Font("SanSerif",Font.BOLD,16));
    
    

    javax.swing.JFrame f = new javax.swing.JFrame();
    f.setSize(100,100);
    f.getContentPane().add(clock);
    f.show();   
    
    while(f.isShowing()){
      Calendar c = Calendar.getInstance();
      // HOUR runs 0 to 11, matching the range setTime allows, and an AM_PM of 0 means AM.
      clock.setTime(c.get(Calendar.HOUR), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.AM_PM)==0);
      try {
        Thread.sleep(300);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }   
    f.dispose();
  }

  
  protected Color HorarioColor = new Color(103, 103, 103);
  protected Color MinuteroColor = new Color(103, 103, 103);
  protected Color SegunderoColor = new Color(173, 94, 94);
  protected Color SombraColor = new Color(243, 245, 244);  
  
  protected int wHorario = 4;
  protected int wMinutero = 2;
  protected int wSegundero = 1;
  
  protected double lHorario = 0.6;
  protected double lMinutero = 5.0/6.0;
  protected double lSegundero = 5.0/6.0;
  
  protected Image amImg, pmImg; 
  
}
