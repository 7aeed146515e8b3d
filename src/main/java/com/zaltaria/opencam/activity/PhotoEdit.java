/*
 * Lets the user put an effect on one photo, either replacing its current effect or stacking a new
 * one on top, adjust it with quick filters and tone bars, then save and return a result to the
 * caller. onCreate takes SandBoxData from saved state or extras, initData loads the matching
 * PhotoProject, and LoadPreview reads the two preview bitmaps. Effect picks go through
 * makePreview, which queues a PreviewMakeRunner on a single-thread executor; that runner renders
 * previews and thumbnails and posts back through mHandler. Saving queues ProjectSaveRunner on the
 * same executor, so it runs only after every queued preview. mBtmPreOrg, mBtmPreEft, chageBitmap
 * and mFilter are shared between the UI thread and these worker threads.
 */
package com.zaltaria.opencam.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.devsmart.android.ui.HorizontalListView;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.fix.EffectInfoFactory;
import com.zaltaria.opencam.adapter.PhotoEditEffectAdapter;
import com.zaltaria.opencam.base.utils.UtilStorage;
import com.zaltaria.opencam.camera.widget.ImageUtil;
import com.zaltaria.opencam.camera.widget.ToneLayerEdit;
import com.zaltaria.opencam.common.BitmapUtils;
import com.zaltaria.opencam.common.DisplayConstants;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.common.Util;
import com.zaltaria.opencam.data.PhotoItemHelper;
import com.zaltaria.opencam.photo.EffectInfo;
import com.zaltaria.opencam.photo.EffectParamFactory;
import com.zaltaria.opencam.photo.EffectPreviewMaker;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.PreviewMaker;
import com.zaltaria.opencam.sandbox.ProjectManager;
import com.zaltaria.opencam.sandbox.SandBox;
import com.zaltaria.opencam.sandbox.SandBoxData;
import com.zaltaria.opencam.sandbox.SandBoxSql;
import com.zaltaria.opencam.sandbox.SoundPicSave;
import com.zaltaria.opencam.services.PhotoProcesser;
import com.zaltaria.opencam.services.ProjectCommit;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.setting.pref.EffectPreference;
import com.zaltaria.opencam.view.EffectSelectPopup;
import com.zaltaria.opencam.view.Rotatable;
import com.zaltaria.opencam.view.RotateImageView;
import com.zaltaria.opencam.view.RotateLayout;
import com.zaltaria.opencam.view.RotateTextToast;
import com.zaltaria.opencam.view.listeners.EffectSelectListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import us.renbenix.common.log.GLogger;

/**
 * 添加特效
 */
