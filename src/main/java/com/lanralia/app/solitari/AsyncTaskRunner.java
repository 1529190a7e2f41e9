/*
 * Runs doInBackground on a worker thread and posts the result and progress back to the main
 * thread. onPreExecute runs synchronously on the caller's thread before the work is queued.
 */
package com.lanralia.app.solitari;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AsyncTaskRunner<PARAM,RESULT> {
  /**
   * One single-thread executor per runner: repeated execute calls on one instance run in
   * submission order, never in parallel.
   */
  private final Executor executor = newIdleExpiringExecutor();

  private static Executor newIdleExpiringExecutor() {
    ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    // Lets the only thread exit after 60 idle seconds.
    pool.allowCoreThreadTimeOut(true);
    return pool;
  }
  private final Handler handler = new Handler(Looper.getMainLooper());

  protected void onPreExecute() {}

  protected void onProgressUpdated(int percent) {}

  protected abstract RESULT doInBackground(PARAM... params);

  protected void onPostExecute(RESULT result) {}

  /**
   * Metodo da richiamare al fine di eseguire l'operazione in un altro thread
   */
  public void execute(PARAM... params) {
    onPreExecute();
    executor.execute(() -> {
      try {
        // An exception from doInBackground is only logged, and onPostExecute is then never called.
        final RESULT result = doInBackground(params);
        handler.post(() -> onPostExecute(result));
      }catch(Exception e) { Log.e("AsyncTaskRunner","ERRORE",e); }
    });
  }

  protected final void publishProgress(int percent) {
    handler.post(() -> onProgressUpdated(percent));
  }
}
