/*
 * checkUpdate hands an UpdateCallBack to the library's ManualUpdate. Of the callback's methods,
 * only updateOutThread acts: it passes the offered bean to notifyUpdate. notifyUpdate packs the
 * bean's path, title and text into an Intent for NotificationActivity and shows them as a single
 * notification.
 */
package com.zaltaria.opencam.m;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.NotificationActivity;

import us.dormelia.android.updateonline.UpdateInterface;
import us.dormelia.android.updateonline.bean.UpdateReturnBean;

/**
 * The camera's update check at start. It asks the update server through the update library and,
 * when a newer version is offered, posts a notification that opens NotificationActivity. No
 * network, no update or a failed request shows nothing.
 */
public class UpdateManager {

	/**
	 * A fixed id, so a later update notice replaces the earlier one instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 1;
	/**
	 * The channel id on Android O and later; creating the channel again with this id only
	 * refreshes its name.
	 */
	private static final String CHANNEL_ID = "update";

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * Returns at once; the request runs on the library's worker thread.
	 */
	public void checkUpdate() {
		// The cast requires the Context given to the constructor to be an Activity; any other
		// Context throws ClassCastException here.
		us.dormelia.android.updateonline.UpdateManager.ManualUpdate((Activity) mContext, new UpdateCallBack());
	}

	private void notifyUpdate(UpdateReturnBean updateBean) {
		Intent intent = new Intent(mContext, NotificationActivity.class);
		// NotificationActivity reads these three extras under the keys "url", "version" and "log".
		intent.putExtra("url", updateBean.getPath());
		intent.putExtra("version", updateBean.getTitle());
		intent.putExtra("log", updateBean.getContext());
		// Request code 0 with FLAG_UPDATE_CURRENT means a newer notice rewrites the extras of the
		// pending intent already posted. FLAG_IMMUTABLE is required when targeting Android 12 or
		// later.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android O on, a notification must name a channel, so the channel is created before
		// the builder that uses it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					mContext.getString(R.string.feather_update), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(updateBean.getTitle())
				.setContentText(updateBean.getContext())
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		nm.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * The library calls one of these methods for each outcome. Every outcome except
	 * updateOutThread is left empty on purpose, which is why no network, no update and failure
	 * show nothing.
	 */
	private class UpdateCallBack implements UpdateInterface {

		@Override
		public void updateOutThread(UpdateReturnBean updateBean) {
			notifyUpdate(updateBean);
		}

		@Override
		public void onGetUpdatedInformation() {
		}

		@Override
		public void updateInThread(UpdateReturnBean updateBean) {
		}

		@Override
		public void noUpdateInThread() {
		}

		@Override
		public void noUpdateOutThread() {
		}

		@Override
		public void beforeShow() {
		}

		@Override
		public void fail() {
		}

		@Override
		public void isCmwap() {
		}

		@Override
		public void noWifi() {
		}

		@Override
		public void onGetUpdatedInformationOK() {
		}
	}
}
