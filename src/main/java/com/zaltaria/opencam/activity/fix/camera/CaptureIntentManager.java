/*
 * Produces the activity result when another app opens the camera with the image-capture or
 * still-image-camera action. The constructor reads the launching intent once. The caller then
 * hands over the picture with setIntentBitmap and calls makeResult. That writes a JPEG to the
 * caller's EXTRA_OUTPUT Uri when one was given, and otherwise returns a reduced bitmap inline. The
 * outcome is kept in mTaskState: a failure turns into RESULT_CANCELED, and the optional listener
 * hears the outcome last.
 */
package com.zaltaria.opencam.activity.fix.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zaltaria.opencam.base.graphic.ImageUtil;

import java.io.IOException;
import java.io.OutputStream;

import us.renbenix.common.log.GLogger;

/**
 * 从android.media.action.IMAGE_CAPTURE或android.media.action.STILL_IMAGE_CAMERA接口打开相机时，需要返回图片。
 * 有输出Uri时写入文件，否则通过Intent数据回传缩略图。
 *
 */
public class CaptureIntentManager {

    public interface OnCaptrueIntentFinishListener{
        public void onFinish(boolean success);
    }

    private static final String TAG = CaptureIntentManager.class.getSimpleName();
    private Activity mActivity;
    private boolean mIsCaptureIntent;
    private Uri mCaptureIntentUri;
    /**
     * Outcome of the last makeResult. It is set only inside the branch that runs, then read for
     * the cancel decision and for the listener.
     */
    private boolean mTaskState= false;
    private Bitmap mBitMap;
    private OnCaptrueIntentFinishListener mListener;
    public CaptureIntentManager(Activity ac){
        mActivity=ac;
        Intent cameraIntent = mActivity.getIntent();
        String action = cameraIntent.getAction();
        Bundle bundle = cameraIntent.getExtras();
        mCaptureIntentUri = null;
        if (bundle!=null){
            // Stays null when the extras carry no EXTRA_OUTPUT, and that null later selects the
            // inline-data path.
            mCaptureIntentUri = bundle.getParcelable(MediaStore.EXTRA_OUTPUT);
        }
        mIsCaptureIntent=MediaStore.ACTION_IMAGE_CAPTURE.equals(action)||
                MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(action) ;

    }

    public void setOnCaptrueIntentFinishListner(OnCaptrueIntentFinishListener l){
        mListener=l;
    }

    public boolean isFromCaptureIntent(){
        return mIsCaptureIntent;
    }

    public void setIntentBitmap(Bitmap bmp){
        mBitMap = bmp;
    }

    public void makeResult(){
        // Uses a local snapshot and clears the field afterwards, so a second makeResult without a
        // new setIntentBitmap reports failure.
        final Bitmap intentBmp = mBitMap;
        if(intentBmp != null){
            returnResult(intentBmp);
        }else{
            GLogger.i(TAG, "return Intent fail : org image is null ..");
            mTaskState = false;
        }
        GLogger.i(TAG, " return Intent success = "+ mTaskState);
        // Success paths already called setResult with RESULT_OK, so only failures need this.
        if(!mTaskState){
            mActivity.setResult(Activity.RESULT_CANCELED);
        }
        mBitMap = null;
        if (mListener != null) {
            mListener.onFinish(mTaskState);
        }
    }

    private void returnResult(Bitmap intentBmp) {
        if (mCaptureIntentUri != null) {
            returnByFile(intentBmp);
        } else {
            returnByData(intentBmp);
        }
    }

    private void returnByData(Bitmap intentBmp) {
        // The picture is encoded to bytes and rebuilt by ImageUtil.makeBitmap with the 50*1024
        // argument; a null result leaves nothing to return.
        Bitmap thumbnail = ImageUtil.makeBitmap(ImageUtil.Bitmap2Bytes(intentBmp), 50*1024);
        if(thumbnail==null){
            mTaskState =false;
        }else {
            mTaskState =true;
            GLogger.i(TAG, "return Intent data ok");
            // With no output Uri, the standard capture contract returns the picture as the "data"
            // extra of the result intent.
            mActivity.setResult(Activity.RESULT_OK, new Intent("inline-data").putExtra("data", thumbnail));
        }
    }

    private void returnByFile(Bitmap intentBmp) {
        OutputStream outputStream = null;
        ContentResolver myContentResolver = mActivity.getContentResolver();
        try {
            outputStream = myContentResolver.openOutputStream(mCaptureIntentUri);
            // The bitmap is written as JPEG at quality 75 into the stream opened for the caller's
            // Uri; RESULT_OK then carries no data because the file is the result.
            intentBmp.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
            outputStream.close();
            mTaskState =true;
            mActivity.setResult(Activity.RESULT_OK);
        } catch (IOException ex) {
            ex.printStackTrace();
            mTaskState =false;
        } finally {
            if (outputStream != null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        GLogger.i(TAG, "return Intent file ok");
    }

}
