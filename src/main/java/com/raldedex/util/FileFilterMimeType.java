/*
 * Swing file-chooser filter that passes directories, plus files whose names end, ignoring case,
 * with any extension listed for the MimeType looked up at construction.
 */
package com.raldedex.util;

import java.io.File;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

public class FileFilterMimeType extends FileFilter {
	private MimeType mimeType;

	public FileFilterMimeType (String mimetype) {
		this.mimeType = MimeType.getForMimeType(mimetype);
	}

	public boolean accept(File f){
		if (f.isDirectory()) {
			return true;
		}

		// An unknown MIME type leaves mimeType null, so only directories pass and the description
		// is empty.
		if (mimeType != null) {
			for (Iterator i = mimeType.getExtensiones(); i.hasNext();) {
				String ext = new StringBuffer().append(i.next()).toString();
				if (f.getName().toLowerCase().endsWith(ext.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	public String getDescription() {
		return (mimeType!=null?mimeType.getMimeType():"");
	}
}
