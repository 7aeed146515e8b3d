/*
 * Returns a copy of the given project as the item to queue; the type argument does not change the
 * result.
 */
package com.zaltaria.opencam.data;

import com.zaltaria.opencam.sandbox.PhotoProject;

/**
 * Makes the items that PhotoProcesser queues.
 */
public class PhotoItemHelper {

	/**
	 * A copy of the project to queue, so later changes to the project do not reach the queued
	 * work. Every type is processed the same way (1 is a new project, 2 an edited one).
	 */
	public static PhotoProject photoProjectToPhotoItem(PhotoProject project, int type) {
		return project.copyProject();
	}
}
