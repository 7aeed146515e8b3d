/*
 * Immutable pair of a notice's title and description text, read from JSON by ParseJson and shown
 * by NoticePageActivity.
 */
package com.zaltaria.opencam.ad;

/**
 * One notice entry: a title and its description.
 */
public class Info {
	private String title;
	private String discri;

	public Info(String title, String discri) {
		this.title = title;
		this.discri = discri;
	}

	public String getTitle() {
		return title;
	}

	public String getDiscri() {
		return discri;
	}
}
