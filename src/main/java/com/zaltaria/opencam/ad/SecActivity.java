/*
 * Second notice page: onCreate passes its layout and view ids, together with the "two" entries
 * from ParseJson, to NoticePageActivity.show.
 */
package com.zaltaria.opencam.ad;

import android.os.Bundle;

import com.zaltaria.opencam.R;

/**
 * The second notice page: the entries from ParseJson.parseTwo.
 */
public class SecActivity extends NoticePageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(R.layout.activity_sec, R.id.adSec, R.id.backSec, R.id.layLeftTitile_two, R.id.contentLayout_two,
				ParseJson.parseTwo(this));
	}
}
