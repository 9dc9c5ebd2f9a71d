/*
 * Fills the Jasper report named by the report attribute from an XMLDataSource over the event's
 * element and the select expression. It then sends the report to the printer with the print dialog
 * shown. Progress goes to the source's master, when there is one: 10, then 10 to 90 through next,
 * then 80 and 100. A true print result fires "ok" and false fires "not". Any exception prints its
 * stack trace and fires "error".
 */
package com.raldedex.xform.actions.report;

import com.raldedex.report.ReportFactory;
import com.raldedex.report.XMLDataListener;
import com.raldedex.report.XMLDataSource;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XWithReaction;
import com.raldedex.xform.gui.XMaster;
import com.raldedex.xml.XMLUtil;

import java.util.HashMap;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 Imprime el formulario actual generando el reporte respectivo

 <p>Ejemplo:
 <action class="com.raldedex.xform.actions.report.XPrintAction" report="cred002/CRE_003" select="$master"/>
 */
public class XPrintAction extends XWithReaction implements XMLDataListener {
	private int max;
	private XMaster gmaster;

	public XPrintAction() {
	}

	public Node actionPerformed(XActionEvent e) {
		gmaster = e.getSource().getMaster();
		try {
			XMLDataSource source = new XMLDataSource((Element)e.getNode(), XMLUtil.getAttribute(gnode,"select"));
			if(gmaster != null) gmaster.setMensageProceso("GENERANDO REPORTE", 10);
			// max is set before the listener is attached, so next has the row count from the
			// start.
			max = source.size();
			source.setDataListener(this);
			JasperPrint jp = ReportFactory.printReport(XMLUtil.getAttribute(gnode,"report"), new HashMap(), source);
			if(gmaster != null) gmaster.setMensageProceso("IMPRIMIENDO REPORTE", 80);
			if (JasperPrintManager.printReport(jp, true)) {
				super.executeReaction("ok", new XActionEvent("ok", e.getNode(), e.getSource()));
			} else {
				super.executeReaction("not", new XActionEvent("not", e.getNode(), e.getSource()));
			}
			if(gmaster != null) gmaster.setMensageProceso("IMPRIMIENDO REPORTE", 100);
		}
		catch(Exception exc) {
			if(gmaster != null) gmaster.setMensageProceso("GENERANDO REPORTE", 100);
			exc.printStackTrace();
			super.executeReaction("error", new XActionEvent("error", e.getNode(), e.getSource()));
		}
		return e.getNode();
	}

	public void next(int pos) {
	  // Maps position pos of max onto 10 to 90 by integer division: pos 5 of max 10 gives
	  // 10+400/10 = 50. When max is 0 the update is skipped, so there is no division by zero.
	  if(gmaster != null && max > 0) gmaster.setMensageProceso("GENERANDO REPORTE", 10+pos*80/max);
	}
}
