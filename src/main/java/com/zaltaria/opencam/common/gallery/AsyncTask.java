package com.zaltaria.opencam.common.gallery;

/**
 * The gallery's background task: the platform's AsyncTask, with its THREAD_POOL_EXECUTOR and
 * executeOnExecutor.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
