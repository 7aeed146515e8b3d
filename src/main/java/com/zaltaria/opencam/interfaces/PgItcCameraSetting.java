/*
 * Declares a store of camera settings with getters and setters for exposure, flash, focus, ISO,
 * metering, picture size, quality, save path, timer, effect and camera type, plus boolean switches
 * such as GPS, watermark, anti-shake and front mirroring. Several values, such as exposure, ISO
 * and metering, travel as strings rather than numbers.
 */
package com.zaltaria.opencam.interfaces;

import android.graphics.Point;

import com.zaltaria.opencam.activity.fix.camera.BaseCamera;

public interface PgItcCameraSetting {
	String getExposure();
	
	String getFlashMode();
	
	String getFoucsMode();
	
	String getISO();
	
	/**
	 * Returns a boolean, while setSharpness below takes a String, so the read and write sides use
	 * different types.
	 */
	boolean getSharpness();
	
	String getPictureSavePath();
	
	Point getPicSize();
	
	int getPicQuality();
	
	boolean getGpsState();
	
	boolean getSaveOrgPicState();
	
	boolean getPicAutoSaveState();
	
	boolean getDenoisingState();
	
	boolean getTimeWaterMarkState();
	
	boolean getCompositionLineState();
	
	boolean getAntiShakeState();
	
	boolean getSoundState();
	
	boolean getFrontCameraMirrorState();
	
	boolean getTouchScreenTakePic();
	
	boolean getBtnVibrationFeedBackState();
	
	boolean getFirstInitFlag();
	
	String getSoundKeyMode();
	
	int getTimerShotLimit();
	
	String getEffectName();
	
	String getEffectParam();
	
	boolean getCompatibaleState();
	
	String getMetering();
	
	int getSceneTemplateSelected();
	
	BaseCamera.CameraType getCameraType();
	
	int getCameraMode();

	void setMetreing(String value);

	void setFlashMode(String mode);

	void setFocusMode(String focusMode);

	void setTimerShotLimit(int seconds);

	void setExposure(String level);

	void setISO(String value);

	void setSharpness(String value);

	void setPicSize(Point size);

	void setPicQuality(int quality);

	void setPictureSavePath(String path);
	
	void setGpsState(boolean state);

	void setSaveOrgPicState(boolean state);

	void setPicAutoSaveState(boolean state);

	void setDenoisingState(boolean state);

	void setTimeWaterMarkState(boolean state);

	void setCompositionLineState(boolean state);

	void setAntiShakeState(boolean state);

	void setSoundState(boolean state);

	void setTouchScreenTakePicState(boolean state);

	void setFrontCameraMirrorState(boolean state);

	void setBtnVibrationFeedBackState(boolean state);

	void setFirstInitFlag(boolean state);

	/**
	 * Takes Enum<SoudKeyMode>, so callers pass SHOT, ZOOM or NONE from the nested enum, while
	 * getSoundKeyMode hands the mode back as a String.
	 */
	void setSoundKeyMode(Enum<SoudKeyMode> mode);

	void setEffectName(String name);

	void saveEffectParam(String param);

	void setCompatibleState(boolean state);
	
	void setSceneTemplateParam(int index);
	
	/**
	 * Unlike the other setters, this one returns a boolean that a caller can test.
	 */
	boolean setCameraType(BaseCamera.CameraType cameraType);
	
	void setCameraMode(int mode);
	
	public enum SoudKeyMode{
		SHOT, ZOOM, NONE
	}
}
