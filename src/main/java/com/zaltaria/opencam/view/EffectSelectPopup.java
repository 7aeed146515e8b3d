/*
 * Builds and manages an effect picker that shows one filtered effect list as either a grid or a
 * list inside a host frame chosen by view id. The data, views, adapters and listeners are created
 * lazily on the first show(). dispose() clears them all, so the next show() rebuilds everything.
 * Picking an item updates the highlighted entry and passes the EffectInfo to the listener. In the
 * bottom or preview-effect frame, a pick also saves the effect id as a preference. The grid/list
 * choice is kept in preferences, and auto-focus is closed while the picker is shown and reopened
 * by hide().
 */
package com.zaltaria.opencam.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.activity.fix.EffectInfoFactory;
import com.zaltaria.opencam.activity.fix.camera.FocusManager;
import com.zaltaria.opencam.adapter.EffectGridAdapter;
import com.zaltaria.opencam.adapter.EffectListAdapter;
import com.zaltaria.opencam.camera.logics.RenderManager;
import com.zaltaria.opencam.common.DisplayConstants;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.interfaces.PgItcPage;
import com.zaltaria.opencam.photo.EffectInfo;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.view.listeners.EffectSelectListener;

import java.util.List;

import us.renbenix.common.log.GLogger;

public class EffectSelectPopup implements Rotatable, AdapterView.OnItemClickListener, PgItcPage, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {


    public static final int TYPE_PREVIEW = 0;
    /**
     * effects
     */
    private List<EffectInfo> effectInfos;

    /**
     * 父容器
     */
    private ViewGroup mParent;

    /**
     * 根布局
     */
    private View mRoot;

    /**
     * 标题布局
     */
    private RotateLayout layTitleText;

    /**
     * 切换Gridview 和listview 图标按钮
     */
    private RotateImageView ivTitleIcon;

    /**
     * 标题文字
     */
    private TextView tvTitleText;

    /**
     * GridView 旋转布局
     */
    private RotateLayout mGridRotate;

    /**
     * GridView 顶部间距
     */
    private View gridviewTopSapce;

    /**
     * ListView
     */
    private ListView mContentListView;

    /**
     * GridView
     */
    private GridView mContentGridView;

    /**
     * Adapter
     */
    private EffectListAdapter mEffectListAdapter;

    /**
     * Adapters
     */
    private EffectGridAdapter mEffectGridAdapter;

    /**
     * SELECT LISTENER
     */
    private EffectSelectListener mOnEffectSelectListener = null;

    /**
     * ACTIVITY
     */
    private Activity mContext;

    /**
     * SELECTED INDEX
     */
    private int mSelection = 0;

    /**
     * APPEAR IN WHITCH FRAME
     */
    private int mParentId = R.id.bottom_frame;

    /**
     * CURRENT ORIENTATION
     */
    private int mOrientation = 0;

    /**
     * 广告容器
     */
    private FrameLayout mAdsLayout;

    /**
     * Pull wrappers around the grid and the list; only one is visible at a time, chosen by the
     * saved pop type.
     */
    private PullToRefreshView mPullToRefreshView;
    private PullToRefreshView mPullToRefreshListView;

    // 0: render enabled, 1: render disabled
    private int mLastMode = 3;
    /**
     * Set from RenderManager on every show(). mLastMode starts at 3, a value this never takes, and
     * the build path does not update it. So the second show() always rebuilds the adapters, and
     * later ones do so only when render enablement has changed.
     */
    private int mCurrentMode = 1;


    /**
     * Must run after initView, since every view wired here is looked up there.
     */
    private void initListener() {
        // 切换列表图标
        ivTitleIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Flips between list and grid: the visible pull wrapper is swapped, the new mode
                // is saved as "list" or "grid", and the title icon is switched to offer the other
                // mode.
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
        mContentListView.setOnItemClickListener(this);
        mContentGridView.setOnItemClickListener(this);

        // Both pull wrappers report header and footer refreshes to this object.
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshListView.setOnHeaderRefreshListener(this);
        mPullToRefreshListView.setOnFooterRefreshListener(this);
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // No loading is done; the refresh is completed at once on both wrappers, whichever one was
        // pulled.
        mPullToRefreshView.onFooterRefreshComplete();
        mPullToRefreshListView.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.onHeaderRefreshComplete();
        mPullToRefreshListView.onHeaderRefreshComplete();
    }

