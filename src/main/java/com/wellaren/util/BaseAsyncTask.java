package com.wellaren.util;

import android.os.AsyncTask;

/**
 * A background task: it runs after the tasks started before it and delivers its result on the main
 * thread. It keeps its status itself, since subclasses don't call super.
 */
public abstract class BaseAsyncTask {
	public enum TaskStatus {
		PENDING, RUNNING, FINISHED
	}

	/**
	 * Volatile because it can be read off the main thread.
	 */
	public volatile TaskStatus status = TaskStatus.PENDING;

	protected abstract Object doInBackground();

	protected abstract void onPreExecute();

	protected abstract void onPostExecute(Object result);

	protected abstract void onCancelled();

	public final void execute(Void... params) {
		// Set before onPreExecute, so checks made from there already see RUNNING.
		status = TaskStatus.RUNNING;
		onPreExecute();
		// Plain execute runs tasks one after another on AsyncTask's serial executor.
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				return BaseAsyncTask.this.doInBackground();
			}

			@Override
			protected void onPostExecute(Object result) {
				// Set to FINISHED before the subclass callback, so a new load can be started from
				// there.
				status = TaskStatus.FINISHED;
				BaseAsyncTask.this.onPostExecute(result);
			}

			@Override
			protected void onCancelled() {
				status = TaskStatus.FINISHED;
				BaseAsyncTask.this.onCancelled();
			}
		}.execute(params);
	}
}
