/*
 * Contract for loading service responses as DOM documents, over plain or secure base URLs and
 * optionally tied to a session id; BussinesServiceData implements it over HTTP.
 */
package com.raldedex.service;

import java.net.URL;
import java.util.Map;

import org.w3c.dom.Document;

public interface ServiceData {
	public Document	loadService( String service, Map param, boolean secure);
	public Document	loadObject( String service, Map param, boolean secure);
	public void setServiceBussiness( URL service);
	public void setSecureServiceBussiness( URL service);
	public void setSessionID( String sessionId);
	public URL getServiceBussiness();
	public URL getSecureServiceBussiness();
	public String getSessionID();
}
