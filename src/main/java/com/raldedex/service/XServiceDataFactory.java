/*
 * Lazily creates one shared ServiceData by reflection from a class name read through Parametros,
 * caching it in a static field that the setter can replace.
 */
package com.raldedex.service;

import com.raldedex.Parametros;

public class XServiceDataFactory {
	private static ServiceData serviceData;

	public static synchronized ServiceData getLocalServiceData(){
		if (serviceData==null){
			try {
				serviceData = (ServiceData) Class.forName(new StringBuffer().append(Parametros.getParametro("local","servicedata")).toString()).newInstance();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return serviceData;
	}

	public static void setLocalServiceData(ServiceData data) {
		serviceData = data;
	}

}
