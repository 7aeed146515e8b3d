package com.zaltaria.opencam.view.listeners;

import com.zaltaria.opencam.scenetemplate.dao.SceneTemplate;

/**
 * Told of the scene template picked, once its files are on the device.
 */
public interface SceneSelectListener {

	void onSceneSelectListener(SceneTemplate sceneTemplate);
}
