/*
 * Runs the camera screen's lifecycle around a pluggable mode. onCreate builds the UI through the
 * subclass, asks initCameraEvent for the mode, which must also be a ModeAbstract, and wires up the
 * preview surface. onResume opens the camera, completes the UI on the first resume, starts the
 * preview and resumes the mode; onPause reverses this. mCameraState goes from PREVIEW_STOPPED to
 * IDLE in CameraOperater.startPreview, to SNAPSHOT_IN_PROGRESS in doCameraTakePicture, and back to
 * PREVIEW_STOPPED when the JPEG arrives or the camera closes. Shutter clicks and parameter pushes
 * wait for IDLE; touch focus and motion focus are skipped without it.
 */
package com.zaltaria.opencam.activity.fix.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.camera.interfaces.CameraEventInterface;
import com.zaltaria.opencam.camera.logics.CameraMainUiManager;
import com.zaltaria.opencam.camera.logics.ModeAbstract;
import com.zaltaria.opencam.camera.logics.RenderManager;
import com.zaltaria.opencam.common.CameraTools;
import com.zaltaria.opencam.setting.pref.CameraSettings;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.view.ModePicker;
import com.zaltaria.opencam.view.ZoomControl;

import java.io.IOException;

import us.renbenix.common.log.GLogger;

/**
 * The generic camera screen: it owns the camera and its operator, the preview, zoom, focus and the
 * shutter, and reports camera and activity events to the active mode (the CameraEventInterface
 * that initCameraEvent returns). The subclass builds the UI (onCreateImmediately), picks the mode
 * and draws the focus.
 */
