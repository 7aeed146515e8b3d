/*
 * Scans every photo path stored in the sandbox database on a worker thread and removes the rows
 * whose file is gone. A listener hears startSynchronized on the calling thread before the thread
 * starts, and finishSynchronized on the worker thread when the scan ends.
 */
package com.zaltaria.opencam.gallery.small;

import android.content.Context;

import com.zaltaria.opencam.sandbox.SandBoxSql;

import java.io.File;
import java.util.Set;

/**
 * 在后台线程中删除数据库里文件已不存在的照片记录.
 */
public class GallerySynchronizedThread extends Thread {

    private Context mContext;
    private IGallerySynchronizedListener mGallerySynchronized;
    private boolean mIsChange;
    /**
     * Volatile so a stop from another thread is seen before the next path is checked.
     */
    private volatile boolean mIsStop;

    public GallerySynchronizedThread(Context context,
                                     IGallerySynchronizedListener gallerySynchronized) {
        mContext = context;
        mGallerySynchronized = gallerySynchronized;
    }

    @Override
    public void run() {
        try {
            // 遍历所有路径, 文件不存在则从数据库中删除
            Set<String> set = SandBoxSql.getNew(mContext).getAllPhotosPath();

            for (String path : set) {
                // A stopped scan still reports finish, with only the paths checked so far.
                if (mIsStop) {
                    break;
                }
                File f = new File(path);
                if (!f.exists()) {
                    // Set before the delete is tried, so a delete that throws still counts as a
                    // change.
                    mIsChange = true;
                    // Each delete has its own catch, so one failing row does not end the scan.
                    try {
                        SandBoxSql.getNew(mContext).deleteForPath(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if(mGallerySynchronized!=null){
                mGallerySynchronized.finishSynchronized(mIsChange);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSynchronized(){
        if(mGallerySynchronized != null){
            mGallerySynchronized.startSynchronized();
        }
        // A Thread can be started only once, so this method must not be called again on the same
        // instance.
        start();
    }

    public void stopSynchronized() {
        mIsStop = true;
    }

    public interface IGallerySynchronizedListener {
        public void startSynchronized();
        public void finishSynchronized(boolean isChange);
    }
}
