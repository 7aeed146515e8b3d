/*
 * Watches directories that hold gallery images and, when a .jpg is deleted or moved out, removes
 * it from the shared data list and from the media store or sandbox database, then sets mIsChange.
 * startListenerAll collects directories from the database, from the list entries or from a
 * MediaStore query over the scan paths, and listen starts one GalleryFileObserver per directory.
 * listen and closeListener replace and stop the observer list under mLock. Events arrive on
 * Android's FileObserver thread, so mDataList is changed from that thread.
 */
package com.zaltaria.opencam.gallery.small;

import android.content.Context;
import android.database.Cursor;
import android.os.FileObserver;
import android.provider.MediaStore;

import com.zaltaria.opencam.base.utils.ImageManager;
import com.zaltaria.opencam.sandbox.SandBoxData;
import com.zaltaria.opencam.sandbox.SandBoxSql;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import us.renbenix.common.log.GLogger;

public class FileListener {

    private final String      TAG     = "FileListener";
    private List<FileObserver> mObserverList;
    private List<SandBoxData> mDataList;
    /**
     * Set true when a deletion removed something; nothing in this class resets it.
     */
    public boolean mIsChange;
    /**
     * A zero-length array used only as the monitor for mObserverList.
     */
    private byte[] mLock = new byte[0]; // 私有锁
    private Context mContext;
    private boolean mIsCamera360;
    /**
     * Kept for the observer's fallback deletion.
     */
    private boolean mIsShowAll;

    public FileListener(List<SandBoxData> list, Context context, boolean isCamera360) {
        this.mDataList = list;
        mContext = context;
        mIsCamera360 = isCamera360;
    }

    public void startListenerAll(boolean isShowAll) {
        mIsShowAll = isShowAll;
        Set<String> pathSet = new HashSet<String>();
        // Example: show-all false with the constructor flag true uses only the database paths;
        // flag false uses only the list or MediaStore directories; show-all uses both. A database
        // failure is logged and skipped.
        if (isShowAll || mIsCamera360) {
            try {
                Set<String> dbSet = SandBoxSql.getNew(mContext).getPhotosPath();
                pathSet.addAll(dbSet);
            } catch (Exception e) {
                GLogger.w(TAG, "Can't get photo paths.");
                GLogger.w(TAG, e);
            }
        }
        if (isShowAll || !mIsCamera360) {
            String path = null;
            if (mDataList != null) {
                Iterator<SandBoxData> iterator = mDataList.iterator();
                SandBoxData sandBoxData;
                while (iterator.hasNext()) {
                    sandBoxData = iterator.next();
                    path = sandBoxData.getOrgPath();
                    // The directory is the path up to the last '/', so "/a/b/c.jpg" gives "/a/b";
                    // the set keeps each directory once.
                    pathSet.add(path.substring(0, path.lastIndexOf("/")));
                }
            } else {
                // With no list, MediaStore is asked for images under any scan path. Example: scan
                // paths A and B give "DATA like ? or DATA like ?" with arguments "A%" and "B%".
                List<String> list = GallerySmallModel.getScanPaths();
                StringBuilder likeSB = new StringBuilder();
                String[] likeArgs = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    likeSB.append(MediaStore.Images.Media.DATA).append(" like ?");
                    likeArgs[i] = list.get(i) + "%";
                    if (i != list.size() - 1) {
                        likeSB.append(" or ");
                    }
                }
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = mContext.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        likeSB.toString(), likeArgs, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        path = cursor.getString(0);
                        pathSet.add(path.substring(0, path.lastIndexOf("/")));
                    }
                    cursor.close();
                }
            }

        }
        // Runs even when the set is empty, leaving an empty observer list.
        listen(pathSet);
    }

    public void startListener() {
        this.startListenerAll(false);
    }
    public void startListenerAll() {
        this.startListenerAll(true);
    }
    public void asyncStartListenerAll() {
        Thread thread = new Thread("FileListenerThread") {
            @Override
            public void run() {
                // Does the full collection, including database and MediaStore queries, without
                // blocking the caller.
                FileListener.this.startListenerAll(true);
            }
        };
        thread.start();
    }

    private void listen(Set<String> pathSet) {
        synchronized (mLock) {
            // Replaces the list reference, so closeListener reaches only observers from the latest
            // call.
            mObserverList = new ArrayList<FileObserver>();
            if (pathSet != null) {
                for (String path : pathSet) {
                    GLogger.i(TAG, "Listener path : " + path);
                    FileObserver fo = new GalleryFileObserver(path);
                    mObserverList.add(fo);
                    fo.startWatching(); // 开始监听
                }
            }
        }
    }

    public void closeListener() {

        synchronized (mLock) {
            // A second call finds null and does nothing.
            if (mObserverList != null) {
                for (FileObserver fo : mObserverList) {
                    fo.stopWatching();
                }
                mObserverList = null;
            }
        }
    }

    /**
     * One observer per directory; it keeps the directory because events give only the file name
     * relative to it.
     */
    public class GalleryFileObserver extends FileObserver {
        private String mParentPath;

        public GalleryFileObserver(String path) {
            super(path);
            mParentPath = path;
        }

        @Override
        public void onEvent(int event, String path) {
            // A move out of the directory and a delete are both handled as removal.
            switch (event) {
                case FileObserver.MOVED_FROM: // 监控文件夹中文件移出事件
                    deleteFile(path);
                    break;
                case FileObserver.DELETE: // 监控文件夹中文件删除事件
                    deleteFile(path);  
                    break;
                default:
                    break;
            }
        }

        public void deleteFile(String name) {
            // Matches any name that contains ".jpg", not only names ending in it.
            if (name.lastIndexOf(".jpg") != -1) {
                String filePath = mParentPath + File.separator + name;
                // Without a list every matching file goes on to deletion; with a list only a found
                // entry does, and the first match is removed from it.
                boolean isSuccess = true;
                SandBoxData deleteSandBoxData = null;
                if (mDataList != null) {
                    isSuccess = false;
                    Iterator<SandBoxData> iterator = mDataList.iterator();
                    SandBoxData sandBoxData;
                    while (iterator.hasNext()) {
                        sandBoxData = iterator.next();
                        if (filePath.equals(sandBoxData.getOrgPath())) {
                            isSuccess = true;
                            deleteSandBoxData = sandBoxData;
                            iterator.remove();
                            break;
                        }
                    }
                } 
                
                if (isSuccess) {
                    GLogger.i(TAG, "GalleryFileObserver delete file :" + filePath);
                    int removed = 0;
                    // A found entry without its flag is removed from the media store and counts as
                    // one; otherwise GalleryUtil's count is used, and in show-all mode a zero
                    // count falls back to the media store.
                    if (deleteSandBoxData != null && !deleteSandBoxData.isCamera360) {
                        ImageManager.deleteImage(mContext.getContentResolver(), filePath);
                        removed = 1;
                    } else {
                        removed = GalleryUtil.deleteFileForPath(filePath, mContext);
                        if (mIsShowAll) {
                            if (removed == 0) {
                                // 可能是Camera360或者其他路径的文件
                                ImageManager.deleteImage(mContext.getContentResolver(), filePath);
                                removed = 1;
                            }
                        }
                    }
                    if (removed > 0) {
                        mIsChange = true;
                    }
                }
            }

        }

    }
}
