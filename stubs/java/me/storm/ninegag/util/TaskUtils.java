// Stand-in for NineGag's task helper: runs an AsyncTask on the thread pool.
package me.storm.ninegag.util;

import android.os.AsyncTask;

public class TaskUtils {
	@SafeVarargs
	public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
