/*
 * Shows the sandbox or album photos in rows built by GallerySmallModel.sortByDate. The file list
 * and model are built once; the adapter gets the rows, the three click listeners and an image
 * fetcher sized to one cell. The rows are regrouped when the screen turns between upright and
 * sideways. mGalleryEnum switches taps between opening BigActivity and checking photos. Checks
 * live on the SandBoxData objects, so counting, deleting and leaving batch mode all work on
 * mFileList, the same list the model groups.
 */
package com.zaltaria.opencam.gallery.small;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.BaseRotateActivity;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.common.dialog.BSAlertDialog;
import com.zaltaria.opencam.common.gallery.LocalImageFetcher;
import com.zaltaria.opencam.gallery.activity.big.BigActivity;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBoxData;
import com.zaltaria.opencam.sandbox.SandBoxSql;
import com.zaltaria.opencam.view.gallary.big.GTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The small gallery: the photos of the sandbox (or of the album when isCamera360 is false), newest
 * first, in rows under their date. A tap opens BigActivity at that photo. A long press starts batch
 * selection, where taps check photos, a date's select-all checks its day, and delete removes the
 * checked photos. result_index (a row, from BigActivity) is scrolled to.
 */
public class GallerySmallActivity extends BaseRotateActivity {

	/**
	 * Extras shared with BigActivity: isCamera360 and index are sent to it, and result_index is
	 * read from this activity's intent.
	 */
	private static final String GALLERY_IS_CAMERA360 = "isCamera360";
	private static final String GALLERY_INDEX = "index";
	private static final String RESULT_INDEX = "result_index";

