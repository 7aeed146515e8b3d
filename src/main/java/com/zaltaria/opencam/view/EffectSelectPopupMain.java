/*
 * Builds and runs a camera popup that offers effect filters as a list or a grid, a scene-template
 * grid and four camera-mode buttons. The popup is inflated into the parent view found by the id
 * given at construction. show() must run first: its first call loads the effects, inflates and
 * wires the views and applies the orientation, and later calls rebuild the adapters only when the
 * mode changed, then re-attach the root. Picking an effect or a mode stores it in ComboPreferences
 * and reports it to the registered listeners. The scene tab is set up on first use: a Handler
 * message starts an AsyncTask that reads templates from SceneTemplateModel and then a background
 * sync, whose change result posts another message to reload the grid; template downloads run on
 * their own thread and post their result back to the root view.
 */
package com.zaltaria.opencam.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.activity.fix.EffectInfoFactory;
import com.zaltaria.opencam.activity.fix.camera.FocusManager;
import com.zaltaria.opencam.activity.fix.camera.SceneItemAdapter;
import com.zaltaria.opencam.adapter.EffectGridAdapter;
import com.zaltaria.opencam.adapter.EffectListAdapter;
import com.zaltaria.opencam.base.device.DeviceInfo;
import com.zaltaria.opencam.base.network.NetWorkHelper;
import com.zaltaria.opencam.camera.logics.RenderManager;
import com.zaltaria.opencam.common.DisplayConstants;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.common.Util;
import com.zaltaria.opencam.common.dialog.BSAlertDialog;
import com.zaltaria.opencam.common.dialog.BSDialogUtils;
import com.zaltaria.opencam.common.dialog.BSProgressDialog;
import com.zaltaria.opencam.common.gallery.ImageCache;
import com.zaltaria.opencam.common.gallery.LocalImageFetcher;
import com.zaltaria.opencam.interfaces.PgItcPage;
import com.zaltaria.opencam.photo.EffectInfo;
import com.zaltaria.opencam.scenetemplate.SceneTemplateModel;
import com.zaltaria.opencam.scenetemplate.SceneTemplateUtil;
import com.zaltaria.opencam.scenetemplate.dao.SceneTemplate;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.view.listeners.EffectSelectListener;
import com.zaltaria.opencam.view.listeners.SceneSelectListener;

import java.util.List;

import us.renbenix.common.log.GLogger;

/**
 * One instance is the item listener of the effect list, the effect grid and the scene grid, and
 * the refresh listener of all three pull views. onItemClick tells the tabs apart by the effect
 * flag, not by which view was clicked.
 */
