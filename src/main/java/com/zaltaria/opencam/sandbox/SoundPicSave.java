package com.zaltaria.opencam.sandbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies a sound picture's recording between sandbox folders.
 */
public class SoundPicSave {

	/**
	 * Copies the file at fromPath to toPath, replacing it. Returns false when the copy failed.
	 */
	public static boolean copySoundImageFile(String fromPath, String toPath) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			new File(toPath).getParentFile().mkdirs();
			in = new FileInputStream(fromPath);
			out = new FileOutputStream(toPath);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
