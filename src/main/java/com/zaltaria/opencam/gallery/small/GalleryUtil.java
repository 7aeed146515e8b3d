/*
 * Static helpers of two kinds. getName, getMethods, toUpFirst and isBaseClass work on class names,
 * methods and values through reflection. The rest remove photos from the sandbox database and its
 * per-project folders, from the media store and from disk, and isFirst reads a first-run flag that
 * defaults to true. The delete helpers catch their own exceptions or hand back a status, so
 * callers check a return value rather than an exception.
 */
package com.zaltaria.opencam.gallery.small;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.MediaStore;

import com.zaltaria.opencam.base.utils.ImageManager;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBox;
import com.zaltaria.opencam.sandbox.SandBoxData;
import com.zaltaria.opencam.sandbox.SandBoxSql;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.GLogger;

public class GalleryUtil {

    public static final String NO_NAMES = "getClass";

    public static String getName(String oldname) {
        // Takes the simple class name in lower case and drops a trailing "po". For example,
        // "a.b.UserPo" becomes "userpo" and then "user". The name must have at least two
        // characters, or the suffix substring throws.
        String classname = oldname.substring(oldname.lastIndexOf(".") + 1, oldname.length()).toLowerCase();
        if (classname.substring(classname.length() - 2).equals("po")) {
            classname = classname.substring(0, classname.length() - 2);
        }
        return classname;
    }

    public static List<Method> getMethods(Object o, String prefix) {
        Class<?> clazz = o.getClass();
        List<Method> list = new ArrayList<Method>();
        // getMethods returns public methods, inherited ones included.
        Method[] methods = clazz.getMethods();
        String name;
        for (int i = 0; i < methods.length; i++) {
            name = methods[i].getName();

            if (name.equals(NO_NAMES) || name.equals("getId")) {
                // 可以限制类成员
                continue;
            }
            // The prefix must match at the start of the name: "get" matches getName but not
            // forget. An empty prefix matches every method that is not excluded above.
            if (name.indexOf(prefix) == 0) {
                list.add(methods[i]);
            }
        }
        return list;
    }

    public static String toUpFirst(String str) {
        // Throws on an empty string; "name" becomes "Name".
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    public static boolean isBaseClass(Object o) {
        // True only for String and the boxed primitive types; null gives false.
        return o instanceof Integer || o instanceof String || o instanceof Double
                || o instanceof Long || o instanceof Boolean || o instanceof Float
                || o instanceof Short || o instanceof Byte || o instanceof Character;
    }

    public static void deleteFileForSql(String path, Context context, long time) {
        try {
            // The folder is removed only after the database row keyed by time is deleted, so a
            // failed delete leaves both in place.
            boolean success = SandBoxSql.getNew(context).delete(time);
            if (success) {
                // 数据库删除成功
                StringBuilder pathsb = new StringBuilder(SandBox.SAND_B0X_ROOT);
                pathsb.append(time);
                File f = new File(pathsb.toString());
                if (f.exists()) {
                    // The folder is emptied one level deep first, because File.delete removes only
                    // empty directories.
                    File[] files = f.listFiles();
                    for (File child : files) {
                        child.delete();
                    }
                    f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int deleteFileForPath(String path, Context context) {
        // Stays 0 unless the project exists, is finished, its file is already missing, and the
        // database delete succeeds; an exception also gives 0.
        int count = 0;
        try {
            PhotoProject project = SandBoxSql.getNew(context).getPhotoProjectForPath(path);
            File checkFile = new File(path);
            GLogger.i("FileListener", "Start delete file:" + (project == null ? null : project.getProjectState()) + "/" + checkFile.exists() + "/" + checkFile);
            if (project != null
                && project.getProjectState().equals(PhotoProject.ProjectState.finished.name())
                && !checkFile.exists()) {
                boolean success = SandBoxSql.getNew(context).delete(project.getTokenMillis());
                if (success) {
                    // 数据库删除成功
                    count = 1;
                    StringBuilder pathsb = new StringBuilder(SandBox.SAND_B0X_ROOT);
                    pathsb.append(project.getTokenMillis());
                    File f = new File(pathsb.toString());
                    if (f.exists()) {
                        File[] files = f.listFiles();
                        for (File child : files) {
                            child.delete();
                        }
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static boolean isFirst(Context context) {
        // Missing key reads as true, so a fresh install counts as first.
        SharedPreferences pref = context.getSharedPreferences("sandboxfive", Context.MODE_PRIVATE);
        return pref.getBoolean("first", true);
    }

    /**
     * Only the row of this very path goes. The parent folder is deleted only when listing it
     * gives nothing.
     */
    public static void deleteSinglePicture(Context ctx, String path) {
        String[] params = {
                path
        };
        ctx.getContentResolver().delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + " = ?",
                params);
        File file = new File(path);
        File pFile = file.getParentFile();
        if (pFile != null && pFile.isDirectory()) {
            File[] files = pFile.listFiles();
            if (files == null || files.length == 0) {
                pFile.delete();
            }
        }
    }

    /**
     * Works like deleteSinglePicture, but against the video table of the media store.
     */
    public static void deleteSingleVideo(Context ctx, String path) {
        String[] params = {
                path
        };
        ctx.getContentResolver()
                .delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.VideoColumns.DATA + " = ?", params);
        File file = new File(path);
        File pFile = file.getParentFile();
        if (pFile != null && pFile.isDirectory()) {
            File[] files = pFile.listFiles();
            if (files == null || files.length == 0) {
                pFile.delete();
            }
        }
    }

    /**
     * The return value covers only the original file on disk; it is false when that file was
     * already missing.
     */
    public static boolean deletePhoto(SandBoxData pp, Context context, boolean isDeleteOrg) {
        File bigFile = new File(pp.getOrgPath());
        boolean isDelete = false;
        if (bigFile.exists()) {
            isDelete = bigFile.delete();
        }

        if (isDeleteOrg) {
            // Drops the last four characters of the path and adds "_org.jpg", so "d/IMG_1.jpg"
            // becomes "d/IMG_1_org.jpg"; this assumes a four-character extension.
            String wideAnglePath = pp.getOrgPath().substring(0,
                    pp.getOrgPath().length() - 4) + "_org.jpg";
            File mWideAngleFile = new File(wideAnglePath);
            if (mWideAngleFile.exists()) {
                mWideAngleFile.delete();
                ImageManager.deleteImage(context.getContentResolver(), wideAnglePath);
            }
        }

        ImageManager.deleteImage(context.getContentResolver(), pp.getOrgPath());// 从content中删除
        // Sandbox photos are removed by their time key and project folder; other photos by their
        // media-store row and an empty parent folder.
        if (pp.isCamera360) {
            GalleryUtil.deleteFileForSql(pp.getOrgPath(), context, pp.time);
            System.out.println("删除1");
        } else {
            deleteSinglePicture(context, pp.getOrgPath());// 从相册中删除
        }
        return isDelete;
    }
}
