/*
 * setOrientation normalizes the requested angle. It then either jumps to it or records a start
 * angle, start time, direction and end time for an animation. onDraw advances mCurrentDegree from
 * the elapsed time and invalidates until the end time, then settles on the target. It draws the
 * drawable centred in the padded area, scaled down for FIT_CENTER when too large, and turned by
 * the current angle.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * An image view whose picture turns to the orientation (counter-clockwise, like RotateLayout),
 * turning smoothly along the shorter way when asked to animate.
 */
public class RotateImageView extends TwoStateImageView implements Rotatable {

	/** Listener for indicator buttons: their popup opening or closing, and a popup item chosen. */
	public interface IndicatorClickListener {
		void onIndicatorClick(View view, boolean isShow);

		void onPopItemClick(View view);
	}

	private static final int ANIMATION_SPEED = 270; // degrees per second

	/** The turn currently drawn, 0..359. */
	protected int mCurrentDegree = 0;
	protected IndicatorClickListener mClickListener;

	private int mStartDegree = 0;
	private int mTargetDegree = 0;
	private boolean mClockwise = false;
	private long mAnimationStartTime = 0;
	private long mAnimationEndTime = 0;

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndicatorChangeListener(IndicatorClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public void setOrientation(int degree, boolean animation) {
		degree = ((degree % 360) + 360) % 360;
		// A request equal to the current target, even mid-animation, changes nothing.
		if (degree == mTargetDegree) {
			return;
		}
		mTargetDegree = degree;
		if (animation) {
			mStartDegree = mCurrentDegree;
			mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
			int diff = mTargetDegree - mCurrentDegree;
			diff = diff >= 0 ? diff : 360 + diff; // 0..359
			// From 0 to 270, the diff of 270 becomes -90: a 90-degree counter-clockwise turn
			// lasting 90 * 1000 / 270 = 333 ms.
			diff = diff > 180 ? diff - 360 : diff; // -179..180, the shorter way
			mClockwise = diff >= 0;
			mAnimationEndTime = mAnimationStartTime + Math.abs(diff) * 1000 / ANIMATION_SPEED;
		} else {
			mCurrentDegree = mTargetDegree;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		Rect bounds = drawable.getBounds();
		int w = bounds.right - bounds.left;
		int h = bounds.bottom - bounds.top;
		// Empty bounds draw nothing, which also keeps w and h non-zero for the scale ratio below.
		if (w == 0 || h == 0) {
			return;
		}

		if (mCurrentDegree != mTargetDegree) {
			long time = AnimationUtils.currentAnimationTimeMillis();
			if (time < mAnimationEndTime) {
				int deltaTime = (int) (time - mAnimationStartTime);
				// The angle moves 270 degrees a second from the start: 200 ms into a clockwise
				// turn from 0 gives 54.
				int degree = mStartDegree + ANIMATION_SPEED * (mClockwise ? deltaTime : -deltaTime) / 1000;
				mCurrentDegree = ((degree % 360) + 360) % 360;
				invalidate();
			} else {
				mCurrentDegree = mTargetDegree;
			}
		}

		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		int height = getHeight() - top - getPaddingBottom();

		int saveCount = canvas.save();
		// Scale the picture down when it is larger than the view, keeping its centre.
		if (getScaleType() == ScaleType.FIT_CENTER && (width < w || height < h)) {
			// A 200 x 100 picture in a 100 x 100 area gets ratio min(0.5, 1) = 0.5 on both axes.
			float ratio = Math.min((float) width / w, (float) height / h);
			canvas.scale(ratio, ratio, left + width / 2f, top + height / 2f);
		}
		// Moves the origin to the area's centre, turns, then shifts back by half the drawable, so
		// it turns about its own centre.
		canvas.translate(left + width / 2f, top + height / 2f);
		canvas.rotate(-mCurrentDegree);
		canvas.translate(-w / 2f, -h / 2f);
		drawable.draw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