public abstract class CameraBaseActivity extends Activity implements FocusManager.Listener,
		SurfaceHolder.Callback, View.OnTouchListener, SensorEventListener {

	private static final String TAG = "CameraBaseActivity";

	/** Bits of setCameraParametersWhenIdle: the zoom, the settings, or all of them. */
	private static final int UPDATE_PARAM_ZOOM = 2;
	private static final int UPDATE_PARAM_PREFERENCE = 4;
	/**
	 * -1 sets every bit, so each test in setCameraParameters passes.
	 */
	private static final int UPDATE_PARAM_ALL = -1;

	private static final int PREVIEW_STOPPED = 0;
	private static final int IDLE = 1;
	private static final int SNAPSHOT_IN_PROGRESS = 2;

	/** A phone that moved by more than this, then stays within STEADY, is focused again. */
	private static final float MOVED = 1.5f;
	/**
	 * Both thresholds are in the accelerometer's m/s² and apply to the largest change on any one
	 * axis between two readings.
	 */
	private static final float STEADY = 0.2f;

	/**
	 * Not created here: onCreateImmediately must set it, because onCreate calls initUi on it right
	 * afterwards.
	 */
	protected CameraMainUiManager mUiManager;

	/**
	 * One BaseCamera serves the activity's whole life; it is opened on each resume and released on
	 * each pause.
	 */
	protected BaseCamera mCameraDevice = new BaseCamera();

	protected CameraOperater mCameraOperater = new CameraOperater();

	protected FocusManager mFocusManager;

	/**
	 * Created together with the activity, so posted work runs on the main thread.
	 */
	protected Handler mHandler = new Handler();

	/** Whether a video is being recorded. */
	protected boolean videoRecord = false;

	/** The device orientation rounded to 0, 90, 180 or 270. */
	protected int mOrientation = 0;

	/** The active mode, which receives the camera events. */
	protected CameraEventInterface mCameraEvent;

	private ComboPreferences mPreferences;
	private SurfaceHolder mSurfaceHolder;
	private boolean mCameraOpened = false;
	/**
	 * One of PREVIEW_STOPPED, IDLE or SNAPSHOT_IN_PROGRESS; most camera actions check for IDLE.
	 */
	private int mCameraState = PREVIEW_STOPPED;
	private boolean mSwitchingCamera = false;
	/**
	 * A shot clicked while the camera was not idle: startPreview takes it, and onPause drops it.
	 */
	private boolean mNeedTakePic = false;
	/**
	 * Parameter bits still to be pushed; they gather while the camera is busy and are cleared each
	 * time setCameraParameters runs.
	 */
	private int mUpdateSet = 0;
	/**
	 * Kept across camera switches and resumes, and clipped to each camera's maximum in
	 * initializeZoom.
	 */
	private int mZoomValue = 0;

	private SensorManager mSensorManager;
	private boolean mSensorFocusClosed = false;
	/**
	 * Null until the first accelerometer reading, which only seeds the comparison.
	 */
	private float[] mLastAcceleration;
	private boolean mMoved = false;

	/**
	 * Builds the camera screen's UI in the content view and fills the shared state of the modes.
	 */
	protected abstract void onCreateImmediately();

	/**
	 * The mode that receives the camera events first.
	 */
	protected abstract CameraEventInterface initCameraEvent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_main);
		GApplication app = (GApplication) getApplication();
		mPreferences = app.getComboPreferences();
		// The settings screens read the group from the application.
		app.setPreferenceGroup(CameraSettings.getPreferenceGroup(this));
		mFocusManager = new FocusManager(getString(R.string.pref_camera_focusmode_default), this);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// The order matters: the subclass's UI and mUiManager must exist before the mode is
		// picked, and the mode before the UI manager is wired to it.
		onCreateImmediately();
		mCameraEvent = initCameraEvent();

		CameraMainUiManager.CameraUiManagerListeners listener = mode(mCameraEvent);
		mUiManager.initUi(listener);
		mUiManager.initListener(listener);
		SurfaceView preview = mUiManager.initRenderView(listener);
		preview.setOnTouchListener(this);
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If opening fails, mCameraOpened stays false and the preview steps below are skipped, but
		// the mode is still resumed.
		openCamera();
		// An adjust action that came with onNewIntent switches to its adjust mode, which may turn
		// the open camera.
		String action = getIntent().getAction();
		if ("adjust_picture".equals(action) || "adjust_preview".equals(action)) {
			fullReloadCameraEvent();
		}
		if (mUiManager.needInitControlContailner()) {
			// The first resume completes the UI, which needs the open camera, and then loads the
			// first mode into it.
			mUiManager.initializeIndicatorControl(mCameraDevice,
					((GApplication) getApplication()).getPreferenceGroup(), mOrientation,
					mode(mCameraEvent));
			initModePicker();
			load(mode(mCameraEvent));
		}
		if (mCameraOpened) {
			initializeZoom();
			mCameraOperater.startPreview();
			// The mode hears of the preview start only after zoom and the preview itself are set
			// up.
			mCameraEvent.onCameraStartPreview(mCameraDevice);
		}
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		mCameraEvent.proxyOnResume();
	}

	@Override
	protected void onPause() {
		// The mode pauses while the camera is still open. A queued shot is dropped so it cannot
		// fire after the next resume, and the camera is released so that others can open it.
		mCameraEvent.proxyOnPause();
		mSensorManager.unregisterListener(this);
		mNeedTakePic = false;
		closeCamera();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels a pending capture, else closes the top layer of the screen, else asks for
		// a rating, whose exit button leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCameraEvent.needCancelCapture()) {
				cancelCapture();
				return true;
			}
			if (!mUiManager.onKeyBackdown()) {
				mUiManager.showRateConfirmDialog(((GApplication) getApplication()).getOrientation());
			}
			// Back is always consumed here, so this screen never finishes through the default back
			// handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A touch on the preview first cancels a pending capture, then goes to the mode, and else
	 * focuses on the touched point.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && mCameraEvent.needCancelCapture()) {
			cancelCapture();
			return true;
		}
		if (mode(mCameraEvent).onTouch(v, event)) {
			return true;
		}
		// Touch focus waits for the lift and for an idle camera, so it never starts during a shot
		// or while the preview is stopped.
		if (event.getAction() == MotionEvent.ACTION_UP && mCameraState == IDLE) {
			mFocusManager.onTouch((int) event.getX(), (int) event.getY(), v.getWidth(),
					v.getHeight());
		}
		return true;
	}

	private void cancelCapture() {
		mCameraEvent.cancelCapture();
		// Focus is reset only when the mode asks for it; otherwise any touch focus stays in place.
		if (mCameraEvent.needResetFocus()) {
			mFocusManager.resetTouchFocus();
		}
	}

	public boolean isSwitchingCamera() {
		return mSwitchingCamera;
	}

	public CameraOperater getCameraOperater() {
		return mCameraOperater;
	}

	/**
	 * Puts another mode in place of the current one: the current mode is unloaded and the new one
	 * loaded, so that it receives the camera events from now on.
	 */
	public void reInitCameraEvent(CameraEventInterface event) {
		// Passing the current mode again does nothing, instead of unloading and reloading it.
		if (event == mCameraEvent) {
			return;
		}
		unload(mode(mCameraEvent));
		mCameraEvent = event;
		load(mode(event));
	}

	/**
	 * Picks the mode again as at the start (initCameraEvent) and puts it in place.
	 */
	public void fullReloadCameraEvent() {
		CameraEventInterface event = initCameraEvent();
		// The UI listeners move to the new mode before the old mode is unloaded.
		mUiManager.refreshListener(mode(event));
		reInitCameraEvent(event);
	}

	/**
	 * The mode of a decorator chain loads from the innermost mode out, and unloads the other way.
	 */
	private static void load(ModeAbstract mode) {
		if (mode.getDecoratoredMode() != null) {
			load(mode.getDecoratoredMode());
		}
		mode.load();
	}

	private static void unload(ModeAbstract mode) {
		mode.unload();
		if (mode.getDecoratoredMode() != null) {
			unload(mode.getDecoratoredMode());
		}
	}

	/** The mode picker hands its clicks to the current mode. */
	private void initModePicker() {
		ModePicker modePicker = (ModePicker) findViewById(R.id.fl_mode_picker);
		modePicker.initialize(this, ((GApplication) getApplication()).getPreferenceGroup());
		modePicker.setOnModeItemClickListener(new ModePicker.OnModeItemClickListener() {
			@Override
			public void onModeItemClick(int id) {
				mode(mCameraEvent).onModeItemClick(id);
			}

			@Override
			public void onModePickerClick() {
				mode(mCameraEvent).onModePickerClick();
			}
		});
	}

	private static ModeAbstract mode(CameraEventInterface event) {
		return (ModeAbstract) event;
	}

	/**
	 * The camera picker chose camera id 0 (back) or 1 (front): stored, then opened.
	 */
	public void onCameraPickerClicked(int cameraId) {
		// Any id other than 0 counts as the front camera. The choice is stored before the switch,
		// so it is kept even if opening fails.
		BaseCamera.CameraType type = cameraId == 0 ? BaseCamera.CameraType.BACK
				: BaseCamera.CameraType.FRONT;
		mPreferences.setCameraType(type);
		mCameraOperater.setCameraType(type);
	}

	/**
	 * Pushes the given parameters (UPDATE_PARAM_ZOOM 2, UPDATE_PARAM_PREFERENCE 4) to the camera now
	 * if it is idle, else when its preview starts again.
	 */
	public void setCameraParametersWhenIdle(int additionalUpdateSet) {
		// Bits add up: a zoom change during a shot sets 2, a later settings change makes it 6, and
		// both are pushed together once the camera is idle.
		mUpdateSet |= additionalUpdateSet;
		if (mCameraOpened && mCameraState == IDLE) {
			setCameraParameters(mUpdateSet);
		}
	}

	private void setCameraParameters(int updateSet) {
		// Cleared first, so the bits pushed here are not pushed a second time.
		mUpdateSet = 0;
		if ((updateSet & UPDATE_PARAM_ZOOM) != 0) {
			updateCameraParametersZoom();
		}
		if ((updateSet & UPDATE_PARAM_PREFERENCE) != 0) {
			updateCameraParametersPreference();
		}
	}

	/**
	 * The settings that the subclass reads into the parameters it then sets on the camera.
	 */
	protected void updateCameraParametersPreference() {
	}

	/** Sets the current zoom step on the camera. */
	protected void updateCameraParametersZoom() {
		// BaseCamera.setZoom clamps the step to the camera's range and leaves cameras without zoom
		// alone.
		mCameraDevice.setZoom(mZoomValue);
	}

	public int getCurZoom() {
		return mZoomValue;
	}

	/** The camera is idle again: a cancelled or finished capture no longer holds it. */
	public void resetCameraIDLE() {
		// Only a snapshot in progress returns to IDLE; a stopped preview or a closed camera stays
		// as it is.
		if (mCameraOpened && mCameraState != PREVIEW_STOPPED) {
			mCameraState = IDLE;
		}
	}

	/** A shot asked for while the camera was busy; it is taken once the preview is idle. */
	public void setNeedTakePic(boolean needTakePic) {
		mNeedTakePic = needTakePic;
	}

	/** Stops (true) or resumes (false) focusing again after the phone has been moved. */
	public void closeSensorFocus(boolean close) {
		mSensorFocusClosed = close;
		mMoved = false;
	}

	/**
	 * The shutter: the mode decides when the picture is taken (doCameraTakePicture). While the
	 * camera is busy the shot waits for the preview.
	 */
	public void onShutterButtonClick() {
		// Clicks during a camera switch or with no open camera are dropped, not queued.
		if (mSwitchingCamera || !mCameraOpened) {
			return;
		}
		if (mCameraState != IDLE) {
			// A busy camera queues the shot, and CameraOperater.startPreview fires it once the
			// preview runs again.
			mNeedTakePic = true;
			return;
		}
		mCameraEvent.doCameraTakePicture();
	}

	/**
	 * Takes the picture: the mode hears of it first, then gets the JPEG. The preview stops until a
	 * mode starts it again.
	 */
	public void doCameraTakePicture() {
		if (!mCameraOpened || mCameraState != IDLE) {
			return;
		}
		mNeedTakePic = false;
		// The state changes before the mode is told, so a click during onCameraTakePicture is
		// queued instead of starting a second shot.
		mCameraState = SNAPSHOT_IN_PROGRESS;
		mCameraEvent.onCameraTakePicture(mCameraDevice);
		mCameraDevice.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// The platform stops the preview after a picture, so the state stays
				// PREVIEW_STOPPED until startPreview runs again.
				mCameraState = PREVIEW_STOPPED;
				mCameraEvent.onCameraPictureTaken(data, mCameraDevice);
			}
		});
	}

	/** Turns the camera's preview by degrees. */
	public void setDisplayOrientation(int degrees) {
		mCameraDevice.setDisplayOrientation(degrees);
	}

	/**
	 * The preview's display orientation: the one saved by the preview adjustment of this camera,
	 * else the one the camera's mounting and the display rotation give.
	 */
	private int getPreviewDegree() {
		BaseCamera.CameraType type = mCameraOperater.mCameraType;
		String side = type == BaseCamera.CameraType.BACK ? "back" : "front";
		// The saved degree sits under a key naming the camera side, with a render part while
		// RenderManager is enabled. For the back camera with rendering that is
		// "pref_key_render_back_preview_adjust_degree", while the on/off flag's key has no render
		// part.
		if (mPreferences.getBoolean("pref_key_" + side + "_preview_adjust", false)) {
			String render = RenderManager.isEnable(this) ? "render_" : "";
			return mPreferences.getInt("pref_key_" + render + side + "_preview_adjust_degree", 0);
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Without CameraTools.SUPPORT_FRONT, the front type still reads the info of camera id 0.
		Camera.getCameraInfo(CameraTools.SUPPORT_FRONT && type == BaseCamera.CameraType.FRONT
				? 1 : 0, info);
		int rotation = Util.getDisplayRotation(this);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front cameras are mirrored, so the turn runs the other way: orientation 270 with
			// rotation 0 gives (360 - 270) % 360 = 90.
			return (360 - (info.orientation + rotation) % 360) % 360;
		}
		// Back camera: orientation 90 with display rotation 90 gives (90 - 90 + 360) % 360 = 0;
		// adding 360 keeps the result from going negative.
		return (info.orientation - rotation + 360) % 360;
	}

	private void openCamera() {
		try {
			mCameraDevice.open(mCameraOperater.mCameraType);
		} catch (RuntimeException e) {
			GLogger.e(TAG, e);
			return;
		}
		mCameraOpened = true;
		mFocusManager.setCamera(mCameraDevice);
	}

	private void initializeZoom() {
		BaseParam param = mCameraDevice.getParameters();
		if (param.isZoomSupported()) {
			// A step kept from a camera with a larger range is clipped, so 40 becomes 30 on a
			// camera whose maximum is 30.
			mZoomValue = Math.min(mZoomValue, param.getMaxZoom());
			mUiManager.initializeZoom(param.getMaxZoom(), mZoomValue,
					new ZoomControl.OnZoomChangedListener() {
						@Override
						public void onZoomValueChanged(int index) {
							// The step is stored first, then pushed at once if the camera is idle,
							// or with the next idle push otherwise.
							mCameraOperater.setCameraZoom(index);
							setCameraParametersWhenIdle(UPDATE_PARAM_ZOOM);
						}
					});
		}
	}

	private void closeCamera() {
		if (mCameraOpened) {
			// The preview stops before release, and the state is reset so that no idle-only action
			// reaches a released camera.
			mCameraDevice.stopPreview();
			mCameraDevice.release();
			mCameraOpened = false;
			mCameraState = PREVIEW_STOPPED;
		}
	}

	/**
	 * Nothing is done here: the platform always calls surfaceChanged after creation, and the
	 * holder is taken there.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceHolder = holder;
		// A closed camera gets the holder later, from CameraOperater.startPreview.
		if (mCameraOpened) {
			try {
				mCameraDevice.setPreviewDisplay(holder);
			} catch (IOException e) {
				GLogger.e(TAG, e);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that startPreview does not hand a destroyed surface to the camera.
		mSurfaceHolder = null;
	}

	/**
	 * Focuses again once the phone, having been moved, is held still.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mLastAcceleration != null) {
			float delta = 0;
			// The largest change on a single axis between two readings. A shift of 2.0 on one axis
			// marks the phone as moved; a later reading within 0.2 of the one before then triggers
			// one focus, if motion focus is on and the camera is idle.
			for (int i = 0; i < 3; i++) {
				delta = Math.max(delta, Math.abs(event.values[i] - mLastAcceleration[i]));
			}
			if (delta > MOVED) {
				mMoved = true;
			} else if (mMoved && delta < STEADY) {
				mMoved = false;
				if (!mSensorFocusClosed && mCameraState == IDLE) {
					mFocusManager.autoFocus();
				}
			}
		}
		// Copied, since the platform may reuse the event and its values array for later readings.
		mLastAcceleration = event.values.clone();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Runs the camera of the screen: which camera, its preview, zoom and preview frames.
	 */
	public class CameraOperater {

		/**
		 * Starts as BACK for every activity; onCameraPickerClicked changes it and stores the
		 * choice.
		 */
		private BaseCamera.CameraType mCameraType = BaseCamera.CameraType.BACK;

		/**
		 * The camera to use; an open camera of another type is closed and the new one opened, with
		 * its preview running again if it ran.
		 */
		public void setCameraType(BaseCamera.CameraType type) {
			if (type == mCameraType) {
				return;
			}
			mCameraType = type;
			if (mCameraOpened) {
				// The flag blocks shutter clicks while the camera is closed and reopened.
				mSwitchingCamera = true;
				// Read before closeCamera, which resets the state to PREVIEW_STOPPED.
				boolean previewing = mCameraState != PREVIEW_STOPPED;
				closeCamera();
				openCamera();
				if (mCameraOpened) {
					initializeZoom();
				}
				if (previewing && mCameraOpened) {
					startPreview();
					mCameraEvent.onCameraStartPreview(mCameraDevice);
				}
				mSwitchingCamera = false;
			}
		}

		/**
		 * Starts the preview on the screen with the current parameters; a shot asked for meanwhile
		 * is then taken.
		 */
		public void startPreview() {
			// A running preview is stopped first, so this call also serves to restart it.
			if (mCameraState != PREVIEW_STOPPED) {
				mCameraDevice.stopPreview();
			}
			if (mSurfaceHolder != null) {
				try {
					mCameraDevice.setPreviewDisplay(mSurfaceHolder);
				} catch (IOException e) {
					GLogger.e(TAG, e);
				}
			}
			setDisplayOrientation(getPreviewDegree());
			// Pushes every parameter, so bits gathered while the camera was busy are applied here
			// and cleared.
			setCameraParameters(UPDATE_PARAM_ALL);
			mCameraDevice.startPreview();
			mCameraState = IDLE;
			if (mNeedTakePic) {
				// Posted so the shot runs after startPreview and its caller return; the flag is
				// checked again because onPause may have cleared it in between.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mNeedTakePic) {
							mNeedTakePic = false;
							onShutterButtonClick();
						}
					}
				});
			}
		}

		public void stopPreview() {
			if (mCameraOpened) {
				mCameraDevice.stopPreview();
				mCameraState = PREVIEW_STOPPED;
			}
		}

		/** The zoom step, pushed to the camera with the zoom parameters. */
		public void setCameraZoom(int zoom) {
			mZoomValue = zoom;
		}

		public void addCallbackBuffer(byte[] buffer) {
			mCameraDevice.addCallbackBuffer(buffer);
		}

		/**
		 * Preview frames are delivered into the buffers given with addCallbackBuffer; each buffer
		 * goes back to the camera for a next frame.
		 */
		public void enablePreviewCallback() {
			mCameraDevice.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					// Each buffer goes straight back to the camera, because the platform drops
					// frames while no buffer is queued.
					camera.addCallbackBuffer(data);
				}
			});
		}

		public void disablePreviewCallback() {
			// A null callback stops the frame deliveries.
			mCameraDevice.setPreviewCallbackWithBuffer(null);
		}
	}
}
