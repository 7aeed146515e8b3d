/*
 * Stand-in for the Umeng XP app-wall SDK's gallery settings (com.umeng.xp.view.LargeGalleryConfig).
 */
package com.umeng.xp.view;

import com.umeng.xp.controller.XpListenersCenter;

public class LargeGalleryConfig {

	private XpListenersCenter.LargeGalleryBindListener mBindListener;

	public LargeGalleryConfig setBindListener(XpListenersCenter.LargeGalleryBindListener listener) {
		mBindListener = listener;
		return this;
	}
}
