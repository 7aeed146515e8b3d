/*
 * Renders the effect preview of a photo through GPhotoJNI and, when the photo project asks for it,
 * thumbnails for the effects of the chosen class. makePreview resolves the effect (a random pick,
 * a stored sub effect, or the class member remembered by EffectClassParamFinder), may add
 * sharpness to the param, and hands it to EffectPreviewMakeRunner on the thread pool. The runner
 * fills an effect bitmap and an original bitmap, reports on its own thread and then through the
 * Handler, and may then start EffectThumbMaker. setPhotoProject must come before makePreview;
 * releaseJniData ends JNI processing at once or, while thumbnails still run, through onBreak.
 */
package com.zaltaria.opencam.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.zaltaria.opencam.activity.fix.EffectInfoFactory;
import com.zaltaria.opencam.camera.widget.ImageUtil;
import com.zaltaria.opencam.common.MathUitls;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.setting.pref.EffectPreference;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;

import us.renbenix.common.log.GLogger;

import mineRio.Android.GPhoto.GPhotoJNI;

/**
 * 滤镜预览生成类
 * 
 */
public class EffectPreviewMaker implements EffectPreviewMakerInterface,
        EffectThumbMaker.OnTaskBreakListener {

    private static final String TAG = EffectPreviewMaker.class.getSimpleName();

    private Context mContext;

    private Handler mHandler;

    /**
     * Effect list of the current class, refilled by findEftClassInfo and makeEffectClassThumb;
     * null when the param names no class.
     */
    private ArrayList<EffectInfo> mEffectClass;// /滤镜包

    /**
     * One runner is reused for every preview; makePreview sets its param right before submitting
     * it.
     */
    private EffectPreviewMakeRunner mPreMakerRunner = new EffectPreviewMakeRunner();

    private ExecutorService mThreadPool;

    private GPhotoJNI mGPhotoJNI;

    /**
     * Effect used for the last preview: the sub effect when set, otherwise the class member from
     * findEftClassInfo, which may be null.
     */
    private EffectInfo mEffectInfo ;

    /**
     * When true, makePreview calls ClearEffectTempData instead of beginProcessPreview, so the
     * photo data is not passed to the JNI again; releaseJniData resets it.
     */
    private boolean mIsChangeEft = false;

    private EffectThumbMaker mEftThumbMaker;

    private PhotoProject mPhotoProject;

    private boolean mIsDoSharpness = false;

    /**
     * Written only by isEftClass and read only for logging.
     */
    private boolean isEftClassParam = false;

    // 增加sub effect 单独渲染的逻辑
    private EffectInfo mClassEffectInfo;

    /**
     * When set, the sub effect wins over the remembered class member.
     */
    private EffectInfo mSubEffectInfo;

    /**
     * Device degree stored by setTakenOriention and turned into a thumbnail orientation in
     * makeEffectClassThumb.
     */
    private int mTakeDegree;

    /**
     * The start callback fires on the calling thread, the in-thread callback on the pool thread,
     * and the result callback through the Handler.
     */
    public interface OnEffectPreviewMakedListener {
        public void onEffectPreviewStartMake();

        public void onEffectPreviewMaked(boolean success, EffectPreviewInfo info);

        public void onEffectPreviewMakedInThread();
    }

    private OnEffectPreviewMakedListener mPreviewListener;

    private EffectThumbMaker.OnMakeThumbListener mThumbListener;

    /**
     * Result handed to onEffectPreviewMaked; on failure its fields stay null.
     */
    public static class EffectPreviewInfo {
        public Bitmap eft;

        public Bitmap org;

        public String param;

        public EffectInfo effectInfo;

        /** The quick filter or tone saved over eft, for the saved photo; null for none. */
        public ImageUtil.Filter filter;
    }

    /**
     * The thumbnail maker shares this GPhotoJNI instance, so the preview and the thumbnails work
     * on the same native data.
     */
    public EffectPreviewMaker(Context context, Handler handler, ExecutorService pool) {
        this.mContext = context;
        this.mHandler = handler;
        this.mGPhotoJNI = new GPhotoJNI();
        this.mThreadPool = pool;
        this.mEftThumbMaker = new EffectThumbMaker(this.mHandler, this.mGPhotoJNI);
        this.mEffectInfo = new EffectInfo();
    }

    /**
     * Registered by releaseJniData while thumbnails run; ends native processing once the thumbnail
     * task breaks off.
     */
    @Override
    public void onBreak() {
        GLogger.d(TAG, " release JNI data onBreak");
        mGPhotoJNI.EndProcessPrevImage();
    }

    @Override
    public void releaseJniData() {
        if (mEftThumbMaker.isRunning()) {
            GLogger.d(TAG, " thumb maker is running , wait for call back .");
            mEftThumbMaker.setOnTaskBreakListener(this);
        } else {
            GLogger.d(TAG, " thumb maker over , release JNI data here .");
            mEftThumbMaker.setOnTaskBreakListener(null);
            mGPhotoJNI.EndProcessPrevImage();
        }
        // Asks the thumbnail maker to stop; the runner clears this flag with exist(false) at the
        // start of the next preview.
        mEftThumbMaker.exist(true);
        mIsChangeEft = false;
        // The project must be set again before the next makePreview.
        mPhotoProject = null;
    }

    public void setPhotoProject(PhotoProject project) {
        mPhotoProject = project;
    }

    public void setIsChangeEft(boolean change) {
        mIsChangeEft = change;
    }

    public void clean() {
        if (mPhotoProject != null) {
            mPhotoProject.cleanData();
        }
    }

    public void setOnPreviewMakeListener(OnEffectPreviewMakedListener listener) {
        this.mPreviewListener = listener;
    }

    public void setMakeThumbListener(EffectThumbMaker.OnMakeThumbListener listener) {
        this.mThumbListener = listener;
    }

    /**
     * Throws NullPointerException if no photo project is set.
     */
    @Override
    public void makePreview() {

        if (mPreviewListener != null) {
            mPreviewListener.onEffectPreviewStartMake();
        }

        if (mIsChangeEft) {
            mGPhotoJNI.ClearEffectTempData();
        } else {
            beginProcessPreview(mPhotoProject);
        }

        /******************************** 滤镜包处理 **************************************************/
        mClassEffectInfo = mPhotoProject.getEffectInfo();
        mSubEffectInfo = mPhotoProject.getSubEffectInfo();

        // A random class param picks a new effect for each shot, and the choice is written back to
        // the project so later reads and the thumbnails see it.
        if (mClassEffectInfo != null && EffectInfoFactory.isRandom(mClassEffectInfo.param)) {
            // // 随机拍照 点击拍摄时重新获取effectInfo

            // Step1. Random class info
            ArrayList<EffectInfo> randomList = EffectInfoFactory.obtainRandom(mContext);
            Random random = new Random();
            // An empty random list makes nextInt throw IllegalArgumentException.
            int randomIndex = random.nextInt(randomList.size());
            EffectInfo effectClass = randomList.get(randomIndex);

            // Step2. Class sub info
            EffectInfo effectSub = null;

            if (effectClass.isClass()) {
                // The sub effect last chosen for this class is stored under a key built from the
                // class param; without it, or when search finds nothing, the first member of the
                // class is used.
                String subParam = EffectPreference.getInstence(mContext).getString(
                        "pref_key_key_effect_select_" + effectClass.param, null);
                if (subParam == null) {
                    effectSub = EffectInfoFactory.obtainEffectClass(mContext, effectClass.param)
                            .get(0);
                } else {
                    EffectInfoFactory.EffectSearchRuslt result = EffectInfoFactory.search(subParam, mContext);
                    if (result != null && result.eftInfo != null) {
                        effectSub = result.eftInfo;
                    } else {
                        effectSub = EffectInfoFactory.obtainEffectClass(mContext, effectClass.param)
                                .get(0);
                    }
                }// Default Sub
            }

            // Step3. Set to photo project
            String eftParam = effectSub != null ? effectSub.param : effectClass.param;
            mPhotoProject.setEffectInfo(effectClass);
            mPhotoProject.setSubEffectInfo(effectSub);
            mPhotoProject.setEffectParam(eftParam);
            // Makes the runner build thumbnails for the newly picked class.
            mPhotoProject.setNeedMakeThumb(true);

            // Step4. Reset
            this.mClassEffectInfo = effectClass;
            this.mSubEffectInfo = effectSub;
        }
        GLogger.v("Make picture", "Class:" + mClassEffectInfo + "/Sub:" + mSubEffectInfo);
        // A sub effect wins; otherwise the remembered member of the class is looked up and saved
        // again.
        if (mSubEffectInfo == null) {
            mEffectInfo = findEftClassInfo();
        } else {
            mEffectInfo = mSubEffectInfo;
        }
        String eftParam = null;
        // With no effect info, the raw effect param of the project is rendered.
        if (mEffectInfo == null) {
            eftParam = mPhotoProject.getEffectParam();
        } else {
            eftParam = mEffectInfo.param;
        }
        GLogger.v("Make picture", "Effect param:" + eftParam + "/" + isEftClassParam);
        // 是否锐化

        mIsDoSharpness = ComboPreferences.get(mContext).getSharpness();
        if (mIsDoSharpness) {
            // Example: a 2000x1500 preview has 3,000,000 pixels, above 2,500,000, so the level is
            // 1; 1600x1200 gives 1,920,000, and integer division gives level 0.
            int pix = mGPhotoJNI.getPreviewWidth() * mGPhotoJNI.getPreviewHeight();
            int SharpLevel = 0;
            if (2500000 < pix) {
                SharpLevel = 1;
            } else {
                SharpLevel = pix / 2500000;
            }
            // The level reaches the thumbnail maker only when thumbnails will be made.
            if (mPhotoProject.needMakeThumb()) {
                mEftThumbMaker.setIsDoSharpness(mIsDoSharpness, SharpLevel);
            }
            // The sharpness param is derived from the pixel count and the effect param, not from
            // the level.
            eftParam = EffectParamFactory.makeSharpnessParam(pix, eftParam);
        } else if (mPhotoProject.needMakeThumb()) {
            // Clears sharpness left on the reused thumbnail maker by an earlier preview.
            mEftThumbMaker.setIsDoSharpness(false, 0);
        }

        // 友盟统计使用滤镜
        if (mEffectInfo != null) {
            // Records the effect id with the Umeng analytics service.
            Umeng.UserAction.effect(mContext, String.valueOf(mEffectInfo.id));
        }
        GLogger.v("Make picture", "Effect param:" + eftParam);
        mPreMakerRunner.setEffecgtParam(eftParam);
        // 执行滤镜预览生成
        mThreadPool.execute(mPreMakerRunner);

    }

    /**
     * Passes the photo bytes, the rotation and the preview and thumbnail sizes to the JNI;
     * makePreview ignores the returned result.
     */
    private boolean beginProcessPreview(PhotoProject project) {
        GLogger.i("ProcessPreview", "beginProcessPreview!");
        return mGPhotoJNI.beginProcessPreview(project.getPhotoData(), project.getPhotoData().length,
                project.getRotateDegree(), project.getPreviewWidth(), project.getPreviewHeight(),
                project.getThumbWidth(), project.getThumbHeight());
    }

    @Override
    public boolean isEftClass(String effectParam) {
        isEftClassParam = EffectInfoFactory.isEffectClass(effectParam);
        return isEftClassParam;
    }

    /**
     * Returns null when the param names no effect class; otherwise it returns the remembered
     * member, or the first one, and stores that choice.
     */
    @Override
    public EffectInfo findEftClassInfo() {
        EffectInfo effectInfo = null;
        String eftParam = null;
        // The project's effect info takes precedence over its raw effect param.
        if (mPhotoProject.getEffectInfo() == null) {
            eftParam = mPhotoProject.getEffectParam();
        } else {
            eftParam = mPhotoProject.getEffectInfo().param;
        }

        mEffectClass = EffectInfoFactory.obtainEffectClass(mContext, eftParam);

        if (mEffectClass != null) {
            EffectClassParamFinder effectClassParamFinder = new EffectClassParamFinder(mContext,
                    eftParam, mEffectClass);
            effectInfo = effectClassParamFinder.getEffectInfo();
        }
        return effectInfo;
    }

    @Override
    public void makeEffectClassThumb() {
        // An effect that is no class (e.g. one a random shot picked) has no thumbnails to make.
        mEffectClass = EffectInfoFactory.obtainEffectClass(mContext, mClassEffectInfo.param);
        // Returns without starting thumbnails when the param names no class.
        if(mEffectClass==null) {
            GLogger.v("Make picture", "Sasdasdsa:" +mClassEffectInfo.param);
            return;
        }
        GLogger.v("Make picture", "Effect class size:" +mEffectClass.size());
        mEftThumbMaker.setMakeThumbListener(mThumbListener);
        mEftThumbMaker.setEffectClsList(mEffectClass);
        // Example: an angle of 90 gives orientation (90 + 90) / 90 = 2, and an angle of 0 gives 1.
        int degree = MathUitls.getAngleFromDeviceDegree(mTakeDegree);
        GLogger.i("setTakenOriention", "mTakeDegree; " + mTakeDegree);
        int ori = (degree + 90) / 90;

        mEftThumbMaker.setTakenOriention(ori);
        // Runs on the pool after the preview result has been posted.
        mThreadPool.execute(mEftThumbMaker);
    }

    // 设置图像的方向

    public void setTakenOriention(int Degree) {
        mTakeDegree = Degree;
    }

    /**
     * 滤镜预览生成线程任务
     * 
     * 
     */
    private class EffectPreviewMakeRunner implements Runnable {
        /**
         * Effect param of the current preview, set by makePreview before each submit.
         */
        private String mEftParam;

        public void setEffecgtParam(String eftPamram) {
            this.mEftParam = eftPamram;
        }

        @Override
        public void run() {
            // Clears the stop flag that releaseJniData set with exist(true).
            mEftThumbMaker.exist(false);

            // The bitmap size follows the preview size the JNI reports after beginProcessPreview.
            final int width = mGPhotoJNI.getPreviewWidth();
            final int height = mGPhotoJNI.getPreviewHeight();

            // step1 . make effect preview data
            final Bitmap eft = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The JNI draws the effect result straight into this bitmap; the original without the
            // effect goes into the second one.
            mGPhotoJNI.ProcessPrevImageEX(eft, mEftParam, 0);

            // step2 . make org preview data . no effect
            final Bitmap org = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mGPhotoJNI.GetOrgPrevImageEX(org);

            EffectPreviewInfo info = new EffectPreviewInfo();

            boolean success = true;

            if (eft == null || org == null) {
                success = false;
            } else {
                info.eft = eft;
                info.org = org;
                info.param = mEftParam;
                info.effectInfo = mEffectInfo;
            }

            GLogger.i("ProcessPreview", "EndProcessPreview");

            // Called on the pool thread, before the result callback is posted to the Handler.
            if (mPreviewListener != null) {
                mPreviewListener.onEffectPreviewMakedInThread();
            }

            final boolean successResult = success;
            final EffectPreviewInfo finalInfo = info;
            // success and info are copied to final locals because the posted runnable captures
            // them.
            Runnable finishRunner = new Runnable() {

                @Override
                public void run() {
                    if (mPreviewListener != null) {
                        mPreviewListener.onEffectPreviewMaked(successResult, finalInfo);
                    }
                }
            };
            mHandler.post(finishRunner);

            // Thumbnails start only after the preview result is posted, from this pool thread.
            if (mPhotoProject.needMakeThumb()) {
                GLogger.v("Make picture", "Need make thumb!");
                makeEffectClassThumb();
            }

        }

    }

}
