/*
 * Lays the dialog out from code into mPanel: Builder only stores texts, items and listeners, and
 * create() passes them to build, which adds a title, message, item list and button row in that
 * order, skipping each part that is null. create() applies the cancelable flag after building, and
 * show() also shows the result.
 */
package com.zaltaria.opencam.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The app's alert dialog: title, message, a list of items and up to two buttons, built like
 * AlertDialog.Builder, with content that turns to the device orientation (setOrientation).
 * A button runs its listener (if any) and then dismisses the dialog; so does an item.
 */
public class BSAlertDialog extends RotateDialog {

	/**
	 * Protected, so dialogs are made through Builder, which fills the panel right after
	 * construction.
	 */
	protected BSAlertDialog(Context context) {
		super(context);
	}

	/**
	 * Each text gets its own full-width TextView padded below, so title and message stack top to
	 * bottom in the order they are added.
	 */
	private void addText(CharSequence text, int color, int sizeSp) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(color);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		view.setPadding(0, 0, 0, dp(12));
		mPanel.addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Private and called only by create() on a new dialog; the order of the addView calls sets the
	 * layout from top to bottom.
	 */
	private void build(CharSequence title, CharSequence message, CharSequence[] items,
			final DialogInterface.OnClickListener itemsListener, CharSequence positiveText,
			final DialogInterface.OnClickListener positiveListener, CharSequence negativeText,
			final DialogInterface.OnClickListener negativeListener) {
		Context context = getContext();

		if (title != null) {
			addText(title, 0xFFFFFFFF, 18);
		}

		if (message != null) {
			addText(message, 0xFFDDDDDD, 15);
		}

		if (items != null) {
			ListView list = new ListView(context);
			list.setAdapter(new ArrayAdapter<CharSequence>(context,
					android.R.layout.simple_list_item_1, items));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (itemsListener != null) {
						// The listener gets the clicked position, with the dialog itself as the
						// DialogInterface.
						itemsListener.onClick(BSAlertDialog.this, position);
					}
					// Dismisses even with no listener, so a list always closes on a pick.
					dismiss();
				}
			});
			mPanel.addView(list, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		if (positiveText != null || negativeText != null) {
			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			buttons.setGravity(Gravity.CENTER);
			// The positive button is added first, so it sits on the left.
			if (positiveText != null) {
				Button positive = makeButton(positiveText, positiveListener,
						DialogInterface.BUTTON_POSITIVE);
				// Zero width with weight 1, so one button fills the row and two split it equally.
				buttons.addView(positive, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			if (negativeText != null) {
				Button negative = makeButton(negativeText, negativeListener,
						DialogInterface.BUTTON_NEGATIVE);
				buttons.addView(negative, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			mPanel.addView(buttons, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * which is captured with the listener, so the callback receives BUTTON_POSITIVE or
	 * BUTTON_NEGATIVE as AlertDialog's do.
	 */
	private Button makeButton(CharSequence text, final DialogInterface.OnClickListener listener,
			final int which) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(BSAlertDialog.this, which);
				}
				dismiss();
			}
		});
		return button;
	}

	/**
	 * Builds a BSAlertDialog. Texts may be given as resource ids or strings; a button is shown
	 * only when its text is set, and its listener may be null (the button then only dismisses).
	 */
	public static class Builder {
		/**
		 * Each setter overwrites earlier values; nothing is built until create().
		 */
		private final Context mContext;
		private CharSequence mTitle;
		private CharSequence mMessage;
		private CharSequence[] mItems;
		private DialogInterface.OnClickListener mItemsListener;
		private CharSequence mPositiveText;
		private DialogInterface.OnClickListener mPositiveListener;
		private CharSequence mNegativeText;
		private DialogInterface.OnClickListener mNegativeListener;
		/**
		 * Defaults to true, so the back key cancels unless this is turned off.
		 */
		private boolean mCancelable = true;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int resId) {
			// Resolved at once with getText, so styling in the resource text is kept.
			mTitle = mContext.getText(resId);
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(int resId) {
			mMessage = mContext.getText(resId);
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		/** A list of items; a click runs the listener with the item's index, then dismisses. */
		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			mItems = items;
			mItemsListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
			// Unlike setTitle, button texts go through getString, so any styling in the resource
			// is dropped.
			return setPositiveButton(mContext.getString(textResId), listener);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getString(textResId), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public BSAlertDialog create() {
			BSAlertDialog dialog = new BSAlertDialog(mContext);
			dialog.build(mTitle, mMessage, mItems, mItemsListener, mPositiveText,
					mPositiveListener, mNegativeText, mNegativeListener);
			// With false the back key no longer closes the dialog; buttons and items still dismiss
			// it.
			dialog.setCancelable(mCancelable);
			return dialog;
		}

		/**
		 * Each call builds and shows a new dialog, so calling show twice shows two.
		 */
		public BSAlertDialog show() {
			BSAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
