/*
 * Shows a swipeable full-screen viewer over a list of SandBoxData entries loaded through GTools.
 * ImagePagerAdapter builds one ImageViewTouch per page and caches it in its views SparseArray,
 * keyed by position. Touches on the pager go to a GestureRecognizer, whose MyGestureListener zooms
 * and pans the current page; they reach the ViewPager only when the image does not overflow both
 * side edges. When a swipe settles on a new page, MyPageChangeListener updates mPosition and calls
 * refreshUI, which looks up the page's PhotoProject to set the title, edit entries and sound
 * control. A delayed handler message then auto-plays that project's recorded audio, and the same
 * handler hides the top and bottom bars after a delay.
 */
package com.zaltaria.opencam.gallery.activity.big;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.aviary.android.feather.FeatherActivity;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.BaseRotateActivity;
import com.zaltaria.opencam.activity.PhotoEdit;
import com.zaltaria.opencam.activity.fix.CameraMain;
import com.zaltaria.opencam.common.DisplayConstants;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.common.Util;
import com.zaltaria.opencam.common.dialog.BSAlertDialog;
import com.zaltaria.opencam.gallery.small.FileListener;
import com.zaltaria.opencam.gallery.small.GallerySmallActivity;
import com.zaltaria.opencam.gallery.small.GalleryUtil;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBox;
import com.zaltaria.opencam.sandbox.SandBoxData;
import com.zaltaria.opencam.sandbox.SandBoxSql;
import com.zaltaria.opencam.sandbox.SoundSandBoxInfo;
import com.zaltaria.opencam.view.Rotatable;
import com.zaltaria.opencam.view.RotateImageView;
import com.zaltaria.opencam.view.RotateLayout;
import com.zaltaria.opencam.view.RotateTextToast;
import com.zaltaria.opencam.view.gallary.big.GTools;
import com.zaltaria.opencam.view.gallary.big.GestureRecognizer;
import com.zaltaria.opencam.view.gallary.big.ImageViewTouch;
import com.zaltaria.opencam.view.gallary.big.PagerAdapter;
import com.zaltaria.opencam.view.gallary.big.ViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import us.renbenix.common.log.GLogger;

/**
 * Gets orientation, toasts and the setOrientationIndicator hook from BaseRotateActivity. It also
 * acts as the touch listener on the two edit-entry layouts, so it can toast when they are not
 * clickable.
 */
public class BigActivity extends BaseRotateActivity implements OnTouchListener {
	private static final String TAG = "BigActivity";

	/**
	 * Gap between pages in dp. onCreate converts it to pixels and paints it black.
	 */
	private static final int PAGER_MARGIN_DP = 40;
	
	/**
	 * After showAutoHideControls, the bars stay visible this many milliseconds before
	 * MSG_CONTROL_HIDE hides them.
	 */
	private static final int HIDE_DELAY_MILLIS = 5000;
	/**
	 * Intent extra keys read in getCurrPositionFromIntent and written again when returning to
	 * GallerySmallActivity.
	 */
	private static final String GALLERY_IS_CAMERA360 = "isCamera360";
	private static final String GALLERY_INDEX = "index";
	/**
	 * Request code for PhotoEdit launched from makeEffect; onActivityResult only handles results
	 * carrying this code.
	 */
	private static final int EDIT_PHOTO_REQUEST = 10020;
	/**
	 * Set to true just before the delete dialog is built, and passed to GalleryUtil.deletePhoto
	 * from both delete paths. Nothing resets it to false.
	 */
	private boolean isDelete;

	/**
	 * Message codes handled by mHandler; all run on the UI thread.
	 */
	private static final int MSG_CONTROL_HIDE = 1;
	private static final int MSG_CONTROL_SHOW = 2;
	private static final int MSG_AUTO_PLAY_SOUND = 3;
	
	/** 进入 Activity 后 延迟 n ms 播放声音 */
	private static final int AUTO_PLAY_SOUND_DELAY_MILLIS = 500;
	
	/**
	 * True between onPause and onResume; meanwhile dispatchTouchEvent swallows every touch and the
	 * tap, scroll and autoplay paths bail out.
	 */
	private boolean mPaused = false;
	/**
	 * True from onScaleBegin until snapBack. While set, onScroll does not pan, and any pager
	 * scroll callback forces snapBack first.
	 */
	private boolean mOnScale = false;
	/**
	 * True while the pager is being dragged or reports onPageScrolled. While set, the root touch
	 * listener stops feeding the gesture recognizer, so a swipe does not also pan or pinch the
	 * image.
	 */
	private boolean mOnPagerScoll = false;
	
	/**
	 * Tracks bar visibility for the menu-key and single-tap toggles.
	 */
	private boolean mControlsShow = true;
	
	/**
	 * Project for the current page, looked up by refreshUI; null when the database has no record.
	 * If the lookup throws, the previous page's value stays.
	 */
	private PhotoProject mCurrentProject = null;
	/**
	 * Sound info parsed from the project's exif in refreshUI; null hides the sound control.
	 */
	private SoundSandBoxInfo mCurrSoundInfo = null;
		
	private RotateTextToast mToast;
	/**
	 * Every view rotated by setOrientationIndicator; the delete and missing-file dialogs add
	 * themselves later, and null entries are skipped.
	 */
	private List<Rotatable> mRotateViews = new ArrayList<Rotatable>();
	// 当前的显示的图片是否是360照片
	private boolean mIsCamera360 = true;
	// 是否从编辑界面退出
	private boolean mReturnFromEdit = false;
	/**
	 * Last degree passed to setOrientationIndicator, used by getPhotoPosition to pick the grid
	 * index when going back.
	 */
	private int mOrientation = 0;
	/**
	 * Runs database lookups and edit launches off the UI thread; those tasks post UI work back
	 * through mHandler.
	 */
	protected Executor mThreadPool = Executors.newCachedThreadPool();
	private ViewPager mViewPager = null;
	private ImageView mGramoPhoneview = null;
	private ImagePagerAdapter mPagerAdapter = null;
	private RelativeLayout mTopBar = null;
	private LinearLayout mBottomBar = null;
	private TextView mTitle = null;
	private Animation mBottomPopupAnim = null;
	private Animation mBottomPopinAnim = null;
	private Animation mTopPopupAnim = null;
	private Animation mTopPopinAnim = null;
	
	private AlphaAnimation mSoundAnim;
	private View mLayerSoundControl;
	private MyGestureListener mGestureListener;
	private GestureRecognizer mGestureRecognizer;

	/**
	 * Backing list for the pager; the adapter count follows its size. onPause writes it back
	 * through GTools.setFileList.
	 */
	private List<SandBoxData> fileList = null;
	/**
	 * Index of the current page in fileList; onPageSelected and changePageContent keep it in sync.
	 */
	private int mPosition = 0;
	/**
	 * When true, onResume rebuilds all pages and refreshes. onCreate and onActivityResult clear it
	 * because they have just done that work, and onResume follows both; onPause sets it again
	 * after releasing pages.
	 */
	private boolean needUpdate = true;
	/**
	 * Created at field initialisation so getCurrPositionFromIntent can seed idlePosition before
	 * the pager exists.
	 */
	private MyPageChangeListener mPageChangeListener = new BigActivity.MyPageChangeListener();
	
