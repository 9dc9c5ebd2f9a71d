/*
 * Stand-in for the application server behind http://localhost:9090/bussiness/ that the client
 * reaches through BussinesServiceData. Its answers come from the XML files of a data folder
 * (default stubs/bussiness-data, relative to the working directory):
 *   usuarios.xml             users, passwords and granted resources (PERMISO, * grants all)
 *   recursos.xml             the catalogue of resources
 *   servicios/SERVICIO.xml   the records of any other service
 *   archivos/NOMBRE          files fetched by name, besides the ones uploaded
 * Start: java com.raldedex.stub.BussinessServer [puerto] [base] [carpeta de datos]
 * or with the system properties bussiness.port, bussiness.base and bussiness.datos.
 */
package com.raldedex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BussinessServer implements HttpHandler {
	private String gbase;
	private File gdatos;
	private Document gusuarios;
	private Document grecursos;
	/** sesion -> elemento USUARIO de usuarios.xml */
	private Map<String, Element> gsesiones = new HashMap<String, Element>();
	/** nombre -> { content type, bytes } de los archivos subidos */
	private Map<String, Object[]> gsubidos = new HashMap<String, Object[]>();

	public static void main(String[] args) throws Exception {
		int puerto = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("bussiness.port", "9090"));
		String base = args.length > 1 ? args[1] : System.getProperty("bussiness.base", "/bussiness/");
		File datos = new File(args.length > 2 ? args[2] : System.getProperty("bussiness.datos", "stubs/bussiness-data"));
		if (!base.startsWith("/"))
			base = "/" + base;
		if (!base.endsWith("/"))
			base += "/";
		HttpServer server = HttpServer.create(new InetSocketAddress(puerto), 0);
		server.createContext(base, new BussinessServer(base, datos));
		server.start();
		System.out.println("BussinessServer en http://localhost:" + puerto + base + " con datos de " + datos.getAbsolutePath());
	}

	public BussinessServer(String base, File datos) throws Exception {
		gbase = base;
		gdatos = datos;
		gusuarios = leer(new File(datos, "usuarios.xml"));
		grecursos = leer(new File(datos, "recursos.xml"));
	}

	/** Un solo hilo atiende las peticiones (executor por defecto), asi que no hay sincronizacion. */
	public void handle(HttpExchange ex) throws IOException {
		try {
			String servicio = ex.getRequestURI().getPath().substring(gbase.length());
			String sesion = null;
			int i = servicio.indexOf(";jsessionid=");
			if (i >= 0) {
				sesion = servicio.substring(i + ";jsessionid=".length());
				servicio = servicio.substring(0, i);
			}
			Map<String, List<String>> param = new LinkedHashMap<String, List<String>>();
			leerParametros(ex.getRequestURI().getRawQuery(), param);
			leerCuerpo(ex, param);
			Element usuario = sesion == null ? null : gsesiones.get(sesion);
			if (sesion != null && usuario == null)
				responder(ex, 200, error("La sesi\u00f3n " + sesion + " no es v\u00e1lida."));
			else if ("j_acegi_security_check".equals(servicio))
				responder(ex, 200, login(param));
			else if (servicio.startsWith("config.usuario.") && usuario == null)
				responder(ex, 200, error("No hay una sesi\u00f3n iniciada."));
			else if ("config.usuario.permisos".equals(servicio))
				responder(ex, 200, recursos(usuario));
			else if ("administracion.recurso.list".equals(servicio))
				responder(ex, 200, recursos(null));
			else if ("config.usuario.password".equals(servicio))
				responder(ex, 200, cambiarPassword(usuario, param));
			else if ("config.usuario.get".equals(servicio))
				responder(ex, 200, datosUsuario(usuario));
			else if ("config.usuario.cerrar_sesion".equals(servicio)) {
				gsesiones.remove(sesion);
				responder(ex, 200, nuevo("SESION"));
			}
			else if (!enviarArchivo(ex, servicio, param)) {
				Document doc = listar(servicio, param);
				if (doc == null)
					responder(ex, 404, error("No existe el servicio " + servicio + "."));
				else
					responder(ex, 200, doc);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			responder(ex, 500, error(e.toString()));
		}
		finally {
			ex.close();
		}
	}

	private Document login(Map<String, List<String>> param) throws Exception {
		Element u = usuario(valor(param, "j_username"));
		if (u == null || !u.getAttribute("password").equals(valor(param, "j_password")))
			return error("Usuario o contrase\u00f1a no v\u00e1lidos.");
		String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		gsesiones.put(id, u);
		Document doc = nuevo("SESION");
		hijo(doc.getDocumentElement(), "ID", id);
		hijo(doc.getDocumentElement(), "USUARIO", u.getAttribute("login"));
		return doc;
	}

	/** Los RECURSO del catalogo concedidos al usuario, o todo el catalogo si usuario es null. */
	private Document recursos(Element usuario) throws Exception {
		Set<String> permisos = new HashSet<String>();
		if (usuario != null)
			for (Element p : hijos(usuario, "PERMISO"))
				permisos.add(p.getTextContent().trim());
		Document doc = nuevo("RECURSOS");
		for (Element r : hijos(grecursos.getDocumentElement(), "RECURSO"))
			if (usuario == null || permisos.contains("*") || permisos.contains(hijos(r, "NOMBRE").get(0).getTextContent().trim()))
				doc.getDocumentElement().appendChild(doc.importNode(r, true));
		return doc;
	}

	private Document cambiarPassword(Element usuario, Map<String, List<String>> param) throws Exception {
		if (!usuario.getAttribute("password").equals(valor(param, "j_password")))
			return error("La contrase\u00f1a actual no es correcta.");
		usuario.setAttribute("password", valor(param, "new_j_password"));
		Document doc = nuevo("PASSWORD");
		hijo(doc.getDocumentElement(), "DESCRIPCION", "Contrase\u00f1a modificada.");
		return doc;
	}

	private Document datosUsuario(Element usuario) throws Exception {
		Document doc = nuevo("USUARIO");
		doc.getDocumentElement().setAttribute("login", usuario.getAttribute("login"));
		for (Element n : hijos(usuario, "NOMBRE"))
			doc.getDocumentElement().appendChild(doc.importNode(n, true));
		return doc;
	}

	/**
	 * Los registros de servicios/SERVICIO.xml. Se quitan los hijos de la raiz que tienen un
	 * atributo con el nombre de un parametro y cuyo valor no es ninguno de los dados para el;
	 * los parametros que un registro no tiene como atributo no lo filtran. Null si no hay archivo.
	 */
	private Document listar(String servicio, Map<String, List<String>> param) throws Exception {
		File f = new File(new File(gdatos, "servicios"), servicio + ".xml");
		if (servicio.indexOf('/') >= 0 || servicio.indexOf('\\') >= 0 || !f.isFile())
			return null;
		Document doc = leer(f);
		for (Element e : hijos(doc.getDocumentElement(), null))
			for (Map.Entry<String, List<String>> p : param.entrySet())
				if (e.hasAttribute(p.getKey()) && !p.getValue().contains(e.getAttribute(p.getKey()))) {
					if (e.getPreviousSibling() != null && e.getPreviousSibling().getTextContent().trim().length() == 0)
						doc.getDocumentElement().removeChild(e.getPreviousSibling());
					doc.getDocumentElement().removeChild(e);
					break;
				}
		return doc;
	}

	/**
	 * Envia el archivo que nombra la peticion: el parametro nombre de archivo.get, o si no el
	 * propio servicio (bussiness://logo.png). Se busca entre los subidos y luego en archivos/.
	 */
	private boolean enviarArchivo(HttpExchange ex, String servicio, Map<String, List<String>> param) throws IOException {
		String nombre = "archivo.get".equals(servicio) ? valor(param, "nombre") : servicio;
		Object[] a = gsubidos.get(nombre);
		File f = new File(new File(gdatos, "archivos"), nombre);
		if (a == null && nombre.length() > 0 && nombre.indexOf('/') < 0 && nombre.indexOf('\\') < 0 && f.isFile()) {
			String tipo = URLConnection.guessContentTypeFromName(nombre);
			a = new Object[] { tipo == null ? "application/octet-stream" : tipo, Files.readAllBytes(f.toPath()) };
		}
		if (a == null)
			return false;
		enviar(ex, 200, (String) a[0], (byte[]) a[1]);
		return true;
	}

	private static void leerParametros(String query, Map<String, List<String>> param) throws IOException {
		if (query == null)
			return;
		for (String par : query.split("&")) {
			if (par.length() == 0)
				continue;
			int i = par.indexOf('=');
			agregar(param, URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8"),
					i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8"));
		}
	}

	/** Cuerpo form-urlencoded (antes del login) o multipart/form-data (despues); guarda los archivos. */
	private void leerCuerpo(HttpExchange ex, Map<String, List<String>> param) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream is = ex.getRequestBody();
		byte b[] = new byte[8192];
		int c;
		while ((c = is.read(b)) > 0)
			buf.write(b, 0, c);
		String cuerpo = new String(buf.toByteArray(), "ISO-8859-1");
		String tipo = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(tipo == null ? "" : tipo);
		if (tipo == null || !tipo.toLowerCase().startsWith("multipart/form-data") || !m.find()) {
			leerParametros(cuerpo.trim(), param);
			return;
		}
		for (String parte : cuerpo.split(Pattern.quote("--" + m.group(1)))) {
			int fin = parte.indexOf("\r\n\r\n");
			if (fin < 0)
				continue;
			String cabecera = parte.substring(0, fin), valor = parte.substring(fin + 4);
			if (valor.endsWith("\r\n"))
				valor = valor.substring(0, valor.length() - 2);
			String nombre = atributo(cabecera, "name"), archivo = atributo(cabecera, "filename");
			if (archivo == null)
				agregar(param, nombre, new String(valor.getBytes("ISO-8859-1"), "UTF-8"));
			else {
				Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(cabecera);
				gsubidos.put(archivo, new Object[] { ct.find() ? ct.group(1).trim() : "application/octet-stream", valor.getBytes("ISO-8859-1") });
				agregar(param, nombre, archivo);
			}
		}
	}

	private static String atributo(String cabecera, String nombre) {
		Matcher m = Pattern.compile("[; ]" + nombre + "=\"([^\"]*)\"").matcher(cabecera);
		return m.find() ? m.group(1) : null;
	}

	private static void agregar(Map<String, List<String>> param, String nombre, String valor) {
		if (!param.containsKey(nombre))
			param.put(nombre, new ArrayList<String>());
		param.get(nombre).add(valor);
	}

	private static String valor(Map<String, List<String>> param, String nombre) {
		return param.containsKey(nombre) ? param.get(nombre).get(0) : "";
	}

	private Element usuario(String login) {
		for (Element u : hijos(gusuarios.getDocumentElement(), "USUARIO"))
			if (u.getAttribute("login").equals(login))
				return u;
		return null;
	}

	private static List<Element> hijos(Element padre, String nombre) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (nombre == null || nombre.equals(n.getNodeName())))
				l.add((Element) n);
		return l;
	}

	private static void hijo(Element padre, String nombre, String texto) {
		Element e = padre.getOwnerDocument().createElement(nombre);
		e.setTextContent(texto);
		padre.appendChild(e);
	}

	private static Document leer(File f) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
	}

	private static Document nuevo(String raiz) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement(raiz));
		return doc;
	}

	private static Document error(String descripcion) throws IOException {
		try {
			Document doc = nuevo("ERROR");
			hijo(doc.getDocumentElement(), "DESCRIPCION", descripcion);
			return doc;
		}
		catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static void responder(HttpExchange ex, int estado, Document doc) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.transform(new DOMSource(doc), new StreamResult(out));
		}
		catch (Exception e) {
			throw new IOException(e);
		}
		enviar(ex, estado, "text/xml; charset=UTF-8", out.toByteArray());
	}

	private static void enviar(HttpExchange ex, int estado, String tipo, byte[] datos) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(estado, datos.length);
		OutputStream os = ex.getResponseBody();
		os.write(datos);
		os.close();
	}
}
