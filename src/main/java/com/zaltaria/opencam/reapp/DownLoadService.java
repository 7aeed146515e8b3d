/*
 * A started service that stops itself right away and never binds.
 */
package com.zaltaria.opencam.reapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by a push notice whose key begins with '6'. The start names nothing to download, so the
 * service ends its start at once.
 */
public class DownLoadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// stopSelf(startId) stops the service only if no newer start has arrived since this one.
		stopSelf(startId);
		// Not restarted if the system kills the process.
		return START_NOT_STICKY;
	}
}
