// Stand-in for Anko (org.jetbrains.anko, Commons): background tasks and running on the UI thread.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }

/** Runs f on the main thread: at once when already there, otherwise posted. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) f() else mainHandler.post { f() }
}

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/** Runs task on a background thread; an exception goes to exceptionHandler (if any). */
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            exceptionHandler?.invoke(t) ?: throw t
        }
    }
}
