package com.zaltaria.opencam.setting.pref;

/**
 * The camera's preference entries, held by the application for the settings screens.
 */
public class PreferenceGroup {
}
