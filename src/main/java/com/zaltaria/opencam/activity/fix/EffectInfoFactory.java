/*
 * Builds EffectInfo objects for the effect catalogue from the static MAIN table and maps param
 * strings back to them. Each MAIN entry is either a plain effect or a class whose children
 * alternate an EffectId and a name resource. obtainMain, obtainRandom and obtainEffectClass turn
 * entries into new EffectInfo objects through make and makeChildren, reading the text from the
 * given Context each time. search and getParentParamForPreview go the other way, matching a param
 * against the entries' own params and against EffectParamFactory.makeEffectParam of each child id.
 * The is* checks classify a param by its text alone and need no Context.
 */
package com.zaltaria.opencam.activity.fix;

import android.content.Context;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.photo.EffectInfo;
import com.zaltaria.opencam.photo.EffectInfo.EffectId;
import com.zaltaria.opencam.photo.EffectParamFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue of filters and effect classes. The lists are built afresh on each call from the
 * app's resources (the ei_* strings and the cm_eft_ic_* drawables), so callers may change the
 * objects they get. A saved param string is resolved back to its effect and class by search.
 */
public class EffectInfoFactory {

    /**
     * Every class entry in MAIN appends its own name to this prefix, and isEffectClass tests a
     * param against it.
     */
    public static final String CLASS_PREFIX = "effect_class=";

    public static final String PARAM_NONE = "effect=none";

    /**
     * Compared whole by isRandom, unlike the ghost, big-head and 1839 params, which are tested by
     * prefix.
     */
    public static final String PARAM_RANDOM = "effect=random";

    /**
     * Because these plain params are matched by prefix, a param built from one of them with text
     * after a comma still resolves to its entry in search.
     */
    public static final String PARAM_1839 = "effect=1839";

    public static final String PARAM_GHOST = "effect=ghost";

    public static final String PARAM_AVATA = "effect=avata";

    /**
     * What search returns: a plain entry fills only eftInfo, while a class child fills all four
     * fields, with eftInfo and currClassEftInfo being the same object.
     */
    public static class EffectSearchRuslt {
        /** The matched effect; null when nothing matched. */
        public EffectInfo eftInfo;

        /** The children of the class that holds the match; null when the match is no child. */
        public ArrayList<EffectInfo> eftClass;

        /** The matched child inside eftClass. */
        public EffectInfo currClassEftInfo;

        /** The index of the matched child in eftClass. */
        public int clsIndex;
    }

    /**
     * One entry of the main list. A class has children: an entry of EffectId, name; a class
     * whose child names the resources lack has one child named as the class.
     */
    private static class Entry {
        EffectId id;
        String param;
        int name;
        int description;
        int summary;
        int icon;
        /**
         * A flat array of pairs: an EffectId at each even index and its name's string resource as
         * an Integer at the next. For plain entries the varargs gives a zero-length array, so it
         * is never null.
         */
        Object[] children;

        /**
         * Children come as varargs so that each table row can list its id and name pairs inline.
         */
        Entry(EffectId id, String param, int name, int description, int summary, int icon,
                Object... children) {
            this.id = id;
            this.param = param;
            this.name = name;
            this.description = description;
            this.summary = summary;
            this.icon = icon;
            this.children = children;
        }
    }

