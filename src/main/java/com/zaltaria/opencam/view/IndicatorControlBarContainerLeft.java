/*
 * Adds no behaviour of its own. It takes every collecting, fan-out and level-switching step from
 * IndicatorControlBarContainer, so its XML children decide what it holds.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The left settings column of the camera screen; its XML child is the
 * SecondLevelIndicatorControlBarLeft of the shooting preferences.
 */
public class IndicatorControlBarContainerLeft extends IndicatorControlBarContainer {

	public IndicatorControlBarContainerLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
