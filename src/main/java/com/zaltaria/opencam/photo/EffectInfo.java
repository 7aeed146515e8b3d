/*
 * Effects are kept as plain data records. id names the effect, param is what the render engine
 * receives, and the icon fields and texts are for display. Whether a record is a class or a single
 * effect is judged only from param.
 */
package com.zaltaria.opencam.photo;

import android.graphics.Bitmap;

import com.zaltaria.opencam.activity.fix.EffectInfoFactory;

/**
 * One filter or effect, or an effect class (a group of child effects), of the effect catalogue.
 * EffectInfoFactory builds these from the app's resources.
 */
public class EffectInfo {

    /**
     * The effect ids. The string form of an id is its constant name: it is saved as text and
     * restored with valueOf, so toString must not be overridden.
     */
    public enum EffectId {
        /**
         * Every constant becomes a param of the form "effect=" plus its lower-cased name
         * (EffectParamFactory.makeEffectParam), and EffectRenderManager.init walks all of them.
         * Renaming a constant therefore changes its param, its live render name and any saved
         * text.
         */
        NONE, RANDOM, CLASS_ENHANCE, CLASS_SKIN, CLASS_LOMO, CLASS_LIGHTCOLOR, CLASS_HDR_PRO,
        CLASS_RETRO, CLASS_SKETCH, CLASS_COLORFUL, CLASS_DREAM, BACK_TO_1839, CLASS_FUNNY, GOHST,
        CLASS_MAGIC_COLOR, CLASS_BW, BIG_HEAD, TILF_SHIFT,

        // children of the classes
        ENHANCE_ZI_DONG_ZENG_QIANG, ENHANCE_YE_JIAN, ENHANCE_SHI_NEI, ENHANCE_WEN_NUAN, ENHANCE_KU,
        ENHANCE_FAN_ZHUAN_PIAN, ENHANCE_QIANG_LIE, ENHANCE_PING_HENG, ENHANCE_HAN,
        SKIN,
        LOMO_QING_SE, LOMO_DAN_QING, LOMO_DIAN_YING, LOMO_SHI_SHANG, LOMO_QIAN_HUI_YI,
        LOMO_LENG_YAN, LOMO_NUAN_QIU, LOMO_RE_QING, LOMO_FENG_YE,
        LIGHT_COLOR_TIAN_MEI, LIGHT_COLOR_QING_LIANG, LIGHT_COLOR_YANG_GUANG_CAN_LAN,
        LIGHT_COLOR_WEI_MEI, LIGHT_COLOR_YI_MI_YANG_GUANG, LIGHT_COLOR_GUO_DONG,
        LIGHT_COLOR_DAN_YA, LIGHT_COLOR_QING_XIN, LIGHT_COLOR_WEN_NUAN,
        HDR_PRO_QING_ROU, HDR_PRO_XUAN_LI, HDR_PRO_JING_DIAN, HDR_PRO_GUANG_XUAN, HDR_PRO_FENG_BAO,
        RETRO,
        SKETCH,
        COLORFUL_CAI_HONG, COLORFUL_SHUI_JING, COLORFUL_BI_KONG_RU_XI, COLORFUL_TIAN_GAO_YUN_DAN,
        COLORFUL_WEI_BO_DANG_YANG, COLORFUL_XUAN_LI_DUO_CAI, COLORFUL_LIU_YUN_LI_CAI,
        COLORFUL_CHA_ZI_YAN_HONG, COLORFUL_JIN_SE_QIU_TIAN, COLORFUL_ZI_SE_MI_QING,
        DREAM,
        FUNNY_SHANG_DUI_CHEN, FUNNY_XIA_DUI_CHEN, FUNNY_ZUO_DUI_CHEN, FUNNY_YOU_DUI_CHEN,
        FUNNY_YU_YAN, FUNNY_XIANG_CHENG, FUNNY_MEI_GUI, FUNNY_HAI_LAN, FUNNY_QING_PING_GUO,
        MAGIC_COLOURS_TAO_HUA_HONG, MAGIC_COLOURS_ZHONG_GUO_HONG, MAGIC_COLOURS_JI_ZI_CHENG,
        MAGIC_COLOURS_SEN_ZHI_LV, MAGIC_COLOURS_SHEN_HAI_LAN, MAGIC_COLOURS_TIAN_KONG_LAN,
        MAGIC_COLOURS_LIN_MENG_HUANG, MAGIC_COLOURS_XUN_YI_ZI, MAGIC_COLOURS_MO_FA_XIA_TIAN,
        BW_BIAO_ZHUN, BW_YA_HEI, BW_QIANG_LIE, BW_FENG_BAO, BW_DAN_CAI
    }

    /**
     * Restoring an id from saved text with valueOf throws IllegalArgumentException for a name no
     * constant has.
     */
    public EffectId id;

    /**
     * The name shown to the user.
     */
    public String name;

    /**
     * The parameter string for the render engine. A class has "effect_class=..." here.
     */
    public String param;

    /**
     * A drawable resource id for the icon. iconBitmap, by contrast, is made at run time.
     */
    public int iconId;

    /**
     * A thumbnail made at run time (PhotoEdit makes one per child of a class).
     */
    public Bitmap iconBitmap;

    public String description;

    public String summary;

    /**
     * The decision comes from param alone, not from id, so an effect whose param is an
     * "effect_class=..." string counts as a class.
     */
    public boolean isClass() {
        return EffectInfoFactory.isEffectClass(param);
    }
}