	private RecMicToMp3Proxyer mRecMicToMp3Proxyer = new RecMicToMp3Proxyer();
	/**
	 * Token of the project whose sound was last started; -1 means nothing has been started for
	 * this page. Only then does playCurrSoundDelay schedule autoplay. It is reset on page change
	 * and after a delete, but not on pause, so resuming on the same page does not autoplay again.
	 */
	private long mPlayedSoundID = -1;
	
	/**
	 * Stays true unless this activity launched another screen through its startActivity overrides.
	 * onSaveInstanceState uses it to start file watching only for other departures such as Home;
	 * onRestart resets it.
	 */
	private boolean mIsHomeLeave = true;
	
	/**
	 * File watcher started by onSaveInstanceState and closed by onRestart or onDestroy; it reports
	 * whether fileList changed while away.
	 */
	private FileListener mFileListener;
	
	
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// Routes audio to the speaker before any playback can start.
		RecMicToMp3Proxyer.enableSpeaker(this);
		setContentView(R.layout.gl_activity_big_picture);
		// Makes the volume keys adjust the music stream used for playback.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Must run before initFirstTime, which reads mIsCamera360 to choose the sound layer's
		// visibility.
		getCurrPositionFromIntent();
		
		mReturnFromEdit = false;
		initFirstTime();
		
