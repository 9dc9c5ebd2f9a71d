/*
 * Base panel holding a twelve-hour time (hours, minutes, seconds and an AM flag) that subclasses
 * paint from.
 */
package com.raldedex.gui;

import java.awt.Color;

import javax.swing.JPanel;

abstract public class ClockComponent extends JPanel {

  public ClockComponent() {
    setBackground(Color.white);
  }

  public  int getHoras() {
    return horas;
  }

  public  int getMinutos() {
    return minutos;
  }

  public  int getSegundos() {
    return segundos;
  }

  /**
   * Out-of-range parts are clamped, not wrapped: 13 hours becomes 11 and -5 minutes becomes 0.
   */
  public void setTime(int h, int m, int s, boolean am) {
    horas = h;
    if (horas < 0)
      horas = 0;
    if (horas > 11)
      horas = 11;

    minutos = m;
    if (minutos < 0)
      minutos = 0;
    if (minutos > 59)
      minutos = 59;

    segundos = s;
    if (segundos < 0)
      segundos = 0;
    if (segundos > 59)
      segundos = 59;

    this.am = am;

    repaint();
  }

  /**
   * @return the am
   */
  public  boolean isAm() {
    return am;
  }

  /**
   * @param am the am to set
   */
  public  void setAm(boolean am) {
    this.am = am;
    repaint();
  }

  protected int horas;
  protected int minutos;
  protected int segundos;
  protected boolean am;

  /**
   * AM and PM name the two values of the am flag.
   */
  public final static boolean AM = true;
  public final static boolean PM = false;

}
