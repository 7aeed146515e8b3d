/*
 * Holds back the shutter until the phone is steady. In the running state, accelerometer readings
 * raise a budget according to the size of the shake. A handler loop that ticks every 75 ms drains
 * the budget, shows the level, and shoots once it reaches 0, or cancels after 10 s.
 * doCameraTakePicture starts detection; the shot, cancelCapture or the timeout ends it and resets
 * the shared counters.
 */
package com.zaltaria.opencam.camera.logics;

import android.app.Service;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.fix.camera.BaseCamera;
import com.zaltaria.opencam.interfaces.PgItcPage;

import us.renbenix.common.log.GLogger;

/**
 * 防抖模式.
 * 
 */
public class ModeAntiShake extends ModeAbsDecorator implements SensorEventListener {

    /**
     * Strategy for sensor events: runningState accumulates shake and pauseState ignores readings.
     */
    private interface ModeAntiShakeState {

        void onSensorChanged(SensorEvent event);
    }

    private class RunningState implements ModeAntiShakeState {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 与上次传感器数值的差
            float fdx = event.values[DATA_X] - mLastSensorX;
            float fdy = event.values[DATA_Y] - mLastSensorY;
            float fdz = event.values[DATA_Z] - mLastSensorZ;

            float fDeltaX = Math.abs(fdx);
            float fDeltaY = Math.abs(fdy);
            float fDeltaZ = Math.abs(fdz);
            // Last values are stored on every event; after reset they are zero, so the first event
            // compares against zeros.
            mLastSensorX = event.values[DATA_X];
            mLastSensorY = event.values[DATA_Y];
            mLastSensorZ = event.values[DATA_Z];

