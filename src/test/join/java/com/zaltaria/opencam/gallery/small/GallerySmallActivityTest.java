package com.zaltaria.opencam.gallery.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.gallery.activity.big.BigActivity;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBox;
import com.zaltaria.opencam.sandbox.SandBoxPhotos;
import com.zaltaria.opencam.sandbox.SandBoxSql;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GallerySmallActivityTest {

	private Activity camera;
	private PhotoProject older;
	private PhotoProject newer;

	@Before
	public void shootTwo() throws Exception {
		SandBoxPhotos.mountCard();
		camera = Robolectric.buildActivity(Activity.class).setup().get();
		long now = System.currentTimeMillis();
		older = SandBoxPhotos.shoot(camera, now - 1000, "effect=none", null);
		newer = SandBoxPhotos.shoot(camera, now, "effect=none", null);
	}

	private NewHoldView row(GallerySmallActivity gallery, int row) {
		DoubleListView list = (DoubleListView) gallery.findViewById(R.id.doublesandbox_camera360);
		return (NewHoldView) list.getChildAt(row).getTag();
	}

	@Test
	public void bothPhotosAreListedUnderTheirDateAndATapOpensTheViewerThere() {
		GallerySmallActivity gallery = Robolectric.buildActivity(GallerySmallActivity.class).setup().get();
		DoubleListView list = (DoubleListView) gallery.findViewById(R.id.doublesandbox_camera360);
		GallerySmallAdapter adapter = (GallerySmallAdapter) list.getAdapter();

		assertEquals(2, adapter.getCount());
		assertNull(adapter.getSandBoxSortBean(0).getArraysbd());
		assertEquals(2, adapter.getSandBoxSortBean(0).getCount());
		assertEquals(newer.getEffectPhotoSavePath(), adapter.getSandBoxSortBean(1).getArraysbd().get(0).getOrgPath());
		assertEquals(older.getEffectPhotoSavePath(), adapter.getSandBoxSortBean(1).getArraysbd().get(1).getOrgPath());

		row(gallery, 1).list.get(1).getIv().performClick();
		Intent next = shadowOf(gallery).getNextStartedActivity();
		assertEquals(BigActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("index", -1));
		assertTrue(next.getBooleanExtra("isCamera360", false));
	}

	@Test
	public void batchDeleteRemovesTheCheckedPhotosButNotOneInWork() throws Exception {
		newer.setProjectStateForEnum(PhotoProject.ProjectState.waiting);
		SandBoxSql.getNew(camera).save(newer);
		GallerySmallActivity gallery = Robolectric.buildActivity(GallerySmallActivity.class).setup().get();

		// A long press starts batch selection; the date's select-all checks both photos.
		row(gallery, 1).list.get(0).getIv().performLongClick();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_title_betch).getVisibility());
		row(gallery, 0).selectiv.performClick();
		gallery.deletePhotos((View) null);
		SandBoxPhotos.clickDialogButton(gallery.getString(R.string.pic_save_path_custom_ok));

		assertFalse(new File(older.getEffectPhotoSavePath()).exists());
		assertNull(SandBoxSql.getNew(camera).getPhotoProjectForPath(older.getEffectPhotoSavePath()));
		assertFalse(new File(SandBox.getSandBoxDir(older.getTokenMillis())).exists());
		assertTrue(new File(newer.getEffectPhotoSavePath()).exists());
		assertNotNull(SandBoxSql.getNew(camera).getPhotoProjectForPath(newer.getEffectPhotoSavePath()));
		DoubleListView list = (DoubleListView) gallery.findViewById(R.id.doublesandbox_camera360);
		assertEquals(1, ((GallerySmallAdapter) list.getAdapter()).getSandBoxSortBean(0).getCount());
		assertEquals(View.GONE, gallery.findViewById(R.id.gallery_title_betch).getVisibility());
	}
}
