/*
 * Fills the Jasper report named by the report attribute from an XMLDataSource over the event's
 * element and the select expression, and shows it in a JRViewer. The viewer goes into a new
 * internal frame of the nearest JDesktopPane. It goes into a separate JFrame when a Frame is
 * reached first or the parent chain ends. Progress goes to the source's master, when there is one.
 * "ok" fires after the window is shown, and "error" fires on any exception.
 */
package com.raldedex.xform.actions.report;

import com.raldedex.report.ReportFactory;
import com.raldedex.report.XMLDataListener;
import com.raldedex.report.XMLDataSource;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xform.gui.XMaster;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.HashMap;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 Muestra el reporte respectivo en un JInternalFrame del escritorio, o en un JFrame
 independiente si no hay escritorio

 <p>Ejemplo:
 <action class="com.raldedex.xform.actions.report.XShowAction" report="cred002/CRE_003" select="$master"/>
 */
public class XShowAction extends XWithReaction implements XMLDataListener {
  	private int max;
  	private XMaster gmaster;
  public XShowAction() {
  }

  public Node actionPerformed(XActionEvent e) {
    Component c = e.getSource().getParent();
    while(c!=null && !(c instanceof Frame)) {
      c = c.getParent();
    }
    gmaster = e.getSource().getMaster();
	try {
	  XMLDataSource source = new XMLDataSource((Element)e.getNode(), XMLUtil.getAttribute(gnode,"select"));
	  if(gmaster != null) gmaster.setMensageProceso("GENERANDO REPORTE", 10);
      max = source.size();
      source.setDataListener(this);
	  JasperPrint jp = ReportFactory.printReport(XMLUtil.getAttribute(gnode,"report"), new HashMap(), source);
	  if(gmaster != null) gmaster.setMensageProceso("GENERANDO REPORTE", 95);
      JRViewer view = new JRViewer(jp);
      c = e.getSource().getParent();
      // Stops at whichever comes first going up from the source's parent, so a desktop inside a
      // frame is found before the frame.
      while(c!=null && !(c instanceof Frame) && !(c instanceof JDesktopPane)) {
        c = c.getParent();
      }
      if(c instanceof JDesktopPane) {
        javax.swing.JInternalFrame f = new javax.swing.JInternalFrame();
        f.getContentPane().setLayout(new BorderLayout());
        f.getContentPane().add(view,"Center");
        f.setSize(500,500);
        ((JDesktopPane)c).add(f);
        f.setMaximizable(true);
        f.setClosable(true);
        f.setResizable(true);
        f.show();
        // setSelected can throw PropertyVetoException. That exception reaches the catch and fires
        // "error" after the frame is already visible.
        f.setSelected(true);
        f.setTitle(XMLUtil.getAttribute(gnode, "title"));
      }
      else {
	      JFrame f = new JFrame();
	      f.getContentPane().setLayout(new BorderLayout());
	      f.getContentPane().add(view,"Center");
	      f.setSize(400,400);
	      // Closing this window disposes only this viewer window.
	      f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	      f.show();
	      f.setTitle(XMLUtil.getAttribute(gnode, "title"));
      }
	  if(gmaster != null) gmaster.setMensageProceso("GENERANDO REPORTE", 100);
	  super.executeReaction("ok", new XActionEvent("ok", e.getNode(), e.getSource()));
	}
	catch(Exception exc) {
	  if(gmaster != null) gmaster.setMensageProceso("GENERANDO REPORTE", 100);
	  exc.printStackTrace();
	  super.executeReaction("error", new XActionEvent("error", e.getNode(), e.getSource()));
	}
	return e.getNode();
  }

  public void next(int pos) {
	// Maps row pos of max onto 10 to 90 by integer division: pos 3 of max 6 gives 10+240/6 = 50.
	// When max is 0 the update is skipped.
	if(gmaster != null && max > 0) gmaster.setMensageProceso("GENERANDO REPORTE", 10+pos*80/max);
  }
}