    /**
     * 构造函数
     */
    public EffectSelectPopup(Activity context, int rootViewId) {
        // Only the context and host frame id are stored; no view is touched until show().
        mContext = context;
        mParentId = rootViewId;
    }

    private void initData() {
        // The main effect list is filtered one way when rendering is enabled and another way when
        // it is not; refreshEffectAdapter repeats these same steps.
        effectInfos = EffectInfoFactory.obtainMain(mContext);

        if (RenderManager.isEnable(mContext.getApplicationContext())) {
            effectInfos = EffectInfoFactory.FilterEffectRender(effectInfos);
        } else {
            effectInfos = EffectInfoFactory.FilterEffect(effectInfos);
        }

        // Both adapters share the one effect list, so grid and list positions match.
        mEffectGridAdapter = new EffectGridAdapter(mContext, effectInfos);
        mEffectListAdapter = new EffectListAdapter(mContext, effectInfos);
    }

    private void initView() {
        // The host frame is looked up in the activity; a non-null mParent is what marks the views
        // as built.
        mParent = (ViewGroup) mContext.findViewById(mParentId);
        mRoot = LayoutInflater.from(mContext).inflate(
                R.layout.camera_effect_select_pop, null, false);

        layTitleText = (RotateLayout) mRoot.findViewById(R.id.lay_title_text);
        ivTitleIcon = (RotateImageView) mRoot.findViewById(R.id.iv_title_icon);
        tvTitleText = (TextView) mRoot.findViewById(R.id.tv_title_text);

        mGridRotate = (RotateLayout) mRoot.findViewById(R.id.lay_grid);
        gridviewTopSapce = mRoot.findViewById(R.id.v_gv_top_sapce);
        mContentListView = (ListView) mRoot.findViewById(R.id.lv_effect_list);
        mContentGridView = (GridView) mRoot.findViewById(R.id.gv_shutter_pop_content);

        // Kept invisible until show() attaches it.
        mRoot.setVisibility(View.INVISIBLE);

        mContentListView.setAdapter(mEffectListAdapter);
        mContentGridView.setAdapter(mEffectGridAdapter);

        mPullToRefreshView = (PullToRefreshView) mRoot.findViewById(R.id.lay_effect_pull);
        mPullToRefreshListView = (PullToRefreshView) mRoot.findViewById(R.id.lay_effect_list_pull);

        // Must follow the adapter assignment, since it pushes the highlighted index into both
        // adapters.
        updateSelectState();

        // Applies column count and grid sizing for the stored orientation.
        referenceUI(mOrientation);

        tvTitleText.setText(R.string.bs_effect_filter);
        ivTitleIcon.setImageResource(R.drawable.effect_selector_list);

        mAdsLayout = (FrameLayout) mRoot.findViewById(R.id.lay_ads);

    }

    public void updateEffectIconState() {
        if (!isShowList()) {
            ivTitleIcon.setImageResource(R.drawable.effect_selector_list);
        } else {
            ivTitleIcon.setImageResource(R.drawable.effect_selector_gallery);
        }
    }

    /**
     * Any stored pop type other than "list" means grid mode.
     */
    boolean isShowList() {
        GApplication application = ((GApplication) mContext.getApplication());
        ComboPreferences comboPreferences = application.getComboPreferences();
        return comboPreferences.getEffectPopType().equals("list");
    }

    public void setOnEffectClickListener(EffectSelectListener listener) {
        mOnEffectSelectListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        EffectInfo info = (EffectInfo) parent.getItemAtPosition(position);

        // Without a listener a tap changes nothing, not even the highlight.
        if (mOnEffectSelectListener != null) {
            // Only in the bottom and preview-effect frames is the pick saved, by effect id;
            // updateSelectState reads the highlight back from that preference in these frames and
            // uses mSelection elsewhere.
            if (mParentId == R.id.bottom_frame || mParentId == R.id.lay_preview_effect_frame) {
                setEffectPrarm(info.id.toString());
            }
            mSelection = position; // 当前选择项

            updateSelectState();

            mOnEffectSelectListener.onEffectSelectListener(info);
        }
    }

