/*
 * Makes ToneLayer's bar-based constructor public, so the editor can pass its three bars directly
 * instead of a root view.
 */
package com.zaltaria.opencam.camera.widget;

import android.app.Activity;
import android.widget.SeekBar;

/**
 * The photo editor's tone sliders: ToneLayer on the three bars that the editor hands over.
 */
public class ToneLayerEdit extends ToneLayer {

	public ToneLayerEdit(Activity activity, SeekBar saturation, SeekBar hue, SeekBar lum) {
		super(activity, saturation, hue, lum);
	}
}
