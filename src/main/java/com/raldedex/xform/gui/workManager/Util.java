package com.raldedex.xform.gui.workManager;

import com.raldedex.xform.gui.XWorkManager;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utilidades del XWorkManager: busqueda de hijos en los datos, texto de horas y movimiento de
 * tareas entre bloques.
 */
public class Util
{
	/**
	 * Unidades por hora del tiempo recibido. Los tiempos del tablero son minutos (y tambien
	 * pixeles), asi 90.5 se muestra 01:30.
	 */
	public static int PRESISION_MINUTES = 60;
	public static int FORMAT_24H = 0;
	public static int FORMAT_12H = 1;

	/**
	 * Retorna el primer hijo elemento con el tag dado y, si attr no es null, con ese valor de
	 * atributo; null si no hay ninguno.
	 */
	public static Node getChild(Node n,String tag,String attr,String value)
	{
		NodeList nl = n.getChildNodes();
		for(int i=0;i<nl.getLength();i++)
		{
			Node aux = nl.item(i);
			if(aux instanceof Element && tag.equals(aux.getNodeName()) &&
				 (attr==null || value.equals(((Element)aux).getAttribute(attr))))
				return aux;
		}
		return null;
	}

	/**
	 * Texto de hora hh:mm; las fracciones de minuto se descartan. Con FORMAT_12H la hora va de 12
	 * a 11 seguida de AM o PM, por ejemplo 810 minutos da "01:30 PM". Con FORMAT_24H las horas no
	 * dan la vuelta a las 24, porque tambien se muestran duraciones.
	 */
	public static String parseTime(float t,int presision,int format)
	{
		int horas = (int)(t/presision);
		int minutos = (int)((t-horas*presision)*60/presision);
		String sufijo = "";
		if(format==FORMAT_12H)
		{
			sufijo = (horas%24<12) ? " AM" : " PM";
			horas = horas%12;
			if(horas==0)
				horas=12;
		}
		return new StringBuffer().append(horas<10?"0":"").append(horas).append(":")
			.append(minutos<10?"0":"").append(minutos).append(sufijo).toString();
	}

	/**
	 * Mueve las tareas (todas de un mismo bloque) al bloque b; Task.move registra cada cambio en
	 * SAVE. Si el bloque de origen queda vacio se quita del XWorkManager, que vuelve a ordenar
	 * las filas; si no, se reordenan las filas del TasksManager.
	 */
	public static void Move(ArrayList tasks,Block b)
	{
		Block ant = (Block)((Task)tasks.get(0)).getParent();
		for(int i=0;i<tasks.size();i++)
			((Task)tasks.get(i)).move(b);
		ant.resetComponents();
		b.resetComponents();
		TasksManager tm = (TasksManager)b.getParent();
		if(ant.getComponentCount()==0)
			XWorkManager.getWorkManager(b).removeBlock(ant);
		else
			tm.resetComponents();
		tm.repaint();
	}
}
