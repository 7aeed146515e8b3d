/*
 * A non-cancelable dialog that lets the user correct how a captured photo is oriented. It first
 * shows an intro screen. startDirectionAdjust then decodes the JPEG at reduced size, pre-turns it
 * according to the camera facing, and shows it. The "diff" button hands the click to whichever
 * AdjustState is current: the direction state turns the preview a quarter turn, and the mirror
 * state flips it. The "same" button reports the accumulated rotation and mirror flag to the
 * listener. Both states share the dialog's mCurRotation, mIsMirror and mMirrorBitmap. Clicks on
 * "diff" or change-step need startDirectionAdjust to have run, because mCurState is null until
 * then.
 */
package com.zaltaria.opencam.activity.fix.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.common.BitmapUtils;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.view.RotateImageView;
import com.zaltaria.opencam.view.RotateLayout;

import us.renbenix.common.log.GLogger;

public class PhotoAdjustDialog extends Dialog implements View.OnClickListener {

    public static interface OnAdjustListener {
        /**
         * 开始纠正
         */
        void onAdjustStart();

        /**
         * 纠正完成
         * @param degree 旋转角度
         * @param mirror 是不是镜像
         */
        void onAdjustFinish(int degree, boolean mirror);

        /**
         * 取消纠正
         */
        void onAdjustCancel();
    }

    public static interface AdjustState {
        /**
         * 纠正操作
         */
        void adjust();

        /**
         * 改变步骤
         */
        void changeStep();
    }

    private Button mCloseBtn;
    private Button mStartBtn;
    private Button mSameBtn;
    private Button mDiffBtn;
    private RotateImageView mLeftImageView;
    private RotateImageView mRightImageView;
    private TextView mStepIndicationTv;
    private TextView mLeftIndicationTv;
    private TextView mRightIndicationTv;
    private Button mChangeStepBtn;
    private TextView mTipsTv;
    private LinearLayout mLayoutAdjust;
    private View mRightDivider;

    private Bitmap mOriginalBitmap = null;
    /**
     * Working preview that carries every rotate or mirror step so far. It is created from
     * mOriginalBitmap on the first adjustment so that the decoded picture stays untouched for
     * resetting.
     */
    private Bitmap mMirrorBitmap = null;
    private Resources mResources = null;

    private AdjustState mMirrorState;
    private AdjustState mDirectionState;
    /**
     * Either mDirectionState or mMirrorState; it decides what "diff" and the change-step button
     * do.
     */
    private AdjustState mCurState;
    /**
     * Quarter turns chosen in the direction step, always one of 0, 90, 180 or 270.
     */
    private int mCurRotation = 0;
    private boolean mIsMirror = false;

    private OnAdjustListener mOnAdjustListener = null;

    public PhotoAdjustDialog(Context context) {
        this(context, R.style.RenbeNixApiDialog);
    }

    public PhotoAdjustDialog(Context context, int theme) {
        super(context, theme);
        // With cancel disabled, the back key does not close the dialog, so it closes only through
        // its buttons and the listener always hears close, start or same.
        setCancelable(false);
        initView();
        initState();
    }

    private void initState() {
        mMirrorState = new MirrorAdjustState();
        mDirectionState = new DirectionAdjustState();
    }

