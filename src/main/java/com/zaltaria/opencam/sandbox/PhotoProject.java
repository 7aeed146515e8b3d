/*
 * Project data is held as a bag of fields. A project serializes all of its fields except the
 * transient ones: the JPEG bytes, the preview bitmaps and the EffectInfo objects. A project read
 * back from serialized form therefore has those set to null until they are set again. SandBox.save
 * sets mParamName directly through package access and sets the state to waiting. A token of 0, as
 * the no-argument constructor leaves it, means the project has no sandbox folder.
 */
package com.zaltaria.opencam.sandbox;

import com.zaltaria.opencam.photo.EffectInfo;
import com.zaltaria.opencam.photo.EffectPreviewMaker;

import java.io.Serializable;

/**
 * One photo project: a shot or an edit. It carries the shot's JPEG, the preview bitmaps, the
 * chosen effect, the paths, the state and the camera mode. The token is its id: it names the
 * sandbox folder and keys the SandBoxSql record.
 */
public class PhotoProject implements Serializable {

	/**
	 * Fixed so that serialized projects still read back while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * getProjectState returns the constant name, so renaming a constant changes the stored text.
	 */
	public static enum ProjectState {
		waiting, editing, finished
	}

	/**
	 * These fields are package-private so that SandBox can fill them directly.
	 */
	long mTokenMillis;
	int mCameraModeIndex;
	String mEffectParam;
	String mEffectPhotoSavePath;
	String mOrgPhotoSavePath;
	String mExif;
	/** The short param name SandBox.obtainParams made, kept with the record. */
	String mParamName;
	ProjectState mState;
	/**
	 * Degrees of rotation for the shot.
	 */
	int mRotateDegree;
	boolean mIsBrustMode;

	private int mPreviewWidth;
	private int mPreviewHeight;
	private int mThumbWidth;
	private int mThumbHeight;
	private boolean mNeedMakeThumb;
	private boolean mIsEftClass;
	private double mLat;
	private double mLon;

	// The shot's data and the objects below live only in memory.
	private transient byte[] mPhotoData;
	private transient EffectPreviewMaker.EffectPreviewInfo mPreviewInfo;
	private transient EffectInfo mEffectInfo;
	private transient EffectInfo mSubEffectInfo;

	/**
	 * Leaves the token at 0. Until a token is set, getSandBoxPath gives null for this project.
	 */
	public PhotoProject() {
	}

	public PhotoProject(long tokenMillis, int cameraModeIndex) {
		mTokenMillis = tokenMillis;
		mCameraModeIndex = cameraModeIndex;
	}

	/**
	 * A field-by-field copy. The JPEG bytes and the preview bitmaps are shared, not duplicated.
	 */
	public PhotoProject copyProject() {
		PhotoProject p = new PhotoProject(mTokenMillis, mCameraModeIndex);
		p.mEffectParam = mEffectParam;
		p.mEffectPhotoSavePath = mEffectPhotoSavePath;
		p.mOrgPhotoSavePath = mOrgPhotoSavePath;
		p.mExif = mExif;
		p.mParamName = mParamName;
		p.mState = mState;
		p.mRotateDegree = mRotateDegree;
		p.mIsBrustMode = mIsBrustMode;
		p.mPreviewWidth = mPreviewWidth;
		p.mPreviewHeight = mPreviewHeight;
		p.mThumbWidth = mThumbWidth;
		p.mThumbHeight = mThumbHeight;
		p.mNeedMakeThumb = mNeedMakeThumb;
		p.mIsEftClass = mIsEftClass;
		p.mLat = mLat;
		p.mLon = mLon;
		// Copy and source share the same array and previews. cleanData on one drops only that
		// object's references, and the data stays alive while the other object still holds it.
		p.mPhotoData = mPhotoData;
		p.mPreviewInfo = mPreviewInfo;
		p.mEffectInfo = mEffectInfo;
		p.mSubEffectInfo = mSubEffectInfo;
		return p;
	}

	/**
	 * Drops the JPEG bytes and the preview bitmaps.
	 */
	public void cleanData() {
		// The effect param, paths and other fields stay as they are; only the memory-heavy data is
		// dropped.
		mPhotoData = null;
		mPreviewInfo = null;
	}

	public long getTokenMillis() {
		return mTokenMillis;
	}

	public void setTokenMillis(long tokenMillis) {
		mTokenMillis = tokenMillis;
	}

