/*
 * Draws the shutter as a ring with a disc and passes clicks on to the listener. The panel mode,
 * the enabled and pressed state and a preference-driven dot decide what onDraw paints, and each
 * setter invalidates so the change is drawn. The whole drawing is turned against the device
 * orientation about the centre, which keeps the dot at the corner the user sees as top right.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zaltaria.opencam.setting.pref.ComboPreferences;

/**
 * The shutter button at the bottom of the camera screen. Its disc is white over the preview and
 * blue while the effect or scene picker is open; a red dot marks scene templates never yet
 * synchronised.
 */
public class ShutterButtonPanel extends View implements Rotatable {

	/** The shutter panel's callbacks to the active camera mode. */
	public interface OnShuttButtonTouchListener {
		void onShutterButtonClickListener();
	}

	private static final int MODE_PREVIEW = 0;
	private static final int MODE_EFFECT = 1;
	private static final int MODE_SCENE_TEMPLATE = 2;

	private OnShuttButtonTouchListener mListener;

	/**
	 * MODE_PREVIEW gives its own disc colour; the effect and scene-template modes share the other
	 * one.
	 */
	private int mPanelMode = MODE_PREVIEW;

	private int mCameraModeId;

	private boolean mShowSceneNew = false;

	private int mOrientation = 0;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ShutterButtonPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onShutterButtonClickListener();
				}
			}
		});
	}

	public void setOnShutterButtonListener(OnShuttButtonTouchListener listener) {
		mListener = listener;
	}

	public void changeToPreViewMode() {
		mPanelMode = MODE_PREVIEW;
		invalidate();
	}

	public void changeToEffectMode() {
		mPanelMode = MODE_EFFECT;
		invalidate();
	}

	public void changeToSceneTemplateMode() {
		mPanelMode = MODE_SCENE_TEMPLATE;
		invalidate();
	}

	/** The camera mode id the shutter shoots in. */
	public void setCurrentMode(int modeId) {
		mCameraModeId = modeId;
	}

	/** Shows the scene "new" dot while the scene templates have never been synchronised. */
	public void showSceneNewIconSwitch() {
		// A missing preference counts as true, so the dot shows until the preference is set to
		// false. The view redraws only when the value changes.
		boolean show = ComboPreferences.get(getContext()).getBoolean("pref_first_init_scene_key", true);
		if (show != mShowSceneNew) {
			mShowSceneNew = show;
			invalidate();
		}
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		// Normalised into 0..359, so -90 draws the same as 270.
		mOrientation = ((orientation % 360) + 360) % 360;
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Pressing and enabling change the drawable state, and the disc colour depends on both, so
		// a redraw is needed.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius fits the padded content. Example: a 100 by 80 view with 10 px padding all
		// round gives min(80, 60) / 2 = 30, a disc of radius 22.5, and a dot of radius 5.4 centred
		// 21 px right of and above the centre.
		float r = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		if (r <= 0) {
			return;
		}
		canvas.save();
		canvas.rotate(-mOrientation, cx, cy);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xFF303030);
		canvas.drawCircle(cx, cy, r, mPaint);
		int disc;
		// Disabled wins over pressed, and pressed wins over the mode colour.
		if (!isEnabled()) {
			disc = 0xFF808080;
		} else if (isPressed()) {
			disc = 0xFFFFA000;
		} else if (mPanelMode == MODE_PREVIEW) {
			disc = 0xFFFFFFFF;
		} else {
			disc = 0xFF4FC3F7;
		}
		mPaint.setColor(disc);
		canvas.drawCircle(cx, cy, r * 0.75f, mPaint);
		if (mShowSceneNew) {
			mPaint.setColor(0xFFE53935);
			canvas.drawCircle(cx + r * 0.7f, cy - r * 0.7f, r * 0.18f, mPaint);
		}
		canvas.restore();
	}
}
