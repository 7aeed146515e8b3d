/*
 * Exercises the preview and photo orientation dialogs on a plain Activity by clicking their
 * buttons and recording what reaches the listeners. The preview listener appends each callback
 * name and its arguments to one shared StringBuilder, so a test checks the whole order of calls as
 * a single string. The photo dialog tests capture the degree and mirror flag from onAdjustFinish
 * instead. A fresh Activity is built before every test so that each dialog shows on a live window.
 */
package com.zaltaria.opencam.activity.fix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustDialogsTest {

	private Activity activity;
	/**
	 * Shared log written only by previewListener; every entry ends with a space, so each expected
	 * string ends with one too.
	 */
	private final StringBuilder calls = new StringBuilder();

	/**
	 * Turns every callback into a word plus its arguments, so both the order and the values can be
	 * checked in one assertEquals.
	 */
	private final AdjustPreviewListener previewListener = new AdjustPreviewListener() {
		public void adjustPreview(int degrees) {
			calls.append("turn ").append(degrees).append(' ');
		}

		public void finishAdjustPreview(boolean isOkBtn, int degrees) {
			calls.append("finish ").append(isOkBtn).append(' ').append(degrees).append(' ');
		}

		public void cancelAdjustPreview() {
			calls.append("cancel ");
		}

		public void startAdjustPreview() {
			calls.append("start ");
		}

		public void adjustPreivewFeedback() {
			calls.append("feedback ");
		}
	};

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void previewDialogTurnsOnWrongAndReportsTheDegreesOnCorrect() {
		PreviewAdjustDialog dialog = new PreviewAdjustDialog(activity);
		dialog.setListener(previewListener);
		dialog.show();
		dialog.findViewById(R.id.btn_adjust_fail).performClick();
		dialog.findViewById(R.id.btn_adjust_fail).performClick();
		dialog.findViewById(R.id.btn_adjust_success).performClick();
		// Two clicks on fail and one on success must give exactly this log, with the last turn and
		// the finish both at 180, the finish reporting the OK button, and the dialog closed
		// afterwards.
		assertEquals("turn 0 turn 0 turn 90 turn 180 finish true 180 ", calls.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void guideGoesOnAndFeedbackDialogAsksForFeedback() {
		PreviewAdjustGuideDialog guide = new PreviewAdjustGuideDialog(activity);
		guide.setListener(previewListener);
		guide.show();
		guide.findViewById(R.id.btn_next_step).performClick();
		PreviewAdjustFeedbackDialog feedback = new PreviewAdjustFeedbackDialog(activity);
		feedback.setListener(previewListener);
		feedback.show();
		feedback.findViewById(R.id.btn_adjust_feedback).performClick();
		// The guide's next step must report only start and the feedback button only feedback, and
		// both dialogs must close.
		assertEquals("start feedback ", calls.toString());
		assertFalse(guide.isShowing());
		assertFalse(feedback.isShowing());
	}

	@Test
	public void photoDialogTurnsThenMirrorsAFrontShotAndHidesTheMirrorStepForTheBack() {
		final int[] result = new int[2];
		PhotoAdjustDialog dialog = new PhotoAdjustDialog(activity);
		dialog.setOnAdjustListener(new PhotoAdjustDialog.OnAdjustListener() {
			public void onAdjustStart() {
			}

			public void onAdjustFinish(int degree, boolean mirror) {
				result[0] = degree;
				result[1] = mirror ? 1 : 0;
			}

			public void onAdjustCancel() {
			}
		});
		// With true for a front shot the mirror step button shows; the clicks diff, change step,
		// diff, same must end at 90 degrees with mirror on and close the dialog.
		dialog.startDirectionAdjust(ShadowCameraDevice.jpeg(64, 48), true);
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_change_step).getVisibility());
		dialog.findViewById(R.id.btn_diff).performClick();
		dialog.findViewById(R.id.btn_change_step).performClick();
		dialog.findViewById(R.id.btn_diff).performClick();
		dialog.findViewById(R.id.btn_same).performClick();
		assertEquals(90, result[0]);
		assertEquals(1, result[1]);
		assertFalse(dialog.isShowing());

		// With false for a back shot the step button is GONE; no listener is set on this second
		// dialog.
		PhotoAdjustDialog back = new PhotoAdjustDialog(activity);
		back.startDirectionAdjust(ShadowCameraDevice.jpeg(64, 48), false);
		assertEquals(View.GONE, back.findViewById(R.id.btn_change_step).getVisibility());
	}

	@Test
	public void aPhotoDialogUsedAgainForAFrontShotStartsAfreshWithItsMirrorStep() {
		final StringBuilder finished = new StringBuilder();
		PhotoAdjustDialog dialog = new PhotoAdjustDialog(activity);
		dialog.setOnAdjustListener(new PhotoAdjustDialog.OnAdjustListener() {
			public void onAdjustStart() {
			}

			public void onAdjustFinish(int degree, boolean mirror) {
				finished.append(degree).append(' ').append(mirror).append(' ');
			}

			public void onAdjustCancel() {
			}
		});
		// A back-shot run first finishes at 90 without mirror; the same dialog started again with
		// true must show its step button, and a single same must finish at 0, so the earlier turn
		// does not carry over.
		dialog.startDirectionAdjust(ShadowCameraDevice.jpeg(64, 48), false);
		CameraScreen.tap(dialog.findViewById(R.id.btn_diff));
		CameraScreen.tap(dialog.findViewById(R.id.btn_same));
		dialog.startDirectionAdjust(ShadowCameraDevice.jpeg(64, 48), true);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_change_step).getVisibility());
		CameraScreen.tap(dialog.findViewById(R.id.btn_same));
		assertEquals("90 false 0 false ", finished.toString());
	}
}