		mViewPager.setPageMargin(Util.dpToPixel(PAGER_MARGIN_DP));
		mViewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));
		// The adapter reads fileList directly, so it is attached only after the list is loaded.
		mPagerAdapter = new ImagePagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);

		setupOnTouchListeners(mViewPager);
		// Jumps to the requested page without a scroll animation.
		mViewPager.setCurrentItem(mPosition, false);
		refreshUI();
		// Cleared so the first onResume does not rebuild the pages again.
		this.needUpdate = false;
		
		Umeng.UserAction.sandBoxBigPicBrownLay(getApplicationContext());
		
		// The opening page is counted here only when it is index 0; page changes after that are
		// counted by changePageContent.
		if (mPosition == 0) {
			Umeng.UserAction.sandBoxPicBrower(getApplicationContext(), 
					mPosition + 1, fileList.size());
		}
	}
	
	private void getCurrPositionFromIntent() {

		Intent intent = getIntent();
		mIsCamera360 = intent.getBooleanExtra(GALLERY_IS_CAMERA360, true);
		mPosition = intent.getIntExtra(GALLERY_INDEX, 0);
		
		
		// Loads the list for the chosen gallery before any entry is prepended below.
		fileList = GTools.getFileList(this, mIsCamera360);
		
		// 从“拼图”直接进入大图模式，会加入一张拼图结果到list的第一个
		// 同时强制mCamera360为true
		// mPosition重设为0 （默认显示的就是刚拼出来的图）
		// 启动类型：0 普通，1 拼图，2 保存并分享
		int puzzleFlag = intent.getIntExtra(
				"intent_key_big_activity_start_type",
				0);
		// Start types 1 and 2 run the same steps: prepend the project's effect photo, force the
		// Camera360 gallery and show index 0. For example, a list of 5 becomes 6 with the new
		// photo first.
		if (puzzleFlag == 1) {
			PhotoProject project = (PhotoProject) intent.getExtras().getSerializable(
					"intent_key_project");
			if (project != null) {
				SandBoxData data = new SandBoxData(project.getEffectPhotoSavePath(),
						project.getTokenMillis(), true);
				fileList.add(0, data);
				mIsCamera360 = true;
				mPosition = 0;
			} else {
				GLogger.w(TAG, "Can't get photo from puzzle activity.");
			}
		} else if (puzzleFlag == 2) {
			PhotoProject project = (PhotoProject) intent.getExtras().getSerializable(
					"intent_key_project");
			if (project != null) {
				SandBoxData data = new SandBoxData(project.getEffectPhotoSavePath(),
						project.getTokenMillis(), true);
				fileList.add(0, data);
				mIsCamera360 = true;
				mPosition = 0;
			} else {
				GLogger.w(TAG, "Can't get photo from puzzle activity.");
			}
		}
		
		// Seeds the settled position, so the first idle state at the starting page is not handled
		// as a page move.
		mPageChangeListener.idlePosition = mPosition;
	}
	
	private void initFirstTime() {
		
		// Runs first so the gramophone view and the player callbacks exist before refreshUI or
		// autoplay touch them.
		initSoundUI();
		mViewPager = (ViewPager) findViewById(R.id.big_view_pager);
		mTopBar = (RelativeLayout) findViewById(R.id.big_picture_title_bar);
		mBottomBar = (LinearLayout) findViewById(R.id.big_picture_menu);
		mTitle = (TextView) findViewById(R.id.tv_big_picture_title);
		mLayerSoundControl = findViewById(R.id.big_rotate_layout_play_control);
		mBottomPopupAnim = AnimationUtils.loadAnimation(this, R.anim.bs_anim_bottom_popup);
		mBottomPopinAnim = AnimationUtils.loadAnimation(this, R.anim.bs_anim_bottom_popin);
		// With fill-before, the first frame of each animation applies immediately when it starts.
		mBottomPopupAnim.setFillBefore(true);
		mBottomPopinAnim.setFillBefore(true);
		mTopPopupAnim = AnimationUtils.loadAnimation(this, R.anim.bs_anim_top_popup);
		mTopPopinAnim = AnimationUtils.loadAnimation(this, R.anim.bs_anim_top_popin);
		mTopPopupAnim.setFillBefore(true);
		mTopPopinAnim.setFillBefore(true);
		
		// The sound control layer is cast to Rotatable, so the layout must supply a rotatable view
		// for this id.
		mRotateViews.add((Rotatable)mLayerSoundControl);
		// Initial visibility only; refreshUI overrides it per page from the project's sound info.
		if(mIsCamera360){
			mLayerSoundControl.setVisibility(View.VISIBLE);
		}else{
			mLayerSoundControl.setVisibility(View.INVISIBLE);
		}

		final Rotatable rotateViewPager = (Rotatable) findViewById(R.id.rotate_view_pager);
		mRotateViews.add(rotateViewPager);
		
		RotateImageView icCamera = (RotateImageView) findViewById(R.id.iv_big_picture_back_camera);
		mRotateViews.add(icCamera);
		RotateImageView icBack = (RotateImageView) findViewById(R.id.iv_big_picture_title_back);
		mRotateViews.add(icBack);
		// Lets onTouch toast and consume touches on an entry that refreshUI made non-clickable.
		// Otherwise onTouch returns false and the layout's click handler runs.
		findViewById(R.id.big_picture_replace_layout).setOnTouchListener(this);
		findViewById(R.id.big_picture_superimpose_layout).setOnTouchListener(this);

		mRotateViews.add((Rotatable) findViewById(R.id.big_picture_delete));
		
		mRotateViews.add((Rotatable) findViewById(R.id.big_picture_superimpose_effect));
		mRotateViews.add((Rotatable) findViewById(R.id.big_picture_replace_effect));
		mRotateViews.add((Rotatable) findViewById(R.id.big_picture_share));
		mRotateViews.add((Rotatable) findViewById(R.id.big_picture_replace_effect_edit));
		// Adds mToast at its current value; a later toast assigned to mToast is not added.
		mRotateViews.add(mToast);
	}
	
	private void initSoundUI() {
		
		// 初始化声音按钮
		mGramoPhoneview = (ImageView) findViewById(R.id.big_picture_gramophone);
		mGramoPhoneview.setVisibility(View.VISIBLE);
		
		// Toggles playback from the player's real state, counting a stop (1) or a start (0).
		mGramoPhoneview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mRecMicToMp3Proxyer.isPlaying()) {
					Umeng.UserAction.soundPlayBtn(
							getApplicationContext(), 1);
					stopCurrSound();
				} else {
					Umeng.UserAction.soundPlayBtn(
							getApplicationContext(), 0);
					playCurrSound();
				}
			}
		});
		// Swaps the pressed background on down and up, and returns false so the click still fires.
		mGramoPhoneview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mGramoPhoneview.setBackgroundResource(R.drawable.sound_on);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mGramoPhoneview.setBackgroundResource(R.drawable.sound_off);
				}
				return false;
			}
		});
		
		mRecMicToMp3Proxyer.setOnPlayCompletedListener(new RecMicToMp3Proxyer.OnSoundPlayCompletedListener() {
			
			@Override
			public void onPlayError() {

				// On an error, stops the player only if it still reports playing.
				if (mRecMicToMp3Proxyer.isPlaying()) {
					GLogger.e(RecMicToMp3Proxyer.TAG, "onPlayError, stop play sound.");
					mRecMicToMp3Proxyer.stop();
				}
			}
			
			@Override
			public void onPlayCompleted() {
				// On normal completion, also stops the button's fade animation.
				checkAndStopCurrPlayingSound();
			}
		});
	}
	
	/**
	 * Fades the button 1 → 0 over 1200 ms, reversing each time and repeating 1000 times (about
	 * 1001 × 1.2 s ≈ 20 minutes), unless stopPlaySoundAnimation cancels it first.
	 */
	protected void startPlaySoundAnimation() {
		// Skipped while finishing, because playback can be triggered by a delayed handler message.
		if (!isFinishing()) {
			mSoundAnim = new AlphaAnimation(1.0f, 0.0f);
			mSoundAnim.setDuration(1200);
			mSoundAnim.setRepeatCount(1000);
			mSoundAnim.setRepeatMode(Animation.REVERSE);
			mGramoPhoneview.setBackgroundResource(R.drawable.sound_off);
			mGramoPhoneview.setAnimation(mSoundAnim);
		}
	}
	
	protected void stopPlaySoundAnimation()
	{
		if (mGramoPhoneview != null && mSoundAnim != null) {
			// cancel ends the running fade, and reset clears its state so the button is not left
			// mid-fade.
			mSoundAnim.cancel();
			mSoundAnim.reset();
		}
	}
	
	
	
	public void showAutoHideControls() {
		// Drops any pending hide first, so each call restarts the full 5000 ms countdown. A tap at
		// 0 ms and another at 3000 ms hide the bars at 8000 ms.
		mHandler.removeMessages(MSG_CONTROL_HIDE);
		mHandler.sendEmptyMessage(MSG_CONTROL_SHOW);
		mHandler.sendEmptyMessageDelayed(MSG_CONTROL_HIDE, HIDE_DELAY_MILLIS);
	}
	
	/**
	 * Created on the main thread during construction, so messages and posted runnables from the
	 * background tasks run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_CONTROL_HIDE:
				hideControls();
				break;

			case MSG_CONTROL_SHOW:
				showControls();
				break;
				
			case MSG_AUTO_PLAY_SOUND:
				// A delayed autoplay that arrives after onPause is ignored.
				if (!isPaused()) {
					playCurrSound();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void showControls() {
		// Each bar gets its animation before its visibility changes, so the change is animated.
		mTopBar.setAnimation(mTopPopupAnim);
		mTopPopupAnim.startNow();
		mBottomBar.setAnimation(mBottomPopupAnim);
		mBottomPopupAnim.startNow();
		mTopBar.setVisibility(View.VISIBLE);
		mBottomBar.setVisibility(View.VISIBLE);
		mControlsShow = true;
	}

	private void hideControls() {
		mTopBar.setAnimation(mTopPopinAnim);
		mTopPopinAnim.startNow();
		mBottomBar.setAnimation(mBottomPopinAnim);
		mBottomPopinAnim.startNow();
		mTopBar.setVisibility(View.INVISIBLE);
		mBottomBar.setVisibility(View.INVISIBLE);
		mControlsShow = false;
	}

	@Override
	protected void onResume() {

		// onPause released the cached pages, so they are rebuilt here unless onCreate or
		// onActivityResult already did it.
		if (needUpdate) {
			mPagerAdapter.notifyDataSetChanged();
			refreshUI();
		}
		
		// Schedules autoplay only if nothing has been played for this page yet.
		playCurrSoundDelay();
		if (fileList == null
				|| fileList.size() == 0) {
			fileList = GTools.getFileList(this, mIsCamera360);
		}
		mPaused = false;
		MobclickAgent.onResume(this);
		// Every resume shows the bars and restarts the hide countdown.
		showAutoHideControls();
		super.onResume();
	}
	
	private void playCurrSoundDelay() {
		// Removing the pending message first means repeated calls leave only one autoplay, 500 ms
		// after the last call.
		if (mPlayedSoundID < 0) {
			mHandler.removeMessages(MSG_AUTO_PLAY_SOUND);
			mHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY_SOUND, AUTO_PLAY_SOUND_DELAY_MILLIS);
		}
	}

	@Override
	protected void onPause() {
		
		// Cancels a pending autoplay, so it cannot fire while paused.
		mHandler.removeMessages(MSG_AUTO_PLAY_SOUND);
		// Saves the list, including prepended or removed entries, for the next GTools.getFileList.
		GTools.setFileList(fileList, this, mIsCamera360);
		mPaused = true;
		needUpdate = true;
		// Releases the current page and its neighbours; for mPosition 4 that is keys 3, 4 and 5,
		// and missing keys return null. Afterwards getCurrentImageView returns null until onResume
		// rebuilds the pages.
		for (int i = mPosition - 1; i <= mPosition + 1; i++) {
			ImageViewTouch image = mPagerAdapter.views.get(i);
			if (image != null) {
				image.setImageBitmapResetBase(null, true);
				image.cancelWork();
				image.mBitmapDisplayed.recycle();
				mPagerAdapter.views.remove(i);
			}
		}
		// Stops sound but keeps mPlayedSoundID, so resuming on this page does not replay it.
		checkAndStopCurrPlayingSound();
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void setupOnTouchListeners(View rootView) {
		mGestureListener = new MyGestureListener();
		mGestureRecognizer = new GestureRecognizer(this, mGestureListener);

		OnTouchListener rootListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The recognizer sees events only when the pager is not scrolling.
				if (!mOnPagerScoll) {
					mGestureRecognizer.onTouchEvent(event);
				}
				ImageViewTouch image = getCurrentImageView();
				if(null != image) {
					Matrix m = image.getImageViewMatrix();
					Bitmap bitmap = image.mBitmapDisplayed.getBitmap();
					if (bitmap != null) {
						// Maps the bitmap's bounds through the view matrix to get its on-screen
						// rectangle.
						RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
						m.mapRect(rect);
						// Forwards to the pager unless the image overflows both side edges by more
						// than 0.1 px. On a 1080 px view, an image spanning -200..1500 is kept for
						// panning, while one spanning 0..1080 lets the pager swipe.
						if (!(rect.right > image.getWidth() + 0.1 && rect.left < -0.1)) {
							// Exceptions from the pager's touch handling are swallowed, so a bad
							// event does not crash the activity.
							try{
								mViewPager.onTouchEvent(event);
								
							}catch(ArrayIndexOutOfBoundsException ex){
								
							}catch(IllegalArgumentException ex ){
								
							}
						}
					}
				}
				
				// Always consumes the event, so the pager receives touches only through the
				// forwarding above.
				return true;
			}
		};
		rootView.setOnTouchListener(rootListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent m) {
		// While paused, every touch is swallowed.
		if (mPaused) {
			return true;
		}

		return super.dispatchTouchEvent(m);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the bars the same way a single tap does.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mControlsShow) {
				hideControls();
			} else {
				showAutoHideControls();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回列表
			Intent intent = new Intent(this, GallerySmallActivity.class);
			intent.putExtra(GALLERY_IS_CAMERA360, mIsCamera360);
			// Passes the current entry's grid index for the present orientation; this needs a
			// non-empty list and a valid mPosition.
			intent.putExtra("result_index", 
					fileList.get(mPosition).getPhotoPosition(mOrientation));
			// After finishing, the key still falls through to super.onKeyDown.
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Tracks the running zoom scale and focus point across a pinch, lets the zoom pass the limits
	 * while fingers are down, then snapBack brings it back within the fit and max zoom.
	 */
	private class MyGestureListener implements GestureRecognizer.Listener  {
		/**
		 * 0 means not yet known; onDown fills it from the current page's scale.
		 */
		private float currentScale = 0;
		private float currentMiddleX = 0;
		private float currentMiddleY = 0;
        /**
         * Gates onScale; set only when onScaleBegin accepted the gesture, cleared in onScaleEnd.
         */
        private boolean onScaleBegin=false;
        /**
         * Last incremental pinch factor. A value below 1 (shrinking) makes snapBack return to fit
         * zoom even when the scale is above fit.
         */
        private float mTouchScale = 0;

		@Override
		public boolean onSingleTapConfirmed(float x, float y) {
			if (mControlsShow) {
				hideControls();
			} else {
				showAutoHideControls();
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(float x, float y) {
			// Returns false while paused.
			if (mPaused)
				return false;

			ImageViewTouch imageView = getCurrentImageView();
			GLogger.i(TAG, "iamgeView : " + imageView );
			// A page that has not loaded yet ignores double taps.
			if (ImageViewTouch.LOAD_STATE_NONE == imageView.mLoadState) {
				return true;
			}
			// With a base zoom below 1, toggles at a threshold of 2: scales above 2 return to fit,
			// otherwise zoom to 3 at the tap point.
			if (imageView.mBaseZoom < 1.0f) {
				if (imageView.getScale() > 2.0f) {
					GLogger.i(TAG, "1. zoom to : " + imageView.mFitZoom);
					imageView.zoomTo(imageView.mFitZoom);
				} else {
					GLogger.i(TAG, "2. zoom to : 3");
					imageView.zoomToPoint(3.0f, x, y);
				}
			} else {
				// Otherwise the threshold is the midpoint of min and max. With min 1 and max 4 it
				// is 2.5: above that return to fit, otherwise zoom to max at the tap point.
				if (imageView.getScale() > (imageView.mMinZoom + imageView.mMaxZoom) / 2.0f) {
					GLogger.i(TAG, "3. zoom to : " + imageView.mFitZoom);
					imageView.zoomTo(imageView.mFitZoom);
				} else {
					GLogger.i(TAG, "4. zoom to : " + imageView.mMaxZoom);
					imageView.zoomToPoint(imageView.mMaxZoom, x, y);
				}
			}

			{
				// Records the new scale so a later snapBack starts from it.
				this.currentScale = imageView.getScale();
				GLogger.i(TAG, "current scale : " + this.currentScale);
			}
			return true;
		}

		@Override
		public boolean onScroll(float dx, float dy, float totalX, float totalY) {
			// Panning is suppressed while a pinch is active.
			if (!mOnScale) {
				if (mPaused)
					return false;
				GLogger.i(TAG, "GestureListener :onScroll" );
				ImageViewTouch imageView = getCurrentImageView();
				// Negative deltas move the content with the finger; center then pulls it back
				// within bounds.
				imageView.panBy(-dx, -dy);
				imageView.center(true, true);
				imageView.center(true, true);
			}
			return true;
		}

		@Override
		public boolean onFling(float velocityX, float velocityY) {
			return true;
		}

		@Override
		public boolean onScaleBegin(float focusX, float focusY) {
			GLogger.i(TAG, "GestureListener :onScaleBegin" );
			// Returning false refuses the pinch while the page has not loaded; the current view
			// must exist here.
			if (ImageViewTouch.LOAD_STATE_NONE == getCurrentImageView().mLoadState) {
				return false;
			}
			onScaleBegin= true;
			mOnScale = true;
			return true;
		}

		@Override
		public boolean onScale(float focusX, float focusY, float scale) {
			mOnScale = true;
          // Pinch events count only after onScaleBegin accepted the gesture. That never happens
          // while mLoadState is LOAD_STATE_NONE.
          if(onScaleBegin) {
			GLogger.i(TAG, "GestureListener :onScroll" );

			ImageViewTouch imageView = getCurrentImageView();
          	mTouchScale =  scale;

			// Multiplies the current scale by the incremental factor; 2.0 × 1.1 gives 2.2.
			float ns = imageView.getScale() * scale;
			GLogger.i("Penn", "scale" + scale + "imageView.getScale()"
					+ imageView.getScale() + "ns" + ns);
			// Stored so snapBack knows the final scale and focus point when the fingers lift.
			currentScale = ns;
			currentMiddleX = focusX;
			currentMiddleY = focusY;
			// 允许超出 最大最小比例波动
			imageView.zoomToNoCenter(ns, focusX, focusY);

			GLogger.i("Penn", "imageView" + imageView.getWidth() + "   "
					+ imageView.getHeight());
          }
			return true;
		}

		@Override
		public void onScaleEnd() {
			GLogger.i(TAG, "GestureListener :onScaleEnd" );
			// Clamps the scale back into range before clearing the gate for the next pinch.
			snapBack();
            onScaleBegin=false;
		}

		@Override
		public void onDown(float x, float y) {
			// Seeds the scale on the first touch only; later touches keep the tracked value.
			if (this.currentScale == 0) {
				this.currentScale = getCurrentImageView().getScale();
			}
		}

		@Override
		public void onUp() {
			// Every finger lift runs the same clamp as the end of a pinch.
			snapBack();
		}

		/**
		 * Also called from the page listener whenever a scroll begins mid-pinch. It returns early
		 * if the current page is not instantiated.
		 */
		public void snapBack() {
			GLogger.i("Penn", "snapBack");
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView == null) {
				return;
			}
			GLogger.i("Penn",
					"\n" + " currentScale " + currentScale + "\n"
							+ " mMaxZoom " + imageView.mMaxZoom + "\n"
							+ " mMinZoom " + imageView.mMinZoom
							);
			GLogger.i("Penn","snapBack+dong");
			// Above max, animates using the ratio and 1; with scale 6 and max 4 it passes 1.5 and
			// 1, then pins the tracked scale to max.
			if (currentScale > imageView.mMaxZoom) {
				GLogger.i("Penn", "currentScale > imageView.mMaxZoom");
				imageView.zoomToNoCenterWithAni(currentScale
						/ imageView.mMaxZoom, 1f, currentMiddleX, currentMiddleY);
				currentScale = imageView.mMaxZoom;
				imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
			} else if (currentScale < imageView.mFitZoom || mTouchScale < 1) {

					GLogger.i("Penn", "currentScale < imageView.mMaxZoom");
					imageView.zoomToNoCenterWithAni(currentScale,
							imageView.mFitZoom, currentMiddleX, currentMiddleY);
					currentScale = imageView.mFitZoom;
					mTouchScale = 1;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);

			}

			imageView.center(true, true);
			// Ends the pinch state, so scrolling and panning resume.
			mOnScale = false;
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Page at which scrolling last settled. A switch is processed only when idle is reached at
		 * a different page, so a swipe that springs back does nothing.
		 */
		private int idlePosition = -1;
		private int prePosition = -1;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Every scroll step marks the pager as scrolling and ends any pinch in progress.
			mOnPagerScoll = true;
			if (mOnScale) {
				mGestureListener.snapBack();
			}
		}

		@Override
		public void onPageSelected(int position,int preposition) {
			GLogger.i(TAG, "PageChangeListener : position" + position );
			mPosition = position;
			prePosition = preposition;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			String stateStr = "unkonwn";
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				mOnPagerScoll = false;
				stateStr = "SCROLL_STATE_IDLE";
				GLogger.i(TAG, "PageChangeListener : this.idlePosition" + this.idlePosition 
						+ " mPosition " + mPosition );
				// Settling on 3 after idling at 2 calls onPageFullMovedTo(3, 2); a drag that
				// returns to 2 leaves it unchanged.
				if (this.idlePosition != mPosition) {
					this.idlePosition = mPosition;
					onPageFullMovedTo(mPosition ,prePosition);
				}
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				mOnPagerScoll = true;
				stateStr = "SCROLL_STATE_DRAGGING";
				// 一旦开始滑动，停止播放。
				checkAndStopCurrPlayingSound();
				
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				stateStr = "SCROLL_STATE_SETTLING";
				// Settling clears the flag, so the recognizer is fed again while the page glides.
				mOnPagerScoll = false;
				break;
			default:
				mOnPagerScoll = false;
				break;
			}
			GLogger.i(TAG, "PageChangeListener : onPageScrollStateChanged" + stateStr );
			// Every scroll-state change also ends an active pinch.
			if (mOnScale) {
				mGestureListener.snapBack();
			}

		}

		/**
		 * 页面不同时才回调
		 * @param position
		 */
		private void onPageFullMovedTo(int position,int preposition) {
			GLogger.i(TAG, "--------onPageFullMovedTo : " + position + ", preosostion : " + preposition);
			changePageContent(position,preposition);
		}

		private void changePageContent(int position, int preposition) {
			if (mOnScale) {
				mGestureListener.snapBack();
			}
			GLogger.i(TAG, "PageChangeListener: onPageSelected" );
			GLogger.i(TAG, "PageChangeListener : position" + position );

			// Re-sets the previous page's own bitmap with the base reset and no fade. That returns
			// it to its base zoom, and fading is then turned back on for later loads.
			ImageViewTouch preImageView = mPagerAdapter.views.get(preposition);
			if (preImageView != null) {
				preImageView.setFadeInBitmap(false);
				preImageView.setImageBitmapResetBase(preImageView.mBitmapDisplayed.getBitmap(), true);
				preImageView.setFadeInBitmap(true);
			}
			mPosition = position;
			refreshUI();

			checkAndStopCurrPlayingSound();
			// Clearing the id lets playCurrSoundDelay schedule autoplay for the new page.
			mPlayedSoundID = -1;
			playCurrSoundDelay();
			
			// Counts the new page as 1-based index out of the list size.
			Umeng.UserAction.sandBoxPicBrower(
					getApplicationContext(), 
					mPosition + 1, 
					fileList.size());
		}
	}

	/**
	 * Builds pages straight from fileList and caches them by position for getCurrentImageView,
	 * onPause and finish.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Filled in instantiateItem, emptied in destroyItem, onPause and finish; a missing key
		 * means the page is not built.
		 */
		public SparseArray<ImageViewTouch> views = new SparseArray<ImageViewTouch>();

		@Override
		public int getCount() {
			// A null list gives zero pages.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (ImageViewTouch) object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageViewTouch imageView = new ImageViewTouch(BigActivity.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setBackgroundColor(Color.BLACK);
			imageView.setFocusableInTouchMode(true);
			// mReturnFromEdit is passed through so pages rebuilt after an edit can load
			// differently.
			imageView.loadImage(fileList.get(position), mReturnFromEdit,BigActivity.this);
			
			((ViewPager) container).addView(imageView);
			views.put(position, imageView);
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			ImageViewTouch imageView = (ImageViewTouch) object;
			imageView.cancelWork();
			// Stops pending loading and recycles the displayed bitmap before the view is removed
			// and dropped from the cache.
			imageView.mBitmapDisplayed.recycle();
			((ViewPager) container).removeView(imageView);
			views.remove(position);
		}
		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		// 始终重建页面
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and rebuild each page, which
			// keeps pages in step after inserts and deletes shift entries.
			return POSITION_NONE;
		}
		
	}

	private ImageViewTouch getCurrentImageView() {
		// Returns null when the current page has not been built or has been released.
		return mPagerAdapter.views.get(mViewPager.getCurrentItem());
	}

	@Override
	public void finish() {
		if (mPagerAdapter != null && mPagerAdapter.views != null) {
			// Releases the current page and its neighbours, as onPause does, before finishing.
			for (int i = mPosition - 1; i <= mPosition + 1; i++) {
				ImageViewTouch image = mPagerAdapter.views.get(i);
				if (image != null) {
					image.setImageBitmapResetBase(null, true);
					image.cancelWork();
					image.mBitmapDisplayed.recycle();
					mPagerAdapter.views.remove(i);
					GLogger.e(TAG, "@@@@ " + i + " @@@@ " + image.toString());
				}
			}
		}
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		
		if (mRecMicToMp3Proxyer != null) {
			// After release the proxy is set to null, so checkAndStopCurrPlayingSound skips it
			// from then on.
			mRecMicToMp3Proxyer.release();
			mRecMicToMp3Proxyer = null;
		}
		if (mFileListener != null) {
			mFileListener.closeListener();
		}
		
		super.onDestroy();
	}
	

	/** 刷新整个界面 */
	private void refreshUI() {
		
		// At 0° or 180° the title is a fixed string; at 90° or 270° it is the position, e.g.
		// mPosition 2 of 7 files shows 3 and 7. Any other value leaves the title empty and
		// isOrientionChanged false, and only then are the show and hide sound-view calls below
		// reached.
		int rot = this.getOrientation() % 360;
		boolean isOrientionChanged = false;
		String strTitle = "";
		
		switch (rot) {
		case 0:
		case 180:
			strTitle = getString(R.string.big_pic_broswer_title_land);
			isOrientionChanged = true;
			break;
		case 90:
		case 270:
			strTitle = String.format(
					getString(R.string.big_pic_broswer_title), 
					mPosition + 1, fileList.size());
			isOrientionChanged = true;
			break;
		}
		
		mTitle.setText(strTitle);
		DisplayConstants.getInstance(getBaseContext())
			.rotateTitle((RotateLayout) this.findViewById(R.id.big_picture_title),
						mTitle, rot);
		
		// An out-of-range index or a database failure is caught here, and mCurrentProject keeps
		// its old value.
		try {
			mCurrentProject = SandBoxSql.getNew(getApplicationContext())
					.getPhotoProjectForPath(fileList.get(mPosition).getOrgPath());
		} catch (Exception e) {	
			GLogger.w(TAG, "Get project error." + e.getMessage());
		}

		final RelativeLayout replace = (RelativeLayout) findViewById(R.id.big_picture_replace_layout);
		final RelativeLayout superimpose = (RelativeLayout) findViewById(R.id.big_picture_superimpose_layout);
		// Skips button and sound setup when mPosition is past the end of the list.
		if (fileList.size()>mPosition){
			// Entries outside the Camera360 gallery hide the replace entry and its divider.
			if(!fileList.get(mPosition).isCamera360){
				// The replace entry is hidden, not just disabled. A later page of a project with
				// another camera mode shows it again.
				replace.setVisibility(View.GONE);
				this.findViewById(R.id.v_big_picture_edit_boom_split_re).setVisibility(View.GONE);
				superimpose.setClickable(true);
			} else if (mCurrentProject != null){
				replace.setVisibility(View.VISIBLE);
				this.findViewById(R.id.v_big_picture_edit_boom_split_re).setVisibility(View.VISIBLE);
				// 按拍摄模式决定两个编辑入口是否可用
				switch (mCurrentProject.getCameraModeIndex()) {

					case -11:
						replace.setClickable(false);
						superimpose.setClickable(true);
						break;
					case 1:
						replace.setClickable(false);
						superimpose.setClickable(false);
						break;
					case 7:
						replace.setClickable(false);
						superimpose.setClickable(true);
						break;
					case 23:
						replace.setVisibility(View.GONE);
						this.findViewById(R.id.v_big_picture_edit_boom_split_re).setVisibility(View.GONE);
						superimpose.setClickable(true);
						break;

					case 41:
					case 42:
					case 43:
					case 44:
						replace.setClickable(false);
						superimpose.setClickable(true);
						break;
					default:
						replace.setClickable(true);
						superimpose.setClickable(true);
						break;
				}

				/** 1. 360照片定位到sound信息 */
				GLogger.i(TAG, " mCurrentProject : " + mCurrentProject );
				// Parses the sound info from the project's exif; null means the photo has no
				// sound.
				mCurrSoundInfo = SoundSandBoxInfo.json2SoundInfo(
						mCurrentProject.getExif());
				GLogger.i(TAG, " mCurrSoundInfo : " + mCurrSoundInfo );

				if (mCurrSoundInfo == null) {
					mLayerSoundControl.setVisibility(View.INVISIBLE);
					// 对横竖屏判断
					if (!isOrientionChanged) {
						hideSoundView();
					}
					
				} else {
					mLayerSoundControl.setVisibility(View.VISIBLE);
					if (!isOrientionChanged) {
						showSoundView();
					}
				}
			}
		}
		
	}
	
	private void showSoundView() {
		// Reuses the existing view after stopping its fade, or looks the view up if it is not set
		// yet.
		if(mGramoPhoneview != null) {
			if(mSoundAnim != null) {
				mSoundAnim.cancel();
			}
		} else { 
			mGramoPhoneview = (ImageView) findViewById(R.id.big_picture_gramophone);
		}
		mGramoPhoneview.setVisibility(View.VISIBLE);
	}
	
	private void hideSoundView() {
		// Does nothing if the view was never found.
		if(mGramoPhoneview != null) {
			if(mSoundAnim != null) {
				mSoundAnim.cancel();
			}
			mGramoPhoneview.setVisibility(View.INVISIBLE);
		}
	}
	
	public String loadString(int id) {
		return getResources().getString(id);
	}

	/**
	 * Resolves each id in order into a new array of the same length.
	 */
	public String[] loadString(int[] id) {
		String[] strings = new String[id.length];
		for (int i = 0; i < id.length; i++) {
			strings[i] = getResources().getString(id[i]);
		}
		return strings;
	}
	
	
 
	private void playCurrSound() {
		
		// Cancels pending autoplay, so a manual start is not followed by a second one.
		mHandler.removeMessages(MSG_AUTO_PLAY_SOUND);
		// Only Camera360 gallery entries with a project can play.
		if (!mIsCamera360) {
			GLogger.e(TAG, " Photo is not in Camera360 gallery , do not play sound .");
			return;
		}
		
		if (mCurrentProject == null) {
			GLogger.e(TAG, " Current project is null , do not play sound .");
			return;
		}
		
		// The project's token millis serves both as the played-sound id and as the key for the
		// audio file paths.
		mPlayedSoundID = mCurrentProject.getTokenMillis();
		mRecMicToMp3Proxyer.setTimestamp(mPlayedSoundID);

		// 优先mp3，其次pcm
		String audioPath = SandBox.getMp3Path(mPlayedSoundID);
		// The mp3 file is tried first; otherwise the pcm file is used, with the exif passed along.
		if (new File(audioPath).exists()) {
			mRecMicToMp3Proxyer.setAudioFile(audioPath, true, null);
		} else {
			audioPath = SandBox.getPcmPath(mPlayedSoundID);
			if (new File(audioPath).exists()) {
				mRecMicToMp3Proxyer.setAudioFile(audioPath, false, mCurrentProject.getExif());
			} else {
				audioPath = null;
			}
		}
		
		// When neither file exists nothing plays, but mPlayedSoundID stays set, so autoplay is not
		// rescheduled until the page changes.
		if (audioPath == null) {
			GLogger.e(TAG, " no sound found : " + mCurrentProject );
		} else {
			mRecMicToMp3Proxyer.play();
			startPlaySoundAnimation();
			GLogger.i(TAG, " --- ready play sound : " + audioPath);
		}
	}
	
	private void stopCurrSound() {
		mRecMicToMp3Proxyer.stop();
		stopPlaySoundAnimation();
		GLogger.i(TAG, " --- stop play sound ");
	}

	/** 返回摄像机 */
	public void returnCamera(View v) {
		
		Umeng.UserAction.bigActivityAction(
				this, 
				"camera");
		
		Intent intent = new Intent();
		intent.setClass(this, CameraMain.class);
		// Goes through the startActivity override, which sets CLEAR_TOP.
		startActivity(intent);	
		BigActivity.this.finish();
	}

	/** 分享照片 */
	public void sharePhotos(View v) {
		
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_debug_name));
		// title标题
		oks.setTitle(getString(R.string.share));
		// text是分享文本
		oks.setText("超能相机");
		// imagePath是图片的本地路径
		final String path = fileList.get(mPosition).getPrevEftPath();
		// Shares the current entry's preview effect image from its local path.
		oks.setImagePath(path);
		
		// 启动分享GUI
		oks.show(this);
	}

	/** 删除照片 */
	public void deletePhotos(View v) {
		Umeng.UserAction.bigActivityAction(
				this, 
				"delete");
		// Stops the sound before any dialog appears.
		checkAndStopCurrPlayingSound();
		
		// The database lookup runs on the pool; the dialog and toasts are posted back to the UI
		// thread.
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				PhotoProject projectForDelete = null;

				try {
					projectForDelete = SandBoxSql.getNew(getApplicationContext())
							.getPhotoProjectForPath(fileList.get(mPosition).getOrgPath());
					
					// photoproject数据库中没有记录，直接弹出删除确认，不用判断其他东西
					if (projectForDelete == null) {
						// An entry with no record goes straight to the confirmation dialog.
						showDeleteDialog();
						return;
					}
				} catch (Exception e) {
					GLogger.w(TAG, "delete Photo, SandBox Sql error." + e.getMessage());
					// If the lookup throws, nothing is shown.
					return;
				}
				
				PhotoProject.ProjectState currProjectState = projectForDelete.getProjectStateForEnum();
				// A project that is still waiting or editing only shows the processing toast. One
				// with an effect parameter or in burst mode gets the dialog; any other shows the
				// cannot-edit toast.
				if (currProjectState == PhotoProject.ProjectState.waiting
						|| currProjectState == PhotoProject.ProjectState.editing) {
					mHandler.post(new Runnable() {
						public void run() {
							mToast = showToastShort(R.string.plus_sandbox_toast_processing);
						}
					});
				} else if (!TextUtils.isEmpty(projectForDelete.getEffectParam())
						|| projectForDelete.isBrustMode()) {
					showDeleteDialog();
				} else {
					mHandler.post(new Runnable() {
						public void run() {
							mToast = showToastShort(R.string.photo_browse_photo_can_not_edit);
						}
					});
				}
			}
		});
	}
	
	private void showDeleteDialog() {
		// Called from a background task, so it checks for a finishing activity before posting the
		// dialog.
		if(isFinishing()) {
			GLogger.i("Big Activity", "showDeleteDialog fail, thread callback after activity finished!");
		} else {
			mHandler.post(new Runnable() {
				public void run() {
					isDelete = true;
					BSAlertDialog.Builder builder = new BSAlertDialog.Builder(BigActivity.this);
					BSAlertDialog deleteDialog = builder.setTitle(R.string.scene_dialog_delete_msg)
							.setPositiveButton(
									loadString(R.string.pic_save_path_custom_ok), 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Deletes the entry and removes it from the list. An
											// empty list returns to the grid; otherwise the pages
											// are rebuilt, the UI refreshed and autoplay re-armed
											// for the entry now at this index.
											GalleryUtil.deletePhoto(fileList.get(mPosition), BigActivity.this, isDelete);
											fileList.remove(mPosition);
											showAutoHideControls();
											if (fileList.size() == 0) {
												Intent intent = new Intent(BigActivity.this, GallerySmallActivity.class);
												startActivity(intent);
												finish();
											} else {
												mPagerAdapter.notifyDataSetChanged();
												refreshUI();
												mPlayedSoundID = -1;
												playCurrSoundDelay();
											}
										}
									})
							.setNegativeButton(
									loadString(R.string.pic_save_path_custom_cancle), 
									null
									).show();
					deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});
					// Matches the dialog to the current orientation and registers it, so later
					// rotations turn it too.
					deleteDialog.setOrientation(BigActivity.this.getOrientation(), false);
					BigActivity.this.mRotateViews.add(deleteDialog);
				}
			});
		}
	}

	/** 返回 */
	public void backPreActivity(View v) {
		
		// 返回列表
		Intent intent = new Intent(this, GallerySmallActivity.class);
		intent.putExtra(GALLERY_IS_CAMERA360, mIsCamera360);
		intent.putExtra("result_index", 
				fileList.get(mPosition).getPhotoPosition(mOrientation));
		startActivity(intent);
		finish();
	}
	
	/** 合成 */
	public void makeEffect(final View v) {
		// Nothing happens while the current image's mLoadState is LOAD_STATE_NONE.
		// getCurrentImageView must not be null here.
		if(ImageViewTouch.LOAD_STATE_NONE == getCurrentImageView().mLoadState){
			return;
		}
		
		// Runs on the pool because canEditPhoto queries the database.
		mThreadPool.execute(new Runnable() {		
			@Override
			public void run() {
				
				Bundle bundle = new Bundle();
				// The tapped view's id picks superimpose or replace mode.
				boolean isSuperimpose =
						(v.getId() == R.id.big_picture_superimpose_layout);
				Umeng.UserAction.bigActivityAction(BigActivity.this, (isSuperimpose) ? "superimpose"
						: "replace");
				
				boolean canEditPhoto = canEditPhoto(
						fileList.get(mPosition).getOrgPath());
				if (canEditPhoto) {
					// 所有者可修改照片
					SandBoxData data = fileList.get(mPosition);
					bundle.putSerializable("SandBoxData", data);
					bundle.putBoolean("superimpose", isSuperimpose);
					bundle.putBoolean(GALLERY_IS_CAMERA360, mIsCamera360);
					// Cleared before launching, so onSaveInstanceState does not start file
					// watching for this departure.
					mIsHomeLeave = false;
					pStartActivityForResult(PhotoEdit.class, bundle, EDIT_PHOTO_REQUEST);
					overridePendingTransition(0,0);
				}
			}	
		});		
	}
	
	/** 编辑 
	 */
	public void makeEdit(final View v) {
		// Pages that have not loaded ignore the edit entry, as in makeEffect.
		if(ImageViewTouch.LOAD_STATE_NONE == getCurrentImageView().mLoadState){
			return;
		}
		mThreadPool.execute(new Runnable() {		
			@Override
			public void run() {
				Intent newIntent = new Intent(BigActivity.this, FeatherActivity.class);
				// The editor gets the current entry's preview effect path both as the intent data
				// and as the PATH extra.
				newIntent.setData(Uri.parse(fileList.get(mPosition).getPrevEftPath()));
				newIntent.putExtra("API_KEY", "YOUR_AVIARY_API_KEY");
				Bundle extras = new Bundle();
				extras.putInt("EDIT", 1);
				extras.putString("PATH",fileList.get(mPosition).getPrevEftPath());
				newIntent.putExtras(extras);

				startActivity(newIntent);	
				overridePendingTransition(0,0);
			}	
		});		
	}
	
	private boolean canEditPhoto(final String orgPath) {

		PhotoProject projectForEdit = null;
		// Defaults to waiting, so if the lookup throws, the processing toast is shown and false is
		// returned.
		PhotoProject.ProjectState currProjectState = PhotoProject.ProjectState.waiting;
		boolean canEditPhoto = false;
		try {
			projectForEdit = SandBoxSql.getNew(getApplicationContext())
					.getPhotoProjectForPath(
							fileList.get(mPosition)
									.getOrgPath());
			// photoproject数据库中没有记录，直接跳到编辑，不用判断其他东西
			if (projectForEdit == null) {
				// With no database record, editing is allowed without further checks.
				return true;
			}
			currProjectState = projectForEdit
					.getProjectStateForEnum();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (currProjectState == PhotoProject.ProjectState.waiting
				|| currProjectState == PhotoProject.ProjectState.editing) {
			mHandler.post(new Runnable() {
				public void run() {
					mToast = showToastShort(R.string.plus_sandbox_toast_processing);
				}
			});
		} else {
			boolean orgMissing = false;
			boolean effectMissing;

			// The file checks read mCurrentProject, which refreshUI set for the current page,
			// rather than projectForEdit.
			File eft = new File(mCurrentProject
					.getEffectPhotoSavePath());
			if (eft.exists()) {
				effectMissing = false;
			} else {
				effectMissing = true;
			}

			File org = new File(mCurrentProject
					.getOrgPhotoSavePath());
			if (org.exists()) {
				orgMissing = false;
			} else {
				orgMissing = true;
			}

			// When both files are gone, a dialog offers to delete the record; the method returns
			// false.
			if (effectMissing && orgMissing) {
				// 照片不存在，该数据库记录无意义
				mHandler.post(new Runnable() {
					public void run() {
						BSAlertDialog dialog = showDialogTips(
								R.string.plus_sandbox_tips_file_not_exit,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										GalleryUtil.deletePhoto(
												fileList.get(mPosition),
												BigActivity.this,
												isDelete);
										// Same removal as the delete dialog: back to the grid when
										// empty, otherwise rebuild and refresh.
										fileList.remove(mPosition);
										if (fileList.size() == 0) {
											Intent intent = new Intent(
													BigActivity.this,
													GallerySmallActivity.class);
											startActivity(intent);
											finish();
										} else {
											mPagerAdapter
													.notifyDataSetChanged();
											refreshUI();
										}

									}
								});

						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						});
						dialog.setCanceledOnTouchOutside(false);
						BigActivity.this.mRotateViews.add(dialog);
					}
				});
			} else if (TextUtils.isEmpty(projectForEdit
					.getEffectParam()) && !projectForEdit.isBrustMode()) {
				mHandler.post(new Runnable() {
					public void run() {
						mToast = showToastShort(R.string.photo_browse_photo_can_not_edit);
					}
				});
			} else if (projectForEdit.getCameraModeIndex() == 1) {
				mHandler.post(new Runnable() {
					public void run() {
						mToast = showToastShort(R.string.plus_sandbox_toast_qingjing_not_surpport);
					}
				});
			} else {
				canEditPhoto = true;
				
			}

		}
		return canEditPhoto;
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == EDIT_PHOTO_REQUEST) {
			
			// This result goes back to the Camera360 grid at index 0 and closes the viewer.
			if (resultCode == PhotoEdit.RESULT_CODE_OTHER_OVERLAY) {
				// 返回列表
				Intent i = new Intent(this, GallerySmallActivity.class);
				i.putExtra(GALLERY_IS_CAMERA360, true);
				i.putExtra("result_index", 0);
				startActivity(i);
				finish();
			} else if (resultCode==PhotoEdit.RESULT_CODE_CAMERA360_OVERLAY) {
				// Inserts the returned entry at the current index, pushing the current photo to
				// the next index: with mPosition 2, the new entry is at 2 and the old one at 3.
				mReturnFromEdit = true;
				SandBoxData data = ((SandBoxData) intent.getExtras().getSerializable("SandBoxData"));
				fileList.add(mPosition, data);
				mPagerAdapter.notifyDataSetChanged();
				refreshUI();
				// Every handled edit result clears needUpdate, because the onResume that follows
				// would otherwise rebuild the pages again.
				needUpdate = false;
			} else if (resultCode== PhotoEdit.RESULT_CODE_CAMERA360_CHANGE){
				mReturnFromEdit = true;
				mPagerAdapter.notifyDataSetChanged();
				refreshUI();
				needUpdate = false;
			} else {
				// 刷新界面
				mReturnFromEdit =true;
				mPagerAdapter.notifyDataSetChanged();
				refreshUI();
				needUpdate = false;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	protected void setOrientationIndicator(int degree, boolean animation) {
		// Rotates every registered view, skipping nulls.
		for (Rotatable indicator : mRotateViews) {
			if (indicator != null) {
				indicator.setOrientation(degree, animation);
			}
		}
		// On a real change of degree, the current image returns to fit zoom.
		if (mOrientation != degree) {
			ImageViewTouch view = getCurrentImageView();
			if (view != null) {
				view.zoomTo(view.mFitZoom);
			}
		}
		mOrientation = degree;
		Umeng.UserAction.sandBoxLayOriention(getApplicationContext(), degree);
		// Refreshes on every call, because the title text depends on orientation.
		refreshUI();
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on a non-clickable edit entry shows a reason toast and is consumed; otherwise
		// false lets the click handler run.
		switch (v.getId()) {
		case R.id.big_picture_superimpose_layout:
			if (!v.isClickable()) {
				mToast = showToastShort(R.string.not_support_sence_superimpose_effect);
				return true;
			}
			break;
		case R.id.big_picture_replace_layout:
			
			if (!v.isClickable()) {
				// Only camera mode index 1 gets a different replace message; every other case
				// shows the same one.
				if (mCurrentProject!=null && mCurrentProject.getCameraModeIndex()==1){
					mToast = showToastShort(R.string.not_support_sence_replace_effect);
				} else if (mCurrentProject!=null && mCurrentProject.getCameraModeIndex()==7) {
					mToast = showToastShort(R.string.not_support_replace_effect);
				} else {
					mToast = showToastShort(R.string.not_support_replace_effect);
				}
				
				return true;
			}
			break;
		}
		
		return false;
	}
	
	@Override
	public RotateTextToast showToastShort(int resID){
		return super.showToastShort(resID);
	}
	
	private void debug() {
	}
	
	public void startActivity(Intent intent) {
		// Every intent started through this method gets exactly FLAG_ACTIVITY_CLEAR_TOP; setFlags
		// replaces any flags set before.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		super.startActivity(intent);
		// Marks this departure as one of our own, not Home.
		mIsHomeLeave = false;
	}
	
	public void   startActivityForResult  (Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		mIsHomeLeave = false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Watches the list for file changes only when the activity is leaving without having
		// launched its own screen.
		if (mIsHomeLeave) {//按Home键
			mFileListener = new FileListener(fileList, getApplicationContext(), mIsCamera360);
			mFileListener.startListener();
		}
	} 
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Closes the watcher. If it saw changes, returns to the grid when the list is empty,
		// otherwise rebuilds and refreshes.
		if (mFileListener != null) {
			mFileListener.closeListener();
			if (mFileListener.mIsChange) {
				if (fileList.size() == 0) {
					Intent intent = new Intent(this, GallerySmallActivity.class);
					startActivity(intent);
					finish();
				} else {
					mPagerAdapter.notifyDataSetChanged();
					refreshUI();
				}
			}
			mFileListener = null;
		}
		// Re-armed, so the next departure is treated as Home unless a launch clears it.
		mIsHomeLeave = true;
	}
	
	/** 如果再播放，结束。
	 *  注意：这是一个瞬时函数,不会更改flag值*/
	private void checkAndStopCurrPlayingSound() {
				
		// The null check covers calls after onDestroy released the player; the animation is
		// stopped either way.
		if (mRecMicToMp3Proxyer != null 
				&& mRecMicToMp3Proxyer.isPlaying()) {
			mRecMicToMp3Proxyer.stop();
		}
		stopPlaySoundAnimation();
	}
}
