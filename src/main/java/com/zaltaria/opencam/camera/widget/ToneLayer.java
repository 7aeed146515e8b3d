/*
 * Turns the positions of three seek bars into one colour matrix: the setters convert progress to a
 * factor or angle, handleImage rebuilds only the matrix of the bar that moved, and tone() chains
 * the three. The matrices are kept between calls, so a setter has no visible effect until
 * handleImage is called with that bar's tag. resetValue puts the values, matrices and bars back to
 * neutral and is also run by the constructor.
 */
package com.zaltaria.opencam.camera.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.view.View;
import android.widget.SeekBar;

import com.zaltaria.opencam.R;

import java.util.ArrayList;

/**
 * The tone sliders of the picture preview: saturation, lum and hue bars, tagged 0, 1 and 2, and
 * the colour matrix they make. The middle of each bar leaves the picture as it is. ToneLayerEdit
 * is the same on the photo editor's own bars.
 */
public class ToneLayer {

	private static final int SATURATION = 0;
	private static final int LUM = 1;
	private static final int HUE = 2;
	private static final int MAX_VALUE = 200;
	private static final int MIDDLE_VALUE = 100;

	/**
	 * In the order saturation, lum, hue, each tagged with its constant so a listener can pass the
	 * tag to handleImage.
	 */
	private final ArrayList<SeekBar> mSeekBars = new ArrayList<SeekBar>();

	private final ColorMatrix mSaturationMatrix = new ColorMatrix();
	private final ColorMatrix mLumMatrix = new ColorMatrix();
	private final ColorMatrix mHueMatrix = new ColorMatrix();

	private float mSaturation;
	private float mLum;
	private float mHue;

	/** Takes the bars saturationSeekBar, brightnessSeekBar and hueSeekBar from root. */
	public ToneLayer(Activity activity, View root) {
		// The bars are passed as saturation, hue, brightness to match the constructor's parameter
		// order.
		this(activity, (SeekBar) root.findViewById(R.id.saturationSeekBar),
				(SeekBar) root.findViewById(R.id.hueSeekBar),
				(SeekBar) root.findViewById(R.id.brightnessSeekBar));
	}

	protected ToneLayer(Activity activity, SeekBar saturation, SeekBar hue, SeekBar lum) {
		addBar(saturation, SATURATION);
		addBar(lum, LUM);
		addBar(hue, HUE);
		// Runs after the bars are added, so they are all set to the middle.
		resetValue();
	}

	private void addBar(SeekBar bar, int tag) {
		bar.setTag(tag);
		bar.setMax(MAX_VALUE);
		mSeekBars.add(bar);
	}

	public ArrayList<SeekBar> getSeekBars() {
		return mSeekBars;
	}

	/** 0 is grey, the middle unchanged, the top twice as colourful. */
	public void setSaturation(int progress) {
		// Progress 50 gives 0.5, half the colour.
		mSaturation = progress * 1f / MIDDLE_VALUE;
	}

	/** 0 is black, the middle unchanged, the top twice as bright. */
	public void setLum(int progress) {
		mLum = progress * 1f / MIDDLE_VALUE;
	}

	/** The ends turn the hue by -180 and 180 degrees. */
	public void setHue(int progress) {
		// Progress 150 gives 90 degrees; 0 gives -180.
		mHue = (progress - MIDDLE_VALUE) * 180f / MIDDLE_VALUE;
	}

	/**
	 * A new bitmap: src with the tone. barTag (the bar's tag) names the value that changed; the
	 * other two stay as last applied.
	 */
	public Bitmap handleImage(Bitmap src, int barTag) {
		// An unknown tag updates no matrix but still returns a new bitmap with the current tone.
		switch (barTag) {
			case SATURATION:
				mSaturationMatrix.setSaturation(mSaturation);
				break;
			case LUM:
				mLumMatrix.setScale(mLum, mLum, mLum, 1);
				break;
			case HUE:
				// rotation of the colours round the grey axis
				float c = (float) Math.cos(Math.toRadians(mHue));
				float s = (float) Math.sin(Math.toRadians(mHue));
				mHueMatrix.set(new float[] {
						0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0, 0,
						0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0, 0,
						0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0, 0,
						0, 0, 0, 1, 0 });
				break;
		}
		return ImageUtil.applyMatrix(src, tone());
	}

	/** The tone as handleImage last applied it, to apply to another picture. */
	public ImageUtil.Filter getFilter() {
		// Built now, so later bar moves do not change the returned filter.
		final ColorMatrix applied = tone();
		return new ImageUtil.Filter() {
			@Override
			public Bitmap apply(Bitmap src) {
				return ImageUtil.applyMatrix(src, applied);
			}
		};
	}

	/** Hue, then saturation, then brightness. */
	private ColorMatrix tone() {
		ColorMatrix all = new ColorMatrix();
		// postConcat places each later matrix after the ones already in all, which is what gives
		// that order.
		all.postConcat(mHueMatrix);
		all.postConcat(mSaturationMatrix);
		all.postConcat(mLumMatrix);
		return all;
	}

	/** Back to the unchanged picture, with every bar in the middle. */
	public void resetValue() {
		mSaturation = 1f;
		mLum = 1f;
		mHue = 0f;
		mSaturationMatrix.reset();
		mLumMatrix.reset();
		mHueMatrix.reset();
		for (SeekBar bar : mSeekBars) {
			bar.setProgress(MIDDLE_VALUE);
		}
	}
}
