package com.zaltaria.opencam.view.listeners;

/**
 * Told by FlingSwitchView when a fling has switched it to another item.
 */
public interface FlingSwitchStateChangeListener {

	/**
	 * @param position the index of the new item in the switch data
	 * @param name     its name
	 */
	void onSwitchStateChange(int position, String name);
}
