/*
 * Binds four settings controls to the application's shared preference objects. onResume first
 * confirms through checkPreference that both stores exist, then looks up the three preferences by
 * key, shows their values, and attaches the listeners. The switch and slider callbacks write each
 * change to the preferences and log it to Umeng. Tapping the save-mode row opens a list dialog
 * that updates the summary text. When the preferences are missing, checkPreference closes the
 * screen instead.
 */
package com.zaltaria.opencam.setting.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.BaseRotateActivity;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.camera.widget.Switch;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.common.dialog.BSAlertDialog;
import com.zaltaria.opencam.common.dialog.BSDialogUtils;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.setting.pref.ListPreference;
import com.zaltaria.opencam.setting.pref.PreferenceGroup;
import com.zaltaria.opencam.setting.pref.SwitchPreference;
import com.zaltaria.opencam.view.Rotatable;
import com.zaltaria.opencam.view.RotateLayout;
import com.umeng.analytics.MobclickAgent;

import us.renbenix.common.log.GLogger;

/**
 * The easy-settings screen of the settings hub: the picture save mode, the composition grid,
 * starting in the effects mode and the sharpness slider. Like the other settings screens it reads
 * the preference objects from the application on each resume.
 */
public class OptionsEasy extends BaseRotateActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

	public static final String TAG = OptionsEasy.class.getSimpleName();
	private RotateLayout layOptionEasy = null;
	private TextView tvOptionsAutosaveSummary = null;
	private Switch swOptionsCompose = null;
	private Switch swOptionsAutomaticEnterEffectsModel = null;
	private SeekBar sbOptionsClarityImprove = null;
	/**
	 * The dialog stays null until the save-mode row is first tapped, and it is kept so it can
	 * follow orientation changes.
	 */
	private BSAlertDialog alertDialogEasy = null;
	/**
	 * This and the fields below are read again from the application on every resume.
	 */
	private ListPreference lpAutoSaveMode = null;
	private SwitchPreference spCompositionLine = null;
	private SwitchPreference spAutomaticEnterEffectsModel = null;
	private ComboPreferences mComboPreferences = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_easy);
		layOptionEasy = (RotateLayout) findViewById(R.id.layOptionEasy);
		tvOptionsAutosaveSummary = (TextView) findViewById(R.id.tv_options_autosave_summary);
		swOptionsCompose = (Switch) findViewById(R.id.sw_options_compose);
		swOptionsAutomaticEnterEffectsModel = (Switch) findViewById(R.id.sw_options_automatic_enter_effects_model);
		sbOptionsClarityImprove = (SeekBar) findViewById(R.id.sb_options_clarity_improve);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// As in the other settings screens, the listeners are attached once the views show the
		// stored values.
		if (checkPreference()) {
			GApplication application = (GApplication) getApplication();
			PreferenceGroup preferenceGroup = application.getPreferenceGroup();
			mComboPreferences = application.getComboPreferences();
			// The key strings must match the preference definitions in the group, or
			// findPreference finds nothing for them.
			lpAutoSaveMode = preferenceGroup.findPreference("pref_camera_pictureautosavemode_key");
			spCompositionLine = (SwitchPreference) preferenceGroup.findPreference("pref_camera_compositionline_key");
			spAutomaticEnterEffectsModel = (SwitchPreference) preferenceGroup
					.findPreference("pref_camera_automatic_enter_effects_model_key");

			tvOptionsAutosaveSummary.setText(lpAutoSaveMode.getEntry());
			swOptionsCompose.setChecked(spCompositionLine.isOn());
			swOptionsAutomaticEnterEffectsModel.setChecked(spAutomaticEnterEffectsModel.isOn());
			// Sharpness is stored as a string and parsed here, with SHARPNESS_OFF as the fallback
			// when nothing has been saved.
			sbOptionsClarityImprove.setProgress(Integer.parseInt(mComboPreferences.getString(
					"pref_camera_sharpness_key", ComboPreferences.SHARPNESS_OFF)));

			// From the second resume on, the listeners from the first are still attached while the
			// values are set. A changed value then goes through the callbacks and back to the
			// preferences.
			swOptionsCompose.setOnCheckedChangeListener(this);
			swOptionsAutomaticEnterEffectsModel.setOnCheckedChangeListener(this);
			sbOptionsClarityImprove.setOnSeekBarChangeListener(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void setOrientationIndicator(int degree, boolean animation) {
		// The dialog stays null until first shown, so null entries are skipped.
		Rotatable[] indicators = { layOptionEasy, alertDialogEasy };
		for (Rotatable indicator : indicators) {
			if (indicator != null) {
				indicator.setOrientation(degree, animation);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_easy) {
			finish();
		} else if (v.getId() == R.id.lay_options_autosave && checkPreference()) {
			alertDialogEasy = BSDialogUtils.showOptionsItems(this, lpAutoSaveMode,
					tvOptionsAutosaveSummary, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Reports the key together with the entry that lpAutoSaveMode holds
							// when the click arrives.
							Umeng.UserAction.optionsDialog(OptionsEasy.this, lpAutoSaveMode.getKey(),
									lpAutoSaveMode.getEntry().toString());
						}
					});
			// The new dialog is turned to the current orientation at once; later turns reach it
			// through setOrientationIndicator.
			alertDialogEasy.setOrientation(getOrientation(), false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isON) {
		if (checkPreference()) {
			// Any switch other than the compose switch is taken as the effects-mode switch; only
			// these two have this listener.
			SwitchPreference preference = v.getId() == R.id.sw_options_compose ? spCompositionLine
					: spAutomaticEnterEffectsModel;
			preference.setOn(isON);
			Umeng.UserAction.optionsSwitch(this, preference.getKey(), isON);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Runs on every move without a preference check. mComboPreferences is set in onResume
		// before this listener is attached.
		mComboPreferences.setSharpness(String.valueOf(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * The slider is reported where the user lets it go: closed at its middle, open elsewhere.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Umeng.UserAction.shootLayExpertEasySharpnessState(this,
				mComboPreferences.getSharpness() ? Umeng.UserAction.OPEN : Umeng.UserAction.CLOSE);
	}

	/**
	 * True only when both ComboPreferences and PreferenceGroup exist; otherwise it has logged and
	 * called finish.
	 */
	public boolean checkPreference() {
		GApplication application = (GApplication) getApplication();
		// This is checked on resume, on the save-mode tap and on each switch change.
		if (application.getComboPreferences() == null || application.getPreferenceGroup() == null) {
			GLogger.i(TAG, "The preferences are not loaded");
			finish();
			return false;
		}
		return true;
	}
}