            // 去最大的判断抖动的幅度
            float fMaxDelta = max(fDeltaX, fDeltaY, fDeltaZ);
            // 判断即时的抖动在具体的幅度哪一段
            int level = level(fMaxDelta);
            // Level n raises the budget to at least n*5+5 and never lowers it. Example: with
            // minSensor 0.2, a delta of 0.5 passes 0.3 and 0.43 but not 0.6, so level 2 gives 15;
            // a delta of 0.25 is level 0 and changes nothing.
            if (level != 0) {
                int attenuation = level * STEP + STEP;
                if (attenuation > attenuationValue) {
                    attenuationValue = attenuation;
                }
            }

        }
    }

    private class PauseState implements ModeAntiShakeState {
        @Override
        public void onSensorChanged(SensorEvent event) {

        }
    }

    /**
     * @注释 手机传感器x参数
     */
    private static final int DATA_X = 0;
    /**
     * @注释 手机传感器y参数
     */
    private static final int DATA_Y = 1;
    /**
     * @注释 手机传感器z参数
     */
    private static final int DATA_Z = 2;

    /*
     * 抖动幅度分段的步长 数值越大去抖效果越大
     */
    private static final int STEP = 5;
    /**
     * Thresholds, each offset by minSensor, that split a per-event change into levels 0 to 7.
     */
    private static final float[] SHAKE_STEP_VALUES = new float[] {
            0.1f, 0.23f, 0.4f, 0.7f, 1.0f, 1.35f, 1.75f
    };

    /**
     * @注释 上次检测抖动感应（x参数）
     */
    private float mLastSensorX = 0;
    /**
     * @注释 上次检测抖动感应（y参数）
     */
    private float mLastSensorY = 0;
    /**
     * @注释 上次检测抖动感应（z参数）
     */
    private float mLastSensorZ = 0;

    /**
     * @注释 防抖动处理控制使其不会太快达到完成状态
     */

    private int attenuationValue = STEP * SHAKE_STEP_VALUES.length + STEP;
    /**
     * Loop tick in ms. The budget starts at 5*7+5 = 40, which is also the most any shake can set
     * it to.
     */
    private static final int DETECT_TIME = 75;
    private float minSensor = 0.2f;
    /**
     * Last level sent to the UI, so the view is updated only when the level changes.
     */
    private int oldLevel = 0;

    private static final int TIME_OUT = 10000; // 抖动检测超时

    /**
     * 
     * @注释 手机传感器
     */
    private Sensor acceleromererSensor = null;

    private static final int MSG_LOOP_SHAKE = 0x00;
    private static final int MSG_TIME_OUT = 0x1;

    /**
     * Elapsed time since the first loop tick, and its value at the previous tick.
     */
    private long mShakeCountiueTime = 0L;
    private long mFirstTimeMill = 0L;
    private long mLastShakeCountiueTime = 0L;

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // The timeout ends detection through cancelCapture, which also removes pending loop
            // ticks.
            if (msg.what == MSG_TIME_OUT) {
                cancelCapture();
                mUiManager.showToast(R.string.anti_shake_timeout);
            } else if (msg.what == MSG_LOOP_SHAKE) {
                long now = System.currentTimeMillis();
                GLogger.i("Rowan", "Time:" + String.valueOf(now - mFirstTimeMill));
                // The first tick only records the start time, so its elapsed time is 0.
                if (0 == mFirstTimeMill) {
                    mFirstTimeMill = now;
                }
                mShakeCountiueTime = now - mFirstTimeMill;
                if (mShakeCountiueTime >= TIME_OUT) {
                    handler.sendEmptyMessage(MSG_TIME_OUT);
                    return;
                }
                // The budget drains by the number of ticks elapsed since the last run: a gap of
                // 150 ms or more drains 2 or more instead of 1.
                long timeDiff = mShakeCountiueTime - mLastShakeCountiueTime;
                int detectCount = (int) (timeDiff / DETECT_TIME);
                int curlevel = attenuate(detectCount);
                mLastShakeCountiueTime = mShakeCountiueTime;
                // The shown level is capped at the UI limit.
                if (oldLevel != curlevel) {
                    int limit = mUiManager.getDebounceLevelLimit();
                    if (curlevel > limit) {
                        mUiManager.setDebounceLevel(limit);
                    } else {
                        mUiManager.setDebounceLevel(curlevel);
                    }
                    oldLevel = curlevel;
                }

                // Steady enough: readings are ignored, counters reset, and the shot goes through
                // cameraMain directly, because this class's own doCameraTakePicture would start
                // detection again.
                if (curlevel == 0) {
                    setState(pauseState);
                    reset();
                    mContextInfo.cameraMain.doCameraTakePicture();
                    isCaptureStarted = false;
                    mContextInfo.cameraMain.closeSensorFocus(false);
                    return;
                }
                // Ticks every 75 ms until the level reaches 0 or the 10 s timeout is hit.
                sendEmptyMessageDelayed(MSG_LOOP_SHAKE, DETECT_TIME);
            }
            super.handleMessage(msg);
        }
    };

    private boolean isCaptureStarted = false;
    private ModeAntiShakeState runningState;
    private ModeAntiShakeState pauseState;

    private SensorManager mSensorManager;

    private ModeAntiShakeState curState;

    public ModeAntiShake(CameraInterfaces.ModeInterface.CameraMode type, CameraContextInfo contextInfo, ModeAbstract decoratoredMode) {
        super(type, contextInfo, decoratoredMode);
        // The listener is registered here, but the pause state ignores readings until a capture
        // starts.
        mSensorManager = (SensorManager) mActivity.getSystemService(Service.SENSOR_SERVICE);

        acceleromererSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mSensorManager.registerListener(this, acceleromererSensor, SensorManager.SENSOR_DELAY_NORMAL);

        runningState = new RunningState();
        pauseState = new PauseState();

        setState(pauseState);
    }

    @Override
    public void proxyOnPause() {
        super.proxyOnPause();
        // 注销传感器侦测
        mSensorManager.unregisterListener(this);
        // A null sensor marks the listener as unregistered, so proxyOnResume knows to register it
        // again.
        acceleromererSensor = null;
    }
    
    @Override
    public void proxyOnResume() {
        super.proxyOnResume();
        if (acceleromererSensor == null) {
            acceleromererSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(this, acceleromererSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }   
        
        // Resume always returns to the pause state.
        setState(pauseState);
    }

    private void setState(ModeAntiShakeState state) {
        curState = state;
    }

    private float max(float a, float b, float c) {
        float larger = a > b ? a : b;

        return larger < c ? c : larger;
    }

    @Override
    public void onCameraStartPreview(BaseCamera camera) {
        super.onCameraStartPreview(camera);
        minSensor = getMinSensor();

        mUiManager.toggleIndicatorSettings(
              "pref_camera_timer_key",
                String.valueOf(mPreferences.getTimerShotLimit()), false);
    }

    /**
     * 判断处于哪一段
     * 
     * @param fDelta
     * @return
     */
    private int level(float fDelta) {
        int i = 0;
        for (i = 0; i < SHAKE_STEP_VALUES.length; i++) {
            // Returns the index of the first threshold plus minSensor that fDelta does not exceed,
            // or 7 when fDelta exceeds them all.
            if (fDelta <= (SHAKE_STEP_VALUES[i] + minSensor)) {
                break;
            }
        }
        return i;
    }

    public int attenuate(int detectCount) {
        // Drains at least 1 per call. Above 5 the level is value/5, values 1 to 5 give 1, and 0 or
        // below is clamped to 0 and gives 0. Example: from 40, one call leaves 39 and level 7;
        // with no further shake, about 40 ticks, roughly 3 s, reach 0.
        if (detectCount <= 1) {
            attenuationValue--;
        } else {
            attenuationValue -= detectCount;
        }

        int levelFinal = 1;
        if (attenuationValue > 5) {
            levelFinal = attenuationValue / 5;
        } else if (attenuationValue <= 0) {
            attenuationValue = 0;
            levelFinal = 0;
        }
        return levelFinal;
    }

    private void reset() {
        // Restores the full budget, so each capture waits at least until 40 has drained.
        attenuationValue = STEP * SHAKE_STEP_VALUES.length + STEP;
        mLastSensorX = 0;
        mLastSensorY = 0;
        mLastSensorZ = 0;
        mFirstTimeMill = 0L;
        mShakeCountiueTime = 0L;
        mLastShakeCountiueTime = 0L;
        mContextInfo.uiManager.hideDebounceView();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        curState.onSensorChanged(event);
    }

    @Override
    public void load() {
        minSensor = getMinSensor();
        mUiManager.toggleIndicatorSettings("pref_camera_timer_key",
                String.valueOf(mPreferences.getTimerShotLimit()), false);
        GLogger.v("Test", "AntiShake load!");
    }

    @Override
    public void unload() {
        mUiManager.toggleIndicatorSettings("pref_camera_timer_key",
                String.valueOf(mPreferences.getTimerShotLimit()), true);
        // The mode is left: its sensor listener goes, as in proxyOnPause.
        mSensorManager.unregisterListener(this);
        acceleromererSensor = null;
        GLogger.v("Test", "AntiShake unload!");
    }

    @Override
    public void doCameraTakePicture() {
        GLogger.i("Rowan", "doCameraTakePicture");
        reset();
        // Starts detection instead of shooting. isCaptureStarted lets needCancelCapture report the
        // running capture, and the actual shot comes from the handler loop.
        isCaptureStarted = true;
        mContextInfo.cameraMain.closeSensorFocus(true);
        mContextInfo.uiManager.showDebounceView();
        setState(runningState);
        handler.sendEmptyMessage(MSG_LOOP_SHAKE);
    }

    @Override
    public void cancelCapture() {
        super.cancelCapture();
        // Removing pending ticks keeps a shot from firing after the cancel.
        handler.removeMessages(MSG_LOOP_SHAKE);
        setState(pauseState);
        reset();
        setCurState(AppState.IDLE);
        mContextInfo.cameraMain.setNeedTakePic(false);
        isCaptureStarted = false;
        mContextInfo.cameraMain.closeSensorFocus(false);
    }

    @Override
    public boolean needCancelCapture() {
        return isCaptureStarted;
    }

    @Override
    public boolean needResetFocus() {
        return true;
    }

    private float getMinSensor() {
        String strMinSensor 
            = mPreferences.getString("pref_key_min_sensor_value", "0.20f");
        float actualMinSensor = 0.2f;
        try {
            // Float.valueOf accepts a trailing f, so the default string parses; an unparseable
            // value falls back to 0.2.
            actualMinSensor = Float.valueOf(strMinSensor);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return actualMinSensor;
    }

    @Override
    public void onEditBtnClick(PgItcPage layout) {
    }

    @Override
    public void onPreviewAdjustTipClick() {
        // Tapping the preview tip aborts a running detection.
        if (needCancelCapture()) {
            cancelCapture();
        }
    }
}
