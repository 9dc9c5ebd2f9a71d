/*
 * Writes the first node matched by select, rendered by XDebugAction.print, to the file named by
 * src; both attributes are evaluated against the event node. Failures are logged and sent to the
 * "error" reaction, and the event node is returned in every case.
 */
package com.raldedex.xform.actions.xml;

import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xml.XMLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.w3c.dom.Node;

/**
 * XWriteFile
 * ----------------------
 * Escribe un archivo
 */

public class XWriteFile extends XWithReaction {


    public Node actionPerformed( XActionEvent event ) {
        String archivo = null;

        try {        
            archivo = "" + XMLUtil.getValue(event.getNode(), gnode.getAttribute("src"));
            
			File ruta = new File(archivo);                
            Node[] arr = XMLUtil.select( event.getNode(), gnode.getAttribute("select") );
            // Comenzamos a escribir el archivo
            
			OutputStream out = new FileOutputStream( ruta );
			try {
				PrintStream salida = new PrintStream( out );
            
				// Only the first match is written, starting at indent level 0; FileOutputStream
				// has already truncated any existing file.
				XDebugAction.print( arr[ 0 ], 0, salida ); 
            
				salida.flush();
			} finally {
				// Closing in finally releases the file even when printing throws, before the outer
				// catch reports the error.
				out.close();
			}
                	
        } catch( Exception e ) {
            e.printStackTrace();
            super.executeReaction("error", new XActionEvent("Error", generarError(e, "Abriendo Archivo " + archivo ), event.getSource()) );
            
        }

        return event.getNode();
    }

}
