/*
 * Declares how a page is shown, hidden or made gone, and how its visibility is queried.
 */
package com.zaltaria.opencam.interfaces;

public interface PgItcPage {
	void show();
	
	void hide();
	
	void gone();
	
	boolean isShowing();
	
	int getVisibility();
}
