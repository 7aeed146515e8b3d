/*
 * Event codes for entering and leaving the second-level indicator bar and zoom control, passed as
 * the int argument to onIndicatorEvent.
 */
package com.zaltaria.opencam.view;

public interface OnIndicatorEventListener {
    public static final int EVENT_ENTER_SECOND_LEVEL_INDICATOR_BAR = 0;
    public static final int EVENT_LEAVE_SECOND_LEVEL_INDICATOR_BAR = 1;
    public static final int EVENT_ENTER_ZOOM_CONTROL = 2;
    public static final int EVENT_LEAVE_ZOOM_CONTROL = 3;
    public static final int EVENT_LEAVE_SECOND_LEVEL_INDICATOR_BAR_WITHOUT_ANIM = 4;
    public void onIndicatorEvent(int event);
}