	public int getCameraModeIndex() {
		return mCameraModeIndex;
	}

	public void setCameraModeIndex(int cameraModeIndex) {
		mCameraModeIndex = cameraModeIndex;
	}

	public EffectInfo getEffectInfo() {
		return mEffectInfo;
	}

	public void setEffectInfo(EffectInfo effectInfo) {
		mEffectInfo = effectInfo;
	}

	public EffectInfo getSubEffectInfo() {
		return mSubEffectInfo;
	}

	public void setSubEffectInfo(EffectInfo subEffectInfo) {
		mSubEffectInfo = subEffectInfo;
	}

	public String getEffectParam() {
		return mEffectParam;
	}

	public void setEffectParam(String effectParam) {
		mEffectParam = effectParam;
	}

	public String getEffectPhotoSavePath() {
		return mEffectPhotoSavePath;
	}

	public void setEffectPhotoSavePath(String effectPhotoSavePath) {
		mEffectPhotoSavePath = effectPhotoSavePath;
	}

	/**
	 * Puts the effect photo in saveDir, under the name this project's token gives.
	 */
	public void updataEffectPhotoSavePaht(String saveDir) {
		// The name depends only on the token, so calling this again with the same saveDir gives
		// the same path.
		mEffectPhotoSavePath = SandBox.getManualPath(mTokenMillis, saveDir);
	}

	/**
	 * The original photo: the one set, else the shot's own JPEG in the sandbox.
	 */
	public String getOrgPhotoSavePath() {
		// With no path set and a token of 0, SandBox.getSandBoxPath returns null, so this returns
		// null too.
		return mOrgPhotoSavePath != null ? mOrgPhotoSavePath
				: SandBox.getSandBoxPath(SandBox.ProjectFileType.photo, mTokenMillis);
	}

	public void setOrgPhotoSavePath(String orgPhotoSavePath) {
		mOrgPhotoSavePath = orgPhotoSavePath;
	}

	/**
	 * The JSON of the sound recorded with the photo; null or empty for a photo without sound.
	 */
	public String getExif() {
		return mExif;
	}

	public void setExif(String exif) {
		mExif = exif;
	}

	public byte[] getPhotoData() {
		return mPhotoData;
	}

	public void setPhotoData(byte[] photoData) {
		mPhotoData = photoData;
	}

	public EffectPreviewMaker.EffectPreviewInfo getPreviewInfo() {
		return mPreviewInfo;
	}

	public void setEffectPreviewInfo(EffectPreviewMaker.EffectPreviewInfo previewInfo) {
		mPreviewInfo = previewInfo;
	}

	public int getPreviewWidth() {
		return mPreviewWidth;
	}

	public void setPreviewWidth(int previewWidth) {
		mPreviewWidth = previewWidth;
	}

	public int getPreviewHeight() {
		return mPreviewHeight;
	}

	public void setPreviewHeight(int previewHeight) {
		mPreviewHeight = previewHeight;
	}

	public int getThumbWidth() {
		return mThumbWidth;
	}

	public void setThumbWidth(int thumbWidth) {
		mThumbWidth = thumbWidth;
	}

	public int getThumbHeight() {
		return mThumbHeight;
	}

	public void setThumbHeight(int thumbHeight) {
		mThumbHeight = thumbHeight;
	}

	public int getRotateDegree() {
		return mRotateDegree;
	}

	public void setRotateDegree(int rotateDegree) {
		mRotateDegree = rotateDegree;
	}

	/**
	 * The state's name, or null for a project that has no state yet.
	 */
	public String getProjectState() {
		// Saved as text, for example "waiting".
		return mState == null ? null : mState.name();
	}

	public ProjectState getProjectStateForEnum() {
		return mState;
	}

	public void setProjectStateForEnum(ProjectState state) {
		mState = state;
	}

	public boolean isBrustMode() {
		return mIsBrustMode;
	}

	public boolean needMakeThumb() {
		return mNeedMakeThumb;
	}

	public void setNeedMakeThumb(boolean needMakeThumb) {
		mNeedMakeThumb = needMakeThumb;
	}

	public void setIsEftClass(boolean isEftClass) {
		mIsEftClass = isEftClass;
	}

	public void setLat(double lat) {
		mLat = lat;
	}

	public void setLon(double lon) {
		mLon = lon;
	}
}
