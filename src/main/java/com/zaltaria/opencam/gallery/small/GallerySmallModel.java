/*
 * Holds the caller's photo list, newest first, and turns it into the map the adapter shows. Keys
 * run 0, 1, 2 … in display order, and each value is either a day header with a null photo list or
 * a row of that day's photos. Grouping writes back into each photo its list index and its row key
 * for every orientation. changeSelected and quitSelectedAll keep the headers' all-selected flags
 * in step with the photos' checks.
 */
package com.zaltaria.opencam.gallery.small;

import android.content.Context;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.common.FileTool;
import com.zaltaria.opencam.sandbox.SandBoxData;
import com.zaltaria.opencam.sandbox.SandBoxSortBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The data of the small gallery: its photos (newest first), grouped by the day they were taken
 * into rows keyed by row position, and their selection.
 */
public class GallerySmallModel {

	/**
	 * Photos per row: [0] with the screen upright, [1] on its side. [1] is the larger, so every
	 * row has room for either.
	 */
	public static int[] SCEEN_CHANGE = {4, 6};

	/** What the gallery is doing: browsing, batch selecting, or picking photos for a puzzle. */
	public enum GalleryEnum {
		/**
		 * puzzle highlights checked photos without batch mode's select-all.
		 */
		normal(false, false), betch(true, true), puzzle(false, true);

		private final boolean mBetch;
		private final boolean mShowSelected;

		private GalleryEnum(boolean betch, boolean showSelected) {
			mBetch = betch;
			mShowSelected = showSelected;
		}

		/** Batch selection: each day's header offers select-all. */
		public boolean isBetch() {
			return mBetch;
		}

		/** Checked photos are highlighted. */
		public boolean isShowSelected() {
			return mShowSelected;
		}
	}

	private final Context mContext;
	/**
	 * Stored as given, not copied: removing a photo from the caller's list removes it here too.
	 */
	private final List<SandBoxData> mPhotos;

	public GallerySmallModel(Context context, List<SandBoxData> photos) {
		mContext = context;
		mPhotos = photos;
	}

	/** The album folders whose photos the gallery shows beside the sandbox. */
	public static List<String> getScanPaths() {
		return Collections.singletonList(FileTool.SYSTEM_PHOTO_PATH);
	}

	/**
	 * Groups the photos by day, for the screen upright (orientation 0) or on its side (1): each
	 * day gives a header row (date, weekday, photo count and no photos) followed by rows of up to
	 * SCEEN_CHANGE[orientation] photos. Each photo learns its index in the list and, for both
	 * orientations, the row it stands in.
	 */
	public Map<Integer, SandBoxSortBean> sortByDate(int orientation) {
		Map<Integer, SandBoxSortBean> result = null;
		// Every orientation is grouped, not only the one asked for, so each photo's row key is
		// current for both; for an orientation outside the table, null is returned.
		for (int o = 0; o < SCEEN_CHANGE.length; o++) {
			Map<Integer, SandBoxSortBean> map = group(SCEEN_CHANGE[o], o);
			if (o == orientation) {
				result = map;
			}
		}
		return result;
	}

	private Map<Integer, SandBoxSortBean> group(int rowCount, int orientation) {
		String[] weekNames = mContext.getResources().getStringArray(R.array.sandboxfive_week);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Map<Integer, SandBoxSortBean> map = new HashMap<Integer, SandBoxSortBean>();
		Calendar calendar = Calendar.getInstance();
		int i = 0;
		// Photos of one day must stand together in the list; a day split in two gets two headers.
		while (i < mPhotos.size()) {
			calendar.setTimeInMillis(mPhotos.get(i).time);
			String date = dateFormat.format(calendar.getTime());
			int dayEnd = i + 1;
			while (dayEnd < mPhotos.size() && date.equals(dateFormat.format(mPhotos.get(dayEnd).time))) {
				dayEnd++;
			}
			// DAY_OF_WEEK minus SUNDAY runs from 0 for Sunday to 6 for Saturday, so the array
			// needs seven names in that order.
			String week = weekNames[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
			// map.size() is the next free key, which keeps the keys consecutive; the header's
			// count is the day's photo count.
			map.put(map.size(), new SandBoxSortBean(date, week, dayEnd - i, null));
			// Example: a day of 10 photos at 4 a row, starting at key 0, gives a header at 0 and
			// rows at 1, 2 and 3 holding 4, 4 and 2 photos; the next day's header is key 4.
			for (int rowStart = i; rowStart < dayEnd; rowStart += rowCount) {
				// Copied out of subList so the row no longer depends on the list, which deletion
				// later changes.
				List<SandBoxData> row = new ArrayList<SandBoxData>(
						mPhotos.subList(rowStart, Math.min(rowStart + rowCount, dayEnd)));
				for (int k = 0; k < row.size(); k++) {
					SandBoxData photo = row.get(k);
					photo.position = rowStart + k;
					int[] positions = photo.getPhotoPositions();
					if (positions == null) {
						positions = new int[SCEEN_CHANGE.length];
						photo.setPhotoPosition(positions);
					}
					// This is the key the row receives just below, since nothing is put in
					// between.
					positions[orientation] = map.size();
				}
				map.put(map.size(), new SandBoxSortBean(date, week, dayEnd - i, row));
			}
			i = dayEnd;
		}
		return map;
	}

	/** The photo at index position of the list, or null past its end. */
	public SandBoxData getSandBoxData(GalleryEnum galleryEnum, int position) {
		return position >= 0 && position < mPhotos.size() ? mPhotos.get(position) : null;
	}

	/**
	 * After photo's check changed: its day's header is all-selected while every photo of that
	 * day is checked. galleryEnum and temp give the caller's state; the rule is the same for all.
	 */
	public void changeSelected(SandBoxData photo, Map<Integer, SandBoxSortBean> sortMap,
			GalleryEnum galleryEnum, int temp) {
		SandBoxSortBean header = null;
		boolean found = false;
		boolean allChecked = true;
		// Needs the consecutive keys that group makes. A header resets the tally, and once the
		// photo's day has been read, the next header ends the walk.
		for (int row = 0; row < sortMap.size(); row++) {
			SandBoxSortBean bean = sortMap.get(row);
			if (bean.getArraysbd() == null) {
				if (found) {
					break;
				}
				header = bean;
				allChecked = true;
			} else {
				for (SandBoxData data : bean.getArraysbd()) {
					// Every photo of the day counts, including the one that changed.
					allChecked &= data.isChecked();
					found |= data == photo;
				}
			}
		}
		// A photo that is not in the map changes nothing.
		if (found && header != null) {
			header.setAllSelected(allChecked);
		}
	}

	/** Unchecks every photo and every day header. */
	public void quitSelectedAll(GalleryEnum galleryEnum, Map<Integer, SandBoxSortBean> sortMap, int temp) {
		for (SandBoxData photo : mPhotos) {
			photo.setChecked(false);
		}
		for (SandBoxSortBean bean : sortMap.values()) {
			bean.setAllSelected(false);
		}
	}
}
