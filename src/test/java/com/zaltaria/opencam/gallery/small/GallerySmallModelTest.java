/*
 * Tests how the small gallery's model lays out photos. It groups them by day under header rows and
 * splits them into rows four wide when upright or six wide on the side. It records each photo's
 * index and row, and tracks whether a day is all selected during batch selection. The fixture
 * spans two days, so every boundary between a day and a row is exercised.
 */
package com.zaltaria.opencam.gallery.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltaria.opencam.sandbox.SandBoxData;
import com.zaltaria.opencam.sandbox.SandBoxSortBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GallerySmallModelTest {

	/** Five photos on Friday 2013-05-10 and one on Thursday 2013-05-09, newest first. */
	private final List<SandBoxData> photos = new ArrayList<SandBoxData>();
	/**
	 * Field initializers run before the constructor body, so the model is built while the list is
	 * still empty and the photos are added afterwards.
	 */
	private final GallerySmallModel model = new GallerySmallModel(RuntimeEnvironment.getApplication(), photos);

	public GallerySmallModelTest() {
		Calendar c = Calendar.getInstance();
		c.set(2013, Calendar.MAY, 10, 20, 0);
		for (int i = 0; i < 5; i++) {
			// The five photos are one minute apart, going back from 20:00, so index 0 is the
			// newest.
			photos.add(new SandBoxData("/dcim/" + i + ".jpg", c.getTimeInMillis() - i * 60000L, false));
		}
		// 23:59 on the previous day puts the sixth photo in a second day group.
		c.set(2013, Calendar.MAY, 9, 23, 59);
		photos.add(new SandBoxData("/dcim/5.jpg", c.getTimeInMillis(), false));
	}

	@Test
	public void photosAreGroupedByDayUnderAHeaderInRowsOfTheRowCount() {
		// Rotation 0 uses rows of four. Friday gives a header, a row of 4 and a row of 1, and
		// Thursday gives a header and a row of 1, for five map entries.
		Map<Integer, SandBoxSortBean> upright = model.sortByDate(0);

		// Rows of 4: header, 4 photos, 1 photo; header, 1 photo.
		assertEquals(5, upright.size());
		SandBoxSortBean friday = upright.get(0);
		assertNull(friday.getArraysbd());
		assertEquals("2013-05-10", friday.getTime());
		assertEquals("Friday", friday.getWeek());
		assertEquals(5, friday.getCount());
		assertEquals(4, upright.get(1).getArraysbd().size());
		assertEquals(photos.get(4), upright.get(2).getArraysbd().get(0));
		assertEquals("Thursday", upright.get(3).getWeek());
		assertEquals(photos.get(5), upright.get(4).getArraysbd().get(0));

		// Each photo knows its list index and its row upright (4 a row) and on its side (6 a row).
		assertEquals(4, photos.get(4).position);
		// Upright, photo 4 is in the second Friday row, key 2. At 90 degrees the six-wide rows put
		// all five Friday photos in key 1.
		assertEquals(2, photos.get(4).getPhotoPosition(0));
		assertEquals(1, photos.get(4).getPhotoPosition(90));
		// At 270 degrees the keys are Friday's header 0, Friday's row 1 and Thursday's header 2,
		// so photo 5 is in key 3.
		assertEquals(3, photos.get(5).getPhotoPosition(270));
	}

	@Test
	public void aDayIsAllSelectedOnlyWhileEachOfItsPhotosIsChecked() {
		Map<Integer, SandBoxSortBean> rows = model.sortByDate(0);
		GallerySmallModel.GalleryEnum betch = GallerySmallModel.GalleryEnum.betch;
		for (int i = 0; i < 5; i++) {
			SandBoxData photo = model.getSandBoxData(betch, i);
			photo.setChecked(true);
			model.changeSelected(photo, rows, betch, 0);
			// The day's flag is true only after the fifth of its five photos is checked.
			assertEquals(i == 4, rows.get(0).isAllSelected());
		}
		assertFalse(rows.get(3).isAllSelected());

		photos.get(5).setChecked(true);
		model.changeSelected(photos.get(5), rows, betch, 0);
		assertTrue(rows.get(3).isAllSelected());

		// Quitting selection clears both the day flags and the check on each photo.
		model.quitSelectedAll(betch, rows, 0);
		assertFalse(rows.get(0).isAllSelected());
		assertFalse(photos.get(2).isChecked());
	}
}
