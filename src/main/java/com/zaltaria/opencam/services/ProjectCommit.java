/*
 * Prepares a PhotoProject for saving according to where its edit came from, and deletes a
 * project's photos from the gallery. insertProject gives the project a fixed camera mode index for
 * each CommitType and, for the two add-effect types, points the effect output at a folder. It then
 * marks the project as waiting and hands it to SandBox. Puzzle types are saved from the original
 * path alone; every other type first reads the original image bytes and passes them to
 * SandBox.saveProject with the preview info. obtanEmptyForImport builds a fresh project keyed by
 * the current time, and deleteGalleryPhotoes picks which files to remove with bit flags.
 */
package com.zaltaria.opencam.services;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;

import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.base.utils.ImageManager;
import com.zaltaria.opencam.common.FileTool;
import com.zaltaria.opencam.common.PhoneInfo;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBox;
import com.zaltaria.opencam.setting.pref.ComboPreferences;

import java.io.File;

import us.renbenix.common.log.GLogger;

/**
 * 工程类型,用于判读更新哪些工程项目
 * *
 */

public final class ProjectCommit {
    /**
     * The chosen constant decides both the mode index written onto the project and which of the
     * two SandBox save calls insertProject makes.
     */
    public static enum CommitType {
        SYS_ADD_EFFECT, // 系统相册添加效果==>有原片存在
        SYS_CHANGE_EFFECT, // 系统相册换效果==>有原片存在
        C360_ADD_EFFECT, // 360添加效果==>有原片存在
        PUZZLE_TEMPALTE, // 拼图模板内的编辑==>无原片
        PUZZLE_SPLICE,// 拼图-自由拼接 ==>查看全部拼接数据 ==>无原片
    }
    public final static int DELETE_EFFECT_PHOTO = 0x01;
    public final static int DELETE_ORIGINAL_PHOTO = 0x01 << 1;
    /**
     * The flags combine bitwise, so DELETE_ALL_PHOTO is 0x01 | 0x02 = 0x03 and removes both the
     * effect photo and the original photo.
     */
    public final static int DELETE_ALL_PHOTO = DELETE_EFFECT_PHOTO | DELETE_ORIGINAL_PHOTO;

    /**
     * Only static methods are offered, so instances are never created.
     */
    private ProjectCommit() {

    }

    /**
     * 增加/更新/查看数据
     *
     * @param orgPhotoPath 原始图地址
     * @param project 工程数据
     * @param type 输入来源，原片/合图
     */
    public static void insertProject(Activity ac, String orgPhotoPath, PhotoProject project, CommitType type) throws Exception {
        final String TAG = ProjectCommit.class.getSimpleName();
        GLogger.i(TAG, "check Time Stamp Token" + project.getTokenMillis());
        String saveDir;
        GApplication ga = (GApplication) ac.getApplicationContext();
        final ComboPreferences pref = ga.getComboPreferences();
        // The preference picture path is the default folder, and only the two add-effect cases use
        // it.
        saveDir = pref.getPictureSavePath();
        switch (type) {
            /** 系统相册添加效果 **/
            case SYS_ADD_EFFECT:
                project.setCameraModeIndex(22);
                File orgPhotoFile = new File(orgPhotoPath);
                if (orgPhotoFile.exists()) {
                    // If the original file is missing, saveDir keeps the preference path, so the
                    // effect photo still gets a folder.
                    saveDir = orgPhotoFile.getParent();
                }
                project.updataEffectPhotoSavePaht(saveDir);
                break;
            /** 系统相册换效果 **/
            case SYS_CHANGE_EFFECT:
                // No save path is set here, so the project's existing effect photo path is left as
                // it was.
                project.setCameraModeIndex(23);
                break;
            case C360_ADD_EFFECT:
                project.setCameraModeIndex(21);
                project.updataEffectPhotoSavePaht(saveDir);
                break;
            case PUZZLE_TEMPALTE:
                project.setCameraModeIndex(41);
                break;
            case PUZZLE_SPLICE:
                project.setCameraModeIndex(42);
                break;
        }
        GLogger.i(TAG, "after update Token" + project.getTokenMillis());
        /** 设置工程状态为等待中 **/
        project.setProjectStateForEnum(PhotoProject.ProjectState.waiting);

        /** 保存工程状态 **/
        if (type == CommitType.PUZZLE_TEMPALTE || type == CommitType.PUZZLE_SPLICE) {
            // Puzzle projects pass the original path straight through and read no image bytes.
            SandBox.savePuzzleProject(project, ac.getApplicationContext(), orgPhotoPath, PhoneInfo.obtainDisplayMetrics(ac));
        } else {
            byte[] orgImage = FileTool.getByteFromPath(orgPhotoPath);
            // The parameter name is built from the mode index set in the switch above, so this
            // line must come after the switch.
            String paramName = SandBox.obtainParams(project.getCameraModeIndex(), project.getEffectParam());
            SandBox.saveProject(project, project.getPreviewInfo().eft, project.getPreviewInfo().org, orgImage, paramName,
                    ac, PhoneInfo.obtainDisplayMetrics(ac));
        }
    }

    /**
     * 向系统相册添加效果，新建工程数据
     */

    public static PhotoProject obtanEmptyForImport(Context context) throws Exception {
        // The same timestamp is used as the project key and as the seed for the manual save path,
        // so the two stay matched.
        long timeStamp = System.currentTimeMillis();
        PhotoProject photoProject = new PhotoProject(timeStamp, 22);
        photoProject.setEffectParam("none");
        GApplication ga = (GApplication) context.getApplicationContext();
        final ComboPreferences pref = ga.getComboPreferences();
        String effectPhotoSavePath = SandBox.getManualPath(timeStamp, pref.getPictureSavePath());
        photoProject.setEffectPhotoSavePath(effectPhotoSavePath);
        return photoProject;
    }

    /**
     * 删除相册中的照片
     */
    public static void deleteGalleryPhotoes(Context context, PhotoProject proj, final int flags) {
        // Each bit is tested on its own. For example, flags 0x02 skips the effect photo and
        // deletes only the original.
        if ((flags & DELETE_EFFECT_PHOTO) == DELETE_EFFECT_PHOTO) {
            deletePhoto(new File(proj.getEffectPhotoSavePath()), context);
        }
        if ((flags & DELETE_ORIGINAL_PHOTO) == DELETE_ORIGINAL_PHOTO) {
            deletePhoto(new File(proj.getOrgPhotoSavePath()), context);
        }
    }

    /**
     * Nothing happens if the file is absent or deletion fails, and the media database entry is
     * removed only after a successful delete.
     */
    private static void deletePhoto(File photo, Context context) {
        /* * 删除照片 * */
        if (photo.exists()) {
            if (photo.delete()) {
                // 删除成功，更新媒体数据库
                ContentResolver resolver = context.getContentResolver();
                ImageManager.deleteImage(resolver, photo.getAbsolutePath());
            }
        }
    }

}
