package com.zaltaria.opencam.common.gallery;

/**
 * Loads local image files for the gallery and the scene templates.
 */
public class LocalImageFetcher {

	public void closeCache() {
	}
}
