package de.talnolor.utils

import android.os.AsyncTask
import app.core.IResultHandler
import java.util.concurrent.Callable

/**
 * Runs [loader] on a background thread and hands its result, or the text of its failure, to
 * [handler] on the main thread. The returned task can be cancelled; a cancelled task reports nothing.
 */
@Suppress("DEPRECATION")
fun <T> async(loader: Callable<T?>, handler: IResultHandler<T>): AsyncTask<Unit, Unit, T> {
    val task = object : AsyncTask<Unit, Unit, T>() {
        private var error: Throwable? = null

        override fun doInBackground(vararg params: Unit): T? = try {
            loader.call()
        } catch (e: Exception) {
            error = e
            null
        }

        override fun onPostExecute(result: T?) {
            val failure = error
            if (failure != null) handler.onError(failure.message ?: failure.javaClass.simpleName) else handler.onResult(result)
        }
    }
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    return task
}
