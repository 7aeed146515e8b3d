/*
 * Shows a captured photo full screen over the activity's window and lets the user apply quick
 * filters, tone sliders and effect thumbnails before saving, sharing or dismissing it. The root
 * view is inflated once, added hidden to the decor view, and then toggled between a delay
 * countdown state, a pending state with a progress layer, and an interactive state. Filter results
 * are kept in chageBitmap with the kuaibian flag, and only copied into the shared preview info
 * when Save is tapped. Visual changes made from worker threads go through mHandler so the views
 * are touched on the handler's thread.
 */
package com.zaltaria.opencam.camera.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.activity.fix.EffectInfoFactory;
import com.zaltaria.opencam.adapter.EffectChildGridAdapter;
import com.zaltaria.opencam.common.DisplayConstants;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.common.Util;
import com.zaltaria.opencam.common.dialog.BSAlertDialog;
import com.zaltaria.opencam.common.dialog.BSDialogUtils;
import com.zaltaria.opencam.interfaces.PgItcPage;
import com.zaltaria.opencam.interfaces.PgItcPhotoPreview;
import com.zaltaria.opencam.photo.EffectInfo;
import com.zaltaria.opencam.photo.EffectPreviewMaker;
import com.zaltaria.opencam.photo.EffectThumbMaker;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.setting.pref.EffectPreference;
import com.zaltaria.opencam.view.DelayPreView;
import com.zaltaria.opencam.view.EffectSelectPopup;
import com.zaltaria.opencam.view.Rotatable;
import com.zaltaria.opencam.view.RotateImageView;
import com.zaltaria.opencam.view.RotateLayout;
import com.zaltaria.opencam.view.listeners.EffectSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CameraPicturePreview implements PgItcPhotoPreview, PgItcPage, Rotatable, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, DelayPreView.OnDelayListener {
	public static final String TAG = CameraPicturePreview.class.getSimpleName();
	/**
	 * Values 0 to 5 go into mShowType; updateViewByShowType reads them to decide whether the
	 * effect button and its split lines are visible.
	 */
	public static final int TYPE_EFFECT = 0;// 特效
	public static final int TYPE_SCENE = 1;// 场景
	public static final int TYPE_TILT = 2;// 倾斜
	public static final int TYPE_COLOR = 3;// 彩色
	public static final int TYPE_FUN = 4;// 趣味
	public static final int TYPE_SELF = 5;// 自我调整

	private View mRootView;
	private DelayPreView mDelayPreView;
	private RelativeLayout layPicturePreviewEffect;
	private RelativeLayout layPicturePreviewEffectEdit;
	private RotateLayout rlayPicturePreviewEffect;
	private RotateLayout rlayPicturePreviewEffectEdit;
	private RelativeLayout layPicturePreviewSave;
	private RelativeLayout layPicturePreviewShare;
	private RotateLayout rlayPicturePreviewSave;
	private RotateLayout rlayPicturePreviewShare;
	private RotateLayout rlayPicturePreviewXotate;
	private TextView tvPicturePreviewEffect;
	private TextView tvPicturePreviewEffectEdit;
	private TextView tvPicturePreviewSave;
	private TextView tvPicturePreviewShare;
	private ImageView ivPicPrevRotate;
	private ImageView ivPicPrevRoNormal;
	private RotateImageView ivTitileIcon;
	private RotateImageView ivAdjustIcon;
	private RotateLayout mTitleContainer;
	private View mLayLeftTitle;
	private TextView mTitleTextView;
	private View mLayPicturePreviewToolbar;
	private GridView gvPicturePreviewEffect;
	private RotateLayout layPicturePreviewChildEffect;
	private RotateLayout miaohuiLayout;
	private RotateLayout dipianLayout;
	private RotateLayout oldLayout;
	private RotateLayout fudiaoLayout;
	private EffectSelectPopup mEffectPopup;
	private BSAlertDialog mAdjustDialog;
	private View mProgressLayer;
	private Activity mActivity;
	ViewGroup mLayoutRoot;
	private ToneLayer mToneLayer;
	/**
	 * Backing list for the effect thumbnail grid; several methods replace or clear it, so the
	 * adapter and list are kept in step by recreating or notifying the adapter.
	 */
	private List<EffectThumbMaker.EffectThumbInfo> effectThumbInfos;
	private EffectChildGridAdapter adapter;
	/**
	 * Holds the current shot: org is the unprocessed bitmap and eft the one with the chosen
	 * effect; set by setEftPreview and setEftPreviewScene, and written back on Save.
	 */
	EffectPreviewMaker.EffectPreviewInfo mEffectPreviewInfo;
	LinearLayout myselfLayout;
	/**
	 * Starts as TYPE_SCENE, which makes the seek bar listener rotate tone results before display
	 * until setShowType changes it.
	 */
	private int mShowType = TYPE_SCENE;
	PgItcPhotoPreview.PgPhotoPreviewListener mPgPhotoPreviewListener;
	/**
	 * When false, setOrientation leaves the preview image container fixed at the 90 degrees set by
	 * setPrevRotatable.
	 */
	Boolean isPreviewRotate = true;
	/**
	 * True between showPending and showController or any of the hide paths; exposed through
	 * isPending.
	 */
	private boolean mIsPending = false;

	private OnCameraPicturePreviewDismissListener mListener;
	DelayPreView.OnDelayListener mOnDelayListener;
	/**
	 * True once a quick filter or tone change has put a result in chageBitmap; Save copies
	 * chageBitmap into mEffectPreviewInfo only while this is set, and a new preview clears it.
	 */
	boolean kuaibian = false;
	Bitmap chageBitmap;
	/** The quick filter or tone that made chageBitmap from the effect preview. */
	ImageUtil.Filter mFilter;
	private final int PROGRESS_WAIT_VISIBLE = 1;
	private final int PROGRESS_WAIT_GONE = 2;
	private final int IMAGEVIEW_INVALIDATE = 3;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds this object, so the
	 * filter threads post here to update the spinner and image view on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case PROGRESS_WAIT_VISIBLE:
					mActivity.setProgressBarIndeterminateVisibility(true);
					break;
				case PROGRESS_WAIT_GONE:
					mActivity.setProgressBarIndeterminateVisibility(false);
					break;
				// Sent only after a filter finished without an exception, so the flag is raised
				// only when chageBitmap holds a fresh result.
				case IMAGEVIEW_INVALIDATE:
					ivPicPrevRotate.setImageBitmap(chageBitmap);
					kuaibian = true;// 是快变滤镜
					ivPicPrevRotate.invalidate();
					break;
				default:
					break;
			}
		}
	};
	boolean mIsbuttonSelect = false;
	private int mOrientation = 0;

	/**
	 * Inflates the layout with no parent and attaches it hidden to the decor view so it can
	 * overlay the whole window; initView must run before initListener because the listener wiring
	 * dereferences the views it finds.
	 */
	public CameraPicturePreview(Activity activity) {
		mActivity = activity;
		mLayoutRoot = (ViewGroup) activity.getWindow().getDecorView();
		mRootView = activity.getLayoutInflater().inflate(R.layout.camera_picture_preview, null);
		mRootView.setVisibility(View.GONE);
		mLayoutRoot.addView(mRootView);

		initData();
		initView();
		initListener();
	}

	/**
	 * Builds a new empty list and adapter; the effect popup callback calls this again, which drops
	 * every thumbnail added before it.
	 */
	private void initData() {
		effectThumbInfos = new ArrayList<EffectThumbMaker.EffectThumbInfo>();
		adapter = new EffectChildGridAdapter(mActivity, effectThumbInfos);
	}

	/**
	 * Empties the thumbnail list in place and tells the adapter, so the grid shows nothing until
	 * thumbnails are added again.
	 */
	private void clearData() {
		effectThumbInfos.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Runs the filter on a new thread because applying it to the full preview bitmap can take
	 * long; mFilter is assigned before apply, so it is already changed if apply throws, but
	 * IMAGEVIEW_INVALIDATE is then skipped and the finally block still hides the spinner.
	 */
	private void doSketch() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mHandler.sendEmptyMessage(PROGRESS_WAIT_VISIBLE);
					mFilter = ImageUtil.Quick.SKETCH;
					chageBitmap = mFilter.apply(mEffectPreviewInfo.eft);
					mHandler.sendEmptyMessage(IMAGEVIEW_INVALIDATE);
				} catch (Exception e) {
					Log.e("sketch", e.getMessage());
				} finally {
					mHandler.sendEmptyMessage(PROGRESS_WAIT_GONE);
				}
			}
		}).start();
	}

	/**
	 * Same flow as doSketch with the film filter; the shared pair chageBitmap and mFilter ends up
	 * holding whichever filter thread wrote last.
	 */
	private void doFilm() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mHandler.sendEmptyMessage(PROGRESS_WAIT_VISIBLE);
					mFilter = ImageUtil.Quick.FILM;
					chageBitmap = mFilter.apply(mEffectPreviewInfo.eft);
					mHandler.sendEmptyMessage(IMAGEVIEW_INVALIDATE);
				} catch (Exception e) {
					Log.e("sketch", e.getMessage());
				} finally {
					mHandler.sendEmptyMessage(PROGRESS_WAIT_GONE);
				}
			}
		}).start();
	}

	/**
	 * Same flow as doSketch with the old-memory filter.
	 */
	private void doOldMemory() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mHandler.sendEmptyMessage(PROGRESS_WAIT_VISIBLE);
					mFilter = ImageUtil.Quick.OLD_MEMORY;
					chageBitmap = mFilter.apply(mEffectPreviewInfo.eft);
					mHandler.sendEmptyMessage(IMAGEVIEW_INVALIDATE);
				} catch (Exception e) {
					Log.e("sketch", e.getMessage());
				} finally {
					mHandler.sendEmptyMessage(PROGRESS_WAIT_GONE);
				}
			}
		}).start();
	}

	/**
	 * Same flow as doSketch with the emboss filter.
	 */
	private void doEmboss() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mHandler.sendEmptyMessage(PROGRESS_WAIT_VISIBLE);
					mFilter = ImageUtil.Quick.EMBOSS;
					chageBitmap = mFilter.apply(mEffectPreviewInfo.eft);
					mHandler.sendEmptyMessage(IMAGEVIEW_INVALIDATE);
				} catch (Exception e) {
					Log.e("sketch", e.getMessage());
				} finally {
					mHandler.sendEmptyMessage(PROGRESS_WAIT_GONE);
				}
			}
		}).start();
	}

	private void initListener() {
		mDelayPreView.setOnDelayListener(this);
		ivTitileIcon.setOnClickListener(this);
		ivAdjustIcon.setOnClickListener(this);
		layPicturePreviewEffect.setOnClickListener(this);
		layPicturePreviewEffectEdit.setOnClickListener(this);
		layPicturePreviewSave.setOnClickListener(this);
		layPicturePreviewShare.setOnClickListener(this);
		// Touch listeners on the two preview images let a press show the original and a release
		// restore the effect image; see onTouch.
		ivPicPrevRotate.setOnTouchListener(this);
		ivPicPrevRoNormal.setOnTouchListener(this);
		layPicturePreviewEffect.setOnTouchListener(this);
		layPicturePreviewEffectEdit.setOnTouchListener(this);
		layPicturePreviewSave.setOnTouchListener(this);
		layPicturePreviewShare.setOnTouchListener(this);
		gvPicturePreviewEffect.setOnItemClickListener(this);
		miaohuiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doSketch();
			}
		});
		dipianLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doFilm();
			}
		});
		oldLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doOldMemory();
			}
		});
		fudiaoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				doEmboss();
			}
		});

		// Choosing a parent effect from the popup resets the thumbnail list and adapter,
		// re-attaches the empty adapter to the grid, closes the popup, and passes the choice on so
		// new thumbnails can be added with addEffectThumbInfo.
		mEffectPopup.setOnEffectClickListener(new EffectSelectListener() {

			@Override
			public void onEffectSelectListener(EffectInfo effectInfo) {
				initData();
				gvPicturePreviewEffect.setAdapter(adapter);
				mEffectPopup.hide();
				mPgPhotoPreviewListener.onEffectClickListener(effectInfo);
			}
		});
	}

	/**
	 * Passing false pins the preview image container at 90 degrees immediately; later
	 * setOrientation calls then skip it.
	 */
	public void setPrevRotatable(boolean rotate) {
		isPreviewRotate = rotate;
		if (!isPreviewRotate)
			rlayPicturePreviewXotate.setOrientation(90, false);
	}

	public void dispose() {
		mEffectPopup.dispose();
	}

	/**
	 * Hooks every tone seek bar to one listener that dispatches on the bar's tag, then looks up
	 * all views from the inflated layout and creates the delay view and the effect popup.
	 */
	private void initView() {
		mToneLayer = new ToneLayer(mActivity, mRootView);
		ArrayList<SeekBar> seekBars = mToneLayer.getSeekBars();
		int size = seekBars.size();
		for (int i = 0; i < size; i++) {
			SeekBar seekBar = seekBars.get(i);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				/** track touch end */
				public void onStopTrackingTouch(SeekBar bar) {
				}

				/** track touch start */
				public void onStartTrackingTouch(SeekBar bar) {
				}

				/** when progress changed */
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Tag 0 sets saturation, 1 luminance and 2 hue; any other tag leaves the
					// ToneLayer values unchanged, but handleImage still runs with that id.
					int id = (Integer) seekBar.getTag();

					switch (id) {
						case 0:
							mToneLayer.setSaturation(progress);
							break;
						case 1:
							mToneLayer.setLum(progress);
							break;
						case 2:
							mToneLayer.setHue(progress);
							break;
					}
					System.out.println("选择的模式" + mShowType);
					// Scene shots are displayed rotated: a 480x640 result (height greater than
					// width) is turned 90 degrees, while a 640x480 one is turned 180 degrees.
					if (mShowType == TYPE_SCENE) {
						chageBitmap = mToneLayer.handleImage(mEffectPreviewInfo.eft, id);
						if (chageBitmap.getHeight() > chageBitmap.getWidth()) {
							ivPicPrevRotate.setImageBitmap(adjustPhotoRotation(chageBitmap, 90));
						} else {
							ivPicPrevRotate.setImageBitmap(adjustPhotoRotation(chageBitmap, 180));
						}
					} else {
						// Each change reprocesses the untouched eft bitmap, not the previous
						// result, so slider moves do not stack on one another.
						chageBitmap = mToneLayer.handleImage(mEffectPreviewInfo.eft, id);
						ivPicPrevRotate.setImageBitmap(chageBitmap);
					}
					// Records the tone filter and raises kuaibian so Save writes the toned bitmap
					// and its filter back into the preview info.
					mFilter = mToneLayer.getFilter();
					kuaibian = true;
				}

			});
		}

		myselfLayout = (LinearLayout) mRootView.findViewById(R.id.myselfEdit);

		mDelayPreView = new DelayPreView(mActivity, mOrientation);
		mTitleContainer = (RotateLayout) mRootView.findViewById(R.id.lay_title_text);
		ivTitileIcon = (RotateImageView) mRootView.findViewById(R.id.iv_title_icon);
		ivAdjustIcon = (RotateImageView) mRootView.findViewById(R.id.iv_picture_preview_adjust);
		mLayLeftTitle = mRootView.findViewById(R.id.layLeftTitile);
		mTitleTextView = (TextView) mRootView.findViewById(R.id.tv_title_text);
		mLayPicturePreviewToolbar = mRootView.findViewById(R.id.lay_picture_preview_toolbar);
		layPicturePreviewEffect = (RelativeLayout) mRootView.findViewById(R.id.lay_picture_preview_effect);
		layPicturePreviewEffectEdit = (RelativeLayout) mRootView
				.findViewById(R.id.lay_picture_preview_effect_edit);
		rlayPicturePreviewEffect = (RotateLayout) mRootView
				.findViewById(R.id.rlay_picture_preview_effect);
		rlayPicturePreviewEffectEdit = (RotateLayout) mRootView
				.findViewById(R.id.rlay_picture_preview_effect_edit);
		tvPicturePreviewEffect = (TextView) mRootView.findViewById(R.id.tv_picture_preview_effect);
		tvPicturePreviewEffectEdit = (TextView) mRootView
				.findViewById(R.id.tv_picture_preview_effect_edit);
		layPicturePreviewSave = (RelativeLayout) mRootView.findViewById(R.id.lay_picture_preview_save);
		rlayPicturePreviewSave = (RotateLayout) mRootView.findViewById(R.id.rlay_picture_preview_save);
		tvPicturePreviewSave = (TextView) mRootView.findViewById(R.id.tv_picture_preview_save);
		layPicturePreviewShare = (RelativeLayout) mRootView.findViewById(R.id.lay_picture_preview_share);
		rlayPicturePreviewShare = (RotateLayout) mRootView.findViewById(R.id.rlay_picture_preview_share);
		tvPicturePreviewShare = (TextView) mRootView.findViewById(R.id.tv_picture_preview_share);
		ivPicPrevRotate = (ImageView) mRootView.findViewById(R.id.iv_picture_preview_rotate);

		ivPicPrevRoNormal = (ImageView) mRootView.findViewById(R.id.iv_picture_preview_normal);
		layPicturePreviewChildEffect = (RotateLayout) mRootView
				.findViewById(R.id.lay_picture_preview_child_effect);
		// 添加四种效果
		miaohuiLayout = (RotateLayout) mRootView.findViewById(R.id.miaohuiLayout);
		dipianLayout = (RotateLayout) mRootView.findViewById(R.id.dipianLayout);
		oldLayout = (RotateLayout) mRootView.findViewById(R.id.oldLayout);
		fudiaoLayout = (RotateLayout) mRootView.findViewById(R.id.fudiaoLayout);
		// The child effect panel and its grid are fixed at 90 degrees; stacking from the bottom
		// fills the grid upward, which is why setSelectEffect counts positions from the end.
		layPicturePreviewChildEffect.setOrientation(90, false);
		gvPicturePreviewEffect = (GridView) mRootView.findViewById(R.id.gv_picture_preview_effect);
		gvPicturePreviewEffect.setStackFromBottom(true);
		mEffectPopup = new EffectSelectPopup(mActivity, R.id.lay_preview_effect_frame);
		mProgressLayer = mRootView.findViewById(R.id.common_progress_layer);
		rlayPicturePreviewXotate = (RotateLayout) mRootView.findViewById(R.id.rlay_picture_preview_rotate);
	}

	/**
	 * Each added thumbnail builds a new adapter over the same list and sets it on the grid; the
	 * new adapter is given the current orientation because it does not start with one.
	 */
	public void addEffectThumbInfo(EffectThumbMaker.EffectThumbInfo effectThumbInfo) {
		effectThumbInfos.add(effectThumbInfo);
		adapter = new EffectChildGridAdapter(mActivity, effectThumbInfos);
		gvPicturePreviewEffect.setAdapter(adapter);
		adapter.setOrientation(mOrientation, false);
	}

	/**
	 * Kept empty; thumbnails are already shown as each one is added.
	 */
	public void finishAddEffectThumbInfo() {
	}

	/**
	 * Unlike clearData, this tolerates a null adapter.
	 */
	public void cleanEffectThumbInfo() {
		effectThumbInfos.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void setPhotoProject(PhotoProject photoProject) {
		mDelayPreView.setPhotoProject(photoProject);
	}

	/**
	 * Stores the orientation for later use, such as the delay view and new adapters, and rotates
	 * every rotatable child. The null check is needed because mAdjustDialog is only created on the
	 * first tap of the adjust icon.
	 */
	public void setOrientation(int orientation, boolean animation) {
		mOrientation = orientation;

		Rotatable[] indicators = new Rotatable[]{
				ivTitileIcon, ivAdjustIcon, mAdjustDialog,
				rlayPicturePreviewEffect, rlayPicturePreviewEffectEdit,
				rlayPicturePreviewSave, adapter, rlayPicturePreviewShare, mEffectPopup,
				mDelayPreView, miaohuiLayout, dipianLayout, oldLayout, fudiaoLayout};

		DisplayConstants.getInstance(mActivity).rotateTitle(mTitleContainer, mTitleTextView, orientation);
		for (Rotatable indicator : indicators) {
			if (indicator != null) {
				indicator.setOrientation(orientation, animation);
			}
		}
		// The preview image container follows device rotation only while isPreviewRotate is true.
		if (isPreviewRotate)
			rlayPicturePreviewXotate.setOrientation(orientation, animation);

	}

	/**
	 * All clicks are ignored while the progress layer is visible, so no button acts while a
	 * preview is still being prepared.
	 */
	@Override
	public void onClick(View v) {
		if (!isProgressLayerShowing()) {
			int id = v.getId();
			switch (id) {
				case R.id.iv_title_icon:
					hide();
					break;
				case R.id.lay_picture_preview_effect:
					mPgPhotoPreviewListener.onEffectButnClick(this);

					break;
				case R.id.lay_picture_preview_effect_edit:
					mPgPhotoPreviewListener.onEditBtnClick(this);
					break;
				// Save first commits any quick filter or tone result into the shared preview info,
				// resets the sliders, and disables the tapped view, which stays disabled until
				// enableButtons(true) runs in showController or cancelDelay.
				case R.id.lay_picture_preview_save:
					if (kuaibian) {
						mEffectPreviewInfo.eft = chageBitmap;
						mEffectPreviewInfo.filter = mFilter;
					}
					mToneLayer.resetValue();
					v.setEnabled(false);
					mPgPhotoPreviewListener.onSaveBtnClick(this);
					break;
				// The Share layout only hides the child effect panel.
				case R.id.lay_picture_preview_share:
					hideChildEffectPanel();
					break;
				// Stores false under the first-adjust key so the tip is marked as seen, hides the
				// icon and shows a confirm dialog; confirming dismisses this preview with the
				// "adjust_picture" reason through hideForAdjust.
				case R.id.iv_picture_preview_adjust:
					GApplication app = (GApplication) mActivity.getApplication();
					SharedPreferences pref = app.getComboPreferences();
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("pref_first_adjust_flag_key", false).commit();
					ivAdjustIcon.setVisibility(View.GONE);
					mAdjustDialog = BSDialogUtils.showDialog(mActivity, R.string.tips,
							R.string.picture_preview_adjust_tips,
							R.string.picture_preview_adjust_confirm,
							R.string.picture_preview_adjust_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									hideForAdjust();
									Umeng.UserAction.shootLayPrePicAdjust(mActivity,
											R.string.picture_preview_adjust_confirm);
								}
							},
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Umeng.UserAction.shootLayPrePicAdjust(mActivity,
											R.string.picture_preview_adjust_cancel);
									dialog.dismiss();
								}
							}, mOrientation, false);
					break;
			}
			// Logged for every accepted click, including ids not handled by the switch.
			Umeng.UserAction.shootLayPrevLay(mActivity, v);
		}
	}

	public void updateTitleText(String title) {
		mTitleTextView.setText(title);
	}

	/**
	 * Returns false for the four toolbar layouts so their click listeners still fire after the
	 * pressed state is mirrored onto their labels. For the preview images it returns true and
	 * consumes the gesture: holding down shows org and lifting shows eft again.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
					case R.id.lay_picture_preview_effect:
						tvPicturePreviewEffect.setPressed(true);
						break;
					case R.id.lay_picture_preview_effect_edit:
						tvPicturePreviewEffectEdit.setPressed(true);
						break;
					case R.id.lay_picture_preview_save:
						tvPicturePreviewSave.setPressed(true);
						break;
					case R.id.lay_picture_preview_share:
						tvPicturePreviewShare.setPressed(true);
						break;
					case R.id.iv_picture_preview_normal:
					case R.id.iv_picture_prview:
						if (mEffectPreviewInfo.org != null) {
							ivPicPrevRotate.setImageBitmap(mEffectPreviewInfo.org);
						}
						return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
					case R.id.lay_picture_preview_effect:
						tvPicturePreviewEffect.setPressed(false);
						break;
					case R.id.lay_picture_preview_effect_edit:
						tvPicturePreviewEffectEdit.setPressed(false);
						break;
					case R.id.lay_picture_preview_save:
						tvPicturePreviewSave.setPressed(false);
						break;
					case R.id.lay_picture_preview_share:
						tvPicturePreviewShare.setPressed(false);
						break;
					case R.id.iv_picture_preview_normal:
					case R.id.iv_picture_prview:
						if (mEffectPreviewInfo.eft != null) {
							ivPicPrevRotate.setImageBitmap(mEffectPreviewInfo.eft);
						}
						return true;
				}
				break;
		}
		return false;
	}

	/**
	 * Same check as isShowing.
	 */
	public boolean isShow() {
		return mRootView.getVisibility() == View.VISIBLE;
	}

	public boolean isDelayShowing() {
		return mDelayPreView.getVisibility() == View.VISIBLE;
	}

	public boolean isPending() {
		return mIsPending;
	}

	public void setOnCamPicPrevDismissListener(OnCameraPicturePreviewDismissListener lisener) {
		mListener = lisener;
	}

	public void setPgPhotoPreviewListener(PgItcPhotoPreview.PgPhotoPreviewListener listener) {
		mPgPhotoPreviewListener = listener;
	}

	public void setOnDelayListener(DelayPreView.OnDelayListener listener) {
		mOnDelayListener = listener;
	}

	/**
	 * Reveals the overlay with the image, title and toolbar; it does not change the progress layer
	 * or the button states.
	 */
	public void show() {
		mRootView.setVisibility(View.VISIBLE);

		ivPicPrevRotate.setVisibility(View.VISIBLE);
		mLayLeftTitle.setVisibility(View.VISIBLE);
		mLayPicturePreviewToolbar.setVisibility(View.VISIBLE);
	}

	/**
	 * Only hides the adjust icon.
	 */
	public void showAdjust() {
		ivAdjustIcon.setVisibility(View.GONE);
	}

	/**
	 * Pending state: the overlay and toolbar are visible but both preview images are hidden and
	 * the progress layer blocks clicks; showController and hideProgressLayer end it.
	 */
	public void showPending(int showType) {
		setShowType(showType);
		mIsPending = true;

		ivPicPrevRoNormal.setVisibility(View.INVISIBLE);
		ivPicPrevRotate.setVisibility(View.INVISIBLE);
		mLayLeftTitle.setVisibility(View.VISIBLE);
		mLayPicturePreviewToolbar.setVisibility(View.VISIBLE);

		layPicturePreviewChildEffect.setVisibility(View.GONE);

		mRootView.setVisibility(View.VISIBLE);

		showProgressLayer();
	}

	/**
	 * Leaves the progress layer as it is; clicks stay blocked until hideProgressLayer is called.
	 */
	public void showController(boolean showChild) {
		ivPicPrevRoNormal.setVisibility(View.VISIBLE);
		ivPicPrevRotate.setVisibility(View.VISIBLE);

		if (showChild) {
			showChildEffectPanel();
		} else {
			hideChildEffectPanel();
		}

		enableButtons(true);
		mIsPending = false;
	}

	/**
	 * Covers the four toolbar layouts only; the adjust and title icons are not affected.
	 */
	private void enableButtons(boolean enable) {
		layPicturePreviewSave.setEnabled(enable);
		layPicturePreviewShare.setEnabled(enable);
		layPicturePreviewEffect.setEnabled(enable);
		layPicturePreviewEffectEdit.setEnabled(enable);
	}

	/**
	 * Shows the delay countdown in place of the preview: image, title and toolbar are hidden, and
	 * the progress layer is hidden so the countdown is not covered. The argument is not read.
	 */
	public void show(int delay) {
		mDelayPreView.show();
		mDelayPreView.setOrientation(mOrientation, false);
		mRootView.setVisibility(View.VISIBLE);
		hideProgressLayer();
		ivPicPrevRotate.setVisibility(View.GONE);
		mLayLeftTitle.setVisibility(View.GONE);
		mLayPicturePreviewToolbar.setVisibility(View.GONE);
	}

	/**
	 * Cases after TYPE_SCENE fall through: for TYPE_SCENE, TYPE_FUN, TYPE_SELF or TYPE_TILT the
	 * split lines are hidden and control runs on into TYPE_COLOR, which hides the effect button.
	 * For example, TYPE_FUN (4) hides both splits, passes through the SELF and TILT cases, then
	 * hides layPicturePreviewEffect. Only TYPE_EFFECT shows them.
	 */
	private void updateViewByShowType() {
		switch (mShowType) {
			case TYPE_EFFECT:
				layPicturePreviewEffect.setVisibility(View.VISIBLE);
				mRootView.findViewById(R.id.v_photo_edit_effect_boom_split_edit_one).setVisibility(View.VISIBLE);
				mRootView.findViewById(R.id.v_photo_edit_effect_boom_split_two).setVisibility(View.VISIBLE);
				break;
			case TYPE_SCENE:
				mRootView.findViewById(R.id.v_photo_edit_effect_boom_split_edit_one).setVisibility(View.GONE);
				mRootView.findViewById(R.id.v_photo_edit_effect_boom_split_two).setVisibility(View.GONE);
			case TYPE_FUN: // 趣味
				mRootView.findViewById(R.id.v_photo_edit_effect_boom_split_edit_one).setVisibility(View.GONE);
				mRootView.findViewById(R.id.v_photo_edit_effect_boom_split_two).setVisibility(View.GONE);
			case TYPE_SELF:
				mRootView.findViewById(R.id.v_photo_edit_effect_boom_split_edit_one).setVisibility(View.GONE);
				mRootView.findViewById(R.id.v_photo_edit_effect_boom_split_two).setVisibility(View.GONE);
			case TYPE_TILT:
				mRootView.findViewById(R.id.v_photo_edit_effect_boom_split_edit_one).setVisibility(View.GONE);
				mRootView.findViewById(R.id.v_photo_edit_effect_boom_split_two).setVisibility(View.GONE);
			case TYPE_COLOR: // 彩色
				layPicturePreviewEffect.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * Does nothing while the progress layer is visible. Otherwise it fades the overlay out,
	 * disabling the buttons and closing the popup when the fade starts; when it ends it reports
	 * onPreviewDismiss, drops the image bitmaps and empties the thumbnails. Pending is cleared at
	 * once, before the fade finishes.
	 */
	private void doHide() {
		if (!isProgressLayerShowing()) {
			Util.fadeOutWithListener(mRootView, new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					enableButtons(false);
					mEffectPopup.hide();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (mPgPhotoPreviewListener != null) {
						mPgPhotoPreviewListener.onPreviewDismiss();
					}
					releasePreBitmap();
					clearData();
				}
			});
			mIsPending = false;
			ivAdjustIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * The dismiss listener is called even when doHide skipped the fade because the progress layer
	 * was showing.
	 */
	public void hideForAdjust() {
		doHide();
		if (mListener != null) {
			mListener.onCameraPicturePreviewDismissListener("adjust_picture");
		}
	}

	/**
	 * Same as hideForAdjust but reports an empty reason.
	 */
	public void hide() {
		doHide();
		if (mListener != null) {
			mListener.onCameraPicturePreviewDismissListener("");
		}
	}

	/**
	 * Synchronous dismissal without a fade; unlike doHide it does not call onPreviewDismiss on the
	 * photo preview listener.
	 */
	public void hideNow() {
		releasePreBitmap();
		clearData();
		ivAdjustIcon.setVisibility(View.GONE);
		mRootView.setVisibility(View.GONE);
		mEffectPopup.hide();
		if (mListener != null) {
			mListener.onCameraPicturePreviewDismissListener("");
		}
		enableButtons(false);
		mIsPending = false;
	}

	/**
	 * Leaves the preview bitmaps in place and tells neither listener.
	 */
	public void hidePending() {
		clearData();
		mRootView.setVisibility(View.GONE);
		mEffectPopup.hide();
		enableButtons(false);
		mIsPending = false;
	}

	public void hideDelayView() {
		mDelayPreView.hide();
	}

	public void goneDelayView() {
		mDelayPreView.onClick(null);
	}

	/**
	 * Hides the overlay without touching bitmaps, buttons, the popup or either listener.
	 */
	public void gone() {
		mRootView.setVisibility(View.GONE);
		mIsPending = false;
	}

	public boolean isShowing() {
		return mRootView.getVisibility() == View.VISIBLE;
	}

	public int getVisibility() {
		return mRootView.getVisibility();
	}

	/**
	 * Tapping the thumbnail that is already selected does nothing. Otherwise it reports the
	 * position and effect to the listener and saves the child param under a key built from its
	 * parent param, so the parent remembers the last child chosen. It also resets the tone
	 * sliders.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EffectChildGridAdapter adapter = ((EffectChildGridAdapter) parent.getAdapter());
		if (adapter.getSelectEffectIndex() != position) {
			EffectThumbMaker.EffectThumbInfo info = (EffectThumbMaker.EffectThumbInfo) parent.getItemAtPosition(position);
			EffectInfo effectInfo = info.effectInfo;

			mPgPhotoPreviewListener.onEffectClsClickListener(this, position, effectInfo);

			// remember the selected child effect under its parent
			String parentParam = EffectInfoFactory.getParentParamForPreview(effectInfo.param);
			EffectPreference.getInstence(mActivity).edit()
					.putString("pref_key_key_effect_select_" + parentParam, effectInfo.param).commit();
			adapter.setSelectEffect(position);
			mToneLayer.resetValue();
		}
	}

	@Override
	public void showEffectSelector() {
		mEffectPopup.show();
	}

	/**
	 * The caller's index counts from the other end of the grid: with 5 thumbnails, idx 0 selects
	 * and scrolls to position 4, and idx 4 to position 0.
	 */
	public void setSelectEffect(int idx) {
		if (adapter != null) {
			adapter.setSelectEffect(adapter.getCount() - 1 - idx);
			gvPicturePreviewEffect.setSelection(adapter.getCount() - 1 - idx);
		}
	}

	/**
	 * Accepts an info when at least one of its bitmaps is set. When it replaces a different info,
	 * that info's bitmap references are cleared, not recycled, before the new eft is displayed as
	 * it is.
	 */
	public void setEftPreview(EffectPreviewMaker.EffectPreviewInfo eftIno) {
		if (eftIno.eft != null || eftIno.org != null) {
			if (mEffectPreviewInfo != null && mEffectPreviewInfo != eftIno) {
				if (mEffectPreviewInfo.eft != null) {
					mEffectPreviewInfo.eft = null;
				}
				if (mEffectPreviewInfo.org != null) {
					mEffectPreviewInfo.org = null;
				}
			}

			mEffectPreviewInfo = eftIno;
			// a new shot or effect: no quick filter or tone on it yet
			kuaibian = false;
			ivPicPrevRotate.setImageBitmap(eftIno.eft);
		}
	}

	/**
	 * Same replacement rules as setEftPreview, but the image is shown rotated by the same portrait
	 * or landscape rule as the scene tone path.
	 */
	public void setEftPreviewScene(EffectPreviewMaker.EffectPreviewInfo eftIno) {
		if (eftIno.eft != null || eftIno.org != null) {
			if (mEffectPreviewInfo != null && mEffectPreviewInfo != eftIno) {
				if (mEffectPreviewInfo.eft != null) {
					mEffectPreviewInfo.eft = null;
				}
				if (mEffectPreviewInfo.org != null) {
					mEffectPreviewInfo.org = null;
				}
			}

			mEffectPreviewInfo = eftIno;
			kuaibian = false;
			Bitmap pre = mEffectPreviewInfo.eft;
			// As in setEftPreview, a null eft (the guard above accepts an info with only org)
			// clears the image.
			if (pre == null) {
				ivPicPrevRotate.setImageBitmap(null);
			} else if (pre.getHeight() > pre.getWidth()) {
				ivPicPrevRotate.setImageBitmap(adjustPhotoRotation(pre, 90));
			} else {
				ivPicPrevRotate.setImageBitmap(adjustPhotoRotation(pre, 180));
			}
		}
	}

	/**
	 * Rotates about the bitmap's centre with filtering; createBitmap sizes the result to the
	 * rotated bounds, so a 90 degree turn of 480x640 gives 640x480. Returns null if the allocation
	 * runs out of memory.
	 */
	private Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
		Matrix m = new Matrix();
		m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
		} catch (OutOfMemoryError e) {
		}
		return bitmap;
	}

	/**
	 * While visible this layer makes onClick and doHide return without doing anything.
	 */
	public void showProgressLayer() {
		mProgressLayer.setVisibility(View.VISIBLE);
	}

	public boolean isProgressLayerShowing() {
		return mProgressLayer.getVisibility() == View.VISIBLE;
	}

	/**
	 * Uses INVISIBLE, which still counts as not showing for isProgressLayerShowing.
	 */
	public void hideProgressLayer() {
		mProgressLayer.setVisibility(View.INVISIBLE);
	}

	/**
	 * The callbacks pass "adjust_picture" from hideForAdjust and an empty string from hide and
	 * hideNow.
	 */
	public interface OnCameraPicturePreviewDismissListener {
		public void onCameraPicturePreviewDismissListener(String type);
	}

	public int getShowType() {
		return mShowType;
	}

	/**
	 * Also updates the effect button and split lines for the new type.
	 */
	public void setShowType(int showType) {
		mShowType = showType;

		updateViewByShowType();
	}

	public void showChildEffectPanel() {
		layPicturePreviewChildEffect.setVisibility(View.VISIBLE);
	}

	public void hideChildEffectPanel() {
		layPicturePreviewChildEffect.setVisibility(View.GONE);
	}

	/**
	 * Only detaches the bitmaps from the two image views; the preview info keeps its references.
	 */
	public void releasePreBitmap() {
		ivPicPrevRoNormal.setImageBitmap(null);
		ivPicPrevRotate.setImageBitmap(null);
	}

	/**
	 * Dismisses the preview through hide before forwarding the project to the outer delay
	 * listener.
	 */
	public void delay(PhotoProject photoProject) {
		hide();
		if (mOnDelayListener != null) {
			mOnDelayListener.delay(photoProject);
		}
	}

	/**
	 * Brings the preview back after a cancelled countdown: the title slides in from 70% of its
	 * width to the left and the toolbar from 70% to the right, both fading in over 300 ms. One
	 * alpha animation object is shared by both sets.
	 */
	public void cancelDelay(PhotoProject photoProject) {

		// 左右滑入并淡入动画
		AnimationSet titleAset = new AnimationSet(true);
		Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		Animation titleTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				-0.7f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		titleAset.addAnimation(alphaAnimation);
		titleAset.addAnimation(titleTranslateAnimation);
		titleAset.setDuration(300);
		mLayLeftTitle.setAnimation(titleAset);

		AnimationSet titToolBarAset = new AnimationSet(true);
		Animation titleToolBarTranAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.7f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		titToolBarAset.addAnimation(alphaAnimation);
		titToolBarAset.addAnimation(titleToolBarTranAni);
		titToolBarAset.setDuration(300);
		mLayPicturePreviewToolbar.setAnimation(titToolBarAset);

		ivPicPrevRotate.setVisibility(View.VISIBLE);
		mLayLeftTitle.setVisibility(View.VISIBLE);
		mLayPicturePreviewToolbar.setVisibility(View.VISIBLE);
		// Enables the toolbar buttons again before the outer listener is told of the cancel.
		enableButtons(true);

		if (mOnDelayListener != null)
			mOnDelayListener.cancelDelay(photoProject);
	}

	public boolean isPicturePreviewEffectPopShowing() {
		return mEffectPopup.isShowing();
	}

	/**
	 * Puts the effect image back, in case a thumbnail or tone preview had replaced it, then closes
	 * the popup.
	 */
	public void hidePop() {
		if (mEffectPreviewInfo != null && mEffectPreviewInfo.eft != null) {
			ivPicPrevRotate.setImageBitmap(mEffectPreviewInfo.eft);
		}
		mEffectPopup.hide();
	}

	/**
	 * When launched for another app, Share is hidden and Save is relabelled with the intent text;
	 * otherwise both are restored.
	 */
	public void setStartByOtherApp(boolean startByOtherApp) {
		if (startByOtherApp) {
			layPicturePreviewShare.setVisibility(View.GONE);

			tvPicturePreviewSave.setText(R.string.eff_show_bottom_btn_intent);
		} else {

			layPicturePreviewShare.setVisibility(View.VISIBLE);
			tvPicturePreviewSave.setText(R.string.str_picture_preview_save);
		}
	}

	/**
	 * After this the handler's spinner messages and any method that uses the activity have no
	 * activity to use.
	 */
	public void clear() {
		mActivity = null;
	}

}
