/*
 * Native EXIF fix and copy routines, backed by the richpicture library loaded at class
 * initialization.
 */
package org.renbenix.richpicture;

public class ExifHelper {
    static {
        System.loadLibrary("richpicture");
    }

    public native boolean fixExif(String regionExifSrc, String globalExifSrc, String fixedExifDst);
    public native boolean copyExif(String src, String dst);
}