public class PhotoEdit extends BaseRotateActivity implements OnClickListener,
        OnTouchListener,  OnItemClickListener {

    private static final String TAG = PhotoEdit.class.getSimpleName();
    public static final int TAG_RESUL_CODE = R.layout.photo_edit;
    /**
     * Result codes chosen by getResultCode: CHANGE for a replaced effect on a camera360 photo,
     * CAMERA360_OVERLAY for a stacked effect on one, OTHER_OVERLAY for a stacked effect on any
     * other photo.
     */
    public static final int RESULT_CODE_CAMERA360_CHANGE = 0x1001001;
    public  static final int RESULT_CODE_CAMERA360_OVERLAY = 0x1001002;
    public static final int RESULT_CODE_OTHER_OVERLAY = 0x1001003;
    private static final int MSG_MAKE_THUMB_EFFECT_OK = 1;
    /**
     * The only what-code that mHandler acts on; PreviewMakeRunner sends it after it has replaced
     * both preview bitmaps.
     */
    private static final int MSG_MAKE_PREVIEW_EFFECT_OK = 2;
    private static final int MSG_MAKE_SELECT_EFFECT_OK = 3;
    // UI
	private Activity mContext;
	/**
	 * Holds the saturation, hue and lum values and renders a toned copy of mBtmPreEft into
	 * chageBitmap whenever a tone bar moves.
	 */
	private ToneLayerEdit mToneLayer;
    /**
     * The four RotateLayouts are the buttons for the sketch, film, old-memory and emboss quick
     * filters (see initListener).
     */
    RotateLayout  miaohuiLayout;
    RotateLayout  dipianLayout;
    RotateLayout  oldLayout;
    RotateLayout  fudiaoLayout;
    private RotateImageView ivTitileIcon;
    private RotateLayout layTitleText;
    private View vSplit;
    private TextView tvTitleText;

    private ImageView ivPicturePrview;
    private RelativeLayout layPicturePreviewEffect;
    private RotateLayout rlayPicturePreviewEffect;
    private TextView tvPicturePreviewEffect;
    private RelativeLayout layPicturePreviewSave;
    private RotateLayout rlayPicturePreviewSave;
    private TextView tvPicturePreviewSave;
    private RelativeLayout layPicturePreviewShare;
    private RotateLayout rlayPicturePreviewShare;
    RotateLayout shareLayout;
    private TextView tvPicturePreviewShare;
    private RotateLayout rlay_picture_preview_rotate;
    private SeekBar mSaturationBar;
    private SeekBar mHueBar;
    private SeekBar mLumBar;
    /**
     * Result of the last quick filter or tone change, built from mBtmPreEft. It is shown in place
     * of mBtmPreEft, and when kuaibian is set the save button copies it into mBtmPreEft. Worker
     * threads write it in the doX methods; the UI thread writes it from the seek bars.
     */
    Bitmap chageBitmap;
    /** The quick filter or tone that made chageBitmap from mBtmPreEft. */
    ImageUtil.Filter mFilter;
    private RelativeLayout layPicturePreviewChildEffect;
    private HorizontalListView gvPicturePreviewEffect;
    private PhotoEditEffectAdapter adapter;
    /**
     * Popup listing the effect classes; a pick goes through its listener to makePreview.
     */
    private EffectSelectPopup mEffectPopup;
    private RotateTextToast mToast;
    /**
     * Its visibility doubles as the busy flag: onClick, onItemClick and save ignore input while it
     * is visible, and setEffectPreview hides it again.
     */
    private View mProgressLayer;

    /**
     * Replaced with a fresh instance on each makePreview call, so every queued request keeps its
     * own parameters.
     */
    private PreviewMakeRunner mPreviewMakeRunner = new PreviewMakeRunner();
    /**
     * One instance lives as long as the activity. Besides saving, it keeps the original and
     * current effect parameters that isEftChanged compares, and PreviewMakeRunner updates the
     * current one.
     */
    private ProjectSaveRunner mProjecSaveRuner = new ProjectSaveRunner();
    /**
     * A single thread runs preview requests and the save one at a time, in the order they were
     * submitted. The save therefore sees the bitmaps left by every earlier preview.
     */
    private Executor mExecutor = Executors.newSingleThreadExecutor();

    //Data
    private PhotoProject mPhotoProject;
    /**
     * Effect preview bitmap. LoadPreview and PreviewMakeRunner set it, the save button may replace
     * it with chageBitmap, and releaseResource recycles it.
     */
    private Bitmap mBtmPreEft;
    /**
     * Bitmap shown while a finger rests on the preview. In stack mode it is loaded from the effect
     * preview file, so the comparison is against the photo that already carries an effect.
     */
    private Bitmap mBtmPreOrg;
    /**
     * Where the photo's existing effect parameter sits among the effect classes; only looked up in
     * replace mode for camera360 photos.
     */
    private EffectInfoFactory.EffectSearchRuslt mEftSearchReslt;
    /**
     * Read from the "superimpose" extra. True adds a new effect on top of the effect photo as a
     * new project; false replaces the effect of the same project.
     */
    boolean mIsStackEffects = false;
    private SandBoxData mSandBoxData;
    private boolean mIsCamera360;
    /**
     * Position last tapped in the child effect strip; saved with the instance state.
     */
    private int mEffectChildClick = -1;
    /**
     * Lets the first back press in stack mode close both the popup and the screen (see onKeyDown).
     */
    private boolean mFirstBackKeyDown = true;
    /**
     * Set by initData for camera modes 7, 41 and 42. It clears isCamera360 during editing and sets
     * it back to true in the save result.
     */
    private boolean mIsZeroShoot;

    //标识，已从特效分类中选择
    private boolean mEffectClassSelect = false;

    //标识，预览图已被快速编辑修改
    boolean kuaibian = false;

    /** Set once the save runner is queued; it reads the preview bitmaps and ends the screen. */
    private boolean mSaving = false;

	/**
	 * Saved state wins over the intent extras, so a recreated activity keeps its sandbox data,
	 * mode and child position. initData must run before showPreview, because LoadPreview uses
	 * mPhotoProject and the camera360 flag. initListener must follow initView, since it attaches
	 * to the views that initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mContext = this;
        Bundle bundle = savedInstanceState;
        if(bundle == null){
            Intent intent = getIntent();
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            mSandBoxData = (SandBoxData) bundle.getSerializable("SandBoxData");
            GLogger.e("Test","Sandbox data:"+mSandBoxData.getOrgPath()+mSandBoxData.getPrevOrgPath());
            mIsStackEffects = bundle.getBoolean("superimpose");
            mEffectChildClick = bundle.getInt("effectChildSelection", -1);
        }
        this.setContentView(R.layout.photo_edit);
        initData();
        initView();
        initListener();
        showPreview();
    }

    protected void onStart() {
        super.onStart();
    }
    /**
     * Analytics session tracking, paired with onPause.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Writes the same keys that onCreate reads, so a recreated activity restores the sandbox data,
     * mode and child position.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("SandBoxData", mSandBoxData);
        outState.putBoolean("superimpose", mIsStackEffects);
        outState.putInt("effectSelection", mEffectPopup.getSelection());
        outState.putInt("effectChildSelection", mEffectChildClick);
    }

    private final int PROGRESS_WAIT_VISIBLE = 1;
    private final int PROGRESS_WAIT_GONE = 2;
    private final int IMAGEVIEW_INVALIDATE = 3;
    /**
     * Created during activity construction on the main thread, so messages sent from the
     * quick-filter threads are handled on the UI thread, where views may be touched.
     */
    private Handler mQuickEditHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROGRESS_WAIT_VISIBLE:
                    setProgressBarIndeterminateVisibility(true);
                    break;
                case PROGRESS_WAIT_GONE:
                    setProgressBarIndeterminateVisibility(false);
                    break;
                // Showing chageBitmap and setting kuaibian happen together, so a save always uses
                // the bitmap that is on screen.
                case IMAGEVIEW_INVALIDATE:
                    ivPicturePrview.setImageBitmap(chageBitmap);
                    kuaibian=true;
                    ivPicturePrview.invalidate();
                    break;
            }
        }
    };

    //快速编辑
    private void doSketch() {
        // The filter runs on its own thread to keep the UI responsive. The finally block hides the
        // title-bar progress even when apply throws.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    mQuickEditHandler.sendEmptyMessage(PROGRESS_WAIT_VISIBLE);
                    mFilter = ImageUtil.Quick.SKETCH;
                    // Every quick filter starts from mBtmPreEft, not from chageBitmap. Pressing
                    // sketch and then film therefore gives film alone on the effect preview, and
                    // mFilter names only the last filter.
                    chageBitmap = mFilter.apply(mBtmPreEft);
                    mQuickEditHandler.sendEmptyMessage(IMAGEVIEW_INVALIDATE);
                }catch(Exception e){
                    Log.e("sketch",e.getMessage());
                }finally{
                    mQuickEditHandler.sendEmptyMessage(PROGRESS_WAIT_GONE);
                }
            }
        }).start();
    }

    //电影胶片
    private void doFilm() {
        // Same pattern as doSketch, using the film filter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    mQuickEditHandler.sendEmptyMessage(PROGRESS_WAIT_VISIBLE);
                    mFilter = ImageUtil.Quick.FILM;
                    chageBitmap = mFilter.apply(mBtmPreEft);
                    mQuickEditHandler.sendEmptyMessage(IMAGEVIEW_INVALIDATE);
                }catch(Exception e){
                    Log.e("sketch",e.getMessage());
                }finally{
                    mQuickEditHandler.sendEmptyMessage(PROGRESS_WAIT_GONE);
                }
            }
        }).start();
    }

    //最美回想
    private void doOldMemory() {
        // Same pattern as doSketch, using the old-memory filter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    mQuickEditHandler.sendEmptyMessage(PROGRESS_WAIT_VISIBLE);
                    mFilter = ImageUtil.Quick.OLD_MEMORY;
                    chageBitmap = mFilter.apply(mBtmPreEft);
                    mQuickEditHandler.sendEmptyMessage(IMAGEVIEW_INVALIDATE);
                }catch(Exception e){
                    Log.e("sketch",e.getMessage());
                }finally{
                    mQuickEditHandler.sendEmptyMessage(PROGRESS_WAIT_GONE);
                }
            }
        }).start();
    }
    
    //浮雕
    private void doEmboss() {
        // Same pattern as doSketch, using the emboss filter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    mQuickEditHandler.sendEmptyMessage(PROGRESS_WAIT_VISIBLE);
                    mFilter = ImageUtil.Quick.EMBOSS;
                    chageBitmap = mFilter.apply(mBtmPreEft);
                    mQuickEditHandler.sendEmptyMessage(IMAGEVIEW_INVALIDATE);
                }catch(Exception e){
                    Log.e("sketch",e.getMessage());
                }finally{
                    mQuickEditHandler.sendEmptyMessage(PROGRESS_WAIT_GONE);
                }
            }
        }).start();
    }

     
    /**
     * Shares the image file at the sandbox effect preview path rather than any bitmap held in
     * memory.
     */
    public void sharePhotoss(View view) {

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
        String path= mSandBoxData.getPrevEftPath();
        oks.setImagePath(path);
         
        // 启动分享GUI
        oks.show(this);
    }

    /**初始化控件操作监听
     *
     */
    private void initListener() {
    	// The buttons get both listeners. onTouch handles only the pressed look and returns false
    	// for them, so their clicks still reach onClick.
    	ivTitileIcon.setOnClickListener(this);
        layPicturePreviewEffect.setOnClickListener(this);
        layPicturePreviewSave.setOnClickListener(this);
        layPicturePreviewShare.setOnClickListener(this);
        ivPicturePrview.setOnTouchListener(this);
        layPicturePreviewEffect.setOnTouchListener(this);
        layPicturePreviewSave.setOnTouchListener(this);
        layPicturePreviewShare.setOnTouchListener(this);
        gvPicturePreviewEffect.setOnItemClickListener(this);
        
        // Each quick-filter button starts its own worker thread. The progress layer is not used,
        // so these taps are not blocked by the busy check.
        miaohuiLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v){
				doSketch();
			}
        	
        });
        
        dipianLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v){
				doFilm();
			}
        	
        });
        
        oldLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v){
				doOldMemory();
			}
        	
        });
        
        fudiaoLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v){
				doEmboss();
			}
        	
        });
        
        
        // A class pick sets mEffectClassSelect, which changes how back behaves, and reloads the
        // project through initData; in stack mode this also takes a new token. It then asks for
        // both a preview and thumbnails.
        mEffectPopup.setOnEffectClickListener(new EffectSelectListener() {
            @Override
            public void onEffectSelectListener(EffectInfo effectInfo) {
            	mEffectClassSelect = true;
            	initData();
            	mEffectPopup.hide();
                makePreview(effectInfo.param, true, true, null);
                if (effectInfo != null) {
                	Umeng.UserAction.effect(mContext,
                		String.valueOf(effectInfo.id));
                }
            }
        });
    }

    /**初始化控件
     *
     */
    private void initView() {
        miaohuiLayout = (RotateLayout)findViewById(R.id.miaohuiLayoutEdit);
        dipianLayout = (RotateLayout)findViewById(R.id.dipianLayoutEdit);
        oldLayout = (RotateLayout)findViewById(R.id.oldLayoutEdit);
        fudiaoLayout = (RotateLayout)findViewById(R.id.fudiaoLayoutEdit);
                mSaturationBar = (SeekBar)findViewById(R.id.saturationSeekBarEdit);
        mHueBar = (SeekBar)findViewById(R.id.hueSeekBarEdit);
        mLumBar = (SeekBar)findViewById(R.id.brightnessSeekBarEdit);
        // ToneLayerEdit receives the three bars, and the listener loop below covers each bar it
        // returns from getSeekBars.
        mToneLayer = new ToneLayerEdit(this, mSaturationBar, mHueBar, mLumBar);
        {
        	ArrayList<SeekBar> bars = mToneLayer.getSeekBars();
        	for(int i = 0, ii = bars.size(); i<ii; i++) {
        		bars.get(i).setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// tag: 0 饱和度, 1 亮度, 2 色相
						int filterType = Integer.class.cast(seekBar.getTag());
						switch (filterType) {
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
						// Each progress step re-renders from mBtmPreEft on the UI thread, so tone
						// changes do not stack on earlier quick filters. mFilter is taken from the
						// tone layer so that the save can apply it again.
						chageBitmap = mToneLayer.handleImage(mBtmPreEft, filterType);
						mFilter = mToneLayer.getFilter();
						ivPicturePrview.setImageBitmap(chageBitmap);
						kuaibian=true;
						
					}
				});
        	}
        }
        layTitleText = (RotateLayout) findViewById(R.id.lay_photo_edit_title_text);
        ivTitileIcon = (RotateImageView) findViewById(R.id.iv_photo_edit_title_icon);
        vSplit = (View) findViewById(R.id.v_photo_edit_split);
        tvTitleText = (TextView) findViewById(R.id.tv_photo_edit_title);

        layPicturePreviewEffect = (RelativeLayout) findViewById(R.id.lay_photo_edit_effect);
        rlayPicturePreviewEffect = (RotateLayout) findViewById(R.id.rlay_photo_edit_effect);
        tvPicturePreviewEffect = (TextView)findViewById(R.id.tv_photo_edit_effect);

        layPicturePreviewSave = (RelativeLayout) findViewById(R.id.lay_photo_edit_save);
        rlayPicturePreviewSave = (RotateLayout) findViewById(R.id.rlay_photo_edit_save);
        tvPicturePreviewSave = (TextView)findViewById(R.id.tv_photo_edit_save);

        layPicturePreviewShare = (RelativeLayout) findViewById(R.id.lay_photo_edit_share);
        rlayPicturePreviewShare = (RotateLayout) findViewById(R.id.rlay_photo_edit_share);
        tvPicturePreviewShare = (TextView)findViewById(R.id.tv_photo_edit_share);
        shareLayout = (RotateLayout) findViewById(R.id.rlay_photo_edit_share_sh);

        ivPicturePrview = (ImageView) findViewById(R.id.iv_picture_prview);

        layPicturePreviewChildEffect = (RelativeLayout) findViewById(R.id.lay_photo_edit_child_effect);
        gvPicturePreviewEffect = (HorizontalListView) findViewById(R.id.gv_photo_edit_effect);
        // 将gallery旋转容器使用rotatelayout
        rlay_picture_preview_rotate= (RotateLayout)findViewById(R.id.rlay_picture_preview_rotate);
        
        // Popup anchored to the effect_frame view.
        mEffectPopup = new EffectSelectPopup(this, R.id.effect_frame);

        mProgressLayer = findViewById(R.id.common_progress_layer);
        
        if(mIsStackEffects) {
            tvTitleText.setText(getString(R.string.superimpose_effect));
        } else {
        	tvTitleText.setText(getString(R.string.replace_effect));
        }
        // Orients the title for the current orientation before the first rotation callback
        // arrives.
        setTitleOrientation(getOrientation(), false);
    }

    private void setTitleOrientation(int orientation, boolean animation)  {
        // At 180 degrees the icon keeps orientation 0; every other angle is passed on as is.
        if(orientation == 180) {
            ivTitileIcon.setOrientation(0, animation);
        } else {
            ivTitileIcon.setOrientation(orientation, animation);
        }

        DisplayConstants.getInstance(mContext).rotateTitle(layTitleText, tvTitleText, orientation);

        // Gravity TOP for 0 and 180 degrees, LEFT for 90 and 270.
        if(tvTitleText != null) {
            switch (orientation) {
                case 0:
                case 180:
                    tvTitleText.setGravity(Gravity.TOP);
                    break;
                case 90:
                case 270:
                    tvTitleText.setGravity(Gravity.LEFT);
                    break;
            }
        }
        int titleWidthPixel = getResources().getDimensionPixelSize(R.dimen.common_title_width);
        int icoSizePixel = getResources().getDimensionPixelSize(R.dimen.common_title_back_icon_size);

        RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(titleWidthPixel, icoSizePixel);
        RelativeLayout.LayoutParams vSplitParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , Util.dpToPixel(2));
        RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(titleWidthPixel, ViewGroup.LayoutParams.WRAP_CONTENT);

        vSplitParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvParam.addRule(RelativeLayout.CENTER_VERTICAL);

        switch (orientation) {
            case 0:
            case 270:
                layParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                tvParam.addRule(RelativeLayout.BELOW, R.id.v_photo_edit_split);
                break;
            case 90:
            case 180:
                layParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tvParam.addRule(RelativeLayout.ABOVE, R.id.v_photo_edit_split);
                break;
        }
    }

    /**
     * Finds the project for the original path in the sandbox database and falls back to an empty
     * import project. Any exception in that lookup, including a null mSandBoxData, frees the
     * bitmaps and finishes the activity. The popup listener calls it again, so each class pick
     * reloads the project fresh.
     */
    private void initData() {
        try {

            GLogger.i(TAG, "initData:" + mSandBoxData.getOrgPath());
            mPhotoProject = SandBoxSql.getNew(this).getPhotoProjectForPath(
                mSandBoxData.getOrgPath());
            if (mPhotoProject == null) {
                mPhotoProject = ProjectCommit.obtanEmptyForImport(this);
            }

            mIsZeroShoot =
                    (mPhotoProject.getCameraModeIndex() == 7
                            ? true : false)
                            || (mPhotoProject.getCameraModeIndex() == 41
                                    ? true : false)
                            || (mPhotoProject.getCameraModeIndex() == 42
                                    ? true : false);
            // Zero-shoot photos are treated as not camera360 while editing; the save result sets
            // the flag back.
            if (mIsZeroShoot) {
                mSandBoxData.isCamera360 = false;
            }

            mIsCamera360 = mSandBoxData.isCamera360;

        } catch (Exception e) {
            GLogger.e(TAG, "SandBox Can't open");
            releaseResource();
            this.finish();
            e.printStackTrace();
        }

        // A stacked effect becomes a new project, so it gets a new token from getaddTime on the
        // old one. If that lookup throws, the current time is used. The token then names the
        // sandbox directory that ProjectSaveRunner copies sound files into.
        if (mIsStackEffects && mPhotoProject != null) {
            GLogger.i("Penn", "Stack Effect Current Token"
                + String.valueOf(mPhotoProject.getTokenMillis()));
            long token = System.currentTimeMillis();
            try {
                token = SandBoxSql.getNew(mContext).getaddTime(mPhotoProject.getTokenMillis());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            GLogger.i("Penn", "Stack Effect New Token    " + String.valueOf(token));
            mPhotoProject.setTokenMillis(token);
        }
    }

    @Override
    protected void setOrientationIndicator(int degree, boolean animation) {
        // mToast stays null until a toast is shown and adapter until thumbnails are built, hence
        // the null check in the loop.
        Rotatable[] rotateLayout = { mToast, rlayPicturePreviewEffect,
                rlayPicturePreviewSave, adapter, rlayPicturePreviewShare,  shareLayout, mEffectPopup,
                rlay_picture_preview_rotate, miaohuiLayout, dipianLayout, oldLayout, fudiaoLayout};
        for (Rotatable item : rotateLayout) {
            if (item != null) {
                item.setOrientation(degree, animation);
            }
        }
        setTitleOrientation(degree, false);
    }

    /**显示图片加载进度框
     * 
     */
    private void showProgressLayer() {
        mProgressLayer.setVisibility(View.VISIBLE);
    }

    /**取消图片加载进度框
     * 
     */
    private void hideProgressLayer() {
        mProgressLayer.setVisibility(View.INVISIBLE);
    }

    /**判断加载进度框是否是显示状态
     * 
     */
    private boolean isProgressShow() {
        if (mProgressLayer.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Holding a finger on the preview shows mBtmPreOrg and lifting it shows mBtmPreEft, a
        // before-and-after comparison. Returning true for the preview keeps the gesture, so
        // ACTION_UP is delivered.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.lay_photo_edit_effect:
                        tvPicturePreviewEffect.setPressed(true);
                        break;
                    case R.id.lay_photo_edit_save:
                        tvPicturePreviewSave.setPressed(true);
                        break;
                    case R.id.lay_photo_edit_share:
                        tvPicturePreviewShare.setPressed(true);
                        break;
                    case R.id.iv_picture_prview:{
                        if (mBtmPreOrg != null) {
                        	ivPicturePrview.setImageBitmap(mBtmPreOrg);
                        }
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.lay_photo_edit_effect:
                        tvPicturePreviewEffect.setPressed(false);
                        break;
                    case R.id.lay_photo_edit_save:
                        tvPicturePreviewSave.setPressed(false);
                        break;
                    case R.id.lay_photo_edit_share:
                        tvPicturePreviewShare.setPressed(false);
                        break;
                    case R.id.iv_picture_prview:{
                        if (mBtmPreEft != null) {
                        	ivPicturePrview.setImageBitmap(mBtmPreEft);
                        }
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every button is ignored while a preview or save is in progress.
        if(!isProgressShow()) {
            switch (v.getId()) {
                case R.id.iv_photo_edit_title_icon:
                    releaseResource();
                    this.finish();
                    break;
                case R.id.lay_photo_edit_effect:
                    Umeng.UserAction.sandBoxBigPicChangeBtnClick(mContext, "特效");
                    GLogger.v(TAG, "effect mEffectPopup" + mEffectPopup.isShowing());
                    if (mEffectPopup.isShowing()) {
                        mEffectPopup.hide();
                    } else {
                        // When the popup opens, the class that holds the current parameters is
                        // preselected.
                        mEffectPopup.show();
                        String prevParam = mProjecSaveRuner.getCurrentParameters();
                        String parentParam = EffectInfoFactory.getParentParamForPreview(prevParam);
                        mEffectPopup.setSelection(parentParam);
                    }
                    break;
                case R.id.lay_photo_edit_save:{
    				// The quick-edit bitmap becomes the effect bitmap before the space check, so
    				// the swap remains even if the save is refused.
    				if(kuaibian){
    					mBtmPreEft = chageBitmap;
    				}
                    ComboPreferences preferences =  ComboPreferences.get(this);
                    long availableStorage = UtilStorage.getAvailableStorage(preferences.getPictureSavePath());
                    // Requires more than 20 MiB free: 20*1024*1024 = 20,971,520 bytes. Anything at
                    // or below that shows a toast and saves nothing.
                    if(20*1024*1024L >= availableStorage) {
                        showToastShort(R.string.not_enough_space);
                        break;
                    }
                    Umeng.UserAction.sandBoxBigPicChangeBtnClick(mContext, "保存");
                    save();
                    break;
	    		}
                case R.id.lay_photo_edit_share:
                    // The share button only hides the child effect strip.
                    layPicturePreviewChildEffect.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void share() {
        if (mBtmPreEft != null && mPhotoProject != null || mBtmPreOrg != null) {
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is swallowed while a save is running, so the activity cannot finish under
                // the save runner.
                if (mSaving) {
                    ret = true;
                    break;
                }
                if (mEffectPopup.isShowing()) {
                    mEffectPopup.hide();
                    // With the popup open, back only closes it, except on the first press in stack
                    // mode before any class was picked. LoadPreview opens the popup by itself in
                    // stack mode, so in that case one press closes both the popup and the screen.
                    if (mEffectClassSelect || !mFirstBackKeyDown || !mIsStackEffects) {
                        ret = true;
                        break;
                    }
                    mFirstBackKeyDown = false;
                }
            	releaseResource();
                mFirstBackKeyDown = false;
                // No break: after finishing it falls through to default, so super.onKeyDown also
                // runs and its result is returned.
                this.finish();
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Tapping the child that is already selected does nothing.
        if (!isProgressShow()) {
            mEffectChildClick = position;
            PhotoEditEffectAdapter adapterChild = (PhotoEditEffectAdapter) parent.getAdapter();
            if (adapterChild.getSelection() != position) {
                EffectInfo effectInfo = (EffectInfo) adapterChild.getItem(position);

                String parentParam = EffectInfoFactory.getParentParamForPreview(effectInfo.param);
                // Remembers the child per parent class under "pref_key_key_effect_select_" plus
                // the parent param. PreviewMakeRunner reads the same key to restore the child the
                // next time that class is opened.
                EffectPreference.getInstence(this).edit()
                        .putString("pref_key_key_effect_select_" + parentParam,
                                effectInfo.param).commit();
                adapterChild.setSelectEffect(effectInfo.name);
                // Thumbnails are not rebuilt, so the strip stays as it is and only the preview
                // changes.
                makePreview(effectInfo.param, true, false, null);
                if (effectInfo != null) {
                    Umeng.UserAction.effect(mContext, String.valueOf(effectInfo.id));
                }
            }
        }
    }

    /**保存操作处理
     * 
     */
    public void save() {
        if (!isProgressShow()) {
            // If neither the effect param nor the quick edit changed, nothing is written and the
            // activity just closes.
            if (mProjecSaveRuner.isEftChanged() || kuaibian) {
                showProgressLayer();
                mSaving = true;
                mExecutor.execute(mProjecSaveRuner);
            } else {
                releaseResource();
                finish();
            }
        }
    }

    
    /**退出操作，释放内存资源
     * 
     */
    public void releaseResource() {
    	// The view is cleared first so it never draws a bitmap that has already been recycled. It
    	// is not there yet when initData() fails in onCreate().
    	if (ivPicturePrview != null) {
    		// Both bitmaps are set to null after recycling, so a repeated call, for example from
    		// LoadPreview and then onKeyDown, skips them.
    		ivPicturePrview.setImageBitmap(null);
    	}
        if (mBtmPreOrg != null) {
            mBtmPreOrg.recycle();
            mBtmPreOrg = null;
        }
        if (mBtmPreEft != null) {
            mBtmPreEft.recycle();
            mBtmPreEft = null;
        }
    }

    public void showPreview() {
        // The argument is ignored; doInBackground reads its paths from mSandBoxData.
        new LoadPreview().execute("");
    }

    private void setEffectPreview(Bitmap bitmap) {
    	ivPicturePrview.setImageBitmap(bitmap);
        hideProgressLayer();
    }

    private class LoadPreview extends AsyncTask<Object,String,Bitmap> {
        @Override
        protected void onPostExecute(Bitmap result) {
            // Shows the effect preview when it loaded and falls back to the original otherwise. A
            // missing original means the photo cannot be edited.
            setEffectPreview((mBtmPreEft == null) ? (mBtmPreOrg) : (mBtmPreEft));
            if(mBtmPreOrg == null) {
                mToast = showToastShort(R.string.photo_browse_photo_can_not_edit);
                releaseResource();
                PhotoEdit.this.finish();
            }

            // 替换特效时，记录照片原有的特效参数
            if (mIsCamera360 == true && mIsStackEffects == false) {
                mEftSearchReslt = EffectInfoFactory.search(mPhotoProject.getEffectParam(), mContext);
                String eftParam = "";
                GLogger.v("Make picture:",mPhotoProject.getEffectParam());
                if (mEftSearchReslt.eftClass == null) {
                    if (mEftSearchReslt.eftInfo == null) {
                        eftParam =  "none";
                    } else {
                        eftParam = mEftSearchReslt.eftInfo.param;
                    }
                } else {
                    if (mEftSearchReslt.currClassEftInfo == null) {
                        eftParam = "none";
                    } else {
                        eftParam = mEftSearchReslt.currClassEftInfo.param;
                        makePreview(eftParam, false, true, mEftSearchReslt); // 生成缩略图
                    }
                }
                mProjecSaveRuner.setOriginalParameters(eftParam);
                mProjecSaveRuner.setCurrentParameters(eftParam);
            }
            if(mIsStackEffects) {
                // Stack mode opens the effect list at once, since picking a new effect is the
                // purpose of the screen.
                mEffectPopup.show();
            }
        }

		@Override
		protected Bitmap doInBackground(Object... params) {

			// Runs on a background thread. In stack mode both bitmaps come from the effect preview
			// file; in replace mode the original comes from the share-org file.
			mBtmPreEft = BitmapUtils.loadBitmapFromJpegFile(mSandBoxData.getPrevEftPath());
            if(mIsStackEffects) {
                mBtmPreOrg = BitmapUtils.loadBitmapFromJpegFile(mSandBoxData.getPrevEftPath());
            } else {
                mBtmPreOrg = BitmapUtils.loadBitmapFromJpegFile(mSandBoxData.getShareOrgPath());
            }
			return null;
		}
	}
    
    //设置特效预览
    public void makePreview(String param, boolean runPreview, boolean runThumb, EffectInfoFactory.EffectSearchRuslt eftSearchResult) {
        // A new preview replaces the base image, so quick edits and tone changes made on the old
        // one are dropped.
        if(runPreview) {
        	showProgressLayer();
        	// A new effect preview: no quick edit or tone on it yet.
        	kuaibian = false;
        	mFilter = null;
        }

        //判断是否使用了ghost特效
        if(EffectInfoFactory.isGhost(param)) {
        	try {
        		param = EffectParamFactory.MakeGhostParam(0, mContext);
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        } else if(EffectInfoFactory.isAvata(param)) {
        	param= EffectParamFactory.makeDatou();
        } else if(EffectInfoFactory.is1839(param)) {
        	try {
				param = EffectParamFactory.Make1839Param(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        GLogger.i("Penn", "MakePreview Param:" + param);
        mPreviewMakeRunner = new PreviewMakeRunner();
        mPreviewMakeRunner.setParam(param, runThumb, runPreview, eftSearchResult);
        mExecutor.execute(mPreviewMakeRunner);

        // The project takes the param at once, before the runner has rendered anything.
        if( mPhotoProject != null ) {
            mPhotoProject.setEffectParam(param);
        }
    }

    /**
     * A new instance is made for each request and run after the earlier ones on the single
     * executor thread. setParam() must be called before each execute, because run() reads only
     * these fields.
     */
    class PreviewMakeRunner implements Runnable {
        /**
         * Fields filled by setParam. mParam may be rewritten in run(), for example to a random
         * effect or a class child.
         */
        private String mParam;
        private boolean mIsMakeThumb = false;
        private boolean mIsMakePreview;
        private PreviewMaker mPreviewMaker = new PreviewMaker();
        private EffectInfoFactory.EffectSearchRuslt mEftSearchResult;
        private int mLastRandomValue;

        public void setParam(String param, boolean runThumb, boolean runPreview, EffectInfoFactory.EffectSearchRuslt eftSearchResult) {
            mParam = param;
            mIsMakeThumb = runThumb ;
            mIsMakePreview = runPreview;
            mEftSearchResult = eftSearchResult;
        }

        /**
         * Written on the executor thread and read inside the runnable posted to mHandler. Each
         * request has its own runner, so later requests do not overwrite it.
         */
        int childEffectIndex = 0;

        @Override
        public void run() {
            // A random request is resolved to a concrete main effect before anything is rendered.
            if (EffectInfoFactory.isRandom(mParam)) {
                EffectInfo info = getRandomEffect(mLastRandomValue);
                mParam = info.param;
            }
            // Uses the same source file as LoadPreview: the effect preview in stack mode, the
            // share-org photo otherwise.
            mPreviewMaker.setPhoto(mIsStackEffects ? mSandBoxData.getPrevEftPath() : mSandBoxData.getShareOrgPath(), 80);
            ArrayList<EffectInfo> list;
            boolean isEftClass = false;
            // Without a search result, the list is the class containing mParam, which is null when
            // mParam is not a class. The child index is the last entry whose param equals the
            // stored preference. Example: the stored value equals list[2].param, so the index is
            // 2; with no match it stays 0.
            if (mEftSearchResult == null) {
                list = EffectInfoFactory.obtainEffectClass(mContext, mParam);
                childEffectIndex = 0;
                String parPref = EffectPreference.getInstence(PhotoEdit.this).getString("pref_key_key_effect_select_" + mParam, mParam);
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).param.equals(parPref)) {
                            childEffectIndex = i;
                        }
                    }
                }
            } else {
                list = mEftSearchResult.eftClass;
                childEffectIndex = mEftSearchResult.clsIndex;
            }
            if (list != null) {
                isEftClass = true;
            } else {
                isEftClass = false;
            }
            if (mIsMakePreview) {
                if(isEftClass) {
                    // For a class, the preview uses the chosen child's param rather than the
                    // parent param.
                    mParam = list.get(childEffectIndex).param;
                }
                PreviewMaker.PreviewImage prevImg = mPreviewMaker.makePreview(mParam);
                mBtmPreOrg = prevImg.org;
                mBtmPreEft = prevImg.eft;
            }

            // Updated even when no preview is rendered, so isEftChanged compares against the child
            // param actually chosen.
            mProjecSaveRuner.setCurrentParameters(mParam);

            if (isEftClass && mIsMakeThumb ) {
                // Builds a thumbnail for every child on the executor thread, then moves only the
                // UI work to the main thread.
                for (int i = 0; i < list.size(); i++) {
                    Bitmap bmpThumb = mPreviewMaker.makeThumb(list.get(i).param);
                    list.get(i).iconBitmap = bmpThumb;
                }
                final String name = list.get(childEffectIndex).name;
                final ArrayList<EffectInfo> children = list;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The strip lists children in reverse, reversing the list in place, so the
                        // selected position is size-1-index. With 5 children and index 1, position
                        // 3 is selected.
                        Collections.reverse(children);
                        gvPicturePreviewEffect.setSelection(children.size() - 1 - childEffectIndex);
                        adapter = new PhotoEditEffectAdapter(PhotoEdit.this.mContext, children);
                        adapter.setOrientation(getOrientation(), false);
                        adapter.setSelectEffect(name);
                        gvPicturePreviewEffect.setAdapter(adapter);
                        if (mIsMakeThumb) {
                            layPicturePreviewChildEffect.setVisibility(View.VISIBLE);
                        }
                    }
                });

            } else {
            	// An effect that is not a class has no children to show, so the strip is hidden.
            	if(mIsMakeThumb && !isEftClass) {
    				mHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                    	layPicturePreviewChildEffect.setVisibility(View.GONE);
	                    }
	                });
            	}
                
            }

            //显示效果图片
            if (mIsMakePreview) {
                // The handler shows mBtmPreEft and hides the progress layer that makePreview
                // showed.
                mHandler.sendEmptyMessage(MSG_MAKE_PREVIEW_EFFECT_OK);
            }
        }

        private EffectInfo getRandomEffect( int lastRandomValue) {
            List<EffectInfo> list = EffectInfoFactory.obtainMain(mContext);
            int listsize = list.size();
            // Index in 1..size-1, so entry 0 is never drawn. Example: size 10 gives
            // (int)(random*9)+1, which is 1 to 9. A repeat of the last value gets one retry only.
            int randomvalue = (int) (Math.random() * (listsize - 1)) + 1;
            if (randomvalue == lastRandomValue) {
                randomvalue = (int) (Math.random() * (listsize - 1)) + 1;
            }

            EffectInfo info = list.get(randomvalue);
            // Effects not allowed in random mode cause a fresh draw by recursion until an allowed
            // one comes up.
            if (EffectInfoFactory.canUseInRandom(info.id) == false) {
              info = getRandomEffect(lastRandomValue);
            }
            return info;
        }
    }

    class ProjectSaveRunner implements Runnable {
        private String mOriginalParameters = "";
        private String mCurrentParameters = "";
        int mRotateDegree = 0;

        public void setOriginalParameters(String param) {
            mOriginalParameters = param;
        }

        public void setCurrentParameters(String param) {
            mCurrentParameters = param;
        }

        public String getCurrentParameters() {
            return mCurrentParameters;
        }

        public boolean isEftChanged() {
            // Empty or null current parameters count as no change. Example: replace mode with
            // original "none" and current "none" gives false; stack mode starts with an empty
            // original, so any rendered effect gives true.
            if ("".equals(mCurrentParameters) || mCurrentParameters == null) {
                return false;
            }
            if (mOriginalParameters.equals(mCurrentParameters)) {
                return false;
            }
            return true;
        }

        public boolean isDegreeChanged() {
            return mRotateDegree != 0 ? true : false;
        }

        @Override
        public void run() {
            GLogger.e("Cloud", "Photo edit activity bind photo process service.");
            // The processing service stays bound for the whole save and is unbound before the
            // result is posted.
            PhotoProcesser.getInstance().bind(PhotoEdit.this);
            if (isEftChanged()) {
                mPhotoProject.setEffectParam(mCurrentParameters);
            } else if (mIsStackEffects) {
                // Only a quick edit: the effect photo it goes on already carries the effect.
                mPhotoProject.setEffectParam("none");
            }
            boolean stored = true;
            if (mIsStackEffects) {
                // 添加GPS信息
                try {
                    Location loc = null;
                    
                    if(loc != null) {
                    	mPhotoProject.setLat(loc.getLatitude());
                    	mPhotoProject.setLon(loc.getLongitude());
                    }
                    EffectPreviewMaker.EffectPreviewInfo effectPreviewInfo = new EffectPreviewMaker.EffectPreviewInfo();

                    // Stack mode hands over the in-memory bitmaps and the quick filter. It then
                    // makes the previous effect photo the new project's original.
                    effectPreviewInfo.org = mBtmPreOrg;
                    effectPreviewInfo.eft = mBtmPreEft;
                    effectPreviewInfo.filter = mFilter;
                    mPhotoProject.setEffectPreviewInfo(effectPreviewInfo);

                    mPhotoProject.setOrgPhotoSavePath(mPhotoProject.getEffectPhotoSavePath());

                    //保存音效文件
                    GLogger.i(TAG, "Is sound picture:" + mPhotoProject.getExif());
                    // Sound photos (non-empty exif) get sound.pcm copied from the old sandbox
                    // directory into the new token's directory, or sound.mp3 when no pcm exists.
                    if(mPhotoProject.getExif() != null && !"".equals(mPhotoProject.getExif())) {
                    	String dstSandBoxDir = SandBox.getSandBoxDir(mPhotoProject.getTokenMillis());
                    	GLogger.i(TAG, "Get dst sand box dir:" + dstSandBoxDir);
                    	File dstFileDir = new File(dstSandBoxDir);
                    	if(!dstFileDir.exists()) {
                    		GLogger.i(TAG, "Create dst sand box dir!");
                    		dstFileDir.mkdir();
                    	}
                    	
                    	String orgSandBoxDir = SandBox.getSandBoxDir(mSandBoxData.time);
                    	String orgPcmFilePath = orgSandBoxDir + "sound.pcm";
                    	GLogger.i(TAG, "Get org pcm file:" + orgPcmFilePath);
                    	File pcmFile = new File(orgPcmFilePath);
                    	if(pcmFile.exists()) { //判断有没有pcm文件产生
                    		String dstPcmFilePath = dstSandBoxDir + "sound.pcm";
                    		SoundPicSave.copySoundImageFile(orgPcmFilePath, dstPcmFilePath);
                    		GLogger.i(TAG, "Copy pcm file to:" + dstPcmFilePath);
                    	} else { //没有pcm文件，查看有没有mp3文件
                        	String orgMp3FilePath = orgSandBoxDir + "sound.mp3";
                        	GLogger.i(TAG, "Get org mp3 file:" + orgMp3FilePath);
                        	File mp3File = new File(orgMp3FilePath);
                        	if(mp3File.exists()) {
                        		String dstMp3FilePath = dstSandBoxDir + "sound.mp3";
                        		SoundPicSave.copySoundImageFile(orgMp3FilePath, dstMp3FilePath);
                        		GLogger.i(TAG, "Copy mp3 file to:" + dstMp3FilePath);
                        	}
                    	}
                    }

                    // Camera360 projects are inserted with the effect photo path that was just set
                    // as the original; other photos use the sandbox original path.
                    if (mIsCamera360 == true) {
                        GLogger.i("Penn", "insert data Token" + mPhotoProject.getTokenMillis());
                        ProjectCommit.insertProject(mContext, mPhotoProject.getOrgPhotoSavePath(),
                                mPhotoProject, ProjectCommit.CommitType.C360_ADD_EFFECT);
                    } else {
                        ProjectCommit.insertProject(mContext, mSandBoxData.getOrgPath(),
                                mPhotoProject, ProjectCommit.CommitType.C360_ADD_EFFECT);
                    }
                } catch (Exception e) {
                    GLogger.w(TAG, e);
                    // Any failure in the stack branch makes the caller get RESULT_CANCELED.
                    stored = false;
                }
            } else {
                ProjectManager.setDisplayMetrics(getResources().getDisplayMetrics());
                // mRotateDegree is passed together with both preview bitmaps and the project.
                ProjectManager.rotateProjectFiles(mRotateDegree, mBtmPreOrg, mBtmPreEft, mPhotoProject);
                // In replace mode the processing queue and the gallery are updated only when the
                // effect or the quick edit actually changed. The old gallery photo is deleted
                // before the render is queued, because the render writes the new one at the same
                // path.
                if (isEftChanged() || kuaibian) {
                    EffectPreviewMaker.EffectPreviewInfo effectPreviewInfo = new EffectPreviewMaker.EffectPreviewInfo();
                    effectPreviewInfo.filter = mFilter;
                    mPhotoProject.setEffectPreviewInfo(effectPreviewInfo);
                    ProjectCommit.deleteGalleryPhotoes(mContext, mPhotoProject, ProjectCommit.DELETE_EFFECT_PHOTO);
                    PhotoProcesser.getInstance().insert(
                            PhotoItemHelper.photoProjectToPhotoItem(mPhotoProject, 2)
                    );
                }
            }
            GLogger.e("Cloud", "Photo edit activity unbind photo process service.");
            PhotoProcesser.getInstance().unBind(PhotoEdit.this);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            final boolean saved = stored;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgressLayer();
                    Bundle bundle = new Bundle();
                    // Restores the camera360 flag that initData cleared for zero-shoot photos.
                    if (mIsZeroShoot) {
                        mSandBoxData.setIsCamera360(true);
                    }
                    // The result points the caller at the effect photo and the project token,
                    // keeping the photo positions from the incoming data.
                    SandBoxData data = new SandBoxData(
                            mPhotoProject.getEffectPhotoSavePath(),
                            mPhotoProject.getTokenMillis(), mSandBoxData.isCamera360);
                    data.setPhotoPosition(mSandBoxData.getPhotoPositions());
                    bundle.putSerializable("SandBoxData", data);
                    // A stacked project that was not stored is no new photo for the caller.
                    int resultCode = saved ? getResultCode(data.isCamera360,
                            mIsStackEffects) : Activity.RESULT_CANCELED;
                    (((BaseRotateActivity)mContext)).pBackForResult(resultCode, bundle);

                }
            });
        }
    }

    private int getResultCode(boolean camera360, boolean stackEffect) {
        // Trace: camera360 and replace gives CAMERA360_CHANGE; camera360 and stack gives
        // CAMERA360_OVERLAY; stack alone gives OTHER_OVERLAY; neither gives RESULT_OK.
        int resultCode = Activity.RESULT_OK;
        if (camera360 == true && stackEffect == false) {
            resultCode = RESULT_CODE_CAMERA360_CHANGE;// 产生变化
        } else if (camera360 == true && stackEffect == true) {
            resultCode = RESULT_CODE_CAMERA360_OVERLAY;// 产生叠加
        } else if (stackEffect == true) {
            resultCode = RESULT_CODE_OTHER_OVERLAY;
        }
        return resultCode;
    }

    public String getEffectPrivewPicturePath() {
        // Prefers the share_org file and falls back to the share file; returns null when neither
        // exists for the token.
        String orgPreviewPath = SandBox.getSandBoxPath(SandBox.ProjectFileType.share_org, mPhotoProject.getTokenMillis());
        String effectPath = SandBox.getSandBoxPath(SandBox.ProjectFileType.share, mPhotoProject.getTokenMillis());
        String path = null;
        if(new File(orgPreviewPath).exists()) {
            path = orgPreviewPath;
        } else if(new File(effectPath).exists()) {
            path = effectPath;
        }
        return path;
    }

    /**
     * Built on the main thread, so runners that post here update views on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_MAKE_PREVIEW_EFFECT_OK:
                    setEffectPreview(mBtmPreEft);
                    break;
            }
        }
    };

    private boolean mIsCamera360Placeholder;
}
