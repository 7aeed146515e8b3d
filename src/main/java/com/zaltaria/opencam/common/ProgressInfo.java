/*
 * Inspects the running task list through ActivityManager to tell whether this app, or a task whose
 * top activity names a given package, still has running activities.
 */
package com.zaltaria.opencam.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.util.List;

//进程相关的信息
public final class ProgressInfo {

	// 是否后台已全部被kill
	public static boolean hasAllActivityDestroy(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the three most recent tasks are checked. If none of them belongs to this package,
		// the app is taken as fully destroyed and the method returns true.
		List<RunningTaskInfo> runTask = manager.getRunningTasks(3);
		for (RunningTaskInfo task : runTask) {
			if (task.topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())) {
				return task.numRunning > 0 ? false : true;
			}
		}

		return true;
	}

	public static boolean hassharelook(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		manager.getRunningAppProcesses();

		List<RunningTaskInfo> runTask = manager.getRunningTasks(10);

		boolean isContainsALiVE = false;

		for (RunningTaskInfo task : runTask) {

			if (task.topActivity.toShortString().indexOf("com.zaltaria.opencamPlus.sharelook") != -1) {
				isContainsALiVE = task.numRunning > 0 ? true : false;
				break;
			}
		}

		return isContainsALiVE;
	}
}