    @Override
    public void show() {
        // 0 when rendering is enabled and 1 when it is not, matching the filter applied to the
        // effect list.
        if (RenderManager.isEnable(mContext.getApplicationContext())) {
            mCurrentMode = 0;
        } else {
            mCurrentMode = 1;
        }

        // First show, or first after dispose(): build data, views and listeners, then apply the
        // stored orientation.
        if (mParent == null) {
            initData();
            initView();
            initListener();
            setOrientation(mOrientation, false);
        } else {
            GLogger.i("refreshEffectAdapter", "mLastMode : " + mLastMode + " mCurrentMode: " + mCurrentMode);
            // Example: if rendering was enabled at the last show (mode 0) and is now disabled
            // (mode 1), the list is refiltered and both adapters are replaced.
            if (mLastMode != mCurrentMode) {
                refreshEffectAdapter();
            }
            mLastMode = mCurrentMode;
        }
        // The host frame is emptied before the picker is added, so any other content in it is
        // removed.
        mParent.removeAllViews();
        mParent.addView(mRoot);
        mRoot.setVisibility(View.VISIBLE);

        // The slide-in animation plays only in the bottom frame.
        if (mParentId == R.id.bottom_frame) {
            mRoot.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.special_slide_in));
        }

        // Re-applied on each show so the highlight follows a preference that changed while hidden.
        updateSelectState();

        if (isShowList()) {
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
        } else {
            mPullToRefreshListView.setVisibility(View.GONE);
            mPullToRefreshView.setVisibility(View.VISIBLE);
        }

        updateEffectIconState();
        // Auto-focus stays closed while the picker is open; hide() reopens it.
        FocusManager.closeAutoFocus();
    }

    /**
     * New adapters replace the old ones on both views; the highlight is restored by the
     * updateSelectState call that follows in show().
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

    private void updateSelectState() {
        // In these two frames the index comes from the saved effect id, otherwise from mSelection;
        // both adapters and both views receive the same index.
        if (mParentId == R.id.bottom_frame
                || mParentId == R.id.lay_preview_effect_frame) {
            int index = getEffectIndexOfSelect(effectInfos);
            GLogger.v("Test", "Update select state 1:" + index);
            mEffectGridAdapter.setSeclection(index);
            mEffectListAdapter.setSeclection(index);
            mContentListView.setSelection(index);
            mContentGridView.setSelection(index);
        } else {
            GLogger.v("Test", "Update select state 2:" + mSelection);
            mEffectGridAdapter.setSeclection(mSelection);
            mEffectListAdapter.setSeclection(mSelection);
            mContentListView.setSelection(mSelection);
            mContentGridView.setSelection(mSelection);
        }
    }

    @Override
    public void hide() {
        // Before the first show there is nothing to detach, so only auto-focus is reopened.
        if (null != mParent) {
            mParent.removeView(mRoot);
            mRoot.setVisibility(View.INVISIBLE);
        }
        FocusManager.openAutoFocus();
    }

    public int getSelection() {
        return mSelection;
    }

    /**
     * Stores the index only; unlike setSelection(String), it does not refresh the highlight.
     */
    public void setSelection(int index) {
        mSelection = index;
    }

    public void setSelection(String param) {
        // Matches by effect param substring, as in the two-argument getEffectIndexOfSelect.
        mSelection = getEffectIndexOfSelect(effectInfos, param);
        updateSelectState();
    }

    @Override
    public void gone() {
        // Detaches and sets GONE but, unlike hide(), leaves auto-focus as it is.
        if (mParent != null) {
            mParent.removeView(mRoot);
            mRoot.setVisibility(View.GONE);
        }
    }

    public void dispose() {
        if (null != mParent) {
            mRoot.setVisibility(View.GONE);
            mParent.removeView(mRoot);
        }

        // Clearing mParent sends the next show() down the full build path.
        mParent = null;
        mRoot = null;
        layTitleText = null;
        ivTitleIcon = null;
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
    }

    @Override
    public boolean isShowing() {
        // mParent is checked first because mRoot is null before the first show and after
        // dispose(), and getVisibility dereferences it.
        return mParent != null && getVisibility() == View.VISIBLE;
    }

    @Override
    public int getVisibility() {
        return mRoot.getVisibility();
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        mOrientation = orientation;

        // Before the first show these views are still null, and the loop below skips them.
        Rotatable[] rotatableIns = {mPullToRefreshListView, mPullToRefreshView, ivTitleIcon, mGridRotate};
        DisplayConstants.getInstance(mContext).rotateTitle(layTitleText, tvTitleText, orientation);

        for (Rotatable rotatableIn : rotatableIns) {
            if (rotatableIn != null) {
                rotatableIn.setOrientation(orientation, animation);
            }
        }

        // referenceUI touches the grid, which only exists once the views are built.
        if (mParent != null) {
            referenceUI(orientation);
        }

        // The orientation change is reported to Umeng analytics only while the picker is visible.
        if (isShowing()) {
            // 特效条有布局切换
            Umeng.UserAction.effectLayOriention(mContext, orientation);
        }
    }

    /**
     * Grid sizing per rotation: 3 columns at 0 and 180 degrees and 4 at 90 and 270; any other
     * value leaves the column count and layout params unchanged.
     */
    private void referenceUI(int rotation) {
        // GRIDVIEW
        switch (rotation) {
            case 0:
            case 180:
                mContentGridView.setNumColumns(3);
                break;
            case 90:
            case 270:
                System.out.println("角度：" + rotation);
                mContentGridView.setNumColumns(4);
                break;
        }

        int cloudWidth = DisplayConstants.getInstance(mContext).getGridViewCloudWidth();
        int cloumCount = 3;
        int spacing = DisplayConstants.getInstance(mContext).getGridViewSpacing(false);

        // The cast requires the grid to sit inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentGridView.getLayoutParams();
        switch (mOrientation) {
            case 0:
            case 180:
                // The width fits the cells and the gaps between them exactly. With a cell width of
                // 100 and spacing of 10, this gives 3*100+2*10 = 320 here and 4*100+3*10 = 430 in
                // the landscape case.
                params.width = cloudWidth * cloumCount + spacing * (cloumCount - 1);
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            case 90:
            case 270:
                // The height is left as it was in the landscape case.
                params.width = cloudWidth * (cloumCount + 1) + spacing * cloumCount;
                System.out.println("宽度：" + params.width);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                break;
        }
        mContentGridView.setLayoutParams(params);
        mContentGridView.setColumnWidth(cloudWidth);
        mContentGridView.setHorizontalSpacing(spacing);
        mContentGridView.setVerticalSpacing(spacing);
        // The top spacer is one grid gap high, matching the gaps between rows.
        gridviewTopSapce.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spacing));
    }

    /**
     * Returns 0 for a null or empty param or when nothing matches. Otherwise it returns the index
     * of the last effect whose param occurs inside the given string. For example, with effects "a"
     * at 1 and "ab" at 4, the param "xab" gives 4.
     */
    private int getEffectIndexOfSelect(List<EffectInfo> effectInfos, String param) {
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
     * Compares each effect id, as a string, with the saved effect param. The last equal entry wins
     * and 0 is the default, so an unknown or missing saved value highlights the first effect.
     */
    private int getEffectIndexOfSelect(List<EffectInfo> effectInfos) {
        int index = 0;
        if (effectInfos == null || mContext == null) {
            return index;
        }
        ComboPreferences comboPreferences = ComboPreferences.get(mContext);
        String param = comboPreferences.getEffectParam();

        for (EffectInfo effectInfo : effectInfos) {
            if (effectInfo.id.toString().equals(param)) {
                index = effectInfos.indexOf(effectInfo);
            }
        }
        return index;
    }

    /**
     * Persists the chosen effect id for getEffectIndexOfSelect(List) to read back.
     */
    private void setEffectPrarm(String param) {
        ComboPreferences comboPreferences = ComboPreferences.get(mContext);
        comboPreferences.saveEffectParam(param);
    }

    public static interface OnRefreshIconClickListener {
        public abstract void refreshIconClick();
    }
}
