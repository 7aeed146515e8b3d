/*
 * A value holder for one gallery row: the constructor fixes the time, week, count and photo list,
 * and only the all-selected flag can change afterwards.
 */
package com.zaltaria.opencam.sandbox;

import java.util.List;

/**
 * One row of the small gallery: a date header (no photo list) or a row of photos.
 */
public class SandBoxSortBean {

	private String mTime;

	private String mWeek;

	private int mCount;

	private List<SandBoxData> mArraysbd;

	/**
	 * The constructor does not set this, so every new row starts unselected until setAllSelected
	 * is called.
	 */
	private boolean mAllSelected;

	/**
	 * @param arraysbd the row's photos, or null for a date header
	 */
	public SandBoxSortBean(String time, String week, int count, List<SandBoxData> arraysbd) {
		mTime = time;
		mWeek = week;
		mCount = count;
		mArraysbd = arraysbd;
	}

	/**
	 * The photos of the row; null for a date header.
	 */
	public List<SandBoxData> getArraysbd() {
		return mArraysbd;
	}

	public int getCount() {
		return mCount;
	}

	public String getTime() {
		return mTime;
	}

	public String getWeek() {
		return mWeek;
	}

	public boolean isAllSelected() {
		return mAllSelected;
	}

	public void setAllSelected(boolean allSelected) {
		mAllSelected = allSelected;
	}
}
