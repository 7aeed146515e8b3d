/*
 * Third notice page: onCreate passes its layout and view ids, together with the "three" entries
 * from ParseJson, to NoticePageActivity.show, which builds the screen.
 */
package com.zaltaria.opencam.ad;

import android.os.Bundle;

import com.zaltaria.opencam.R;

/**
 * The third notice page: the entries from ParseJson.parseThree.
 */
public class ThridActivity extends NoticePageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(R.layout.activity_thrid, R.id.adThrid, R.id.backThrid, R.id.layLeftTitile_three,
				R.id.contentLayout_three, ParseJson.parseThree(this));
	}
}
