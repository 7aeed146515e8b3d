/*
 * A static table maps effect params to live render params. init fills it, and getRenderParam reads
 * it.
 */
package com.zaltaria.opencam.photo;

import com.zaltaria.opencam.activity.fix.EffectInfoFactory;

import java.util.HashMap;

/**
 * Maps photo effect params to the params of the live (GL preview) render.
 */
public class EffectRenderManager {

    /**
     * Shared by every caller. It stays empty until init runs, and until then every lookup returns
     * null.
     */
    private static final HashMap<String, String> sRenderParams = new HashMap<String, String>();

    /**
     * Fills the table: "none" renders as "Effect=Normal", 1839 and every class child as
     * "Effect=" and its name (e.g. "effect=bw_ya_hei" gives "Effect=bw_ya_hei"). Classes render
     * through their child; random, ghost and big head have no live look.
     */
    public static void init() {
        // Clearing first lets init be called again without leaving stale entries behind.
        sRenderParams.clear();
        sRenderParams.put(EffectInfoFactory.PARAM_NONE, "Effect=Normal");
        sRenderParams.put(EffectInfoFactory.PARAM_1839, "Effect=1839");
        for (EffectInfo.EffectId id : EffectInfo.EffectId.values()) {
            String param = EffectParamFactory.makeEffectParam(id);
            // Only params that getParentParamForPreview changes get an entry. Params it returns
            // unchanged are left out and look up as null.
            if (!EffectInfoFactory.getParentParamForPreview(param).equals(param)) {
                // Removing the 7 characters of "effect=" keeps the lower-case name, so
                // "effect=lomo_qing_se" maps to "Effect=lomo_qing_se".
                sRenderParams.put(param, "Effect=" + param.substring("effect=".length()));
            }
        }
    }

    /**
     * The live render param, or null when the effect has none.
     */
    public static String getRenderParam(String effectParam) {
        // HashMap.get returns null both for an unknown param and for a null one.
        return sRenderParams.get(effectParam);
    }
}
