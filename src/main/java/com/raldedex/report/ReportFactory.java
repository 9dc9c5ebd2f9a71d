/*
 * Fills JasperReports reports from compiled report files found on the classpath by name, with rows
 * supplied by an XMLDataSource.
 */
package com.raldedex.report;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

public class ReportFactory {
	private	static Map	gmapReportes	= new HashMap();

	/**
	 * Synchronized, so concurrent fills through this method run one at a time.
	 */
	public static synchronized JasperPrint printReport(String nombre, Map param,
			XMLDataSource source) throws JRException {
		return JasperFillManager.fillReport(loadReport(nombre), param, source);
	}

	public static JasperReport loadReport(String nombre) throws JRException {
		// The name is looked up in gmapReportes first; otherwise it is read as a classpath
		// resource named exactly nombre.
		JasperReport rep = (JasperReport) gmapReportes.get(nombre);
		if (rep == null) {
			rep = (JasperReport) JRLoader.loadObject(ReportFactory.class.getClassLoader()
					.getResource(nombre));
		}
		return rep;
	}
}
