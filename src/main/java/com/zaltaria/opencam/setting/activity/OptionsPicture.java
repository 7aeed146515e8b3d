/*
 * Settings screen for still pictures, showing picture size, JPEG quality and save location
 * summaries plus three on/off switches, all backed by preference objects held by the application.
 * onCreate only binds views; each onResume first has checkPreference confirm the application's
 * preference group and combo preferences exist, then looks up the preferences, copies their values
 * into the views and then attaches the switch listeners. Row clicks open dialogs that write back
 * to list preferences, while switch changes write straight to switch preferences. The root layout,
 * the last dialog and the last toast are rotated together on orientation changes.
 */
package com.zaltaria.opencam.setting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.BaseRotateActivity;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.activity.fix.camera.BaseCamera;
import com.zaltaria.opencam.base.device.DeviceInfo;
import com.zaltaria.opencam.camera.widget.Switch;
import com.zaltaria.opencam.common.dialog.BSAlertDialog;
import com.zaltaria.opencam.common.dialog.BSDialogUtils;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.setting.pref.ListPreference;
import com.zaltaria.opencam.setting.pref.PreferenceGroup;
import com.zaltaria.opencam.setting.pref.SwitchPreference;
import com.zaltaria.opencam.view.Rotatable;
import com.zaltaria.opencam.view.RotateLayout;
import com.zaltaria.opencam.view.RotateTextToast;
import com.zaltaria.opencam.view.Storage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import us.renbenix.common.log.GLogger;

