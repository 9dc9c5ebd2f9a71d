/*
 * Fetches data from an application server over HTTP or HTTPS. openConnection resolves a service
 * path against the plain or secure base URL, encodeService adds the session id, and parseParam
 * writes the parameters as a request body. loadService parses the response as XML, while
 * loadObject copies it to a temporary file and returns a small document pointing to it. Failures
 * are not thrown: generarError turns them into an ERROR document. setKeyStore changes the JVM-wide
 * default SSL socket factory and hostname verifier, affecting every HttpsURLConnection, not only
 * this instance.
 */
package com.raldedex.service;

import com.raldedex.util.MimeType;
import com.raldedex.xml.XMLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Carga datos a traves de http desde
 * un servidor de aplicaciones.
 * Para cargar con ssl debe asignar setKeyStore.
 */
public class BussinesServiceData implements	ServiceData {
	/**
	 * Used unless a secure request is made and gsecureService is set.
	 */
	protected URL					gservice;
	protected URL					gsecureService;
	/**
	 * When not null, the id is added to each service path as jsessionid, and parameters are sent
	 * as multipart instead of URL-encoded.
	 */
	protected String				gsession;
	protected DocumentBuilderFactory	gfactory;
	/**
	 * Read when the class loads, before setKeyStore replaces the default, so the custom verifier
	 * can still defer to the system one.
	 */
	private static final HostnameVerifier	DEFAULT_HOSTNAME_VERIFIER =
			HttpsURLConnection.getDefaultHostnameVerifier();
	
	/**
	 * Constructor por defecto de la clase BussinesServiceData
	 */
	public BussinesServiceData() {
		super();
		gfactory = DocumentBuilderFactory.newInstance();
		gfactory.setIgnoringElementContentWhitespace( true);
		// Coalescing merges CDATA sections into the text nodes around them.
		gfactory.setCoalescing( true);
	}

	/**
	 * ruta is a classpath resource holding a JKS keystore, loaded with no password. If any step
	 * fails the stack trace is printed, but the hostname verifier below is still installed.
	 */
	public void setKeyStore( String ruta){
		KeyStore ks = null;
		try {
			TrustManagerFactory trustManagerFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());

			ks = KeyStore.getInstance("JKS");
			ks.load(getClass().getClassLoader().getResourceAsStream(ruta),
					null);
			trustManagerFactory.init(ks);
			TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

			// Trust managers basados en el keystore indicado
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, trustManagers, new	SecureRandom());

