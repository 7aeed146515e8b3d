/*
 * Stand-in for the Umeng XP app-wall SDK's listener types (com.umeng.xp.controller.XpListenersCenter).
 * The stand-in app wall calls none of them.
 */
package com.umeng.xp.controller;

import android.view.ViewGroup;

public class XpListenersCenter {

	public enum BindMode {
	}

	public enum STATUS {
		FAIL
	}

	public interface InitializeListener {
		void onStartRequestData(int count);

		void onReceived(int count);
	}

	public interface LargeGalleryBindListener {
		void onStart(BindMode mode, ViewGroup viewGroup);

		void onEnd(STATUS status, ViewGroup viewGroup);
	}
}