    /**
     * Catalogue order, as obtainMain returns it and as search scans it; in search the first entry
     * whose own param or child param matches wins.
     */
    private static final Entry[] MAIN = new Entry[] {
            new Entry(EffectId.NONE, PARAM_NONE, R.string.ei_none_name,
                    R.string.ei_none_description, R.string.ei_none_summary,
                    R.drawable.cm_eft_ic_none),
            new Entry(EffectId.RANDOM, PARAM_RANDOM, R.string.ei_random_name,
                    R.string.ei_random_description, R.string.ei_random_summary,
                    R.drawable.cm_eft_ic_random),
            new Entry(EffectId.CLASS_ENHANCE, CLASS_PREFIX + "enhance_class",
                    R.string.ei_enhance_class_name, R.string.ei_enhance_class_description,
                    R.string.ei_enhance_class_summary, R.drawable.cm_eft_ic_enhance,
                    EffectId.ENHANCE_ZI_DONG_ZENG_QIANG, R.string.enhance_zi_dong_zeng_qiang,
                    EffectId.ENHANCE_YE_JIAN, R.string.enhance_ye_jian,
                    EffectId.ENHANCE_SHI_NEI, R.string.enhance_shi_nei,
                    EffectId.ENHANCE_WEN_NUAN, R.string.enhance_wen_nuan,
                    EffectId.ENHANCE_KU, R.string.enhance_ku,
                    EffectId.ENHANCE_FAN_ZHUAN_PIAN, R.string.enhance_fan_zhuan_pian,
                    EffectId.ENHANCE_QIANG_LIE, R.string.enhance_qiang_lie,
                    EffectId.ENHANCE_PING_HENG, R.string.enhance_ping_heng,
                    EffectId.ENHANCE_HAN, R.string.enhance_han),
            new Entry(EffectId.CLASS_SKIN, CLASS_PREFIX + "skin_class",
                    R.string.ei_skin_class_name, R.string.ei_skin_class_description,
                    R.string.ei_skin_class_summary, R.drawable.cm_eft_ic_magic_skin,
                    EffectId.SKIN, R.string.ei_skin_class_name),
            new Entry(EffectId.CLASS_LOMO, CLASS_PREFIX + "lomo_class",
                    R.string.ei_lomo_class_name, R.string.ei_lomo_class_description,
                    R.string.ei_lomo_class_summary, R.drawable.cm_eft_ic_lomo,
                    EffectId.LOMO_QING_SE, R.string.lomo_qing_se,
                    EffectId.LOMO_DAN_QING, R.string.lomo_dan_qing,
                    EffectId.LOMO_DIAN_YING, R.string.lomo_dian_ying,
                    EffectId.LOMO_SHI_SHANG, R.string.lomo_shi_shang,
                    EffectId.LOMO_QIAN_HUI_YI, R.string.lomo_qian_hui_yi,
                    EffectId.LOMO_LENG_YAN, R.string.lomo_leng_yan,
                    EffectId.LOMO_NUAN_QIU, R.string.lomo_nuan_qiu,
                    EffectId.LOMO_RE_QING, R.string.lomo_re_qing,
                    EffectId.LOMO_FENG_YE, R.string.lomo_feng_ye),
            new Entry(EffectId.CLASS_LIGHTCOLOR, CLASS_PREFIX + "lightcolor_class",
                    R.string.ei_lightcolor_class_name, R.string.ei_lightcolor_class_description,
                    R.string.ei_lightcolor_class_summary, R.drawable.cm_eft_ic_lighting,
                    EffectId.LIGHT_COLOR_TIAN_MEI, R.string.light_color_tian_mei,
                    EffectId.LIGHT_COLOR_QING_LIANG, R.string.light_color_qing_liang,
                    EffectId.LIGHT_COLOR_YANG_GUANG_CAN_LAN, R.string.light_color_yang_guang_can_lan,
                    EffectId.LIGHT_COLOR_WEI_MEI, R.string.light_color_wei_mei,
                    EffectId.LIGHT_COLOR_YI_MI_YANG_GUANG, R.string.light_color_yi_mi_yang_guang,
                    EffectId.LIGHT_COLOR_GUO_DONG, R.string.light_color_guo_dong,
                    EffectId.LIGHT_COLOR_DAN_YA, R.string.light_color_dan_ya,
                    EffectId.LIGHT_COLOR_QING_XIN, R.string.light_color_qing_xin,
                    EffectId.LIGHT_COLOR_WEN_NUAN, R.string.light_color_wen_nuan),
            new Entry(EffectId.CLASS_HDR_PRO, CLASS_PREFIX + "hdr_pro_class",
                    R.string.ei_hdr_pro_class_name, R.string.ei_hdr_pro_class_description,
                    R.string.ei_hdr_pro_class_summary, R.drawable.cm_eft_ic_hdrpro,
                    EffectId.HDR_PRO_QING_ROU, R.string.hdr_pro_qing_rou,
                    EffectId.HDR_PRO_XUAN_LI, R.string.hdr_pro_xuan_li,
                    EffectId.HDR_PRO_JING_DIAN, R.string.hdr_pro_jing_dian,
                    EffectId.HDR_PRO_GUANG_XUAN, R.string.hdr_pro_guang_xuan,
                    EffectId.HDR_PRO_FENG_BAO, R.string.hdr_pro_feng_bao),
            new Entry(EffectId.CLASS_RETRO, CLASS_PREFIX + "retro_class",
                    R.string.ei_retro_class_name, R.string.ei_retro_class_description,
                    R.string.ei_retro_class_summary, R.drawable.cm_eft_ic_retro,
                    EffectId.RETRO, R.string.ei_retro_class_name),
            new Entry(EffectId.CLASS_SKETCH, CLASS_PREFIX + "sketch_class",
                    R.string.ei_sketch_class_name, R.string.ei_sketch_class_description,
                    R.string.ei_sketch_class_summary, R.drawable.cm_eft_ic_draw,
                    EffectId.SKETCH, R.string.ei_sketch_class_name),
            new Entry(EffectId.CLASS_COLORFUL, CLASS_PREFIX + "colorful_class",
                    R.string.ei_colorful_class_name, R.string.ei_colorful_class_description,
                    R.string.ei_colorful_class_summary, R.drawable.cm_eft_ic_raindom,
                    EffectId.COLORFUL_CAI_HONG, R.string.colorful_cai_hong,
                    EffectId.COLORFUL_SHUI_JING, R.string.colorful_shui_jing,
                    EffectId.COLORFUL_BI_KONG_RU_XI, R.string.colorful_bi_kong_ru_xi,
                    EffectId.COLORFUL_TIAN_GAO_YUN_DAN, R.string.colorful_tian_gao_yun_dan,
                    EffectId.COLORFUL_WEI_BO_DANG_YANG, R.string.colorful_wei_bo_dang_yang,
                    EffectId.COLORFUL_XUAN_LI_DUO_CAI, R.string.colorful_xuan_li_duo_cai,
                    EffectId.COLORFUL_LIU_YUN_LI_CAI, R.string.colorful_liu_yun_li_cai,
                    EffectId.COLORFUL_CHA_ZI_YAN_HONG, R.string.colorful_cha_zi_yan_hong,
                    EffectId.COLORFUL_JIN_SE_QIU_TIAN, R.string.colorful_jin_se_qiu_tian,
                    EffectId.COLORFUL_ZI_SE_MI_QING, R.string.colorful_zi_se_mi_qing),
            new Entry(EffectId.CLASS_DREAM, CLASS_PREFIX + "dream_class",
                    R.string.ei_dream_class_name, R.string.ei_dream_class_description,
                    R.string.ei_dream_class_summary, R.drawable.cm_eft_ic_dream,
                    EffectId.DREAM, R.string.ei_dream_class_name),
            new Entry(EffectId.BACK_TO_1839, PARAM_1839, R.string.ei_back_to_1839_class_name,
                    R.string.ei_back_to_1839_class_description,
                    R.string.ei_back_to_1839_class_summary, R.drawable.cm_eft_ic_1839),
            new Entry(EffectId.CLASS_FUNNY, CLASS_PREFIX + "funny_class",
                    R.string.ei_funny_class_name, R.string.ei_funny_class_description,
                    R.string.ei_funny_class_summary, R.drawable.cm_eft_ic_datou,
                    EffectId.FUNNY_SHANG_DUI_CHEN, R.string.funny_shang_dui_chen,
                    EffectId.FUNNY_XIA_DUI_CHEN, R.string.funny_xia_dui_chen,
                    EffectId.FUNNY_ZUO_DUI_CHEN, R.string.funny_zuo_dui_chen,
                    EffectId.FUNNY_YOU_DUI_CHEN, R.string.funny_you_dui_chen,
                    EffectId.FUNNY_YU_YAN, R.string.funny_yu_yan,
                    EffectId.FUNNY_XIANG_CHENG, R.string.funny_xiang_cheng,
                    EffectId.FUNNY_MEI_GUI, R.string.funny_mei_gui,
                    EffectId.FUNNY_HAI_LAN, R.string.funny_hai_lan,
                    EffectId.FUNNY_QING_PING_GUO, R.string.funny_qing_ping_guo),
            new Entry(EffectId.GOHST, PARAM_GHOST, R.string.ei_ghost_name,
                    R.string.ei_ghost_description, R.string.ei_ghost_summary,
                    R.drawable.cm_eft_ic_ghost),
            new Entry(EffectId.CLASS_MAGIC_COLOR, CLASS_PREFIX + "magic_color_class",
                    R.string.ei_magic_color_class_name, R.string.ei_magic_color_class_description,
                    R.string.ei_magic_color_class_summary, R.drawable.cm_eft_ic_magic_color,
                    EffectId.MAGIC_COLOURS_TAO_HUA_HONG, R.string.magic_colours_tao_hua_hong,
                    EffectId.MAGIC_COLOURS_ZHONG_GUO_HONG, R.string.magic_colours_zhong_guo_hong,
                    EffectId.MAGIC_COLOURS_JI_ZI_CHENG, R.string.magic_colours_ji_zi_cheng,
                    EffectId.MAGIC_COLOURS_SEN_ZHI_LV, R.string.magic_colours_sen_zhi_lv,
                    EffectId.MAGIC_COLOURS_SHEN_HAI_LAN, R.string.magic_colours_shen_hai_lan,
                    EffectId.MAGIC_COLOURS_TIAN_KONG_LAN, R.string.magic_colours_tian_kong_lan,
                    EffectId.MAGIC_COLOURS_LIN_MENG_HUANG, R.string.magic_colours_lin_meng_huang,
                    EffectId.MAGIC_COLOURS_XUN_YI_ZI, R.string.magic_colours_xun_yi_zi,
                    EffectId.MAGIC_COLOURS_MO_FA_XIA_TIAN, R.string.magic_colours_mo_fa_xia_tian),
            new Entry(EffectId.CLASS_BW, CLASS_PREFIX + "bw_class", R.string.ei_bw_class_name,
                    R.string.ei_bw_class_description, R.string.ei_bw_class_summary,
                    R.drawable.cm_eft_ic_bw,
                    EffectId.BW_BIAO_ZHUN, R.string.bw_biao_zhun,
                    EffectId.BW_YA_HEI, R.string.bw_ya_hei,
                    EffectId.BW_QIANG_LIE, R.string.bw_qiang_lie,
                    EffectId.BW_FENG_BAO, R.string.bw_feng_bao,
                    EffectId.BW_DAN_CAI, R.string.bw_dan_cai),
            new Entry(EffectId.BIG_HEAD, PARAM_AVATA, R.string.effect_datou_title,
                    R.string.effect_datou_description, R.string.effect_datou_summary,
                    R.drawable.cm_eft_ic_datou)
    };

