/*
 * initialize rebuilds the list from an IconListPreference: a grey title row, then one clickable
 * row per entry, tagged with its index. reloadPreference highlights the row whose index matches
 * the current value. onClick stores the tapped index, re-highlights and notifies the listener.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltaria.opencam.setting.pref.IconListPreference;

/**
 * The popup list under an indicator button: the title and one row per entry of its preference,
 * the current one marked. Choosing a row stores its value and tells the listener.
 */
public class BasicSettingPopup extends AbstractSettingPopup implements View.OnClickListener {

	public interface Listener {
		void onSettingChanged();
	}

	/**
	 * Background of the row holding the current value; all other entry rows are transparent.
	 */
	private static final int SELECTED_COLOR = 0xFF33B5E5;

	private final LinearLayout mList;
	private IconListPreference mPreference;
	private Listener mListener;

	public BasicSettingPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		addView(mList);
	}

	public void initialize(IconListPreference preference) {
		mPreference = preference;
		// Old rows are removed first, so calling initialize again with another preference does not
		// stack rows.
		mList.removeAllViews();
		TextView title = newRow(preference.getTitle());
		title.setTextColor(Color.LTGRAY);
		mList.addView(title);
		CharSequence[] entries = preference.getEntries();
		for (int i = 0; i < entries.length; i++) {
			TextView row = newRow(entries[i]);
			// The tag carries the entry index back to onClick.
			row.setTag(i);
			row.setOnClickListener(this);
			mList.addView(row);
		}
		reloadPreference();
	}

	public void setSettingChangedListener(Listener listener) {
		mListener = listener;
	}

	@Override
	public void reloadPreference() {
		int index = mPreference.findIndexOfValue(mPreference.getValue());
		// Row 0 is the title.
		for (int i = 1; i < mList.getChildCount(); i++) {
			// Row i shows entry i - 1: with the current value at entry 2, the child at i = 3 gets
			// SELECTED_COLOR.
			mList.getChildAt(i).setBackgroundColor(i - 1 == index ? SELECTED_COLOR : Color.TRANSPARENT);
		}
	}

	@Override
	public void onClick(View row) {
		// The value is stored before reloadPreference, so the highlight follows the new choice.
		mPreference.setValueIndex((Integer) row.getTag());
		reloadPreference();
		if (mListener != null) {
			mListener.onSettingChanged();
		}
	}

	private TextView newRow(CharSequence text) {
		TextView row = new TextView(getContext());
		row.setText(text);
		row.setTextColor(Color.WHITE);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding / 2, padding, padding / 2);
		return row;
	}
}
