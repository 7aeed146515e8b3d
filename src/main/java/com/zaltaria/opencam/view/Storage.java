package com.zaltaria.opencam.view;

import java.io.File;

import android.os.Environment;

/**
 * Where pictures are saved.
 */
public class Storage {
	/** The default picture folder, DCIM/Camera on the external storage. */
	public static final String DEFALUT_DIRECTORY = new File(
			Environment.getExternalStorageDirectory(), "DCIM/Camera").getPath();
}
