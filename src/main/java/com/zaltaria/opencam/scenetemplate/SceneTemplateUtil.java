/*
 * Maps a template key to its files on disk and checks them. A template counts as complete only
 * when it has a file list and each comma-separated name is a regular file in the key's folder.
 */
package com.zaltaria.opencam.scenetemplate;

import com.zaltaria.opencam.common.FileTool;
import com.zaltaria.opencam.scenetemplate.dao.SceneTemplate;

import java.io.File;

/**
 * Where the scene templates lie on the device: each cover is LOCAL_TEMPLATE_PATH/&lt;key&gt;.jpg,
 * and each template's files are in the folder LOCAL_TEMPLATE_PATH/&lt;key&gt;.
 */
public class SceneTemplateUtil {

	/** The app's template folder, the one FileTool keeps a .nomedia file in. */
	public static String LOCAL_TEMPLATE_PATH = FileTool.CAMERA360_ROOT + "/Template";

	/**
	 * True when every file the template names is in its folder.
	 */
	public static boolean isCompleteSceneTemplate(SceneTemplate item) {
		// A template without a file list is never complete.
		if (item.getDetailLogo() == null) {
			return false;
		}
		File dir = new File(LOCAL_TEMPLATE_PATH, item.getKey());
		// Example: "a.png,b.json" requires both LOCAL_TEMPLATE_PATH/key/a.png and
		// LOCAL_TEMPLATE_PATH/key/b.json to exist as files.
		for (String name : item.getDetailLogo().split(",")) {
			if (!new File(dir, name).isFile()) {
				return false;
			}
		}
		return true;
	}
}
