/*
 * Stand-in for the sound library's InitializeException (com.renbenix.android.exception): thrown
 * when a player cannot be set up.
 */
package com.renbenix.android.exception;

public class InitializeException extends Exception {

	private static final long serialVersionUID = 1L;

	public InitializeException(String message) {
		super(message);
	}
}