	private boolean mIsCamera360;
	private List<SandBoxData> mFileList;
	private GallerySmallModel mModel;
	private GallerySmallModel.GalleryEnum mGalleryEnum = GallerySmallModel.GalleryEnum.normal;
	private GallerySmallAdapter mAdapter;
	private DoubleListView mListView;
	private View mTitleNormal;
	private View mTitleBetch;
	private TextView mSelectedCount;
	/** The rows are laid out for SCEEN_CHANGE[mSceenIndex] photos. */
	private int mSceenIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_small_main);
		// Without the extra, the sandbox list is shown.
		mIsCamera360 = getIntent().getBooleanExtra(GALLERY_IS_CAMERA360, true);
		mTitleNormal = findViewById(R.id.gallery_title_normal);
		mTitleBetch = findViewById(R.id.gallery_title_betch);
		mSelectedCount = (TextView) findViewById(R.id.gallery_small_selected_count);
		mListView = (DoubleListView) findViewById(R.id.doublesandbox_camera360);
		mListView.setEmptyView(findViewById(android.R.id.empty));
		mListView.isShowHead = true;
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Passes the first visible row to the list's header view on every scroll.
				mListView.moveHeadView(firstVisibleItem, 0);
			}
		});

		// The list is read again from the index, so photos shot since the last visit are in it.
		// BigActivity then pages through the same list.
		GTools.setFileList(null, this, mIsCamera360);
		mFileList = GTools.getFileList(this, mIsCamera360);
		mModel = new GallerySmallModel(this, mFileList);
		// The orientation index must be set before getCellWidth, which divides by the photos per
		// row for it.
		mSceenIndex = sceenIndex(getOrientation());
		int width = getCellWidth();
		// The listeners are final fields set when the activity is constructed, so they already
		// exist here.
		mAdapter = new GallerySmallAdapter(this, mModel.sortByDate(mSceenIndex),
				GallerySmallModel.SCEEN_CHANGE[mSceenIndex], width, mGalleryEnum, mImageOnLongClick,
				mSelectedOnClick, mImageOnClick, new LocalImageFetcher(this, width));
		mListView.setAdapter(mAdapter);
		// Without result_index, the list starts at row 0.
		mListView.setSelection(getIntent().getIntExtra(RESULT_INDEX, 0));
		Umeng.UserAction.sandBoxLay(getApplicationContext());
	}

	/** 0 for the screen upright (0 or 180 degrees), 1 on its side, as SandBoxData counts rows. */
	private static int sceenIndex(int degree) {
		// For example, 180 gives 0 and 270 gives 1.
		return (degree == 90 || degree == 270) ? 1 : 0;
	}

	private int getCellWidth() {
		// A 1080 px wide screen with 4 photos per row gives 270 px cells.
		return getResources().getDisplayMetrics().widthPixels / GallerySmallModel.SCEEN_CHANGE[mSceenIndex];
	}

	/** Groups the photos into rows again, for the current orientation. */
	private void refresh() {
		mSceenIndex = sceenIndex(getOrientation());
		mAdapter.setmSortMap(mModel.sortByDate(mSceenIndex));
		mAdapter.setmRowCount(GallerySmallModel.SCEEN_CHANGE[mSceenIndex]);
		mAdapter.setmWidth(getCellWidth());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setOrientationIndicator(int degree, boolean animation) {
		// Only a change between upright and sideways regroups; a turn from 0 to 180 keeps the
		// rows.
		if (sceenIndex(degree) != mSceenIndex) {
			refresh();
		}
	}

	private final View.OnClickListener mImageOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the photo's index in the list. In batch mode it picks the photo to check;
			// otherwise it is the index BigActivity opens at.
			int position = (Integer) v.getTag();
			if (mGalleryEnum.isBetch()) {
				mAdapter.changeSelectedSingle(position, mModel, mGalleryEnum, 0);
				showSelectedCount();
			} else {
				Intent intent = new Intent(GallerySmallActivity.this, BigActivity.class);
				intent.putExtra(GALLERY_IS_CAMERA360, mIsCamera360);
				intent.putExtra(GALLERY_INDEX, position);
				startActivity(intent);
			}
		}
	};

	private final View.OnLongClickListener mImageOnLongClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// In batch mode a long press does nothing, and returning true in either mode stops a
			// click from following it.
			if (!mGalleryEnum.isBetch()) {
				setGalleryEnum(GallerySmallModel.GalleryEnum.betch);
				mAdapter.changeSelectedSingle((Integer) v.getTag(), mModel, mGalleryEnum, 0);
				showSelectedCount();
			}
			return true;
		}
	};

	/** A date header's select-all, tagged with its row. */
	private final View.OnClickListener mSelectedOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mAdapter.changeSelectedAll((Integer) v.getTag(), mModel, mGalleryEnum, 0);
			showSelectedCount();
		}
	};

	private void setGalleryEnum(GallerySmallModel.GalleryEnum galleryEnum) {
		mGalleryEnum = galleryEnum;
		mAdapter.setmGalleryEnum(galleryEnum);
		// The normal and batch title bars swap, and the rows are redrawn for the new mode.
		mTitleNormal.setVisibility(galleryEnum.isBetch() ? View.GONE : View.VISIBLE);
		mTitleBetch.setVisibility(galleryEnum.isBetch() ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	private List<SandBoxData> getCheckedPhotos() {
		List<SandBoxData> checked = new ArrayList<SandBoxData>();
		// Walks the whole list, so photos in rows scrolled out of view are counted too.
		for (SandBoxData data : mFileList) {
			if (data.isChecked()) {
				checked.add(data);
			}
		}
		return checked;
	}

	private void showSelectedCount() {
		mSelectedCount.setText(getString(R.string.gallery_small_selected, getCheckedPhotos().size()));
	}

	/** Leaves batch selection, unchecking every photo. */
	public void quitBetch(View v) {
		// Takes a View so it can serve as a click handler; the calls in this class pass null.
		// Unchecking happens while mGalleryEnum is still the batch mode, which is what the adapter
		// receives.
		mAdapter.quitSelectedAll(mModel, mGalleryEnum, 0);
		setGalleryEnum(GallerySmallModel.GalleryEnum.normal);
	}

	/** Asks, then deletes the checked photos. */
	public void deletePhotos(View v) {
		// The list is taken now, so the dialog's button deletes exactly the photos that were
		// checked when it opened.
		final List<SandBoxData> checked = getCheckedPhotos();
		if (checked.isEmpty()) {
			showToastShort(R.string.gallery_small_no_selected);
			return;
		}
		BSAlertDialog dialog = new BSAlertDialog.Builder(this)
				.setTitle(R.string.scene_dialog_delete_msg)
				.setPositiveButton(getString(R.string.pic_save_path_custom_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deletePhotos(checked);
							}
						})
				.setNegativeButton(getString(R.string.pic_save_path_custom_cancle), null).show();
		// Turned after show, to the activity's current orientation, without animation.
		dialog.setOrientation(getOrientation(), false);
	}

	/**
	 * Deletes each photo's file, media-store row, index row and sandbox folder, as BigActivity
	 * does. Projects still waiting or editing are kept.
	 */
	private void deletePhotos(List<SandBoxData> checked) {
		// Only one toast is shown at the end, however many photos were kept.
		boolean refused = false;
		for (SandBoxData data : checked) {
			// A photo with no project in the index has nothing pending and is deleted.
			PhotoProject project = SandBoxSql.getNew(this).getPhotoProjectForPath(data.getOrgPath());
			if (project != null && (project.getProjectStateForEnum() == PhotoProject.ProjectState.waiting
					|| project.getProjectStateForEnum() == PhotoProject.ProjectState.editing)) {
				refused = true;
				continue;
			}
			GalleryUtil.deletePhoto(data, this, true);
			// mFileList is the list the model groups, so the regrouping below drops the deleted
			// photos.
			mFileList.remove(data);
		}
		if (refused) {
			showToastShort(R.string.gallery_small_cannot_delete);
		}
		// Leaving batch mode unchecks the photos that were kept; refresh then regroups the rows
		// without the deleted ones.
		quitBetch(null);
		refresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In batch mode, Back only leaves batch mode; otherwise it works as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && mGalleryEnum.isBetch()) {
			quitBetch(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
