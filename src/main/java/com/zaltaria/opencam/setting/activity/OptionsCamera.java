/*
 * Shows the camera settings screen and keeps its rows in step with preferences held by the
 * application object. onCreate only binds views. Each onResume checks that the application's
 * preference stores exist, then looks up the preference entries, copies their values into the
 * views and attaches listeners, in that order. Switch changes are written straight back to their
 * preferences, and list rows open choice dialogs. The picture-redress and preview-adjust rows
 * either reset stored angles or close this screen and open CameraMain with an action naming the
 * adjustment. Every handler repeats the preference check first.
 */
package com.zaltaria.opencam.setting.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.BaseRotateActivity;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.activity.SensorCheckActivity;
import com.zaltaria.opencam.activity.fix.CameraMain;
import com.zaltaria.opencam.activity.fix.camera.BaseCamera;
import com.zaltaria.opencam.base.device.DeviceInfo;
import com.zaltaria.opencam.camera.widget.Switch;
import com.zaltaria.opencam.common.GAdapter;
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
 * setting 中关于Camera的一个UI界面.
 */
public class OptionsCamera extends BaseRotateActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public final static String TAG = OptionsCamera.class.getSimpleName();
	private RotateLayout layOptionMainCamera = null;
	private View layOptionsSensitivity = null; //灵敏度条目
	private TextView tvTestModeSummary = null;
	private TextView tvOptionsSensitivitySummary = null;
	private Switch swFrontCameraAutomirror = null;
	private Switch swCameraHardwareCompatibleMode = null;
	private Switch swKeyVibrationFeedback = null;
	/**
	 * Last dialog opened from this screen. It is replaced by each dialog-opening click and is null
	 * until the first one, which setOrientationIndicator allows for.
	 */
	private BSAlertDialog alertDialogCamera = null;
	private SwitchPreference spFrontMirror = null;
	private SwitchPreference spHardwareCompatibility = null;
	private SwitchPreference spVibrationFeedback = null;
	private ListPreference lPISO = null;
	private ListPreference lPMeteringMode = null;
	/**
	 * Hidden together with previewAdjustLayout when the device flag marks preview adjustment as
	 * unsupported.
	 */
	private View previewAdjustBlankView = null;
	private ViewGroup previewAdjustLayout = null;
	/**
	 * 相机方向调整
	 */
	public static final String ADJUST_PICTURE = "adjust_picture";
	/**
	 * 预览方向调整
	 */
	public static final String ADJUST_PREVIEW = "adjust_preview";
	/**
	 * 请求校对传感器的requestcode
	 */
	public static final int REQUEST_CODE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_camera);
		initViewCamera();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 初始化数据
		if (checkPreference()) {
			initDataCamera();
			updateViewCamera();
			// Listeners are attached after updateViewCamera, so on the first resume, setting the
			// switches from stored values cannot reach onCheckedChanged.
			initListenerCamera();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 初始化监听器
	private void initListenerCamera() {
		layOptionMainCamera.setOnClickListener(this);
		layOptionsSensitivity.setOnClickListener(this);
		swFrontCameraAutomirror.setOnCheckedChangeListener(this);
		swCameraHardwareCompatibleMode.setOnCheckedChangeListener(this);
		swKeyVibrationFeedback.setOnCheckedChangeListener(this);

	}

	/*
	 * 初始化数据
	 */
	private void initDataCamera() {
		GApplication application = (GApplication) getApplication();
		PreferenceGroup preferenceGroup = application.getPreferenceGroup();
		// Entries are looked up again on every resume, so the fields follow whatever group the
		// application holds at that moment. Only the three switch entries are cast; the ISO and
		// metering entries are assigned as returned.
		lPISO = preferenceGroup
				.findPreference("pref_camera_iso_key");
		lPMeteringMode = preferenceGroup
				.findPreference("pref_camera_meteringmode_key");
		spFrontMirror = (SwitchPreference) preferenceGroup
				.findPreference("pref_camera_frontmirror_key");
		spHardwareCompatibility = (SwitchPreference) preferenceGroup
				.findPreference("pref_camera_hardwarecompatibility_key");
		spVibrationFeedback = (SwitchPreference) preferenceGroup
				.findPreference("pref_camera_vibrationfeedback_key");
	}

	/*
	 * 更新界面
	 */
	private void updateViewCamera() {
		// When ISO is disabled, the row shows the unsupported text and is itself disabled, so it
		// does not open the ISO dialog.
		if (lPISO.isEnabled()) {
			tvOptionsSensitivitySummary.setText(lPISO.getEntry());
		} else {
			tvOptionsSensitivitySummary
					.setText(getString(R.string.options_unsupported));
		}
		layOptionsSensitivity.setEnabled(lPISO.isEnabled());
		tvTestModeSummary.setText(lPMeteringMode.getEntry());
		swFrontCameraAutomirror.setChecked(spFrontMirror.isOn());
		swCameraHardwareCompatibleMode.setChecked(spHardwareCompatibility
				.isOn());
		swKeyVibrationFeedback.setChecked(spVibrationFeedback.isOn());
	}

	/*
	 * 初始化界面组件
	 */
	private void initViewCamera() {
		layOptionMainCamera = (RotateLayout) findViewById(R.id.layOptionCamera);
		layOptionsSensitivity = (RelativeLayout) findViewById(R.id.lay_options_sensitivity);
		tvTestModeSummary = (TextView) findViewById(R.id.tv_test_mode_summary);
		tvOptionsSensitivitySummary = (TextView) findViewById(R.id.tv_options_sensitivity_summary);
		swFrontCameraAutomirror = (Switch) findViewById(R.id.sw_options_front_camera_auto_mirror);
		swCameraHardwareCompatibleMode = (Switch) findViewById(R.id.sw_options_camera_hardware_compatible_mode);
		swKeyVibrationFeedback = (Switch) findViewById(R.id.sw_options_key_vibration_feedback);
		previewAdjustBlankView = findViewById(R.id.preview_white_line);
		previewAdjustLayout = (ViewGroup) findViewById(R.id.lay_options_adjust_preview);
		if (GAdapter.IS_NOT_SUPPORT_PREVIEW_ADJUST) {
			previewAdjustBlankView.setVisibility(View.GONE);
			previewAdjustLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setOrientationIndicator(int degree, boolean animation) {
		// The open dialog is turned along with the layout. Either one can be null, for example
		// before any dialog has been shown, so nulls are skipped.
		Rotatable[] elems = { layOptionMainCamera, alertDialogCamera, };
		for (Rotatable e : elems) {
			if (e != null) {
				e.setOrientation(degree, animation);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored when the preference stores are gone, and checkPreference then also
		// closes the screen.
		if (checkPreference()) {
			switch (v.getId()) {
			case R.id.iv_title_camera:
				finish();
				break;
			case R.id.lay_options_sensitivity:
				// The dialog is given the ISO preference and its summary view. It is turned at
				// once to the current orientation so it opens matching the rotated layout.
				alertDialogCamera = BSDialogUtils.showOptionsItems(this,
						lPISO, tvOptionsSensitivitySummary);
				alertDialogCamera.setOrientation(getOrientation(), false);
				break;
			case R.id.lay_options_test_mode:
				alertDialogCamera = BSDialogUtils.showOptionsItems(this,
						lPMeteringMode, tvTestModeSummary);
				alertDialogCamera.setOrientation(getOrientation(), false);
				break;
			case R.id.lay_options_check_sensor:
				String msg = getString(R.string.options_check_sensor_prompt);
				// Confirming starts SensorCheckActivity for a result under REQUEST_CODE, which
				// onActivityResult handles. Cancelling does nothing beyond closing the dialog.
				alertDialogCamera = BSDialogUtils.showDialog(this,
						R.string.options_check_sensor_prompt_title, msg,
						R.string.options_check_sensor_ok,
						R.string.options_check_sensor_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(OptionsCamera.this,
										SensorCheckActivity.class);
								startActivityForResult(intent, REQUEST_CODE);
							}
						},

						// cancel事件
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				alertDialogCamera.show();
				alertDialogCamera.setOrientation(getOrientation(), false);
				break;
			case R.id.lay_options_pic_redress:
				Umeng.UserAction.cameraOptionSwitch(getApplicationContext(),
						R.id.lay_options_pic_redress);
				String[] items;
				// The offered list depends on whether a front camera exists. The same flag is
				// captured for the listener, so selectPicRedress reads the tapped index against
				// the list actually shown.
				final boolean haveFront = DeviceInfo
						.isFrontCameraSupported();
				if (haveFront) {
					items = getResources().getStringArray(
							R.array.pref_pic_redress_entries);
				} else {
					items = getResources().getStringArray(
							R.array.pref_pic_redress_not_front_entries);

				}
				alertDialogCamera = BSDialogUtils.showDialogItems(this,
						R.string.options_pic_redress, items,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectPicRedress(which, haveFront);
								alertDialogCamera.dismiss();
							}

						});
				// Tapping outside simply closes the dialog without calling selectPicRedress.
				alertDialogCamera.setCanceledOnTouchOutside(true);
				alertDialogCamera.setOrientation(getOrientation(), false);
				break;
			case R.id.lay_options_adjust_preview:
				Umeng.UserAction.cameraOptionSwitch(getApplicationContext(),
						R.id.lay_options_pic_redress);
				String[] adjustItems;
				final boolean adjustHaveFront = DeviceInfo
						.isFrontCameraSupported();
				// The list is chosen as for picture redress, and the captured flag lets
				// adjustPreview map the index against the list that was shown.
				if (adjustHaveFront) {
					adjustItems = getResources().getStringArray(
							R.array.pref_adjust_preview_entries);
				} else {
					adjustItems = getResources()
							.getStringArray(
									R.array.pref_adjust_preview_not_front_entries);
				}
				alertDialogCamera = BSDialogUtils.showDialogItems(this,
						R.string.options_adjust_preview, adjustItems,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								adjustPreview(which, adjustHaveFront);
								alertDialogCamera.dismiss();

							}
						});
				alertDialogCamera.setCanceledOnTouchOutside(true);
				alertDialogCamera.setOrientation(getOrientation(), false);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isOn) {
		if (checkPreference()) {
			switch (v.getId()) {
			case R.id.sw_options_front_camera_auto_mirror:
				// 前置摄像头图像自拍模式
				spFrontMirror.setOn(isOn);
				break;
			case R.id.sw_options_camera_hardware_compatible_mode:
				// 打开硬件兼容模式
				spHardwareCompatibility.setOn(isOn);
				break;
			case R.id.sw_options_key_vibration_feedback:
				Umeng.UserAction.cameraOptionSwitch(getApplicationContext(),
						R.id.sw_options_key_vibration_feedback);
				// 打开关闭按键震动反馈
				spVibrationFeedback.setOn(isOn);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Maps the tapped index to an action according to which list was shown. With a front camera: 0
	 * front preview, 1 back preview, 2 reset. Without one: 0 back preview, 1 reset. Analytics
	 * numbers follow the action, not the position, so tapping index 0 without a front camera
	 * reports 1, the same as choosing back on a front-capable device.
	 */
	private void adjustPreview(int which, boolean haveFront) {
		GApplication application = (GApplication) getApplication();
		ComboPreferences comboPreferences = application
				.getComboPreferences();
		if (haveFront) {
			switch (which) {
			case 0:
				Umeng.UserAction.prevAdjust(getApplication(), 0);
				// finish only marks this screen to close, so the following call still runs and
				// starts CameraMain.
				finish();
				adjustFront(comboPreferences);
				break;
			case 1:
				Umeng.UserAction.prevAdjust(getApplication(), 1);
				finish();
				adjustBack(comboPreferences);
				break;
			case 2:

				Umeng.UserAction.prevAdjust(getApplication(), 2);

				setPreviewDefault(comboPreferences);
				break;
			default:
				break;
			}
		} else {
			switch (which) {
			case 0:
				Umeng.UserAction.prevAdjust(getApplication(), 1);
				finish();
				adjustBack(comboPreferences);
				break;
			case 1:
				Umeng.UserAction.prevAdjust(getApplication(), 2);
				setPreviewDefault(comboPreferences);
				break;
			default:
				break;
			}
		}
	}

	private void adjustFront(ComboPreferences comboPreferences) {
		// The chosen camera is stored before the launch. CLEAR_TOP removes any activities above an
		// existing CameraMain, and the ADJUST_PREVIEW action sets this launch apart from the
		// picture-redress one.
		comboPreferences.setCameraType(BaseCamera.CameraType.FRONT);
		Intent intent = new Intent(OptionsCamera.this, CameraMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(ADJUST_PREVIEW);
		startActivity(intent);
	}

	private void adjustBack(ComboPreferences comboPreferences) {
		// Same launch as adjustFront, but with the back camera stored.
		comboPreferences.setCameraType(BaseCamera.CameraType.BACK);
		Intent intent = new Intent(OptionsCamera.this, CameraMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(ADJUST_PREVIEW);
		startActivity(intent);
	}

	private void setPreviewDefault(ComboPreferences comboPreferences) {
		// The reset clears both cameras' preview-adjust flags and sets their angles to 0. commit
		// writes synchronously before returning.
		SharedPreferences.Editor edit = comboPreferences.edit();
		edit.putBoolean("pref_key_front_preview_adjust", false);
		edit.putInt("pref_key_front_preview_adjust_degree", 0);
		edit.putBoolean("pref_key_back_preview_adjust", false);
		edit.putInt("pref_key_back_preview_adjust_degree", 0);
		edit.commit();

	}

	/**
	 * 选择照片翻转选项
	 * 
	 * @param which
	 */

	private void selectPicRedress(int which, boolean haveFront) {
		// Same index mapping as adjustPreview: with a front camera, 0 front, 1 back, 2 reset;
		// without one, 0 back, 1 reset. Only the front-capable list reports to analytics.
		GApplication application = (GApplication) getApplication();
		ComboPreferences comboPreferences = application
				.getComboPreferences();
		if (haveFront) {
			switch (which) {
			case 0:
				Umeng.UserAction.picAdjust(getApplication(), 0);
				finish();
				redressFront(comboPreferences);
				break;
			case 1:
				Umeng.UserAction.picAdjust(getApplication(), 1);
				finish();
				redressBack(comboPreferences);
				break;
			case 2:
				Umeng.UserAction.picAdjust(getApplication(), 2);
				setDefault(comboPreferences);
				break;
			default:
				break;
			}
		} else {
			switch (which) {
			case 0:
				finish();
				redressBack(comboPreferences);
				break;
			case 1:
				setDefault(comboPreferences);
				break;
			default:
				break;
			}
		}
	}

	private void redressFront(ComboPreferences comboPreferences) {
		// Same launch as adjustFront, but with the ADJUST_PICTURE action.
		comboPreferences.setCameraType(BaseCamera.CameraType.FRONT);
		Intent intent = new Intent(OptionsCamera.this, CameraMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(ADJUST_PICTURE);
		startActivity(intent);
	}

	private void redressBack(ComboPreferences comboPreferences) {
		comboPreferences.setCameraType(BaseCamera.CameraType.BACK);
		Intent intent = new Intent(OptionsCamera.this, CameraMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(ADJUST_PICTURE);
		startActivity(intent);
	}

	private void setDefault(ComboPreferences comboPreferences) {
		SharedPreferences.Editor edit = comboPreferences.edit();
		// Besides both cameras' redress flags and angles, the reset also clears the front mirror
		// flag. No back mirror key is written here.
		edit.putBoolean("pref_key_front_redress", false);
		edit.putInt("pref_key_front_redress_degree", 0);
		edit.putBoolean("pref_key_front_mirror", false);
		edit.putBoolean("pref_key_back_redress", false);
		edit.putInt("pref_key_back_redress_degree", 0);
		edit.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the sensor-check request is handled. RESULT_OK gives a short success toast; any
		// other code, including a cancelled check, gives a long failure toast.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				showToastShort(R.string.options_check_sensor_success_message);
			} else {
				showToastLong(R.string.options_check_sensor_failed_message);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 数据检测
	 */
	public boolean checkPreference() {
		// Returns true only when both preference stores exist. When either is null, it logs, calls
		// finish and returns false, and callers skip their work because the preference fields may
		// be unset.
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
