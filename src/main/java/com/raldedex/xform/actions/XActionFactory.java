/*
 * Builds and configures one XAction from an action element. A type of "class" loads the class
 * named in the class attribute. Any other type is looked up in the xactions cache through
 * XFormFactory.getClass. An unresolved class logs a warning, and a failure during instantiation or
 * configuration prints a stack trace; both return null.
 */
package com.raldedex.xform.actions;

import com.raldedex.xform.XFormFactory;
import com.raldedex.xml.XMLUtil;

import org.w3c.dom.Element;

public class XActionFactory {
	private static final String CACHE_ACTIONS = "xactions";

	private static final String PATH_TYPE				= "type";
	private static final String PATH_CLASS				= "class";

	/**
	 * Recuperar una accion
	 */
	public static XAction getActionFromType(Element componentElement) {
		String type = XMLUtil.getAttribute(componentElement, PATH_TYPE);
		Class cls = null;		
		if(PATH_CLASS.equals(type)) {
			try {
				cls = Class.forName(XMLUtil.getAttribute(componentElement, PATH_CLASS));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			cls = XFormFactory.getClass(CACHE_ACTIONS,type);
		}

		if(cls != null)
			try {
				XAction ac = (XAction)cls.newInstance();
				ac.configure(componentElement);
				return ac;
			} catch (Exception ex) {
				ex.printStackTrace();	
				return null;			
			}
		else System.out.println("Warning: Action " + type + " no idetified ");
		return null;

	}
}
