/*
 * Effect params are built as plain strings of the form "key=value", and their shape matters.
 * makeEffectParam turns an id into "effect=" plus the id in lower case. The ghost, big head and
 * 1839 params come from constants in EffectInfoFactory. makeSharpnessParam appends a level
 * computed from the picture size.
 */
package com.zaltaria.opencam.photo;

import android.content.Context;

import com.zaltaria.opencam.activity.fix.EffectInfoFactory;

import java.util.Locale;

/**
 * Builds the render-engine params of the effects: the plain param of an effect id, and those
 * that take run-time data (ghost, big head, 1839, sharpness).
 */
public class EffectParamFactory {

    /**
     * Joins the sharpness part to an effect param. EffectInfoFactory.search ignores what follows
     * it.
     */
    public static final String SHARPNESS = "|sharpness=";

    /**
     * The param of a child effect: "effect=" and the id in lower case, e.g. "effect=bw_ya_hei".
     */
    public static String makeEffectParam(EffectInfo.EffectId id) {
        // toString of an enum gives the constant name because EffectId does not override it.
        // Locale.US keeps the lower-casing the same on every device; under a Turkish locale, for
        // example, "I" would otherwise become a dotless "ı".
        return "effect=" + id.toString().toLowerCase(Locale.US);
    }

    /**
     * The ghost param for the given ghost picture index, e.g. "effect=ghost,0".
     */
    public static String MakeGhostParam(int index, Context context) {
        // With index 2, for example, this is PARAM_GHOST followed by ",2".
        return EffectInfoFactory.PARAM_GHOST + "," + index;
    }

    public static String makeDatou() {
        return EffectInfoFactory.PARAM_AVATA;
    }

    public static String Make1839Param(Context context) {
        return EffectInfoFactory.PARAM_1839;
    }

    /**
     * Appends the sharpness level for a picture of the given pixel count: 1 above 2500000
     * pixels, else pixelCount / 2500000. For example 4000x3000 gives "...|sharpness=1".
     */
    public static String makeSharpnessParam(int pixelCount, String param) {
        // The level is only ever 0 or 1. 4000x3000 = 12000000 gives 1; 1920x1080 = 2073600 gives
        // 2073600 / 2500000 = 0 by integer division; exactly 2500000 takes the division branch and
        // gives 1.
        int level = pixelCount > 2500000 ? 1 : pixelCount / 2500000;
        // For example "effect=bw_ya_hei" with level 0 becomes "effect=bw_ya_hei|sharpness=0".
        return param + SHARPNESS + level;
    }
}