public class OptionsPicture extends BaseRotateActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	public static final String TAG = OptionsPicture.class.getSimpleName();
	private RotateLayout layOptionMainPicture = null;
	private GApplication application;
	private TextView tvOptionsPictureSizeSummary = null;
	private TextView tvOptionsJpegQualitySummary = null;
	private TextView tvOptionsSavePathSummary = null;
	private Switch swOptionsWatermake = null;
	private Switch swOptionsRecordlocation = null;
	private Switch swOptionsSaveorg = null;
	/**
	 * Holds the most recently opened dialog so setOrientationIndicator can keep rotating it; each
	 * row click replaces it.
	 */
	private BSAlertDialog alertDialogPicture = null;
	private RotateTextToast toastPicture;
	private ListPreference lpPictureSize = null;
	private ListPreference lpJpegQuality = null;
	private ListPreference lpPicSavePath = null;
	private SwitchPreference spTimeWatermark = null;
	private SwitchPreference spRecordLocation = null;
	private SwitchPreference spIsSaveOrgPic = null;
	/**
	 * Request code used when OptionsSavePath is launched for either storage choice.
	 */
	public final static int REQUEST_SAVE_PATH = 10;
	public final static int REQUEST_EXT_SAVE_PATH = 11;
	protected ComboPreferences mComboPreferences = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_picture);
		initViewPicture();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Preferences are read on every resume rather than in onCreate; when checkPreference fails
		// it has already called finish and nothing is bound.
		if (checkPreference()) {
			initDataPicture();
			updateViewPicture();
			// On the first resume this runs after the switches are set, so those initial
			// setChecked calls do not reach onCheckedChanged.
			initListenerPicture();
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initListenerPicture() {

		swOptionsWatermake.setOnCheckedChangeListener(this);
		swOptionsRecordlocation.setOnCheckedChangeListener(this);
		swOptionsSaveorg.setOnCheckedChangeListener(this);
	}

	private void initDataPicture() {
		application = (GApplication) super.getApplication();
		PreferenceGroup preferenceGroup = application.getPreferenceGroup();
		mComboPreferences = application.getComboPreferences();
		// Each key must exist in the group, since later reads of these fields do not check for
		// null.
		lpPicSavePath = preferenceGroup.findPreference("pref_camera_save_type_key");
		lpPictureSize = preferenceGroup.findPreference("pref_camera_picturesize_key");
		boolean isCameraTypeBack = true;
		// Any camera type other than FRONT is treated as the back camera.
		if(mComboPreferences.getCameraType().equals(BaseCamera.CameraType.FRONT)){
			isCameraTypeBack = false;
		}
		String pictureSizeTitle = lpPictureSize.getTitle();
		// Everything from the first '(' onward is dropped before the camera-type string is
		// appended, so a title like "Picture size(old)" becomes "Picture size" plus the current
		// suffix.
		int index = pictureSizeTitle.indexOf("(");
		if(index != -1){
			pictureSizeTitle = pictureSizeTitle.substring(0, index);
		}
		if (isCameraTypeBack){
			pictureSizeTitle += getString(R.string.camera_type_back);
		}else {
			pictureSizeTitle += getString(R.string.camera_type_front);
		}
		lpPictureSize.setTitle(pictureSizeTitle);
		lpJpegQuality = preferenceGroup.findPreference("pref_camera_jpegquality_key");
		// These casts require SwitchPreference objects under these keys, otherwise a
		// ClassCastException is thrown.
		spTimeWatermark = (SwitchPreference) preferenceGroup.findPreference("pref_camera_timewatermake_key");
		spRecordLocation = (SwitchPreference) preferenceGroup.findPreference("pref_camera_recordlocation_key");
		spIsSaveOrgPic = (SwitchPreference) preferenceGroup.findPreference("pref_camera_saveorg_key");
		
	}

	private void initViewPicture() {
		
		layOptionMainPicture = (RotateLayout) findViewById(R.id.layOptionMain);
		tvOptionsPictureSizeSummary = (TextView) findViewById(R.id.tv_options_picture_size_summary);
		tvOptionsJpegQualitySummary = (TextView) findViewById(R.id.tv_options_quality_summary);
		tvOptionsSavePathSummary = (TextView) findViewById(R.id.tv_options_save_path_summary);
		swOptionsWatermake = (Switch) findViewById(R.id.sw_options_watermake);
		swOptionsRecordlocation = (Switch) findViewById(R.id.sw_options_recordlocation);
		swOptionsSaveorg = (Switch) findViewById(R.id.sw_options_saveorg);
	}

	private void updateViewPicture() {
		
		// The save-path row shows the stored path string from the combo preferences rather than
		// the list entry label.
		tvOptionsSavePathSummary.setText(application.getComboPreferences().getPictureSavePath());
		tvOptionsPictureSizeSummary.setText(lpPictureSize.getEntry());
		tvOptionsJpegQualitySummary.setText(lpJpegQuality.getEntry());
		swOptionsWatermake.setChecked(spTimeWatermark.isOn());
		swOptionsRecordlocation.setChecked(spRecordLocation.isOn());
		swOptionsSaveorg.setChecked(spIsSaveOrgPic.isOn());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code equal to the options_save_path layout id is handled; the int extra
		// "select_which" then becomes the save-type index, and getInt yields 0 if that key is
		// absent from the extras.
		if(resultCode == R.layout.options_save_path){
			lpPicSavePath.setValueIndex(data.getExtras().getInt("select_which"));
			tvOptionsSavePathSummary.setText(application.getComboPreferences().getPictureSavePath());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void setOrientationIndicator(int degree, boolean animation) {

		// The toast and dialog stay null until first shown, hence the null check.
		Rotatable[] indicators = { toastPicture, layOptionMainPicture, alertDialogPicture };
		for (Rotatable indicator : indicators) {
			if (indicator != null)
				indicator.setOrientation(degree, animation);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click re-checks the preferences; if they are gone the activity is already
		// finishing and the click is ignored.
		if (checkPreference()) {
			switch (v.getId()) {
			case R.id.iv_title:
				this.finish();
				break;
			case R.id.lay_options_picture_size:
				alertDialogPicture = BSDialogUtils.showOptionsItems(OptionsPicture.this, lpPictureSize, tvOptionsPictureSizeSummary);
				// The new dialog is rotated to the current orientation at once, without animation,
				// because later rotations only arrive through setOrientationIndicator.
				alertDialogPicture.setOrientation(getOrientation(), false);
				break;
			case R.id.lay_options_quality:
				alertDialogPicture = BSDialogUtils.showOptionsItems(OptionsPicture.this, lpJpegQuality, tvOptionsJpegQualitySummary);
				alertDialogPicture.setOrientation(getOrientation(), false);
				break;
			case R.id.lay_options_save_path:
				alertDialogPicture = BSDialogUtils.showSingleChoiceItems(OptionsPicture.this, lpPicSavePath, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 selects the default directory and applies it here; indexes 1 and
						// 2 open OptionsSavePath, and the chosen index is stored only when its
						// result comes back through onActivityResult.
						if(which == 0){
							mComboPreferences.setPictureSavePath(Storage.DEFALUT_DIRECTORY);
							tvOptionsSavePathSummary.setText(application.getComboPreferences().getPictureSavePath());
							lpPicSavePath.setValueIndex(which);
						}else {
							Intent intent = new Intent(OptionsPicture.this,OptionsSavePath.class);
							intent.putExtra("select_which", which);
							if(which == 1){
								File sdcardDirectory = Environment.getExternalStorageDirectory();
								// With no usable external storage the dialog simply closes and
								// nothing changes.
								if(sdcardDirectory == null || !sdcardDirectory.exists()){
									dialog.dismiss();
									return;
								}
								intent.putExtra("select_root", Environment.getExternalStorageDirectory().getAbsolutePath());
								startActivityForResult(intent, REQUEST_SAVE_PATH);
							}else if (which == 2) {
								// Index 2 also requires DeviceInfo.hasSDCard(); otherwise a
								// rotated toast reports no storage and the choice is dropped, and
								// when it passes the picker root is still
								// getExternalStorageDirectory.
								if (DeviceInfo.hasSDCard()) {
									intent.putExtra("select_root", Environment.getExternalStorageDirectory().getAbsolutePath());
									startActivityForResult(intent, REQUEST_SAVE_PATH);
								}else {
									toastPicture = new RotateTextToast(OptionsPicture.this, R.string.no_storage_save_path,
											OptionsPicture.this.getOrientation());
									toastPicture.show();
									dialog.dismiss();
									return;
								}
							}
						}
						// Reached for index 0, after launching the picker, and for any index above
						// 2, which only closes the dialog.
						dialog.dismiss();
					}

					
				});
				alertDialogPicture.setCanceledOnTouchOutside(true);
				alertDialogPicture.setOrientation(getOrientation(), false);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isON) {
		
		// Switch changes are written straight into the matching switch preference, keyed by the
		// switch's view id.
		if (checkPreference()) {
			switch (v.getId()) {
			case R.id.sw_options_saveorg:
				spIsSaveOrgPic.setOn(isON);
				break;
			case R.id.sw_options_watermake:
				spTimeWatermark.setOn(isON);
				break;
			case R.id.sw_options_recordlocation:
				spRecordLocation.setOn(isON);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns true only when both the combo preferences and the preference group exist; otherwise
	 * it logs which one was null and finishes the activity. The combo preferences are checked
	 * first, so when both are null only that message is logged.
	 */
	public boolean checkPreference() {

		boolean isExist = false;
		GApplication application = (GApplication) super.getApplication();
		PreferenceGroup preferenceGroup = application.getPreferenceGroup();
		ComboPreferences comboPreferences = application.getComboPreferences();
		if (comboPreferences == null) {
			GLogger.i(TAG, "The ComboPreferences  is null");
			isExist = false;
			finish();
		} else if (preferenceGroup != null) {
			isExist = true;
		} else {
			GLogger.i(TAG, "The preference Group is null");
			isExist = false;
			finish();
		}
		return isExist;
	}
}
