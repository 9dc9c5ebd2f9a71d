/*
 * Sorts DOM nodes by the value an XPath selects from each, through a Comparator over those values.
 * Descending order comes from reversing the ascending result.
 */
package com.raldedex.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jaxen.dom.XPath;
import org.saxpath.SAXPathException;

public class SortListNode implements Comparator {


	public static void sort (String test, List list, boolean desc) {
		try {
			// A test expression that fails to parse leaves the list unsorted.
			Collections.sort(list, new SortListNode(test));
		}catch (SAXPathException e) {
			e.printStackTrace();
		}
		if (desc) {
			Collections.reverse(list);
		}
	}

	public static void sort (XPath path, Object[] objs, boolean desc) {
		Arrays.sort(objs, new SortListNode(path));
		if (desc) {
			Object tmp = null;
			// Swaps mirrored pairs up to the middle; with an odd length the middle element stays
			// in place.
			for (int i=0; i<objs.length/2; i++) {
				tmp = objs[i];
				objs[i] = objs[objs.length-1-i];
				objs[objs.length-1-i] = tmp;
			}
		}
	}

	private SortListNode (String test) throws SAXPathException {
		this(new XPath(test));
	}
	private SortListNode (XPath test) {
		path = test;
	}

	/**
	 * Uses v1's compareTo when it is Comparable, otherwise v2's negated, otherwise the string
	 * forms; an XPath error makes o1 count as greater.
	 */
	public int compare(Object o1, Object o2){
		try {
			Object v1 = path.selectSingleNode(o1);
			Object v2 = path.selectSingleNode(o2);

			if (v1 instanceof Comparable) {
				return ((Comparable)v1).compareTo(v2);
			}else if (v2 instanceof Comparable) {
				return -((Comparable)v2).compareTo(v1);
			}else {
				return new StringBuffer().append(v1).toString().compareTo(new StringBuffer().append(v2).toString());
			}
		}catch(SAXPathException e) {
			e.printStackTrace();
			return 1;
		}
	}

	private XPath path;
}
