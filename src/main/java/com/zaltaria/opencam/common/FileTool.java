/*
 * Defines the external-storage folder layout the app writes to, plus small file helpers: writing
 * text or bytes, shallow or recursive deletion, reading a whole file into memory and building
 * non-clashing file names. Each path constant is built from SDCARD_ROOT at class load, and the
 * static block then creates SYSTEM_PHOTO_PATH, so first use of any member already touches storage.
 * createNoMedia places .nomedia markers under Data, TempData and Template so that media scanners
 * skip those folders.
 */
package com.zaltaria.opencam.common;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;

public class FileTool {
    
    /**
     * Resolved once at class load; a later change of storage location is not picked up.
     */
    public static final String SDCARD_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    public static final String CAMERA360_ROOT = SDCARD_ROOT
            + "/CoolCamera";

    public static final String LOG_DIR = SDCARD_ROOT
            + "/CoolCamera/logs";

    public static final String TEMP_DATA = CAMERA360_ROOT + "/TempData";

    /**
     * pic database path
     */
    public static final String TEMP_DATA_PICDB = CAMERA360_ROOT
            + "/TempData/picdb";

    /**
     * pano temp path
     */
    public static final String TEMP_DATA_PANO = TEMP_DATA + "/pano";

    /**
     * front camera pic temp path
     */
    public static final String TEMP_DATA_FRONT_PIC = TEMP_DATA + "/front_pic";

    /**
     * mirrored front camera pic temp path
     */
    public static final String TEMP_DATA_FRONT_PIC_MIRROR = TEMP_DATA
            + "/front_pic_mirror";

    /**
     * sandbox temp path
     */
    public static final String SAND_BOX = CAMERA360_ROOT
            + "/TempData/.sandbox";

    // splice mode temp pic
    public static final String TEMP_PUZZLE_SPLICE = TEMP_DATA
            + "/spliceTemp.jpg";

    // splice mode thumbnail temp
    public static final String TEMP_PUZZLE_SPLICE_PREV = TEMP_DATA
            + "/splicePrevTemp.jpg";

    // template mode thumbnail temp
    public static final String TEMP_PUZZLE_TEMPLATE_PREV = TEMP_DATA
            + "/template_prev_temp.jpg";

    // template mode temp
    public static final String TEMP_PUZZLE_TEMPLATE_SAVED = TEMP_DATA
            + "/template_big_saved.jpg";

    /**
     * Obtained from GAdapter at class load; the static block below creates the folder and does not
     * check whether mkdirs succeeded.
     */
    public static final String SYSTEM_PHOTO_PATH = GAdapter.getSystemPhotoPath();
    static {
        if (!new File(SYSTEM_PHOTO_PATH).exists()) {
            new File(SYSTEM_PHOTO_PATH).mkdirs();
        }
    }

    public static final String SCENE_STRTEMPLATECHILD = CAMERA360_ROOT + "/Template/";

    // .nomedia files of all folders
    public static final String NO_MEDIA_PATH_CAMERA360_ROOT = CAMERA360_ROOT
            + "/.nomedia";
    public static final String NO_MEDIA_PATH_TEMP_DATA = CAMERA360_ROOT
            + "/TempData/.nomedia";

    public static final String NO_MEDIA_PATH_TEMPLATE = CAMERA360_ROOT
            + "/Template/.nomedia";

    public static final String NO_MEDIA_PATH_DATA = CAMERA360_ROOT
            + "/Data/.nomedia";

    public static final String NO_MEDIA_PATH_PICDB = CAMERA360_ROOT
            + "/TempData/picdb/.nomedia";

    /**
     * Each marker is created only if it is absent. A .nomedia at the app root is deleted when it
     * is a regular file, so the root stays visible to media scanning while these subfolders are
     * hidden.
     */
    public static void createNoMedia() {
        doCreateNoMedia(NO_MEDIA_PATH_DATA);
        doCreateNoMedia(NO_MEDIA_PATH_TEMP_DATA);
        doCreateNoMedia(NO_MEDIA_PATH_TEMPLATE);
        File nomediaWrongFile = new File(NO_MEDIA_PATH_CAMERA360_ROOT);
        if (nomediaWrongFile.exists() && nomediaWrongFile.isFile()) {
            nomediaWrongFile.delete();
        }
    }

