/*
 * The caller sets the list, listeners, orientation and sharpness, then runs the maker on a worker
 * thread. For each list entry, run renders a new bitmap through the engine and posts it to the
 * handler. Two volatile flags are shared with the caller's thread: mIsRunning reports progress,
 * and mIsExist asks the loop to stop. At the end, run either calls onBreak on the worker or posts
 * onMakeThumbFinish.
 */
package com.zaltaria.opencam.photo;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;

import mineRio.Android.GPhoto.GPhotoJNI;

/**
 * Makes one thumbnail per child of an effect class from the preview data loaded in the render
 * engine. It runs on a worker; each thumbnail and the end are posted to the handler's thread.
 */
public class EffectThumbMaker implements Runnable {

    public interface OnTaskBreakListener {
        /**
         * Called on the worker after a run was stopped by exist(true).
         */
        public void onBreak();
    }

    public interface OnMakeThumbListener {
        public void onMakeThumb(EffectThumbInfo info);

        public void onMakeThumbFinish();
    }

    public static class EffectThumbInfo {
        public Bitmap eft;

        public EffectInfo effectInfo;
    }

    private Handler mHandler;

    private GPhotoJNI mGPhotoJNI;

    /**
     * Volatile so that isRunning, called from another thread, sees the value run writes.
     */
    private volatile boolean mIsRunning = false;

    /**
     * run reads this flag but never resets it. Once exist(true) has been called, every later run
     * renders nothing and calls onBreak until exist(false) is called.
     */
    private volatile boolean mIsExist = false;

    private OnTaskBreakListener mBreakListener;

    private OnMakeThumbListener mThumbListener;

    private ArrayList<EffectInfo> mEffectClsList;

    /**
     * The default of 1 means 0 degrees in the 1-to-4 scheme described at setTakenOriention.
     */
    private int mOrientation = 1;

    private boolean mIsDoSharpness = false;

    /**
     * Read only when mIsDoSharpness is true, and appended as the "|sharpness=" level.
     */
    private int mSharpLevel;

    public EffectThumbMaker(Handler handler, GPhotoJNI jni) {
        this.mHandler = handler;
        this.mGPhotoJNI = jni;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void setOnTaskBreakListener(OnTaskBreakListener listener) {
        mBreakListener = listener;
    }

    /**
     * true stops a run at the next thumbnail; false lets the next run go on.
     */
    public void exist(boolean exist) {
        mIsExist = exist;
    }

    public void setMakeThumbListener(OnMakeThumbListener listener) {
        mThumbListener = listener;
    }

    public void setEffectClsList(ArrayList<EffectInfo> list) {
        mEffectClsList = list;
    }

    /**
     * The 1-based orientation of the shot (1 for 0 degrees, 2 for 90, 3 for 180, 4 for 270),
     * handed to the engine with each thumbnail.
     */
    public void setTakenOriention(int ori) {
        mOrientation = ori;
    }

    public void setIsDoSharpness(boolean isDoSharpness, int sharpLevel) {
        mIsDoSharpness = isDoSharpness;
        mSharpLevel = sharpLevel;
    }

    @Override
    public void run() {
        mIsRunning = true;
        // The list and listener are copied into locals, so setters called during a run do not
        // change the run in progress. The listener is also captured final by the posted Runnables.
        // setEffectClsList must be called before run, or list.size() throws.
        ArrayList<EffectInfo> list = mEffectClsList;
        final OnMakeThumbListener listener = mThumbListener;
        // The size comes from the preview already loaded in the engine, so a preview must be
        // loaded before run starts.
        int width = mGPhotoJNI.getThumbWidth();
        int height = mGPhotoJNI.getThumbHeight();
        // The stop flag is checked before every entry; a stop request ends the loop after the
        // thumbnail being rendered.
        for (int i = 0; i < list.size() && !mIsExist; i++) {
            String param = list.get(i).param;
            if (mIsDoSharpness) {
                // The sharpness part goes onto the render param only. info.effectInfo keeps the
                // unchanged param.
                param = param + EffectParamFactory.SHARPNESS + mSharpLevel;
            }
            final EffectThumbInfo info = new EffectThumbInfo();
            // A new bitmap is made for every entry and handed over to the listener; the maker
            // keeps no reference to it.
            info.eft = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            info.effectInfo = list.get(i);
            mGPhotoJNI.ProcessPrevImageEX(info.eft, param, mOrientation);
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMakeThumb(info);
                    }
                });
            }
        }
        // The flag is read once, so the choice between onBreak and onMakeThumbFinish stays
        // consistent even if exist is called meanwhile.
        boolean broken = mIsExist;
        // Cleared before the end callbacks, so code run from them sees isRunning() as false.
        mIsRunning = false;
        if (broken) {
            if (mBreakListener != null) {
                mBreakListener.onBreak();
            }
        } else if (listener != null) {
            // Posting after the per-entry posts means the handler delivers onMakeThumbFinish after
            // every onMakeThumb of the run. A stopped run never gets this call.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMakeThumbFinish();
                }
            });
        }
    }
}
