/*
 * Shows a full-window countdown overlay for a photo project. The inflated layout is attached to
 * the activity's decor view. show() starts a handler loop that lights one of four dot indicators
 * every 500 ms, then hides the overlay and reports delay(project). Tapping the overlay instead
 * stops the loop, fades the overlay out and reports cancelDelay(project). Both callbacks pass the
 * project last given to setPhotoProject, or null if none was.
 */
package com.zaltaria.opencam.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.interfaces.PgItcPage;
import com.zaltaria.opencam.sandbox.PhotoProject;

import java.util.ArrayList;
import java.util.List;

public class DelayPreView implements View.OnClickListener, PgItcPage, Rotatable {

    /**
     * The only message type; each one advances the countdown by one step.
     */
    private static final int MSG_INDICATOR_INTERVAL = 1;
    private static final int INDICATOR_INTERVAL = 500;
    /**
     * Number of dots; the countdown ends on the first tick after all of them are lit.
     */
    private static final int INDICATOR_COUNT = 4;

    private Activity mActivity;
    private ViewGroup mLayoutRoot;
    private View mDelayView;
    private RotateLayout mLayDelayPreview;
    private List<ImageView> mIndicatorList;
    private ViewGroup mIndicatorContainer;
    private ImageView mDelayPrevImg;
    private PhotoProject mProject;
    private OnDelayListener mOnDelayListener;
    /**
     * How many dots are lit; show(), hide() and gone() each reset it to zero so a restarted
     * countdown begins from the first dot.
     */
    private int curIndicatorCount = 0;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * this view, which therefore must have one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INDICATOR_INTERVAL:
                    // Trace from show() at 0 ms: dots 0 to 3 light at 500, 1000, 1500 and 2000 ms,
                    // and at 2500 ms the count equals 4, so the else branch hides the overlay and
                    // fires delay().
                    if (curIndicatorCount < INDICATOR_COUNT) {
                        mIndicatorList.get(curIndicatorCount).setEnabled(true);
                        curIndicatorCount++;
                        sendEmptyMessageDelayed(MSG_INDICATOR_INTERVAL,
                                INDICATOR_INTERVAL);
                    } else {
                        // hide() clears any pending tick and unlights the dots before the listener
                        // is called.
                        hide();
                        if (mOnDelayListener != null) {
                            mOnDelayListener.delay(mProject);
                        }
                    }
                    break;
            }
        }
    };

    public DelayPreView(Activity activity, int orientation) {
        mActivity = activity;
        mLayoutRoot = (ViewGroup) activity.getWindow().getDecorView();
        // Inflated without a parent and then added to the decor view so it covers the whole
        // window; it stays GONE until show().
        mDelayView = activity.getLayoutInflater().inflate(R.layout.layout_2s_delay_preview, null);
        mDelayView.setVisibility(View.GONE);
        mLayoutRoot.addView(mDelayView);
        mIndicatorList = new ArrayList<ImageView>();
        initView();
        initListener();
    }

    private void initView() {
        mDelayPrevImg = (ImageView) mDelayView.findViewById(R.id.iv_delay_preview);
        mLayDelayPreview = (RotateLayout) mDelayView.findViewById(R.id.rlay_delay_preview);
        mIndicatorContainer = (ViewGroup) mDelayView.findViewById(R.id.indicator_container);
        // ImageView指示符初始化
        for (int i = 0; i < INDICATOR_COUNT; i++) {
            ImageView img = new ImageView(mActivity);
            // Each dot is a fixed 33 by 33 pixels, since these LayoutParams take raw pixel sizes.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(33, 33);
            img.setLayoutParams(params);
            img.setImageResource(R.drawable.bs_ic_point);
            // A dot's enabled flag marks it as lit; all start unlit.
            img.setEnabled(false);
            mIndicatorContainer.addView(img);
            mIndicatorList.add(img);
        }
    }

    private void initListener() {
        mLayDelayPreview.setOnClickListener(this);
    }

    public void setOnDelayListener(OnDelayListener onDelayListener) {
        this.mOnDelayListener = onDelayListener;
    }

    @Override
    public void onClick(View view) {
        // gone() removes the pending tick first, so delay() cannot fire after a cancel.
        gone();
        if (mOnDelayListener != null) {
            mOnDelayListener.cancelDelay(mProject);
        }
    }

    /**
     * 设置Project以显示效果预览图
     *
     * @param project
     */
    public void setPhotoProject(PhotoProject project) {
        // A null project is ignored and the previous one kept; the preview image is only replaced
        // when the project carries an effect bitmap.
        if (project != null) {
            mProject = project;
            if (project.getPreviewInfo() != null && project.getPreviewInfo().eft != null) {
                mDelayPrevImg.setImageBitmap(mProject.getPreviewInfo().eft);
            }
        }
    }

    @Override
    public void show() {
        curIndicatorCount = 0;
        // 重置所有指示符状态
        for (ImageView img : mIndicatorList) {
            img.setEnabled(false);
        }
        mDelayView.setVisibility(View.VISIBLE);
        // Only the first tick is scheduled here; the handler posts each following one itself.
        mHandler.sendEmptyMessageDelayed(MSG_INDICATOR_INTERVAL, INDICATOR_INTERVAL);
    }

    @Override
    public void hide() {
        mHandler.removeMessages(MSG_INDICATOR_INTERVAL);
        // INVISIBLE rather than GONE, with no animation; this is the path taken when the countdown
        // completes.
        mDelayView.setVisibility(View.INVISIBLE);
        curIndicatorCount = 0;
        // 重置所有指示符状态
        for (ImageView img : mIndicatorList) {
            img.setEnabled(false);
        }
    }

    @Override
    public void gone() {
        mHandler.removeMessages(MSG_INDICATOR_INTERVAL);
        curIndicatorCount = 0;
        // 重置所有指示符状态
        for (ImageView img : mIndicatorList) {
            img.setEnabled(false);
        }
        // Exit animation: shrinks to 80% around the centre while fading out, both over 500 ms.
        AnimationSet animationSet = new AnimationSet(true);
        Animation animation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(animation);
        animation = new AlphaAnimation(1.0f, 0.0f);
        animationSet.addAnimation(animation);
        animationSet.setDuration(500);
        mDelayView.setAnimation(animationSet);
        mDelayView.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        // INVISIBLE after completion and GONE after a cancel both count as not showing.
        return mDelayView.getVisibility() == View.VISIBLE;
    }

    @Override
    public int getVisibility() {
        return mDelayView.getVisibility();
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        mLayDelayPreview.setOrientation(orientation, false);
    }

    public interface OnDelayListener {

        /**
         * 等待时间结束时的回调
         *
         * @param project
         */
        void delay(PhotoProject project);

        /**
         * 取消等待时的回调
         *
         * @param project
         */
        void cancelDelay(PhotoProject project);
    }
}
