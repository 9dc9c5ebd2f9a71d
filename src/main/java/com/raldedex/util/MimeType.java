/*
 * Loads MIME mappings once, in a static block, from /resources/mime_types.xml into a map keyed by
 * MIME type string. Each entry holds its form and its extension list, and the static lookups
 * search by type or by extension.
 */
package com.raldedex.util;

import com.raldedex.xml.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MimeType {

	public static Iterator listMimeTypes (){
		return MIME_TYPE.values().iterator();
	}

	public static MimeType getForMimeType (String mime_type){
		return (MimeType) MIME_TYPE.get(mime_type);
	}

	/**
	 * Scans every entry in turn; the match is exact and case-sensitive, and the first entry
	 * listing the extension wins, in HashMap iteration order.
	 */
	public static MimeType getForExtension (String extencion){
		for (Iterator i = MIME_TYPE.values().iterator(); i.hasNext();) {
			MimeType m = (MimeType) i.next();

			for (Iterator j = m.getExtensiones(); j.hasNext();) {
				if (extencion.equals(j.next())) return m;
			}
		}
		return null;
	}


	public String getMimeType() {
		return mimeType;
	}
	public String getForm() {
		return form;
	}
	public Iterator getExtensiones() {
		return extensions.iterator();
	}


	/**
	 * Reads the mime-type, form and every extension child of one mime-mapping node.
	 */
	private MimeType (Node n){
		mimeType = XMLUtil.getStringValue(n, "./mime-type");
		form = XMLUtil.getStringValue(n, "./form");
		Node[] nodes = XMLUtil.select(n, "./extension");
		for (int i = 0; i < nodes.length; i++) {
			extensions.add(XMLUtil.getStringValue(nodes[i]));
		}
	}

	private String mimeType;
	private List extensions = new ArrayList();
	private String form;

	private static Map MIME_TYPE = new HashMap();

	static {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(MimeType.class.getResourceAsStream("/resources/mime_types.xml"));
			NodeList list = doc.getElementsByTagName("mime-mapping");
			for (int i = 0; i < list.getLength(); i++) {
				MimeType mimeType = new MimeType(list.item(i));
				// A repeated mime-type replaces the earlier entry.
				MIME_TYPE.put(mimeType.getMimeType(), mimeType);
			}
		}catch (Exception ex) {
			// A parse failure leaves the map empty or partly filled, so lookups return null.
			ex.printStackTrace();
		}
	}
}
