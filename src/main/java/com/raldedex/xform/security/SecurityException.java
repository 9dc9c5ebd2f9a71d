/*
 * Checked exception that carries only a message for security failures.
 */
package com.raldedex.xform.security;

public class SecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	public SecurityException( String mens ) {
		super( mens );
	}

}