    /**
     * Splits content by regularExpression, sorts the parts and writes each
     * non-empty part as a line to a new file at spath.
     */
    public static boolean write(String spath, String content,
            String regularExpression) {
        boolean result = false;
        try {
            // FileOutputStream truncates an existing file. Text is written in the platform default
            // charset, and any IOException makes the method return false.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(spath)));
            String[] tmpArr = content.split(regularExpression);
            // Natural String order, with empty parts skipped below; e.g. "b,a,,c" split on ","
            // sorts to "", a, b, c and writes the three lines a, b, c.
            Arrays.sort(tmpArr);
            for (String str : tmpArr) {
                if (str != null && str.length() > 0) {
                    writer.write(str);
                    writer.newLine();
                }
            }
            writer.flush();
            writer.close();
            writer = null;
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Creates missing parent folders and then an empty file; the path must have a parent, which
     * holds for each NO_MEDIA constant. Failures are only printed.
     */
    private static void doCreateNoMedia(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                File parent = file.getParentFile();
                if(!parent.exists()){
                    parent.mkdirs();
                }
                file.createNewFile();
                File.createTempFile(file.getAbsolutePath(), "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public static boolean write(byte[] data, String path) throws FileNotFoundException {
        boolean success = false;
        // A path that cannot be opened throws FileNotFoundException to the caller, while a failure
        // during writing returns false instead; once opened, the stream is always closed.
        FileOutputStream fos = new FileOutputStream(path);
        try {
            fos.write(data);
            fos.flush();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }
    
    /**
     * Deletes the files directly inside the directory and then the directory
     * itself. Sub-directories are only removed if they are empty.
     * 
     * @param dirPath
     */
    public static boolean deleteDir(String dirPath) {
        // A missing path counts as success. Because of &=, deletion continues after a failure and
        // false is reported if any step failed. dirPath must be a directory, since listFiles gives
        // null for a plain file.
        boolean result = true;
        File dir = new File(dirPath);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (File f : files) {
                result &= f.delete();
            }
            result &= dir.delete();
        }
        return result;
    }

    /**
     * Deletes the directory and everything in it recursively.
     * 
     * @param dirPath
     */
    public static boolean deleteDirs(String dirPath) {
        // Depth-first: each subdirectory is emptied before its own delete, which only succeeds on
        // an empty directory.
        boolean result = true;
        File dir = new File(dirPath);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (File f : files) {
                if (f.isDirectory()) {
                    result &= deleteDirs(f.getAbsolutePath());
                } else {
                    result &= f.delete();
                }
            }
            result &= dir.delete();
        }
        return result;
    }

    /**
     * Inserts replacePattern and a counter before the extension of
     * orgFielName, counting up until the name is not taken by an existing file.
     * 
     * @param orgFielName
     * @param replacePattern
     */
    public static String appendNameByCount(String orgFielName, String replacePattern) {
        // The name must contain a dot, else substring(0, -1) throws. E.g. IMG.jpg with "_" tries
        // IMG_1.jpg, then IMG_2.jpg, and returns the first one that does not exist.
        int index = orgFielName.lastIndexOf(".");
        String tmpName = orgFielName.substring(0, index);
        String doJpg = orgFielName.substring(index);
        int count = 1;
        while (true) {
            orgFielName = tmpName + replacePattern + count + doJpg;
            count++;
            File file = new File(orgFielName);
            if (!file.exists()) {
                return orgFielName;
            }
        }
    }

    /**
     * Inserts tmpFileName before the extension of orgFileName.
     * 
     * @param orgFileName
     * @param tmpFileName
     */
    public static String appendName(String orgFileName, String tmpFileName) {
        // Null or empty names return null, and a name without a dot throws. E.g. IMG.jpg with _tmp
        // gives IMG_tmp.jpg.
        if (TextUtils.isEmpty(orgFileName)) {
            return null;
        }
        int index = orgFileName.lastIndexOf(".");
        String tmpName = orgFileName.substring(0, index);
        String doJpg = orgFileName.substring(index);
        orgFileName = tmpName + tmpFileName + doJpg;
        return orgFileName;
    }

    /**
     * read byte[] from path
     * 
     * @param path
     */
    public static byte[] getByteFromPath(String path) {
        // Reads in 1 KB chunks into memory. A missing or unreadable file is not reported to the
        // caller: the bytes read so far are returned, an empty array if there are none, never
        // null.
        byte[] dataByte = null;
        int readCount = -1;
        FileInputStream inputStream = null;
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        try {
            inputStream = new FileInputStream(path);
            while ((readCount = inputStream.read(buffer)) != -1) {
                bas.write(buffer, 0, readCount);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in finally, so a result exists even after a read error.
            dataByte = bas.toByteArray();
            try {
                bas.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dataByte;
    }
}
