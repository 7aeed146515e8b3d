/*
 * Remembers, per effect class, which member effect was last used, storing the choice in the
 * "GPhoto_PREF_3x0" shared preferences. The preference key is the effect param with the length of
 * the "effect_class=" prefix cut off. getEffectInfo reads the stored id and matches it against the
 * list, falling back to the first entry. It then writes the chosen id back, so the next lookup
 * returns the same effect.
 */
package com.zaltaria.opencam.photo;

import android.content.Context;

import java.util.List;

/**
 * 滤镜包历史记录参数搜索工具类
 */
public class EffectClassParamFinder {

    public static final String PREF_GPHOTO = "GPhoto_PREF_3x0";

    private String mEffectParam;

    private Context mContext;

    private List<EffectInfo> mEffectList;

    public EffectClassParamFinder(Context context, String effectParam, List<EffectInfo> list) {
        this.mEffectParam = effectParam;
        this.mEffectList = list;
        this.mContext = context;
    }

    /**
     * Falls back to the first list entry when no id is stored or the stored id matches none; an
     * empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public EffectInfo getEffectInfo() {
        EffectInfo effectInfo = null;
        String param_id = getLastEftParamId();
        if (param_id != null) {
            effectInfo = getEffectInfro(param_id);
        } else {
            effectInfo = getDfaultEffectParam();
        }
        saveCurrentEftParamPref(effectInfo.id.toString());
        return effectInfo;
    }

    private String getLastEftParamId() {
        // Cuts by length only, without checking the prefix, so "effect_class=abc" gives the key
        // "abc".
        String key = mEffectParam.substring("effect_class=".length());// 返回历史记录所使用的key
        return mContext.getSharedPreferences(PREF_GPHOTO, Context.MODE_PRIVATE).getString(key,
                null);
    }

    private EffectInfo getEffectInfro(String id) {
        EffectInfo effectInfo = null;
        boolean bOK = false;
        for (int i = 0; i < mEffectList.size(); i++) {
            if (mEffectList.get(i).id.toString().equals(id)) {
                effectInfo = mEffectList.get(i);
                bOK = true;
                break;
            }
        }
        if (bOK == false) {
            effectInfo = mEffectList.get(0);
        }

        return effectInfo;
    }

    private EffectInfo getDfaultEffectParam() {
        return mEffectList.get(0);
    }

    private void saveCurrentEftParamPref(String id) {
        String key = mEffectParam.substring("effect_class=".length());
        // commit writes synchronously, so the id is stored before getEffectInfo returns.
        mContext.getSharedPreferences(PREF_GPHOTO, Context.MODE_PRIVATE).edit().putString(key, id)
                .commit();// 根据滤镜包所使用的key记录当前哪一个在使用
    }
}