    /**
     * The main effect list, in catalogue order; entry 0 is "none".
     */
    public static List<EffectInfo> obtainMain(Context context) {
        // Each call reads the strings anew, so no EffectInfo object is shared between callers and
        // a change of language shows on the next call.
        List<EffectInfo> list = new ArrayList<EffectInfo>();
        for (Entry entry : MAIN) {
            list.add(make(context, entry));
        }
        return list;
    }

    /**
     * The effects offered while the live GL preview renders: the ghost effect is left out, as it
     * is built from each shot and has no live look.
     */
    public static List<EffectInfo> FilterEffectRender(List<EffectInfo> list) {
        // Filters by id and keeps the input's order; only GOHST entries drop out, and the input
        // list itself is left unchanged.
        List<EffectInfo> result = new ArrayList<EffectInfo>();
        for (EffectInfo info : list) {
            if (info.id != EffectId.GOHST) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * The effects offered without the live GL preview: all of them.
     */
    public static List<EffectInfo> FilterEffect(List<EffectInfo> list) {
        // A new list holding the same EffectInfo objects, so adding to or removing from it leaves
        // the input list alone, while changes to the objects are shared.
        return new ArrayList<EffectInfo>(list);
    }

    /**
     * The children of the class with the given param, or null when the param is not a class.
     */
    public static ArrayList<EffectInfo> obtainEffectClass(Context context, String classParam) {
        for (Entry entry : MAIN) {
            // Only entries with children count, so a plain param such as PARAM_GHOST yields null
            // even though it equals an entry's param; "effect_class=lomo_class" yields the nine
            // LOMO children.
            if (entry.children.length > 0 && entry.param.equals(classParam)) {
                return makeChildren(context, entry);
            }
        }
        return null;
    }

    /**
     * The main entries a random shot may pick.
     */
    public static ArrayList<EffectInfo> obtainRandom(Context context) {
        // Classes are added as classes, not as their children, so 13 of the 17 main entries are
        // returned, BACK_TO_1839 among them.
        ArrayList<EffectInfo> list = new ArrayList<EffectInfo>();
        for (Entry entry : MAIN) {
            if (canUseInRandom(entry.id)) {
                list.add(make(context, entry));
            }
        }
        return list;
    }

    /**
     * Random picks neither "none", "random" itself, nor the effects built from each shot (ghost,
     * big head).
     */
    public static boolean canUseInRandom(EffectId id) {
        return id != EffectId.NONE && id != EffectId.RANDOM && id != EffectId.GOHST
                && id != EffectId.BIG_HEAD;
    }

    /**
     * Resolves a param (a main entry's, a class child's, or one built from them: a ghost param
     * with its run-time data, any param with sharpness appended). Never null; eftInfo is null
     * when nothing matches.
     */
    public static EffectSearchRuslt search(String param, Context context) {
        EffectSearchRuslt result = new EffectSearchRuslt();
        // A null param gives an empty result rather than an exception, so callers test eftInfo,
        // not the result object.
        if (param == null) {
            return result;
        }
        // Everything from EffectParamFactory.SHARPNESS onward is cut before matching, so the same
        // effect resolves alike whatever sharpness was appended.
        int sharp = param.indexOf(EffectParamFactory.SHARPNESS);
        if (sharp >= 0) {
            param = param.substring(0, sharp);
        }
        for (Entry entry : MAIN) {
            // An exact match hits any entry, but the comma-prefix form is tried only for plain
            // entries: "effect=ghost,abc" resolves to the ghost entry, while a class param
            // followed by a comma is not taken as its class.
            if (entry.param.equals(param)
                    || (entry.children.length == 0 && param.startsWith(entry.param + ","))) {
                result.eftInfo = make(context, entry);
                return result;
            }
            // Children sit at even indexes, so i steps by 2 and i / 2 is the child's position: a
            // match at i = 4 is the third child, clsIndex 2.
            for (int i = 0; i < entry.children.length; i += 2) {
                if (EffectParamFactory.makeEffectParam((EffectId) entry.children[i]).equals(param)) {
                    // The whole class is built so the caller also gets the siblings, and the match
                    // is taken from that list rather than built on its own.
                    result.eftClass = makeChildren(context, entry);
                    result.clsIndex = i / 2;
                    result.currClassEftInfo = result.eftClass.get(i / 2);
                    result.eftInfo = result.currClassEftInfo;
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * The param of the class that holds the given child param; any other param is returned as
     * it is.
     */
    public static String getParentParamForPreview(String param) {
        // Example: the param made for LOMO_DAN_QING returns "effect_class=lomo_class", while a
        // main entry's own param, a class param or an unknown string comes back unchanged.
        for (Entry entry : MAIN) {
            for (int i = 0; i < entry.children.length; i += 2) {
                if (EffectParamFactory.makeEffectParam((EffectId) entry.children[i]).equals(param)) {
                    return entry.param;
                }
            }
        }
        return param;
    }

    /**
     * An exact comparison, unlike the prefix tests below; a null param gives false.
     */
    public static boolean isRandom(String param) {
        return PARAM_RANDOM.equals(param);
    }

    public static boolean isGhost(String param) {
        return param != null && param.startsWith(PARAM_GHOST);
    }

    public static boolean isAvata(String param) {
        return param != null && param.startsWith(PARAM_AVATA);
    }

    public static boolean is1839(String param) {
        return param != null && param.startsWith(PARAM_1839);
    }

    /**
     * True for any string with the class prefix, whether or not MAIN holds a class of that name.
     */
    public static boolean isEffectClass(String param) {
        return param != null && param.startsWith(CLASS_PREFIX);
    }

    /**
     * Only main entries get a description and summary; iconId is a drawable resource id, not a
     * loaded image.
     */
    private static EffectInfo make(Context context, Entry entry) {
        EffectInfo info = new EffectInfo();
        info.id = entry.id;
        info.param = entry.param;
        info.name = context.getString(entry.name);
        info.description = context.getString(entry.description);
        info.summary = context.getString(entry.summary);
        info.iconId = entry.icon;
        return info;
    }

    /**
     * Children get no description or summary, share their class's icon, and take their param from
     * EffectParamFactory.makeEffectParam, which is exactly the string search compares against.
     */
    private static ArrayList<EffectInfo> makeChildren(Context context, Entry entry) {
        ArrayList<EffectInfo> list = new ArrayList<EffectInfo>();
        for (int i = 0; i < entry.children.length; i += 2) {
            EffectInfo info = new EffectInfo();
            info.id = (EffectId) entry.children[i];
            info.param = EffectParamFactory.makeEffectParam(info.id);
            // The Integer at the odd index unboxes to the string resource id, so each child id in
            // the table must be followed by its name.
            info.name = context.getString((Integer) entry.children[i + 1]);
            info.iconId = entry.icon;
            list.add(info);
        }
        return list;
    }
}
