/*
 * Lets a caller force one preference's shown value and whether its control is enabled.
 */
package com.zaltaria.opencam.view;

/**
 * An indicator whose value and enabled state the indicator bar can force by preference key.
 */
public interface AbstractIndicator {
	void overrideSettings(String key, String value, boolean enable);
}