    /**
     * Builds the intro screen: a wrong and a right guide picture, with the right caption
     * highlighted.
     */
    private void initView() {
        mResources = getContext().getResources();
        Window window = getWindow();
        window.setContentView(R.layout.layout_pic_adjust_main);
        RotateLayout rotateLayout=(RotateLayout)window.findViewById(R.id.lay_rotate);
        rotateLayout.setOrientation(0,false);
        mCloseBtn = (Button)window.findViewById(R.id.btn_close);
        mCloseBtn.setOnClickListener(this);
        mStartBtn = (Button)window.findViewById(R.id.btn_start);
        mStartBtn.setOnClickListener(this);
        mSameBtn = (Button)window.findViewById(R.id.btn_same);
        mSameBtn.setOnClickListener(this);
        mDiffBtn = (Button)window.findViewById(R.id.btn_diff);
        mDiffBtn.setOnClickListener(this);
        mChangeStepBtn = (Button)window.findViewById(R.id.btn_change_step);
        mChangeStepBtn.setOnClickListener(this);
        mRightDivider = (View)window.findViewById(R.id.v_right_divider);


        mLeftImageView = (RotateImageView)window.findViewById(R.id.img_left);
        mLeftImageView.setImageResource(R.drawable.frontset_guide_wrong);
        mRightImageView = (RotateImageView)window.findViewById(R.id.img_right);
        mRightImageView.setImageResource(R.drawable.frontset_guide_right);

        mLayoutAdjust = (LinearLayout)window.findViewById(R.id.layout_adjust_btn);
        mStepIndicationTv = (TextView)window.findViewById(R.id.tv_step_indication);
        SpannableString indication;
        String orgString = mResources.getString(R.string.adjust_start_tips);
        indication = new SpannableString(orgString);
        // Colours the leading label of the tip. When the text starts with "Tips" the span covers
        // characters 0 to 5, which is the four letters plus the next character; otherwise it
        // covers the first three characters.
        if(orgString.startsWith("Tips")){
            indication.setSpan(new ForegroundColorSpan(0xfffdb913),0,5,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }else{
            indication.setSpan(new ForegroundColorSpan(0xfffdb913),0,3,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        mStepIndicationTv.setText(indication);

        mLeftIndicationTv = (TextView)window.findViewById(R.id.tv_left_indication);
        mLeftIndicationTv.setText(mResources.getString(R.string.adjust_start_wrong));
        mRightIndicationTv = (TextView)window.findViewById(R.id.tv_right_indication);
        mRightIndicationTv.setText(mResources.getString(R.string.adjust_start_right));
        mRightIndicationTv.setTextColor(0xfffdb913);

        mTipsTv = (TextView)window.findViewById(R.id.tv_tips);
    }

    /**
     * Clears both image views before recycling, so that neither view is left drawing a recycled
     * bitmap. The nulled mResources is fetched again by startDirectionAdjust.
     */
    @Override
    public void onStop() {
        super.onStop();
        mResources = null;
        mLeftImageView.setImageBitmap(null);
        mRightImageView.setImageBitmap(null);
        if(mOriginalBitmap != null){
            mOriginalBitmap.recycle();
            mOriginalBitmap = null;
        }
        if(mMirrorBitmap != null){
            mMirrorBitmap.recycle();
            mMirrorBitmap = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_close:
                if(mOnAdjustListener != null){
                    mOnAdjustListener.onAdjustCancel();
                }
                dismiss();
                break;
            case R.id.btn_start:
                Umeng.UserAction.shootLayPrePicAdjust(getContext(), R.id.btn_start);
                if(mOnAdjustListener != null){
                    mOnAdjustListener.onAdjustStart();
                }
                dismiss();
                break;
            case R.id.btn_same:
                Umeng.UserAction.shootLayPrePicAdjust(getContext(), R.id.btn_same);
                if(mOnAdjustListener != null){
                    mOnAdjustListener.onAdjustFinish(mCurRotation,mIsMirror);
                }
                dismiss();
                break;
            case R.id.btn_diff:
                Umeng.UserAction.shootLayPrePicAdjust(getContext(), R.id.btn_diff);
                // The dialog stays open here; only the current step's preview changes.
                mCurState.adjust();
                break;
            case R.id.btn_change_step:
                mCurState.changeStep();
                break;
        }
    }

    /**
     * 开始方向纠正。
     * @param data 原图片
     * @param front 是否是前置
     */
    public void startDirectionAdjust(byte[] data,boolean front) {
        // An inSampleSize of 4 decodes at a quarter of the width and height, for example 4000x3000
        // to 1000x750, which keeps the preview bitmaps small.
        BitmapFactory.Options opt= new BitmapFactory.Options();
        opt.inSampleSize = 4;
        mOriginalBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        // Front-camera frames are flipped vertically by the scale (1, -1) and then passed to
        // getRotateBitmap with 270; back-camera frames get 90 only.
        if(front){
            Matrix matrix = new Matrix();
            matrix.postScale(1f,-1f);
            mOriginalBitmap=Bitmap.createBitmap(mOriginalBitmap, 0, 0, mOriginalBitmap.getWidth(), mOriginalBitmap.getHeight(), matrix, true);
            mOriginalBitmap = BitmapUtils.getRotateBitmap(mOriginalBitmap,270);
        }else{
            mOriginalBitmap = BitmapUtils.getRotateBitmap(mOriginalBitmap,90);
        }
        // The back camera gets only the direction step: the change-step button, tips and divider
        // are hidden, so mirroring cannot be reached.
        if(!front){
            mChangeStepBtn.setVisibility(View.GONE);
            mTipsTv.setVisibility(View.GONE);
            mRightDivider.setVisibility(View.GONE);
        }else{
            mChangeStepBtn.setVisibility(View.VISIBLE);
            mTipsTv.setVisibility(View.VISIBLE);
            mRightDivider.setVisibility(View.VISIBLE);
        }
        GLogger.e("ModePictureAdjust", "Size:" + mOriginalBitmap.getWidth() + "/" + mOriginalBitmap.getHeight());

        mLeftImageView.setImageResource(R.drawable.frontset_pic_person);
        mRightImageView.setImageBitmap(mOriginalBitmap);
        // Needed after onStop has nulled the field when the dialog is reused.
        if(mResources == null) {
            mResources = getContext().getResources();
        }
        mStepIndicationTv.setText(mResources.getString(R.string.adjust_dir_mirror_tips));
        mStepIndicationTv.setTextColor(0xfffdb913);
        mLeftIndicationTv.setText(mResources.getString(R.string.adjust_dir_mirror_right));
        mRightIndicationTv.setText(mResources.getString(R.string.adjust_dir_mirror_wrong));
        mRightIndicationTv.setTextColor(0xff6a6a6a);
        mStartBtn.setVisibility(View.GONE);
        mLayoutAdjust.setVisibility(View.VISIBLE);
        // Always starts on the direction step, with no rotation or mirror chosen yet.
        mCurState = mDirectionState;
        mChangeStepBtn.setText(mResources.getString(R.string.adjust_dir_mirror_step_down));
        // Reset on every start, so a listener that gets "same" straight away receives 0 and false.
        mCurRotation = 0;
        mIsMirror = false;
        show();
    }

    public void setOnAdjustListener(OnAdjustListener l) {
        mOnAdjustListener = l;
    }
    private class DirectionAdjustState implements AdjustState {

        /**
         * Each press adds a quarter turn, for example 270 becomes (270+90)%360 = 0. The first
         * press rotates a copy of the original, and later presses rotate the working copy further.
         */
        @Override
        public void adjust() {
            mCurRotation = (mCurRotation + 90) % 360;
            if(mMirrorBitmap != null){
                mMirrorBitmap = BitmapUtils.getRotateBitmap(mMirrorBitmap,90);
            }else{
                mMirrorBitmap = BitmapUtils.getRotateBitmap(mOriginalBitmap,90);
            }
            mRightImageView.setImageBitmap(mMirrorBitmap);
        }

        @Override
        public void changeStep() {
            mChangeStepBtn.setText(mResources.getString(R.string.adjust_dir_mirror_step_up));
            mTipsTv.setVisibility(View.GONE);
            mCurState = mMirrorState;
        }
    }

    private class MirrorAdjustState implements AdjustState {

        @Override
        public void adjust() {
            // Toggled on each press, so two presses bring back the unmirrored image and a false
            // flag.
            mIsMirror = !mIsMirror;
            if(mMirrorBitmap != null){
                mMirrorBitmap = BitmapUtils.getMirrorBitmap(mMirrorBitmap);
            }else{
                mMirrorBitmap = BitmapUtils.getMirrorBitmap(mOriginalBitmap);
            }
            mRightImageView.setImageBitmap(mMirrorBitmap);
        }

        @Override
        public void changeStep() {
            mChangeStepBtn.setText(mResources.getString(R.string.adjust_dir_mirror_step_down));
            mTipsTv.setVisibility(View.VISIBLE);
            mCurState = mDirectionState;
            mIsMirror = false;
            mCurRotation = 0;
            if(mMirrorBitmap != null){
                mMirrorBitmap.recycle();
                mMirrorBitmap = null;
            }
            mRightImageView.setImageBitmap(mOriginalBitmap);
        }
    }
}
