/*
 * Shows the top settings menu, where each row opens one settings screen: easy, picture, camera or
 * about. Every click first checks that the application's preference stores exist and closes the
 * menu when they do not. The menu shows a new-item icon until a stored flag is false, and turns
 * its layout with the device.
 */
package com.zaltaria.opencam.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.BaseRotateActivity;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.setting.pref.PreferenceGroup;
import com.zaltaria.opencam.view.RotateLayout;
import com.umeng.analytics.MobclickAgent;

import us.renbenix.common.log.GLogger;

/**
 * 
 * setting 中的第一个UI 功能导航界面.
 */
public class OptionsMain extends BaseRotateActivity implements View.OnClickListener {

	public final static String TAG = OptionsMain.class.getSimpleName();
	private RotateLayout layOptionMain = null;
	private ImageView mNewIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_main);
		// 初始化第一个导航界面的UI
		layOptionMain = (RotateLayout) findViewById(R.id.layOptionMain);
		mNewIcon = (ImageView) findViewById(R.id.iv_cld_bkp_new_icon);

		// 未点击过时显示新图标
		GApplication app = (GApplication)getApplication();
		ComboPreferences pref = app.getComboPreferences();
        // The flag defaults to true, so the icon shows when the key was never written. A missing
        // preference store hides it.
        if(pref != null && pref.getBoolean("pref_first_click_cld_bkp_key",true)) {
        	mNewIcon.setVisibility(View.VISIBLE);
        } else {
        	mNewIcon.setVisibility(View.GONE);
        }
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Analytics resume is reported only when the check passes, while onPause reports
		// unconditionally.
		if (checkPreference()) {
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void setOrientationIndicator(int degree, boolean animation) {
		if (layOptionMain != null) {
			layOptionMain.setOrientation(degree, animation);
		}

		// Every orientation change is reported to analytics, even when the layout is null.
		Umeng.UserAction.setLayOriention(getApplicationContext(), degree);
	}

	@Override
	public void onClick(View v) {
		if (checkPreference()) {
			switch (v.getId()) {
			case R.id.iv_title:
				finish();
				break;
			case R.id.lay_options_easy:
				// Only the easy row reports its click to analytics before opening its screen.
				Umeng.UserAction.shootLayExpertEasy(this);
				Intent it = new Intent(OptionsMain.this, OptionsEasy.class);
				startActivity(it);
				break;
			case R.id.lay_options_picture:
				it = new Intent(OptionsMain.this, OptionsPicture.class);
				startActivity(it);
				break;
			case R.id.lay_options_camera:
				it = new Intent(OptionsMain.this, OptionsCamera.class);
				startActivity(it);
				break;
			case R.id.lay_options_about:
				it = new Intent(OptionsMain.this, OptionsAbout.class);
				startActivity(it);
				break;

			default:
				break;
			}

		}
	}

	/*
	 * 数据检测
	 */
	public boolean checkPreference() {
		// Same check as OptionsCamera.checkPreference: it returns true only when both stores
		// exist; otherwise it logs, finishes and returns false.
		GApplication application = (GApplication) getApplication();
		PreferenceGroup preferenceGroup = application.getPreferenceGroup();
		ComboPreferences comboPreferences = application
				.getComboPreferences();
		if (comboPreferences == null) {
			GLogger.i(TAG, "The ComboPreferences  is null");
			finish();
		} else if (preferenceGroup == null) {
			GLogger.i(TAG, "The preference Group is null");
			finish();
		} else {
			return true;
		}
		return false;
	}

}
