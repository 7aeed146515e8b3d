package com.zaltaria.opencam.view.listeners;

import com.zaltaria.opencam.photo.EffectInfo;

/**
 * Told of the effect picked in an effect popup.
 */
public interface EffectSelectListener {

	void onEffectSelectListener(EffectInfo effectInfo);
}
