/*
 * Formats dates and numbers as Spanish words: weekday and month names from a Date, and an amount
 * spelled out in capitals from an int, Number, String or any object. The number overloads all
 * narrow to an int and hand it to subvalorEnLetras. That method recurses by millions, thousands,
 * hundreds and tens, building words from the LETRAS lookup table keyed by digit strings.
 */
package com.raldedex;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Util {

  /**
   * Reads the weekday in the default time zone; Calendar numbers the days 1 (Sunday) to 7
   * (Saturday).
   */
  public static String getNombreDiaSemana(Date d) {
    Calendar c = Calendar.getInstance();
    c.setTime(d);
    switch (c.get(Calendar.DAY_OF_WEEK)) {
    case 0:
      return "Domingo";
    case Calendar.SUNDAY:
      return "Domingo";
    case Calendar.MONDAY:
      return "Lunes";      
    case Calendar.TUESDAY:
      return "Martes";            
    case Calendar.WEDNESDAY:
      return "Miercoles";            
    case Calendar.THURSDAY:
      return "Jueves";            
    case Calendar.FRIDAY:
      return "Viernes";            
    case Calendar.SATURDAY:
      return "Sabado";            
    default:
      return "";
    }
  }

  /**
   * Calendar gives months as 0 (January) to 11 (December).
   */
  public static String getNombreMes(Date d) {
    Calendar c = Calendar.getInstance();
    c.setTime(d);
    switch (c.get(Calendar.MONTH)) {
    case Calendar.JANUARY:
      return "Enero";
    case Calendar.FEBRUARY:
      return "Febrero";      
    case Calendar.MARCH:
      return "Marzo";            
    case Calendar.APRIL:
      return "Abril";            
    case Calendar.MAY:
      return "Mayo";            
    case Calendar.JUNE:
      return "Junio";            
    case Calendar.JULY:
      return "Julio";            
    case Calendar.AUGUST:
      return "Agosto";            
    case Calendar.SEPTEMBER:
      return "Septiembre";            
    case Calendar.OCTOBER:
      return "Octubre";
    case Calendar.NOVEMBER:
      return "Noviembre";      
    case Calendar.DECEMBER:
      return "Diciembre";            
    default:
      return "";
    }
  }
  
  
  /**
   * Goes through the object's string form, so null becomes "null" and parseDouble throws
   * NumberFormatException.
   */
  public static String valorEnLetras(Object valor){
    return valorEnLetras((new StringBuffer()).append(valor).toString());
  }           
  
  /**
   * intValue truncates toward zero, so 12.9 becomes DOCE.
   */
  public static String valorEnLetras(Number valor) {
    return valorEnLetras(valor.intValue());    
  }

  
  /**
   * The cast drops the fraction: "1500.75" gives MIL QUINIENTOS.
   */
  public static String valorEnLetras(String valor){
    return valorEnLetras((int)Double.parseDouble(valor));          
  }
  
  /**
   * A blank result is reported as CERO.
   */
  public static String valorEnLetras(int valor) {       
    String v = subvalorEnLetras(valor);
    if (v == null || v.trim().length()==0)
      v = "CERO";
    return v;
  }
  
  /**
   * Values from 0 to 15 map straight through LETRAS, with 1 read as UN. From 16 to 99, a nonzero
   * units digit joins a tens prefix key such as "2-" to the units word, so 27 is VEINTISIETE, 16
   * is DIECISEIS and 45 is CUARENTA Y CINCO, while round tens use their own key. Exactly 100 is
   * CIEN. Other hundreds add a space and recurse on the remainder, so 101 is CIENTO UN and 250 is
   * DOSCIENTOS CINCUENTA.
   */
  public static String subvalorEnLetras(int valor) {
    // Negative values put MENOS before the words for the magnitude, so -1200 is MENOS MIL
    // DOSCIENTOS. In the later branches, 1000 alone is MIL and 21000 is VEINTIUN MIL. Exactly one
    // million gives UN MILLON, and 3000005 gives TRES MILLONES CINCO.
    if (valor < 0)
      return (new StringBuffer("MENOS ")).append(subvalorEnLetras(-valor)).toString();
    else if (valor <= 15)
      return (new StringBuffer()).append(LETRAS.get((new StringBuffer()).append(valor).toString())).toString();
    else if (valor < 100)
      return (new StringBuffer())
              .append((valor - valor / 10 * 10 > 0) ? (new StringBuffer())
                      .append(LETRAS.get((new StringBuffer()).append(valor / 10).append("-").toString()))
                      .append(LETRAS.get((new StringBuffer()).append(valor - valor / 10 * 10).toString())).toString()
                      : (new StringBuffer()).append(LETRAS.get((new StringBuffer()).append(valor / 10 * 10).toString()))
                              .toString())
              .toString();
    else if (valor == 100)
      return (new StringBuffer()).append(LETRAS.get("10-")).toString();
    else if (valor < 1000)
      return (valor - valor / 100 * 100 > 0)
              ? (new StringBuffer()).append(LETRAS.get((new StringBuffer()).append(valor / 100 * 100).toString()))
                      .append(" ").append(subvalorEnLetras(valor - valor / 100 * 100)).toString()
              : (new StringBuffer()).append(LETRAS.get((new StringBuffer()).append(valor / 100 * 100).toString()))
                      .toString();
    else if (valor < 1000000)
      return (new StringBuffer(
              String.valueOf((valor / 1000 == 1) ? "MIL"
                      : (new StringBuffer(String.valueOf(subvalorEnLetras(valor / 1000)))).append(" MIL").toString())))
                              .append((valor - valor / 1000 * 1000 > 0)
                                      ? (new StringBuffer(" "))
                                              .append(subvalorEnLetras(valor - valor / 1000 * 1000)).toString()
                                      : "")
                              .toString();
    else
      return (new StringBuffer(
              String.valueOf((valor / 1000000 == 1) ? "UN MILLON" : 
              (new StringBuffer(String.valueOf(subvalorEnLetras(valor / 1000000)))).append(" MILLONES").toString())))
                              .append((valor - valor / 1000000 * 1000000 > 0)
                                      ? (new StringBuffer(" "))
                                              .append(subvalorEnLetras(valor - valor / 1000000 * 1000000)).toString()
                                      : "")
                              .toString();
  }
  
  /**
   * Keys are digit strings: plain values for whole words, a trailing dash for a tens prefix that
   * is joined to a units word, and "10-" for CIEN as opposed to "100" for CIENTO when more
   * follows.
   */
  private static Map<String, String> LETRAS = new HashMap<>();

  static {
    LETRAS.put("0", "CERO");
    LETRAS.put("1", "UN");
    LETRAS.put(".1", "UNO");
    LETRAS.put("2", "DOS");
    LETRAS.put(".2", "DOS");
    LETRAS.put("3", "TRES");
    LETRAS.put(".3", "TRES");
    LETRAS.put("4", "CUATRO");
    LETRAS.put(".4", "CUATRO");
    LETRAS.put("5", "CINCO");
    LETRAS.put(".5", "CINCO");
    LETRAS.put("6", "SEIS");
    LETRAS.put(".6", "SEIS");
    LETRAS.put("7", "SIETE");
    LETRAS.put(".7", "SIETE");
    LETRAS.put("8", "OCHO");
    LETRAS.put(".8", "OCHO");
    LETRAS.put("9", "NUEVE");
    LETRAS.put(".9", "NUEVE");
    LETRAS.put("10", "DIEZ");
    LETRAS.put("1-", "DIECI");
    LETRAS.put("11", "ONCE");
    LETRAS.put("12", "DOCE");
    LETRAS.put("13", "TRECE");
    LETRAS.put("14", "CATORCE");
    LETRAS.put("15", "QUINCE");
    LETRAS.put("20", "VEINTE");
    LETRAS.put("2-", "VEINTI");
    LETRAS.put("30", "TREINTA");
    LETRAS.put("3-", "TREINTA Y ");
    LETRAS.put("40", "CUARENTA");
    LETRAS.put("4-", "CUARENTA Y ");
    LETRAS.put("50", "CINCUENTA");
    LETRAS.put("5-", "CINCUENTA Y ");
    LETRAS.put("60", "SESENTA");
    LETRAS.put("6-", "SESENTA Y ");
    LETRAS.put("70", "SETENTA");
    LETRAS.put("7-", "SETENTA Y ");
    LETRAS.put("80", "OCHENTA");
    LETRAS.put("8-", "OCHENTA Y ");
    LETRAS.put("90", "NOVENTA");
    LETRAS.put("9-", "NOVENTA Y ");
    LETRAS.put("10-", "CIEN");
    LETRAS.put("100", "CIENTO");
    LETRAS.put("200", "DOSCIENTOS");
    LETRAS.put("300", "TRESCIENTOS");
    LETRAS.put("400", "CUATROCIENTOS");
    LETRAS.put("500", "QUINIENTOS");
    LETRAS.put("600", "SEISCIENTOS");
    LETRAS.put("700", "SETECIENTOS");
    LETRAS.put("800", "OCHOCIENTOS");
    LETRAS.put("900", "NOVECIENTOS");
  }
  
}