public class EffectSelectPopupMain implements Rotatable, AdapterView.OnItemClickListener, PgItcPage,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    public static final int TYPE_PREVIEW = 0;

    private Activity mContext;
    private ViewGroup mParent;
    private int mParentId;
    private int mOrientation;
    private View mRoot;
    private ListView mContentListView;
    private GridView mContentGridView;
    RotateImageView backImageView;
    RotateImageView cameraImageView;
    TextView effectTextView;
    TextView sceneTextView;
    RotateLayout funLayout;
    RotateLayout norLayout;
    RotateLayout selfLayout;
    RotateLayout shiftLayout;
    RelativeLayout funLayout1;
    RelativeLayout norLayout1;
    RelativeLayout selfLayout1;
    RelativeLayout shiftLayout1;
    private RotateImageView refreshView;

    private EffectListAdapter mEffectListAdapter;
    private EffectGridAdapter mEffectGridAdapter;
    private EffectSelectListener mOnEffectSelectListener = null;
    /**
     * Selected effect position. It is the highlight only when the parent is neither bottom_frame
     * nor lay_preview_effect_frame; those two read the selection back from preferences instead.
     */
    private int mSelection = 0;
    // mode the effect lists were last built for
    private int mLastMode = 3;
    /**
     * Camera mode last chosen here: show() sets 0 or 1 depending on RenderManager, the mode
     * buttons set 1, 3, 4 or 5, and picking an effect sets 2.
     */
    private int mCurrentMode = 1;
    private List<EffectInfo> effectInfos;
    private RotateLayout mGridRotate;
    private RotateImageView ivTitleIcon;
    private TextView tvTitleText;
    private View gridviewTopSapce;
    /**
     * True while a scene sync runs. updateSceneAsync starts no new sync while it is set, and
     * resetRefreshState clears it when the sync finishes or the refresh is refused offline.
     */
    private boolean mIsUpdate = false;
    private RotateLayout layTitleText;
    private SceneTemplateModel mSceneTemplateModel;
    /**
     * Created in initData with no Looper argument, so its messages are handled on the thread that
     * first called show(). Sync callbacks from other threads reach the scene grid through it.
     */
    private SceneThemplateHandler mHandler;

    /**
     * MSG_UPDATE_VIEW only reloads the template list; MSG_UPDATE_VIEW_WITHNET reloads it and then
     * starts a sync.
     */
    private static final int MSG_UPDATE_VIEW = 0x1001001;
    private static final int MSG_UPDATE_VIEW_WITHNET = 0x1001002;
    private RotateTextToast mRotateTextToast;

    private PullToRefreshView mPullToRefreshView;  // pull to effect refresh
    private PullToRefreshView mPullToRefreshListView; // pull to effect list refresh
    private PullToRefreshView mPullToRefreshViewScene; // pull to scene grid refresh
    private SceneSelectListener mSceneSelectListener = null;

    private int mIconSpacing;
    private int mIconSize;
    /**
     * True while the effect tab is showing, false on the scene tab.
     */
    boolean effect = true;
    private GridView mGridview;
    private BSProgressDialog mProgressDialog = null;
    /**
     * Set by the progress dialog's cancel so that a download finishing later is dropped;
     * onItemClick clears it before each scene click.
     */
    private boolean isCancelDownload = false;
    private BSAlertDialog mAlertDialog = null;
    /**
     * Mode the last mode button asked for; Integer.MAX_VALUE until a button is clicked.
     */
    int newMode = Integer.MAX_VALUE;
    /**
     * True once the scene model, the image cache and the first template load have been set up.
     */
    boolean initScene = false;

    public interface OnRefreshIconClickListener {
        public void refreshIconClick();
    }

    public interface OnModeChangeListener {
        public void onModeItemChange(int mode);
    }

    /**
     * Set false by changeMode when a button asks for the mode that is already current.
     */
    boolean isModeChange = true;
    private FrameLayout mAdsLayout;

    /**
     * Only stores the arguments; nothing is inflated until the first show().
     */
    public EffectSelectPopupMain(Activity activity, int parentId) {
        mContext = activity;
        mParentId = parentId;
    }

    /**
     * Runs the sync on a new thread so the caller's thread is not held up. type goes to
     * SceneTemplateModel.updateSceneTemplate: TYPE_FULL from the refresh icon and on first open, 1
     * otherwise.
     */
    public void updateSceneAsync(int type) {
        if (mIsUpdate) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                updateSceneSync(refreshView, type);
            }
        }).start();
    }

    /**
     * synchronized makes two threads that both passed the mIsUpdate check run their syncs one
     * after the other. View changes are posted to v so that they run on its UI thread.
     */
    private synchronized void updateSceneSync(final View v, int type) {
        mIsUpdate = true;
        v.post(new Runnable() {

            @Override
            public void run() {
                // The refresh icon is disabled so it cannot start another sync; the finish
                // callback enables it again.
                startReferenceProgress();
                v.setEnabled(false);
            }
        });

        // The callback may run off the UI thread, so every view change inside it is posted to v
        // and the grid reload goes through mHandler.
        mSceneTemplateModel.registerSceneSyncListener(mRoot.getId(),new SceneTemplateModel.OnSceneTemplateLoadListener(){
            @Override
            public void syncFinished(int code) {
                v.post(new Runnable() {

                    @Override
                    public void run() {
                        stopReferenceProgress();
                        resetRefreshState();
                        v.setEnabled(true);
                    }
                });

                // On failure a toast is shown. On a change the grid is reloaded with
                // MSG_UPDATE_VIEW, which does not sync again; after a first-open sync the
                // first-init preference is also cleared, so later loads ask for type 1 only. Other
                // codes only end the spinner.
                switch (code) {
                    case SceneTemplateModel.SYNC_FAILURE:
                        v.post(new Runnable() {

                            @Override
                            public void run() {
                                mRotateTextToast = new RotateTextToast(mContext,
                                        R.string.refresh_scene_failure,
                                        mOrientation);
                                mRotateTextToast.show();
                            }
                        });
                        break;
                    case SceneTemplateModel.SYNC_CHANGED:
                        mHandler.sendEmptyMessage(MSG_UPDATE_VIEW);
                        if (mIsFirstOnpen) {
                            GApplication application = (GApplication) mContext
                                    .getApplication();
                            ComboPreferences comboPreferences = application.getComboPreferences();
                            comboPreferences.edit()
                                    .putBoolean("pref_first_init_scene_key", false).commit();
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        mSceneTemplateModel.updateSceneTemplate(type,false);
    }

    public void startReferenceProgress() {
        refreshView.clearAnimation();
        // 100 full turns over 80,000 ms is one turn every 800 ms at constant speed around the
        // icon's center, so the icon keeps spinning for 80 s unless stopReferenceProgress clears
        // it first.
        Animation operatingAnim = new RotateAnimation(0f, 100 * 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setInterpolator(new LinearInterpolator());
        operatingAnim.setDuration(800 * 100);
        refreshView.setAnimation(operatingAnim);
        operatingAnim.startNow();
    }

    public void stopReferenceProgress() {
        refreshView.clearAnimation();
    }

    /**
     * 刷新状态重置
     */
    public void resetRefreshState() {
        mIsUpdate = false;
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressDialog() {
        // Only a dialog that is showing is dismissed; the reference is kept until
        // showSceneProgressDialog or dispose replaces it.
        if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 展示场景模版进度条
     */
    public void showSceneProgressDialog() {
        // Any dialog still showing is dismissed before mProgressDialog is replaced by a new one.
        if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new BSProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(mContext.getString(R.string.scene_down_load_alert_msg));
        mProgressDialog.setProgressStyle(2);
        // Cancelling sets isCancelDownload first, so the result the download thread posts later is
        // ignored, and then asks the model to stop the transfer.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                isCancelDownload = true;
                mSceneTemplateModel.cancalDownload();
                mRotateTextToast = new RotateTextToast(mContext, R.string.bs_download_cancel,
                        mOrientation);
                mRotateTextToast.show();
            }
        });

        mProgressDialog.show();
        mProgressDialog.setOrientation(mOrientation, false);
    }

    /**
     * Stores the chosen template's key under pref_scene_template_select_key.
     */
    private void setScenePrarm(String key) {
        ComboPreferences comboPreferences = ComboPreferences.get(mContext);
        comboPreferences.setString("pref_scene_template_select_key",
                key);
    }

    /**
     * downloadTempate blocks, so it runs on a new thread, and the result is posted to mRoot so
     * that views and dialogs are touched on the UI thread. A cancelled download only closes the
     * dialog. A null result, or no scene listener, shows the failure toast. On success the
     * listener gets the downloaded item, while the preference stores the key of the item that was
     * clicked.
     */
    public void downloadSceneTemplate(final SceneTemplate sceneItem) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                final SceneTemplate item = mSceneTemplateModel.downloadTempate(sceneItem);
                mRoot.post(new Runnable() {

                    @Override
                    public void run() {
                        hideProgressDialog();
                        if (isCancelDownload)
                            return;
                        if ((mSceneSelectListener != null) && (item != null)) {
                            mSceneSelectListener.onSceneSelectListener(item);
                            setScenePrarm(sceneItem.getKey());
                            // The adapter is notified so the grid redraws after the selection is
                            // saved.
                            if (mSceneAdapter != null) {
                                mSceneAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mRotateTextToast = new RotateTextToast(mContext,
                                    R.string.download_scene_failure,
                                    mOrientation);
                            mRotateTextToast.show();
                        }
                    }
                });
            }
        });
        t.start();
    }

    public void setOnModeChangeListener(OnModeChangeListener listener) {
        mOnModeChangeListener = listener;
    }

    private OnModeChangeListener mOnModeChangeListener;

    /**
     * The mode buttons set newMode and then call this. setOnModeChangeListener must have been
     * called before any mode button or effect is clicked, because the listener is called without a
     * null check. Example: with mCurrentMode 1, a click on norLayout1 sets newMode 1, so
     * isModeChange becomes false, yet the mode is still stored and reported again.
     */
    private void changeMode() {
        if (newMode != Integer.MAX_VALUE && newMode == mCurrentMode) {
            isModeChange = false;
        }
        mCurrentMode = newMode;
        Umeng.UserAction.shootMode(mContext, mCurrentMode);
        ComboPreferences.get(mContext).setCameraMode(mCurrentMode);
        mOnModeChangeListener.onModeItemChange(mCurrentMode);

    }

    /**
     * Must run after initView, because every listener is set on a view that initView looked up.
     * The back and camera buttons both detach and hide the popup the same way hide() does.
     */
    private void initListener() {
        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mParent != null) {
                    mParent.removeView(mRoot);
                    mRoot.setVisibility(View.INVISIBLE);
                }
                FocusManager.openAutoFocus();
            }
        });

        cameraImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mParent != null) {
                    mParent.removeView(mRoot);
                    mRoot.setVisibility(View.INVISIBLE);
                }
                FocusManager.openAutoFocus();
            }
        });

        // The four mode buttons map selfLayout1 to 4, norLayout1 to 1, funLayout1 to 3 and
        // shiftLayout1 to 5.
        selfLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                newMode = 4;
                changeMode();
            }
        });
        norLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                newMode = 1;
                changeMode();
            }
        });

        funLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                newMode = 3;
                changeMode();
            }
        });

        shiftLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                newMode = 5;
                changeMode();
            }
        });

        // Switches between the list and grid effect views and stores the choice as the effect pop
        // type, which show() and the effect tab read again later.
        ivTitleIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isShowList()) {
                    mPullToRefreshListView.setVisibility(View.VISIBLE);
                    mPullToRefreshView.setVisibility(View.GONE);
                    ComboPreferences.get(mContext).setEffectPopType("list");
                } else {
                    mPullToRefreshListView.setVisibility(View.GONE);
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    ComboPreferences.get(mContext).setEffectPopType("grid");
                }

                updateEffectIconState();
            }

        });
        // The refresh icon works only when a scene listener is set. Offline it shows a toast and
        // clears the sync flag instead of syncing; online it asks for a full sync, which
        // updateSceneAsync skips while another sync is running.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSceneSelectListener != null) {
                    if (!NetWorkHelper.hasInternet(mContext)) {
                        stopReferenceProgress();
                        mRotateTextToast = new RotateTextToast(mContext, R.string.network_not_with,
                                mOrientation);
                        mRotateTextToast.show();
                        resetRefreshState();
                    } else {
                        updateSceneAsync(SceneTemplateModel.TYPE_FULL);
                    }
                }

            }
        });

        sceneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effect) {
                    // Without an SD card the scene tab can't be set up: the method returns before
                    // anything changes, so the effect tab stays as it is and initScene false.
                    if (!initScene && !DeviceInfo.hasSDCard()) {
                        return;
                    }

                    // The list/grid toggle is hidden and the refresh icon shown, because only the
                    // scene tab syncs.
                    ivTitleIcon.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                    System.out.println("第一");
                    effect = false;
                    // The scene model, image cache and first load are set up lazily on the first
                    // switch to the scene tab.
                    if(!initScene){
                        initSceneTemplateModel();
                        initCache(mContext);
                        mHandler.sendEmptyMessage(MSG_UPDATE_VIEW_WITHNET);
                        initScene = true;
                    }

                    mPullToRefreshView.setVisibility(View.GONE);
                    mPullToRefreshListView.setVisibility(View.GONE);
                    mPullToRefreshViewScene.setVisibility(View.VISIBLE);
                    mGridview.setVisibility(View.VISIBLE);
                } else {
                    System.out.println("第二");
                }
            }
        });
        // Returns to the effect tab and shows the list or the grid according to the stored
        // preference; nothing happens when the effect tab is already showing.
        effectTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!effect) {
                    effect = true;
                    ivTitleIcon.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                    mGridview.setVisibility(View.GONE);
                    mPullToRefreshViewScene.setVisibility(View.GONE);
                    if (isShowList()) {
                        mPullToRefreshListView.setVisibility(View.VISIBLE);
                        mPullToRefreshView.setVisibility(View.GONE);
                    } else {
                        mPullToRefreshListView.setVisibility(View.GONE);
                        mPullToRefreshView.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        // The scene grid gets this same listener later, in LoadViewPageWithUpdate, once its
        // adapter exists.
        mContentListView.setOnItemClickListener(this);
        mContentGridView.setOnItemClickListener(this);

        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        mPullToRefreshListView.setOnHeaderRefreshListener(this);
        mPullToRefreshListView.setOnFooterRefreshListener(this);

        mPullToRefreshViewScene.setOnHeaderRefreshListener(this);
        mPullToRefreshViewScene.setOnFooterRefreshListener(this);
    }

    /**
     * Pulls load nothing. Whichever view was pulled, header and footer alike, all three pull views
     * are told at once that the refresh is done, so the indicator closes straight away.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.onFooterRefreshComplete();
        mPullToRefreshListView.onFooterRefreshComplete();
        mPullToRefreshViewScene.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.onHeaderRefreshComplete();
        mPullToRefreshListView.onHeaderRefreshComplete();
        mPullToRefreshViewScene.onHeaderRefreshComplete();
    }

    /**
     * Must run before initView, which hands these adapters to the views. Both adapters share one
     * filtered list, chosen by whether RenderManager is enabled, so an index means the same effect
     * in the list and in the grid.
     */
    private void initData() {

        effectInfos = EffectInfoFactory.obtainMain(mContext);

        if (RenderManager.isEnable(mContext.getApplicationContext())) {
            effectInfos = EffectInfoFactory.FilterEffectRender(effectInfos);
        } else {

            effectInfos = EffectInfoFactory.FilterEffect(effectInfos);
        }


        mEffectGridAdapter = new EffectGridAdapter(mContext, effectInfos);
        mEffectListAdapter = new EffectListAdapter(mContext, effectInfos);

        mIconSize = DisplayConstants.getInstance(mContext).getSceneTemplateIconSize();
        mIconSpacing = DisplayConstants.getInstance(mContext).getGridViewSpacing(true);

        mHandler = new SceneThemplateHandler();
    }

    /**
     * Inflates the popup without attaching it; show() adds mRoot to mParent. The root starts
     * INVISIBLE, and the effect views get their adapters and initial selection before referenceUI
     * sizes the grid for the current orientation.
     */
    private void initView() {
        mParent = (ViewGroup) mContext.findViewById(mParentId);
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.camera_effect_select_pop_main, null,
                false);
        backImageView = (RotateImageView) mRoot.findViewById(R.id.iv_photo_edit_title_icon_main);
        cameraImageView = (RotateImageView) mRoot
                .findViewById(R.id.iv_big_picture_back_camera_main);
        effectTextView = (TextView) mRoot.findViewById(R.id.effectTextView);
        sceneTextView = (TextView) mRoot.findViewById(R.id.sceneTextView);
        norLayout = (RotateLayout) mRoot.findViewById(R.id.str_normal_layout);
        funLayout = (RotateLayout) mRoot.findViewById(R.id.str_fun_layout);
        selfLayout = (RotateLayout) mRoot.findViewById(R.id.str_self_timer_layout);
        shiftLayout = (RotateLayout) mRoot.findViewById(R.id.str_shift_color_layout);
        norLayout1 = (RelativeLayout) mRoot.findViewById(R.id.str_normal_layout1);
        funLayout1 = (RelativeLayout) mRoot.findViewById(R.id.str_fun_layout1);
        selfLayout1 = (RelativeLayout) mRoot.findViewById(R.id.str_self_timer_layout1);
        shiftLayout1 = (RelativeLayout) mRoot.findViewById(R.id.str_shift_color_layout1);

        layTitleText = (RotateLayout) mRoot.findViewById(R.id.lay_title_text);
        ivTitleIcon = (RotateImageView) mRoot.findViewById(R.id.iv_title_icon);
        refreshView = (RotateImageView) mRoot.findViewById(R.id.refreshView);

        tvTitleText = (TextView) mRoot.findViewById(R.id.tv_title_text);
        mGridRotate = (RotateLayout) mRoot.findViewById(R.id.lay_grid);
        gridviewTopSapce = mRoot.findViewById(R.id.v_gv_top_sapce);
        mContentListView = (ListView) mRoot.findViewById(R.id.lv_effect_list);
        mContentGridView = (GridView) mRoot.findViewById(R.id.gv_shutter_pop_content);
        mRoot.setVisibility(View.INVISIBLE);
        mContentListView.setAdapter(mEffectListAdapter);
        mContentGridView.setAdapter(mEffectGridAdapter);

        mPullToRefreshView = (PullToRefreshView) mRoot.findViewById(R.id.lay_effect_pull);
        mPullToRefreshListView = (PullToRefreshView) mRoot.findViewById(R.id.lay_effect_list_pull);
        mPullToRefreshViewScene = (PullToRefreshView)mRoot.findViewById(R.id.lay_scene_grid_pull);
        mGridview = (GridView) mRoot.findViewById(R.id.gv_scene_template_main);
        updateSelectState();

        referenceUI(mOrientation);
        ivTitleIcon.setImageResource(R.drawable.effect_selector_list);

        mAdsLayout = (FrameLayout) mRoot.findViewById(R.id.lay_ads);

    }

    /**
     * The icon shows the other layout: the list icon while the grid is visible, the gallery icon
     * while the list is.
     */
    public void updateEffectIconState() {
        if (!isShowList()) {
            ivTitleIcon.setImageResource(R.drawable.effect_selector_list);
        } else {
            ivTitleIcon.setImageResource(R.drawable.effect_selector_gallery);
        }
    }

    /**
     * Any stored pop type other than "list" means grid.
     */
    boolean isShowList() {
        GApplication application = (GApplication) mContext
                .getApplication();
        ComboPreferences comboPreferences = application.getComboPreferences();

        return (comboPreferences.getEffectPopType()
                .equals("list")) ? true : false;
    }

    /**
     * 把滤镜弹层选中回调接口设置给弹层
     */
    public void setOnEffectClickListener(EffectSelectListener listener, SceneSelectListener sceneListener) {
        mOnEffectSelectListener = listener;
        mSceneSelectListener = sceneListener;
    }

    /**
     * Effect tab: picking an effect always switches the camera to mode 2 and stores it. Only when
     * an effect listener is set does it also save the effect id for the bottom_frame and
     * lay_preview_effect_frame parents, move the highlight and report the effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
        if (effect) {
            mCurrentMode = 2;
            Umeng.UserAction.shootMode(mContext, mCurrentMode);
            ComboPreferences.get(mContext).setCameraMode(mCurrentMode);
            mOnModeChangeListener.onModeItemChange(mCurrentMode);
            EffectInfo clickItem = (EffectInfo) parent.getItemAtPosition(positon);
            if (mOnEffectSelectListener != null) {
                // For these two parents updateSelectState reads the highlight back from the stored
                // id, so the id has to be saved before updateSelectState runs.
                if (mParentId == R.id.bottom_frame || mParentId == R.id.lay_preview_effect_frame) {
                    setEffectPrarm(clickItem.id.toString());
                }

                mSelection = positon;
                updateSelectState();
                mOnEffectSelectListener.onEffectSelectListener(clickItem);
            }
        } else {
             // Scene tab: without an SD card, clicks do nothing.
             if(!DeviceInfo.hasSDCard()){
                return;
            }
             SceneTemplate sceneItem = (SceneTemplate) parent.getItemAtPosition(positon);
             // Cleared so that a download cancelled earlier does not suppress this one's result.
             isCancelDownload = false;
             if (mSceneSelectListener != null) {
                 // Location types 2 and 3 are applied at once when the template is complete.
                 // Incomplete ones, and types 4 and 5, are fetched. Any other type is ignored.
                 switch (sceneItem.getLocationType()) {
                     case 2:
                     case 3:
                         if (SceneTemplateUtil.isCompleteSceneTemplate(sceneItem)) {
                             mSceneSelectListener.onSceneSelectListener(sceneItem);
                             setScenePrarm(sceneItem.getKey());
                             // mSceneAdapter exists here, because the scene grid only gets this
                             // listener after LoadViewPageWithUpdate has created it.
                             mSceneAdapter.notifyDataSetChanged();

                             return;
                         }
                         // incomplete template: fall through and fetch it
                     case 4:
                     case 5:
                         // A template with no detail logo is deleted, and the grid is reloaded and
                         // synced again. Otherwise it is downloaded after the network checks.
                         if (sceneItem.getDetailLogo() == null) {
                             mSceneTemplateModel.deleteSceneTemplate(sceneItem);
                             mHandler.sendEmptyMessage(MSG_UPDATE_VIEW_WITHNET);
                         } else {
                             checkNetWorkStateAndDownLoad(sceneItem);
                         }
                         break;
                 }
             }
        }
    }

    /**
     * Offline, a toast is shown. On Wi-Fi the download starts at once behind a progress dialog. On
     * any other network the user confirms first in showIsDownloadDialog.
     */
    private void checkNetWorkStateAndDownLoad(SceneTemplate sceneTemplate) {
        if (!NetWorkHelper.hasInternet(mContext)) {
            mRotateTextToast = new RotateTextToast(mContext, R.string.network_not_with,
                    mOrientation);
            mRotateTextToast.show();
        } else {
            if (NetWorkHelper.isWIFI(mContext)) {
                showSceneProgressDialog();
                downloadSceneTemplate(sceneTemplate);
            } else
                showIsDownloadDialog(sceneTemplate);
        }
    }

    /**
     * Replaces any alert that is still showing. Confirming runs the same path as Wi-Fi, progress
     * dialog and then download; cancelling only closes the dialog.
     */
    public void showIsDownloadDialog(final SceneTemplate sceneTemplate) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog =BSDialogUtils.showDialogNoTitle(mContext, R.string.is_download_scene_tempoate, R.string.go_on, R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showSceneProgressDialog();
                downloadSceneTemplate(sceneTemplate);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mAlertDialog.setOrientation(mOrientation, false);
    }

    /**
     * Creates the model once; later calls keep the existing one.
     */
    public void initSceneTemplateModel() {
        if (mSceneTemplateModel == null) {
            mSceneTemplateModel = new SceneTemplateModel(mContext);
        }
    }

    private static final String IMAGE_CACHE_DIR = "scene";
    private LocalImageFetcher mImageFetcher;
    private SceneItemAdapter mSceneAdapter;

    /**
     * 读取sd图片
     */
    private void initCache(Activity context) {
        // Template icons are loaded through this fetcher: cache parameters under the scene
        // directory name with the memory cache off, the fetcher shared through the application, no
        // fade-in, and a placeholder decoded as RGB_565, which takes two bytes per pixel instead
        // of the four of ARGB_8888.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context,
                IMAGE_CACHE_DIR);
        cacheParams.memoryCacheEnabled = false;

        mImageFetcher = new LocalImageFetcher(context,
                DisplayConstants.getInstance(context).getSceneTemplateIconSize());
        ((GApplication) context.getApplication()).setLocalImageFetcher(mImageFetcher);
        mImageFetcher.setImageFadeIn(false);
        mImageFetcher.addImageCache(cacheParams);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        mImageFetcher.setLoadingImage(BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.gl_ic_iv_loding, options));
    }

    /**
     * The first call builds everything in the order initData, initView, initListener,
     * setOrientation. Later calls rebuild the effect adapters only when the mode differs from
     * mLastMode, which starts at 3 and is updated only on those later calls. With RenderManager
     * enabled the first show uses mode 0; the second finds 3 != 0, rebuilds and stores 0; the
     * following ones skip the rebuild until the render state changes.
     */
    @Override
    public void show() {

        if (RenderManager.isEnable(mContext.getApplicationContext())) {
            mCurrentMode = 0;
        } else {

            mCurrentMode = 1;
        }

        if (mParent == null) {
            initData();
            initView();
            initListener();
            setOrientation(mOrientation, false);
        } else {
            GLogger.i("refreshEffectAdapter", "mLastMode : " + mLastMode + " mCurrentMode: "
                    + mCurrentMode);
            if (mLastMode != mCurrentMode) {
                refreshEffectAdapter();
            }
            mLastMode = mCurrentMode;
        }
        // removeAllViews also clears every other child of the parent, so the popup is its only
        // content while shown; the slide-in animation plays only in bottom_frame.
        mParent.removeAllViews();
        mParent.addView(mRoot);
        mRoot.setVisibility(View.VISIBLE);
        if (mParentId == R.id.bottom_frame) {
            mRoot.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.special_slide_in));
        }
        updateSelectState();

        // Each show opens on the effect tab, even if the scene tab was showing when the popup was
        // last hidden.
        if(!effect){
            mGridview.setVisibility(View.GONE);
            mPullToRefreshViewScene.setVisibility(View.GONE);
            ivTitleIcon.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            effect = true;
        }
        if (isShowList()) {
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
        } else {
            mPullToRefreshListView.setVisibility(View.GONE);
            mPullToRefreshView.setVisibility(View.VISIBLE);
        }

        updateEffectIconState();

        // Auto focus stays off while the popup is visible. hide(), the back and the camera button
        // turn it back on.
        FocusManager.closeAutoFocus();

    }

    /**
     * Same loading and filtering as initData, with new adapters set on both views; show()
     * refreshes the selection afterwards.
     */
    private void refreshEffectAdapter() {
        effectInfos = EffectInfoFactory.obtainMain(mContext);
        if (RenderManager.isEnable(mContext.getApplicationContext())) {
            effectInfos = EffectInfoFactory.FilterEffectRender(effectInfos);
        } else {
            effectInfos = EffectInfoFactory.FilterEffect(effectInfos);
        }

        mEffectGridAdapter = new EffectGridAdapter(mContext, effectInfos);
        mEffectListAdapter = new EffectListAdapter(mContext, effectInfos);
        mContentGridView.setAdapter(mEffectGridAdapter);
        mContentListView.setAdapter(mEffectListAdapter);
    }

    /**
     * The highlight has two sources. bottom_frame and lay_preview_effect_frame take the index of
     * the effect whose id matches the stored effect param; every other parent uses mSelection. The
     * index goes to both adapters and to both views' setSelection.
     */
    private void updateSelectState() {
        int index = 0;
        if (mParentId != R.id.bottom_frame && mParentId != R.id.lay_preview_effect_frame) {
            GLogger.v("Test", "Update select state 2:" + mSelection);
            mEffectGridAdapter.setSeclection(mSelection);
            mEffectListAdapter.setSeclection(mSelection);
            mContentListView.setSelection(mSelection);
            mContentGridView.setSelection(mSelection);
        } else {
            index = getEffectIndexOfSelect(effectInfos);
            GLogger.v("Test", "Update select state 1:" + index);
            mEffectGridAdapter.setSeclection(index);
            mEffectListAdapter.setSeclection(index);
            mContentListView.setSelection(index);
            mContentGridView.setSelection(index);
        }
    }

    @Override
    public void hide() {
        // Detaches the popup but keeps mRoot for the next show(), then turns auto focus back on.
        if (mParent != null) {
            mParent.removeView(mRoot);
            mRoot.setVisibility(View.INVISIBLE);
        }
        FocusManager.openAutoFocus();

    }

    public int getSelection() {
        return mSelection;
    }

    public void setSelection(int selection) {
        mSelection = selection;
    }

    /**
     * Looks up the index by param in the current effect list, so show() must have run first; a
     * null or empty param selects index 0.
     */
    public void setSelection(String param) {
        mSelection = getEffectIndexOfSelect(effectInfos, param);
        updateSelectState();
    }

    @Override
    public void gone() {
        // Like hide(), but leaves the root GONE and does not turn auto focus back on.
        if (mParent != null) {
            mParent.removeView(mRoot);
            mRoot.setVisibility(View.GONE);
        }

    }

    /**
     * Views, adapters and dialogs are dropped here, a showing dialog dismissed first. isShowing
     * and getVisibility read mRoot, so they must not be called after this.
     */
    public void dispose() {
        if (mParent != null) {
            mRoot.setVisibility(View.GONE);
            mParent.removeView(mRoot);
        }
        mParent = null;
        mRoot = null;
        layTitleText = null;
        ivTitleIcon = null;
        refreshView = null;
        tvTitleText = null;
        mGridRotate = null;
        gridviewTopSapce = null;
        mContentListView = null;
        mContentGridView = null;
        mEffectListAdapter = null;
        mEffectGridAdapter = null;
        mPullToRefreshView = null;
        mPullToRefreshListView = null;
        effectInfos = null;
        selfLayout = null;
        norLayout = null;
        funLayout = null;
        shiftLayout = null;
        selfLayout1 = null;
        norLayout1 = null;
        funLayout1 = null;
        shiftLayout1 = null;
        mPullToRefreshViewScene = null;
        mGridview = null;
        mHandler = null;
        mSceneTemplateModel = null;
        mRotateTextToast = null;
        effectTextView = null;
        sceneTextView = null;
        // hideProgressDialog only dismisses, so the field is cleared separately after it.
        hideProgressDialog();
        mProgressDialog = null;
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = null;
    }

    @Override
    public boolean isShowing() {
        // False before the first show(). After that it follows mRoot's visibility, so hide() and
        // gone() make it false and show() makes it true.
        return ((mParent != null) && (this.getVisibility() == View.VISIBLE));
    }

    @Override
    public int getVisibility() {
        return mRoot.getVisibility();
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Stores the angle and passes it to each rotatable child. Entries that are still null,
        // such as views before the first show() or dialogs never opened, are skipped. Grid sizes
        // are recomputed for the scene grid and, once the views exist, for the effect grid. The
        // angle is reported to Umeng only while the popup is showing.
        mOrientation = orientation;
        Rotatable[] indicators = new Rotatable[]{selfLayout, norLayout, funLayout, shiftLayout,
                mProgressDialog, mAlertDialog, mPullToRefreshListView, mPullToRefreshViewScene, mPullToRefreshView, refreshView, ivTitleIcon, mGridRotate};
        DisplayConstants.getInstance(mContext).rotateTitle(layTitleText, tvTitleText, orientation);
        for (Rotatable indicator : indicators) {
            if (indicator != null) {
                indicator.setOrientation(orientation, animation);
            }
        }
        if (mGridview != null) {
            updateGridview(mGridview, mOrientation);
        }
        if (mParent != null) {
            referenceUI(orientation);
        }

        if (isShowing()) {
            Umeng.UserAction.effectLayOriention(mContext, orientation);
        }

    }


    /**
     * 取景框旋转排列的UI变化
     */
    private void updateGridview(GridView view, int orientation) {
        // 3 columns at 0 and 180 degrees and 4 at 90 and 270; any other angle leaves the column
        // count as it was. The width fits the columns exactly: with a cell width of 100 px and
        // spacing of 10 px, portrait is 3*100+2*10 = 320 px and landscape is 4*100+3*10 = 430 px.
        // The height is set to match the parent only in portrait. The view's layout params must be
        // LinearLayout.LayoutParams.
        int numColumns;
        switch (orientation) {
            case 0:
            case 180:
                numColumns = 3;
                view.setNumColumns(numColumns);
                break;
            case 90:
            case 270:
                System.out.println("角度：" + orientation);
                numColumns = 4;
                view.setNumColumns(numColumns);
                break;
        }

        int iconWidth = DisplayConstants.getInstance(mContext).getGridViewCloudWidth();
        int columnCount = 3;
        int gridViewSpacing = DisplayConstants.getInstance(mContext).getGridViewSpacing(false);

        LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // This switch reads mOrientation rather than the argument; setOrientation stores the angle
        // first, so the two agree when called from there.
        switch (mOrientation) {
            case 0:
            case 180:
                gridParams.width = iconWidth * columnCount + gridViewSpacing
                        * (columnCount - 1);
                gridParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                gridParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            case 90:
            case 270:
                gridParams.width = iconWidth * 4 + gridViewSpacing * 3;
                System.out.println("宽度：" + gridParams.width);
                gridParams.gravity = Gravity.CENTER_HORIZONTAL;
                break;
        }

        view.setLayoutParams(gridParams);
        view.setColumnWidth(iconWidth);
        view.setHorizontalSpacing(gridViewSpacing);
        view.setVerticalSpacing(gridViewSpacing);
    }

    private void referenceUI(int orientation) {
        // Same sizing as updateGridview, applied to the effect grid, plus a top spacer one spacing
        // tall.
        int numColumns;
        switch (orientation) {
            case 0:
            case 180:
                numColumns = 3;
                mContentGridView.setNumColumns(numColumns);
                break;
            case 90:
            case 270:
                System.out.println("角度：" + orientation);
                numColumns = 4;
                mContentGridView.setNumColumns(numColumns);
                break;
        }

        int iconWidth = DisplayConstants.getInstance(mContext).getGridViewCloudWidth();
        int columnCount = 3;
        int gridViewSpacing = DisplayConstants.getInstance(mContext).getGridViewSpacing(false);

        LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) mContentGridView
                .getLayoutParams();
        switch (mOrientation) {
            case 0:
            case 180:
                gridParams.width = iconWidth * columnCount + gridViewSpacing
                        * (columnCount - 1);
                gridParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                gridParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            case 90:
            case 270:
                gridParams.width = iconWidth * 4 + gridViewSpacing * 3;
                System.out.println("宽度：" + gridParams.width);
                gridParams.gravity = Gravity.CENTER_HORIZONTAL;
                break;
        }

        mContentGridView.setLayoutParams(gridParams);
        mContentGridView.setColumnWidth(iconWidth);
        mContentGridView.setHorizontalSpacing(gridViewSpacing);
        mContentGridView.setVerticalSpacing(gridViewSpacing);

        gridviewTopSapce.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                gridViewSpacing));
    }

    /**
     * 根据param获取选中的滤镜。
     */
    private int getEffectIndexOfSelect(List<EffectInfo> effectInfos, String param) {
        // Returns the position of the last effect whose param is contained in the given string, or
        // 0 when none matches or the string is null or empty. Example: for "ab_x", with params
        // "ab" at 1 and "x" at 4, both match and the result is 4.
        int index = 0;
        if (param == null || param.equals("")) {
            return index;
        }
        for (EffectInfo effectInfo : effectInfos) {
            if (param.contains(effectInfo.param)) {
                index = effectInfos.indexOf(effectInfo);
            }
        }
        return index;
    }

    /**
     * 根据 id 获取选中索引
     */
    private int getEffectIndexOfSelect(List<EffectInfo> effectInfos) {
        // Compares each effect's id text with the stored effect param and returns the position of
        // the last match, or 0 when nothing matches or the list or context is null.
        int index = 0;
        if (effectInfos == null || mContext == null) {
            return index;
        }
        String param = ComboPreferences.get(mContext).getEffectParam();

        for (EffectInfo effectInfo : effectInfos) {
            if (effectInfo.id.toString().equals(param)) {
                index = effectInfos.indexOf(effectInfo);
            }
        }
        return index;
    }

    private void setEffectPrarm(String param) {
        ComboPreferences comboPreferences = ComboPreferences
                .get(mContext);
        comboPreferences.saveEffectParam(param);
    }


    /**
     * Reads the template list off the UI thread and hands it to the existing adapter, so
     * mSceneAdapter must already have been created by LoadViewPageWithUpdate.
     */
    private class LoadViewPage extends AsyncTask<Object, List<SceneTemplate>, List<SceneTemplate>> {

        @Override
        protected void onPostExecute(List<SceneTemplate> result) {
            mGridview.setVisibility(View.VISIBLE);
            mSceneAdapter.setList(result);
            mSceneAdapter.notifyDataSetChanged();
        }

        @Override
        protected List<SceneTemplate> doInBackground(Object... params) {

            // The model arrives as the single argument given to execute.
            SceneTemplateModel sceneTemplateModel = (SceneTemplateModel) params[0];
            return sceneTemplateModel.getTemplateList();
        }

    }

    /**
     * True when the latest full load found the first-init preference still set and a connection
     * available; the sync callback then clears that preference.
     */
    private boolean mIsFirstOnpen;
    /**
     * Reload used on the first scene open and after a template is deleted. It builds the adapter
     * on first use, with cells 4 dp narrower than the grid's column width, and then starts a sync.
     * The sync's result reloads only through MSG_UPDATE_VIEW, which does not sync again, so the
     * two steps do not trigger each other in a loop.
     */
    private class LoadViewPageWithUpdate extends LoadViewPage {

        @Override
        protected void onPostExecute(List<SceneTemplate> result) {
            if (mSceneAdapter == null) {
                mSceneAdapter = new SceneItemAdapter(mContext, result,
                        DisplayConstants.getInstance(mContext).getGridViewCloudWidth()
                                - Util.dpToPixel(4), mImageFetcher, mSceneTemplateModel);
                mGridview.setAdapter(mSceneAdapter);
                mGridview.setOnItemClickListener(EffectSelectPopupMain.this);
                mGridview.setVisibility(View.VISIBLE);
            } else {
                mGridview.setVisibility(View.VISIBLE);
                mSceneAdapter.setList(result);
                mSceneAdapter.notifyDataSetChanged();
            }

            GApplication application = (GApplication) mContext
                    .getApplication();
            ComboPreferences comboPreferences = application.getComboPreferences();
            // Full sync on first open with a connection, type 1 otherwise; updateSceneAsync skips
            // either one while a sync is already running.
            mIsFirstOnpen = comboPreferences.getBoolean("pref_first_init_scene_key",
                    true) && NetWorkHelper.hasInternet(mContext);
            if (mIsFirstOnpen) {
                updateSceneAsync(SceneTemplateModel.TYPE_FULL);
            } else {
                updateSceneAsync(1);
            }
        }

        @Override
        protected List<SceneTemplate> doInBackground(Object... params) {
            return super.doInBackground(params);
        }

    }

    /**
     * Each reload message gets a new AsyncTask over mSceneTemplateModel, because an AsyncTask
     * instance can be executed only once.
     */
    private class SceneThemplateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_VIEW:
                    new LoadViewPage().execute(mSceneTemplateModel);
                    break;
                case MSG_UPDATE_VIEW_WITHNET:
                    new LoadViewPageWithUpdate().execute(mSceneTemplateModel);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }
}
