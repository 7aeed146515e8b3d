/*
 * Declares how bitmaps are released, either all together or by effect id and file path.
 */
package com.zaltaria.opencam.interfaces;

public interface PgItcBitmapManager {
	void releaseAll();
	
	void rellease(int effectId, String originFilePath);
}
