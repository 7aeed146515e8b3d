/*
 * Fourth notice page: onCreate passes its layout and view ids, together with the "four" entries
 * from ParseJson, to NoticePageActivity.show, which builds the whole screen.
 */
package com.zaltaria.opencam.ad;

import android.os.Bundle;

import com.zaltaria.opencam.R;

/**
 * The fourth notice page: the entries from ParseJson.parseFour.
 */
public class FourActivity extends NoticePageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(R.layout.activity_four, R.id.adFour, R.id.backFour, R.id.layLeftTitile_four, R.id.contentLayout_four,
				ParseJson.parseFour(this));
	}
}
