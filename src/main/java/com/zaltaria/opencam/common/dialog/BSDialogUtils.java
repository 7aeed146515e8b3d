/*
 * Builds BSAlertDialogs in one call each. The showDialog variants share a private builder that
 * adds only the buttons whose text id is not NO_BUTTON. They then set the title and message and
 * either show the dialog or return it unshown for the caller to show. The list variants add no
 * buttons and put items in instead. showOptionsItems also writes the picked index into a
 * ListPreference and refreshes a summary TextView before passing the click on.
 */
package com.zaltaria.opencam.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.zaltaria.opencam.setting.pref.ListPreference;

/**
 * One-call builders for BSAlertDialog. A button text id of NO_BUTTON (-999) means that button is
 * left out.
 */
public class BSDialogUtils {

	private static final int NO_BUTTON = -999;

	/**
	 * Shared by the showDialog variants. A left-out button's listener is dropped with it, so a
	 * listener passed alongside NO_BUTTON has no effect.
	 */
	private static BSAlertDialog.Builder builder(Context context, int positiveTextRes,
			int negativeTextRes, DialogInterface.OnClickListener positive,
			DialogInterface.OnClickListener negative) {
		BSAlertDialog.Builder builder = new BSAlertDialog.Builder(context);
		if (positiveTextRes != NO_BUTTON) {
			builder.setPositiveButton(positiveTextRes, positive);
		}
		if (negativeTextRes != NO_BUTTON) {
			builder.setNegativeButton(negativeTextRes, negative);
		}
		return builder;
	}

	/** Builds and shows the dialog, turned to the given orientation. */
	public static BSAlertDialog showDialog(Context context, int titleRes, int messageRes,
			int positiveTextRes, int negativeTextRes, DialogInterface.OnClickListener positive,
			DialogInterface.OnClickListener negative, int orientation, boolean animation) {
		// The dialog is shown before it is turned, so setOrientation acts on the showing dialog;
		// orientation and animation are passed to it unchanged.
		BSAlertDialog dialog = builder(context, positiveTextRes, negativeTextRes, positive,
				negative).setTitle(titleRes).setMessage(messageRes).show();
		dialog.setOrientation(orientation, animation);
		return dialog;
	}

	/** Builds the dialog; the caller shows it. */
	public static BSAlertDialog showDialog(Activity activity, int titleRes, int messageRes,
			int positiveTextRes, int negativeTextRes, DialogInterface.OnClickListener positive,
			DialogInterface.OnClickListener negative) {
		// Calls create() rather than show(), so these overloads return the dialog unshown and
		// unturned, and the caller decides when to show it.
		return builder(activity, positiveTextRes, negativeTextRes, positive, negative)
				.setTitle(titleRes).setMessage(messageRes).create();
	}

	/** Builds the dialog with a message string; the caller shows it. */
	public static BSAlertDialog showDialog(Activity activity, int titleRes, String message,
			int positiveTextRes, int negativeTextRes, DialogInterface.OnClickListener positive,
			DialogInterface.OnClickListener negative) {
		return builder(activity, positiveTextRes, negativeTextRes, positive, negative)
				.setTitle(titleRes).setMessage(message).create();
	}

	/** Builds and shows a dialog without a title. */
	public static BSAlertDialog showDialogNoTitle(Activity activity, int messageRes,
			int positiveTextRes, int negativeTextRes, DialogInterface.OnClickListener positive,
			DialogInterface.OnClickListener negative) {
		return builder(activity, positiveTextRes, negativeTextRes, positive, negative)
				.setMessage(messageRes).show();
	}

	/** Builds and shows a list of items; a click gives the listener the item's index. */
	public static BSAlertDialog showDialogItems(Activity activity, int titleRes, String[] items,
			DialogInterface.OnClickListener listener) {
		return new BSAlertDialog.Builder(activity).setTitle(titleRes).setItems(items, listener)
				.show();
	}

	/**
	 * Builds and shows the preference's entries; a click stores the picked value, shows its entry
	 * in summary and then runs the listener, if any.
	 */
	public static BSAlertDialog showOptionsItems(Activity activity, final ListPreference preference,
			final TextView summary, final DialogInterface.OnClickListener listener) {
		return new BSAlertDialog.Builder(activity).setTitle(preference.getTitle())
				.setItems(preference.getEntries(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The value is stored before the summary reads getEntry, so the summary
						// shows the entry just picked. The caller's listener runs last and finds
						// the new value already stored.
						preference.setValueIndex(which);
						summary.setText(preference.getEntry());
						// The listener is null when the three-argument overload is used; the click
						// then only stores the value and updates the summary.
						if (listener != null) {
							listener.onClick(dialog, which);
						}
					}
				}).show();
	}

	/** As above, with no listener. */
	public static BSAlertDialog showOptionsItems(Activity activity, ListPreference preference,
			TextView summary) {
		return showOptionsItems(activity, preference, summary, null);
	}

	/**
	 * Builds and shows the entries of the preference; a click only tells the listener, which
	 * decides what is stored.
	 */
	public static BSAlertDialog showSingleChoiceItems(Activity activity, ListPreference preference,
			DialogInterface.OnClickListener listener) {
		// Unlike showOptionsItems, nothing is written to the preference here; it only supplies the
		// title and the entries.
		return new BSAlertDialog.Builder(activity).setTitle(preference.getTitle())
				.setItems(preference.getEntries(), listener).show();
	}
}
