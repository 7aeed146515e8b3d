/*
 * After inflation the container collects its IndicatorControl children and makes itself their
 * event listener. It keeps the first-level and second-level bars and hides the second level. Most
 * calls are fanned out to every collected bar. Indicator events switch levels: entering swaps the
 * first-level bar for the second, and leaving swaps back. While mIsHideIndicatorBar is set, show
 * schedules the whole column to hide again.
 */
package com.zaltaria.opencam.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltaria.opencam.activity.fix.camera.BaseCamera;
import com.zaltaria.opencam.setting.pref.CameraPreference;
import com.zaltaria.opencam.setting.pref.PreferenceGroup;

/**
 * The settings column of the camera screen. Its XML children are indicator bars: the first-level
 * IndicatorControlBar and the second-level SecondLevelIndicatorControlBar, of which one shows at a
 * time (or, in the left column, a SecondLevelIndicatorControlBarLeft). Calls on the container reach
 * every bar.
 */
public class IndicatorControlBarContainer extends IndicatorControlContainer {

	/**
	 * Every IndicatorControl child, in layout order; the fan-out methods walk it in that order.
	 */
	private final List<IndicatorControl> mBars = new ArrayList<IndicatorControl>();
	private IndicatorControlBar mFirstLevelBar;
	private SecondLevelIndicatorControlBar mSecondLevelBar;
	/**
	 * When true, show schedules mHideRunnable after each showing.
	 */
	private boolean mIsHideIndicatorBar = false;

	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.GONE);
		}
	};

	public IndicatorControlBarContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof IndicatorControl) {
				IndicatorControl bar = (IndicatorControl) child;
				// The container becomes each bar's listener, so it can swap the two levels in
				// onIndicatorEvent.
				bar.setOnIndicatorEventListener(this);
				mBars.add(bar);
				if (bar instanceof IndicatorControlBar) {
					mFirstLevelBar = (IndicatorControlBar) bar;
				} else if (bar instanceof SecondLevelIndicatorControlBar) {
					mSecondLevelBar = (SecondLevelIndicatorControlBar) bar;
					// Only the first-level bar is visible after inflation.
					mSecondLevelBar.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The first-level bar gets the first keys, the second-level bars the others.
	 */
	@Override
	public void initialize(Context context, BaseCamera baseCamera, PreferenceGroup group,
			String[] keys, String[] others) {
		// A bar of any other IndicatorControl type stays in mBars but is not initialized here.
		setPreferenceGroup(group);
		for (IndicatorControl bar : mBars) {
			if (bar instanceof IndicatorControlBar) {
				((IndicatorControlBar) bar).initialize(context, group, keys, null);
			} else if (bar instanceof SecondLevelIndicatorControlBar) {
				((SecondLevelIndicatorControlBar) bar).initialize(context, group, others, null);
			} else if (bar instanceof SecondLevelIndicatorControlBarLeft) {
				((SecondLevelIndicatorControlBarLeft) bar).initialize(context, group, others, null);
			}
		}
	}

	@Override
	public void setListener(CameraPreference.OnPreferenceChangedListener listener) {
		super.setListener(listener);
		for (IndicatorControl bar : mBars) {
			bar.setListener(listener);
		}
	}

	/**
	 * Hands the listener to every indicator of the bars; it hears of their popups opening and
	 * closing and of a popup item chosen.
	 */
	public void setIndicatorClickListener(RotateImageView.IndicatorClickListener listener) {
		for (IndicatorControl bar : mBars) {
			for (RotateImageView indicator : bar.mIndicators.values()) {
				indicator.setIndicatorChangeListener(listener);
			}
		}
	}

	@Override
	public boolean dismissSettingPopup() {
		for (IndicatorControl bar : mBars) {
			// Stops at the first bar that closes a popup; bars after it are not asked.
			if (bar.dismissSettingPopup()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public View getActiveSettingPopup() {
		for (IndicatorControl bar : mBars) {
			// The first open popup in bar order wins.
			View popup = bar.getActiveSettingPopup();
			if (popup != null) {
				return popup;
			}
		}
		return null;
	}

	@Override
	public void overrideSettings(String key, String value, boolean enable) {
		for (IndicatorControl bar : mBars) {
			bar.overrideSettings(key, value, enable);
		}
	}

	@Override
	public void reloadPreferences() {
		for (IndicatorControl bar : mBars) {
			bar.reloadPreferences();
		}
	}

	@Override
	public void enableFilter(boolean enable) {
		for (IndicatorControl bar : mBars) {
			bar.setupFilter(enable);
		}
	}

	/**
	 * Closes the popups and the second level, and hides the column.
	 */
	public void dismissAll() {
		// Popups close before the second level leaves, then the whole column hides.
		dismissSettingPopup();
		dismissSecondLevelIndicator();
		setVisibility(View.GONE);
	}

	@Override
	public void setIsHideIndicatorBar(boolean hide) {
		mIsHideIndicatorBar = hide;
	}

	/**
	 * Shows the column; while it is set to hide, it goes again after goneTime milliseconds.
	 */
	@Override
	public void show(long goneTime) {
		// Cancels an earlier scheduled hide, so each call restarts the countdown. With goneTime
		// 3000, a second call 2 s later keeps the column up 3 s more.
		removeCallbacks(mHideRunnable);
		setVisibility(View.VISIBLE);
		if (mIsHideIndicatorBar) {
			postDelayed(mHideRunnable, goneTime);
		}
	}

	@Override
	public void dismissSecondLevelIndicator() {
		if (mSecondLevelBar != null && mSecondLevelBar.getVisibility() == View.VISIBLE) {
			// Leaving goes through onIndicatorEvent, so the level swap is done in one place.
			onIndicatorEvent(EVENT_LEAVE_SECOND_LEVEL_INDICATOR_BAR_WITHOUT_ANIM);
		}
	}

	@Override
	public void onIndicatorEvent(int event) {
		// Until both a first-level and a second-level bar were found, events change nothing.
		if (mFirstLevelBar == null || mSecondLevelBar == null) {
			return;
		}
		switch (event) {
		case EVENT_ENTER_SECOND_LEVEL_INDICATOR_BAR:
			mFirstLevelBar.setVisibility(View.GONE);
			mSecondLevelBar.setVisibility(View.VISIBLE);
			break;
		case EVENT_LEAVE_SECOND_LEVEL_INDICATOR_BAR:
		// Both leave events act the same here; the container runs no animation.
		case EVENT_LEAVE_SECOND_LEVEL_INDICATOR_BAR_WITHOUT_ANIM:
			mSecondLevelBar.setVisibility(View.GONE);
			mFirstLevelBar.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
