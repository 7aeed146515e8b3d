package com.zaltaria.opencam.setting.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preference file of effect selections: the chosen child of each effect class, under the
 * key "pref_key_key_effect_select_" + the class param.
 */
public class EffectPreference {

    private static final String PREF_NAME = "effect_select";

    public static SharedPreferences getInstence(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
