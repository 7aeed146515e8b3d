/*
 * Asks the package manager which installed apps can view this app's market page, and lists their
 * labels in a dialog. Picking one sends the view intent straight to that app. With no such app
 * installed, the dialog shows a not-found message and a single button instead.
 */
package com.zaltaria.opencam.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zaltaria.opencam.R;

import java.util.List;

/**
 * The "rate the app" chooser: lists the market apps that can open this app's page and opens it in
 * the one picked. With none installed it says so.
 */
public class MarketDialog {

	private final Activity mActivity;
	private BSAlertDialog mDialog;

	/** type: where it is opened from (0: the about screen); the offer is the same. */
	public MarketDialog(Activity activity, int type) {
		mActivity = activity;
	}

	public void show() {
		// Built once and shared with the click handler, which only adds the target class before
		// starting it.
		final Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + mActivity.getPackageName()));
		PackageManager pm = mActivity.getPackageManager();
		final List<ResolveInfo> markets = pm.queryIntentActivities(intent, 0);
		BSAlertDialog.Builder builder = new BSAlertDialog.Builder(mActivity)
				.setTitle(R.string.options_market_dialog_title);
		if (markets.isEmpty()) {
			builder.setMessage(R.string.actionbar_activity_not_found).setPositiveButton(R.string.yes, null);
		} else {
			// The labels keep the order of markets, so the clicked index picks the matching
			// ResolveInfo.
			CharSequence[] names = new CharSequence[markets.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = markets.get(i).loadLabel(pm);
			}
			builder.setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ResolveInfo market = markets.get(which);
					// Naming the package and activity makes the intent explicit, so the page opens
					// in the picked app.
					intent.setClassName(market.activityInfo.packageName, market.activityInfo.name);
					mActivity.startActivity(intent);
				}
			});
		}
		mDialog = builder.show();
	}

	/** The dialog shown, or null before show. */
	public BSAlertDialog getDialog() {
		return mDialog;
	}
}
