/*
 * A checked exception that carries only a detail message.
 */
package com.zaltaria.opencam.ads;

public class AdsNotInitializedException extends Exception {
	private static final long serialVersionUID = -2554279211789140064L;

	public AdsNotInitializedException(String detailMessage) {
		super(detailMessage);
	}
}
