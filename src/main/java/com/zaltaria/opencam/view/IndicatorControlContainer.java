package com.zaltaria.opencam.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltaria.opencam.activity.fix.camera.BaseCamera;
import com.zaltaria.opencam.setting.pref.PreferenceGroup;

/**
 * Base container for the camera's indicator controls.
 */
public abstract class IndicatorControlContainer extends IndicatorControl implements OnIndicatorEventListener {
    /**
     * Holds no state of its own; everything beyond the inherited view setup comes from subclass
     * overrides.
     */
    public IndicatorControlContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The base class keeps none of these arguments, so each subclass must store whatever it needs
     * from them.
     */
    public abstract void initialize(Context context, BaseCamera baseCamera,
                                    PreferenceGroup group, String[] keys, String[] others);

    public abstract void setIsHideIndicatorBar(boolean hide);

    public abstract void dismissSecondLevelIndicator();

    public abstract void show(long goneTime);

    public abstract void enableFilter(boolean enable);

    /**
     * Start time lapse animation.
     *
     * @param timeLapseInterval The time lapse interval
     * @param startTime The time lapse recording start
     */
    public void startTimeLapseAnimation(int timeLapseInterval, long startTime) {
    }

    /**
     * Stop time lapse animation.
     */
    public void stopTimeLapseAnimation() {
    }
}
