package com.raldedex.report;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

public class ReportFactory {
	static Class reportFactoryClass;
	private	static Map	gmapReportes	= new HashMap();

	public static synchronized JasperPrint printReport(String nombre, Map param,
			XMLDataSource source) throws JRException {
		return JasperFillManager.fillReport(loadReport(nombre), param, source);
	}

	public static JasperReport loadReport(String nombre) throws JRException {
		JasperReport rep = (JasperReport) gmapReportes.get(nombre);
		if (rep == null) {
			Class c = reportFactoryClass;
			// La clase se obtiene por nombre una sola vez y se guarda.
			if (c == null) {
				try {
					c = Class
							.forName("com.raldedex.report.ReportFactory");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				reportFactoryClass = c;
			}
			rep = (JasperReport) JRLoader.loadObject(c.getClassLoader()
					.getResource(nombre));
		}
		return rep;
	}
}
