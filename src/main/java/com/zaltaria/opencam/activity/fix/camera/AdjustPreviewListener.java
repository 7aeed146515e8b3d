/*
 * Lets a preview-orientation dialog drive the active camera mode: trial turns go through
 * adjustPreview, and the adjustment ends through finishAdjustPreview or cancelAdjustPreview.
 */
package com.zaltaria.opencam.activity.fix.camera;

/**
 * Callbacks of the three preview-orientation dialogs to the active camera mode.
 */
public interface AdjustPreviewListener {

	/** Turns the live preview to these degrees, without saving them. */
	void adjustPreview(int degrees);

	/** Ends the adjustment; isOkBtn is true when the user confirmed the preview is upright. */
	void finishAdjustPreview(boolean isOkBtn, int degrees);

	void cancelAdjustPreview();

	void startAdjustPreview();

	void adjustPreivewFeedback();
}
