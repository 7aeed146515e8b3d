/*
 * Shared constants: preference keys, an invalid-value marker, storage paths under FileTool's root,
 * image quality levels, font sizes, rotation settings and activity transition animations.
 */
package com.zaltaria.opencam.common;

import com.zaltaria.opencam.R;

public class Values {
    public static final String PRFE_ADJUST_PREF = "pref_adjust_pref";
    public static final String PRFE_ADJUST_PREF_BACK = "pref_adjust_pref_back";
    public static final double NONE = -9999.0;//无效值key
    public static final boolean SWAP_SIZE = true;
    public static final boolean USE_BGRA = false;

    public static final int MIN_SD_SIZE = 20;

    public static final long AUTO_STABILITY_MILISS = 2000;

    public static final int RESULT_CODE_DATA_SHARED_INFO=101;

    /**
     * Both temp paths sit in the same TempData folder. EC_TEMP_PATH is a subfolder of it and,
     * unlike the other paths, has no trailing slash, so callers must add their own separator.
     */
    public static final String PATH_TEMP_DATA = FileTool.CAMERA360_ROOT + "/TempData/";
    public static final String EC_TEMP_PATH = FileTool.CAMERA360_ROOT + "/TempData/EffectClass";
    public static final String PATH_GHOST_DIR = FileTool.CAMERA360_ROOT + "/ghost/";

    public static final int FACE_WEIGHT = 1000;

    public static final int SCENE_TEMPLATE_QULITY = 95;

    public static final int SAND_BOX_PREVIEW_QULITY = 95;

    public static final int SAND_BOX_THUMB_QULITY = 95;

    public static final int SANDBOX_LINE_COUNT = 4;

    public static final float SAND_ICON_CORNER = 7f;

    public static final int FONT_MINI_SIZE = 18;
    public static final int FONT_STANDARD = 28;

    public static final int CHACHA_ROTATE_COUNT = 2;
    public static final int CHACHA_ADD_DEGREE = 270;



    /**
     * Animation resource ids from the generated R class, stored as plain int constants for
     * activity transitions to and from the camera.
     */
    public static final int ACTIVITY_ANIM_BACK_TO_CAMERA = R.anim.cm_slide_from_top_out_slow;
    public static final int ACTIVITY_ANIM_COME_FROM_CAMERA = R.anim.cm_slide_from_top_in_slow;

}
