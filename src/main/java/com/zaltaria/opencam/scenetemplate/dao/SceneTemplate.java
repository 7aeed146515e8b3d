/*
 * Plain holder for one row of the template table, built by SceneTemplateModel.query. Only the
 * location type, cover path and cover length can change after construction. The boxed types allow
 * null values, as in the cover length before its download.
 */
package com.zaltaria.opencam.scenetemplate.dao;

/**
 * One scene template, a row of SceneTemplateModel's table. The location type tells where it is:
 * 3 = its files are on the device, 4 = listed by the server only (a download is needed).
 * The detail logo holds the names of the template's files, comma-separated.
 */
public class SceneTemplate {

	/**
	 * These fields are package-private, so classes in the dao package can read and set them
	 * directly.
	 */
	Long id;
	String key;
	String isNew;
	Integer locationType;
	String sceneJpgFile;
	Long sceneJpgFileLength;
	String closed;
	String detailLogo;

	public SceneTemplate(Long id, String key, String isNew, Integer locationType, String sceneJpgFile,
			Long sceneJpgFileLength, String closed, String detailLogo) {
		this.id = id;
		this.key = key;
		this.isNew = isNew;
		this.locationType = locationType;
		this.sceneJpgFile = sceneJpgFile;
		this.sceneJpgFileLength = sceneJpgFileLength;
		this.closed = closed;
		this.detailLogo = detailLogo;
	}

	public Long getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getIsNew() {
		return isNew;
	}

	public Integer getLocationType() {
		return locationType;
	}

	/**
	 * SceneTemplateModel.downloadTempate sets this to 3, so the caller's copy matches the updated
	 * row.
	 */
	public void setLocationType(Integer locationType) {
		this.locationType = locationType;
	}

	public String getSceneJpgFile() {
		return sceneJpgFile;
	}

	public void setSceneJpgFile(String sceneJpgFile) {
		this.sceneJpgFile = sceneJpgFile;
	}

	public void setSceneJpgFileLength(Long sceneJpgFileLength) {
		this.sceneJpgFileLength = sceneJpgFileLength;
	}

	public String getClosed() {
		return closed;
	}

	public String getDetailLogo() {
		return detailLogo;
	}

	@Override
	public String toString() {
		// Prints only the id, key and location type.
		return "SceneTemplate[" + id + ", " + key + ", " + locationType + "]";
	}
}
