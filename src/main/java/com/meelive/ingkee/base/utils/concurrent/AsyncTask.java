package com.meelive.ingkee.base.utils.concurrent;

/**
 * The app's base for background tasks: the platform AsyncTask (doInBackground on a worker thread,
 * onPostExecute on the main thread).
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
