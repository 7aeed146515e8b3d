/*
 * Gallery entries are path lookups. For a Camera360 entry, every preview and thumbnail path is
 * built from the token through SandBox.getSandBoxPath; for any other photo, each of them is just
 * the photo's own path. The entry also keeps sound info, a checked flag and its grid positions.
 */
package com.zaltaria.opencam.sandbox;

import java.io.Serializable;

/**
 * One photo of the gallery. A Camera360 photo (a sandbox project) takes its previews and
 * thumbnail from the project's sandbox folder; any other photo serves as its own preview and
 * thumbnail.
 */
public class SandBoxData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Switches every sandbox path getter between the token folder and the photo path.
	 */
	public boolean isCamera360;

	/** The project's token. */
	public long time;

	/** The photo's position in the gallery list. */
	public int position;

	private String mPhotoPath;

	private String mSoundInfo;

	/**
	 * The checked mark, read through isChecked and set through setChecked.
	 */
	private boolean mChecked;

	/** The photo's position in the grid when upright ([0]) and when on its side ([1]). */
	private int[] mPhotoPositions;

	public SandBoxData(String photoPath, long token, boolean isCamera360) {
		mPhotoPath = photoPath;
		time = token;
		this.isCamera360 = isCamera360;
	}

	/**
	 * The photo itself.
	 */
	public String getOrgPath() {
		return mPhotoPath;
	}

	public String getPrevEftPath() {
		return sandBoxPath(SandBox.ProjectFileType.share);
	}

	public String getPrevOrgPath() {
		return sandBoxPath(SandBox.ProjectFileType.share_org);
	}

	/**
	 * The same file as getPrevOrgPath.
	 */
	public String getShareOrgPath() {
		return sandBoxPath(SandBox.ProjectFileType.share_org);
	}

	public String getThumbPath() {
		return sandBoxPath(SandBox.ProjectFileType.thumb);
	}

	private String sandBoxPath(SandBox.ProjectFileType type) {
		// A Camera360 entry with a token of 0 or less gets null here.
		return isCamera360 ? SandBox.getSandBoxPath(type, time) : mPhotoPath;
	}

	/**
	 * The sound JSON, or null for a photo without sound.
	 */
	public String getSoundInfo() {
		return mSoundInfo;
	}

	public void setSoundInfo(String soundInfo) {
		mSoundInfo = soundInfo;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}

	public void setIsCamera360(boolean isCamera360) {
		this.isCamera360 = isCamera360;
	}

	/**
	 * The grid position for the screen rotated by orientation degrees; position when none was
	 * set.
	 */
	public int getPhotoPosition(int orientation) {
		// Until positions are set, the gallery list position is used for every orientation.
		if (mPhotoPositions == null) {
			return position;
		}
		// 90 and 270 select [1]; 0, 180 and any other value select [0]. The array must have at
		// least two entries.
		return mPhotoPositions[(orientation == 90 || orientation == 270) ? 1 : 0];
	}

	public int[] getPhotoPositions() {
		return mPhotoPositions;
	}

	public void setPhotoPosition(int[] positions) {
		mPhotoPositions = positions;
	}
}
