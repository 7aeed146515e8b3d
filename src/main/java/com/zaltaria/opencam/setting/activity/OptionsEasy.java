package com.zaltaria.opencam.setting.activity;

import android.os.Bundle;
import android.view.View;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.BaseRotateActivity;
import com.zaltaria.opencam.view.RotateLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * The easy-settings screen of the settings hub; its title goes back.
 */
public class OptionsEasy extends BaseRotateActivity implements View.OnClickListener {

	private RotateLayout layOptionEasy = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_easy);
		layOptionEasy = (RotateLayout) findViewById(R.id.layOptionEasy);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void setOrientationIndicator(int degree, boolean animation) {
		if (layOptionEasy != null) {
			layOptionEasy.setOrientation(degree, animation);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_easy) {
			finish();
		}
	}
}