			HttpsURLConnection.setDefaultSSLSocketFactory(sc
					.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// HostnameVerifier del sistema, o certificado del servidor incluido en el keystore
		final KeyStore certificados = ks;
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			public boolean verify(String hostname, SSLSession session) {
				if (DEFAULT_HOSTNAME_VERIFIER.verify(hostname, session))
					return true;
				return estaEnKeyStore(certificados, session);
			}
		});		
	}

	/**
	 * Accepts the server when its first peer certificate, normally the server's own, matches a
	 * certificate entry in ks; any error counts as no match.
	 */
	private static boolean estaEnKeyStore(KeyStore ks, SSLSession session) {
		if (ks == null)
			return false;
		try {
			Certificate[] certs = session.getPeerCertificates();
			return certs.length > 0 && ks.getCertificateAlias(certs[0]) != null;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * The result is <ARCHIVO mime-type="..."> whose text is the URL of a temporary file holding
	 * the response body. The file suffix is "." plus the first extension MimeType gives for the
	 * content type, or ".tmp" when it knows none.
	 */
	public Document	loadObject( String service, Map param, boolean secure) {
		Document doc = null;
		URLConnection con = null;
		try {
			doc = gfactory.newDocumentBuilder().newDocument();
			Element e = doc.createElement( "ARCHIVO");
			doc.appendChild( e);
			// Parameters must be written before the content type or the input stream is read,
			// because reading the response sends the request.
			con = openConnection(encodeService( service), secure);
			parseParam( param, con);
			e.setAttribute( "mime-type", con.getContentType());
			String ext = ".tmp";
			MimeType m = MimeType.getForMimeType(con.getContentType());
			if ( m != null)
				ext = "." + m.getExtensiones().next();
			InputStream is = con.getInputStream();
			File f = File.createTempFile( "bussiness", ext);
			XMLUtil.setStringValue( e, f.toURL().toString());
			OutputStream out = new FileOutputStream( f);
			byte b[] = new byte[8192];
			int c = 0;
			// Copies in 8192-byte chunks until read stops returning a positive count.
			while ((c = is.read(b)) > 0) {
				out.write(b, 0, c);
				out.flush();
			}
			out.flush();
			out.close();
			is.close();
		} catch (Exception ex) {
			// Any failure, even after the temporary file exists, replaces the result with the
			// ERROR document.
			doc = generarError( ex, con);
		}
		return doc;
	}

	/**
	 * Parses the whole response body as one XML document; any failure returns the ERROR document
	 * from generarError.
	 */
	public Document	loadService( String service, Map param, boolean secure) {
		Document doc = null;
		URLConnection con = null;
		try {
			con = openConnection(encodeService( service), secure);
			parseParam( param, con);
			InputStream is = con.getInputStream();
			doc = gfactory.newDocumentBuilder().parse(is);
			is.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			doc = generarError( ex, con);
		}
		return doc;
	}
	
	/**
	 * Builds <ERROR codigo=...> with DESCRIPCION children. An IOException on an HTTP connection
	 * takes the status as its code, for example 404 with the server's message, or 500 with a fixed
	 * text. Code 1001 is used when the status cannot be read. Any other exception gives code 1002
	 * with two descriptions: a fixed text and then the exception message. An IOException on a
	 * non-HTTP connection gives no code and an empty description.
	 */
	protected Document generarError( Exception ex, URLConnection con) {
		Document doc = null;
		try {
			doc = gfactory.newDocumentBuilder().newDocument();
		} catch ( Exception e) {
			ex.printStackTrace();
		}
		doc.appendChild( doc.createElement( "ERROR"));
		Element el = doc.getDocumentElement();
		Element des = doc.createElement( "DESCRIPCION");
		if ( ex instanceof IOException) {
			if ( con instanceof HttpURLConnection) {
				try {
					el.setAttribute( "codigo", 
							""+ ((HttpURLConnection)con).getResponseCode());
					switch( ((HttpURLConnection)con).getResponseCode()) {
						
						case HttpURLConnection.HTTP_INTERNAL_ERROR:
							XMLUtil.setStringValue(
									des,
									"Error interno del servidor.");
							break;
						default:
							XMLUtil.setStringValue( 
									des,
									""+ ((HttpURLConnection)con).getResponseMessage());
					}
				} catch ( IOException e) {
					el.setAttribute( "codigo", "1001");
					XMLUtil.setStringValue(
							des,
							"No se puede conectar con el servidor.");
				}
			}
		} else {
			el.setAttribute( "codigo", "1002");
			XMLUtil.setStringValue(
					des,
					"Error procesando la información con el servidor.");
			// The first description is appended here, and the second is appended after the branch.
			el.appendChild( des);
			des = doc.createElement( "DESCRIPCION");
			XMLUtil.setStringValue( des, ex.getMessage()+ "");
			ex.printStackTrace();
		}
		el.appendChild( des);		
		return doc;
	}
	
	/**
	 * With a null or empty map no body is sent, so the connection keeps its default method.
	 */
	protected void parseParam( Map param, URLConnection con) 
			throws IOException {
		if ( param != null && param.size() > 0) {
			if ( this.gsession != null)
				parseParamToPOSTMultiPart( param, con);
			else
				parseParamToPOST( param, con);
		} else
			con.setDoOutput( false);
	}

	/**
	 * Array and List values send one part per element under the same key, even when an element is
	 * blank. A single value is sent only when it is not blank. An encoding error on one key is
	 * printed and the loop moves on to the next key.
	 */
	protected void parseParamToPOSTMultiPart( Map param, URLConnection con) 
			throws IOException {
		con.setDoOutput( true);
		((HttpURLConnection)con).setRequestMethod( "POST");
		String boundary = MultiPartFormOutputStream.createBoundary();
		con.setRequestProperty( "Accept", "*/*");
		con.setRequestProperty( 
				"Content-Type", 
				MultiPartFormOutputStream.getContentType( boundary));
		con.setRequestProperty( "Connection", "Keep-Alive");
		con.setRequestProperty( "Cache-Control", "no-cache");
		MultiPartFormOutputStream out = new MultiPartFormOutputStream( 
				con.getOutputStream(), boundary);
		Iterator i = param.keySet().iterator();
		while ( i.hasNext()) {
			try {
				Object key = i.next(), obj = param.get( key);
				if ( obj instanceof Object[]) {
					for ( int k = 0; k < ((Object[])obj).length; k++)
						parseParam( 
								((Object[])obj)[k],
								key+ "",
								true,
								out);
				} else if ( obj instanceof List) {
					Iterator it = ((List)obj).iterator();
					while ( it.hasNext())
						parseParam( 
								it.next(),
								key+ "",
								true,
								out);
				} else 
					parseParam( 
							obj,
							key+ "",
							false,
							out);
			} catch ( UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Closing the stream ends the request body; this must happen before the caller reads the
		// response.
		out.close();
	}
	
	/**
	 * Builds key=value& pairs with UTF-8 URL encoding, in map iteration order. For example, {a:"x
	 * y", b:["1",""]} becomes "a=x+y&b=1&b=&", with the trailing ampersand kept.
	 */
	protected void parseParamToPOST( Map param, URLConnection con) 
			throws IOException {
		String msg = "";
		if ( param != null) {
			Iterator i = param.keySet().iterator();
			while ( i.hasNext()) {
				try {
					Object key = i.next(), obj = param.get( key);
					if ( obj instanceof Object[]) {
						for ( int k = 0; k < ((Object[])obj).length; k++)
							msg += parseParam( 
									((Object[])obj)[k],
									key+ "",
									true);
					} else if ( obj instanceof List) {
						Iterator it = ((List)obj).iterator();
						while ( it.hasNext())
							msg += parseParam( 
									it.next(),
									key+ "",
									true);
					} else 
						msg += parseParam( obj, key+ "", false);
				} catch ( UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		if ( msg.trim().length() > 0) {
			con.setDoOutput( true);
			// The header carries the character count of msg.
			con.setRequestProperty( 
					"CONTENT_LENGTH",
					msg.length()+ "");
			OutputStream os = con.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter( os);
			osw.write( msg);
			osw.flush();
			osw.close();
		} else
			con.setDoOutput( false);		
	}

	/**
	 * A Node is sent as its text and a File as its URL. A URL is uploaded as a file part named by
	 * its last path segment after "/" or "\": for example, "/C:/docs/report.pdf" becomes
	 * "report.pdf", with the MIME type taken from "pdf". When the extension is unknown, or there
	 * is no dot after the first character, application/octet-stream is used. Other values are sent
	 * trimmed, and blank values are skipped unless obl is set.
	 */
	private void parseParam( Object obj, String key, boolean obl, 
			MultiPartFormOutputStream out)
			throws IOException {
		if ( obj instanceof Node)
			obj = XMLUtil.getStringValue( (Node)obj);
		if ( obj instanceof File)
			obj = ((File)obj).toURL();
		if ( obj instanceof URL) {
			String file = ((URL)obj).getFile();
			if ( file.lastIndexOf( "/") >= 0)
				file = file.substring( file.lastIndexOf( "/")+ 1);
			if ( file.lastIndexOf( "\\") >= 0)
				file = file.substring( file.lastIndexOf( "\\")+ 1);
			String mimeType = "application/octet-stream";
			if ( file.lastIndexOf( ".") > 0) {
				MimeType mime = MimeType.getForExtension(file.substring(file
						.lastIndexOf(".") + 1));
				if ( mime != null)
					mimeType = mime.getMimeType();
			}
			out.writeFile( key, mimeType, file, ((URL)obj).openStream());
		} else {
			String val = "";
			if ( obj != null)
				val = obj.toString();
			if ( (obl || val.trim().length() > 0))
				out.writeField( key, val.trim());
		}		
	}
	
	private String parseParam( Object obj, String key, boolean obl) 
			throws UnsupportedEncodingException {
		// A null value becomes the text "null" through concatenation, so it is not blank and is
		// sent.
		String v = obj+ "";
		try {			
			if ( obj instanceof Node)
				v = XMLUtil.getStringValue((Node)obj);
		} catch ( Exception e) {/** no hacer nada */}		
		if ( obl || (v != null && v.trim().length() > 0)) 
			return key+ "="+ 
				URLEncoder.encode(v+ "", "UTF-8")+ "&";		
		return "";
	}
	
	/**
	 * Inserts the session before any query string. For example, "list.do?id=3" with session ABC
	 * becomes "list.do;jsessionid=ABC?id=3"; without a "?" the suffix is appended.
	 */
	protected String encodeService( String service) {
		if ( this.gsession != null) {
			if ( service.indexOf( "?") > 0)
				service = service.substring(0, service.indexOf( "?"))+ 
						";jsessionid="+ this.gsession+
						service.substring(service.indexOf( "?"));
			else
				service += ";jsessionid="+ this.gsession;
		}
		return service;
	}
	
	protected URLConnection openConnection( String service, boolean secure) 
			throws IOException {
		URL url = new URL( secure && gsecureService != null ? 
				gsecureService : gservice, service);
		URLConnection con = url.openConnection();
		con.setDoInput( true);
		con.setUseCaches(false);
		return con;
	}
	
	public void setServiceBussiness( URL service) {
		this.gservice = service;
	}
	
	public void setSecureServiceBussiness( URL service) {
		this.gsecureService = service;
	}
	
	public void setSessionID( String sessionId) {
		this.gsession = sessionId;
	}
	
	public URL getServiceBussiness() {
		return this.gservice;
	}
	
	public URL getSecureServiceBussiness() {
		return this.gsecureService;
	}
	
	public String getSessionID() {
		return this.gsession;
	}
}
