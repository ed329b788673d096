/*
 * Extension helpers that run work on BackgroundExecutor or a caller-supplied ExecutorService and
 * return to the main thread through one shared main-looper Handler. The receiver is wrapped in a
 * WeakReference inside AsyncContext, so a running task does not keep it alive. The UI helpers
 * check that reference, and for activities isFinishing, before calling back. asyncResult reports
 * and rethrows a failure; doAsync reports it and swallows it.
 */
package com.ixlalor.membership.sdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ixlalor.membership.BackgroundExecutor
import com.ixlalor.membership.WrapContext
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

/**
 * Default error reporter; passing null for function turns reporting off.
 */
private val crashLogger: (Throwable) -> Unit = {
    it.printStackTrace()
}

/**
 * Created on first use and bound to the main looper, so posted blocks run on the main thread
 * whichever thread posts them.
 */
val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Because the exception is rethrown inside the Callable, Future.get throws ExecutionException
 * after function has been called.
 */
fun <T, R> T.asyncResult(
    function: ((Throwable) -> Unit)? = crashLogger,
    task: (AsyncContext<T>) -> R
): Future<R> {
    val asyncContext = AsyncContext(WeakReference(this))
    return BackgroundExecutor.submit {
        try {
            task(asyncContext)
        } catch (e: Throwable) {
            if (function != null) {
                function.invoke(e)
            }
            throw e
        }
    }
}

/**
 * Every Throwable is caught, so Future.get returns Unit even when the task failed.
 */
fun <T : Any?> T?.doAsync(
    function: ((Throwable) -> Unit)? = crashLogger,
    task: (AsyncContext<T?>) -> Unit
): Future<Unit> {
    val asyncContext =
        AsyncContext(WeakReference(this))
    return BackgroundExecutor.submit {
        try {
            task(asyncContext)
        } catch (throwable: Throwable) {
            if (function != null) {
                function.invoke(throwable)
            }
        }
    }
}

/**
 * This always queues, even on the main thread; the lambda holds the Context strongly until it runs
 * after l milliseconds.
 */
fun Context.postDelayed(l: Long, f: Context.() -> Unit) {
    handler.postDelayed({
        f()
    }, l)
}

/**
 * On the main thread f runs synchronously before this returns; from any other thread it is queued
 * and this returns at once.
 */
fun runOnUiThread(f: () -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        f()
    } else {
        handler.post {
            f()
        }
    }
}

fun postDelayed(l: Long, f: () -> Unit) {
    handler.postDelayed({
        f()
    }, l)
}


/**
 * Same as the other asyncResult, but on the given executor, whose lifetime the caller manages.
 */
fun <T, R> T.asyncResult(
    function: ((Throwable) -> Unit)? = crashLogger,
    executorService: ExecutorService,
    task: (AsyncContext<T>) -> R
): Future<R> {
    val asyncContext =
        AsyncContext(WeakReference(this))
    return executorService.submit(Callable<R> {
        try {
            task(asyncContext)
        } catch (throwable: Throwable) {
            if (function != null) {
                function.invoke(throwable)
            }
            throw throwable
        }
    })
}

fun <T : Any?> T?.doAsync(
    function: ((Throwable) -> Unit)? = crashLogger,
    executorService: ExecutorService,
    task: (AsyncContext<T?>) -> Unit
): Future<Unit> {
    val asyncContext = AsyncContext(WeakReference(this))
    return executorService.submit<Unit> {
        try {
            task(asyncContext)
        } catch (throwable: Throwable) {
            if (function != null) {
                function.invoke(throwable)
            }
        }
    }
}


fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        f()
    } else {
        handler.post {
            f()
        }
    }
}

/**
 * Delegates to Context.postDelayed, so unlike the overload without a delay it always queues, even
 * on the main thread.
 */
fun Context.runOnUiThread(l: Long, f: Context.() -> Unit) {
    postDelayed(l, f)
}

@JvmName("activityContextUiThread")
fun <T : Activity> AsyncContext<WrapContext<T>>.activityUiThread(f: T.() -> Unit): Boolean {
    weakRef.get()?.owner?.apply {
        if (isFinishing) return false
        runOnUiThread {
            f()
        }
        return true
    } ?: return false
}

@JvmName("activityContextUiThreadWithContext")
fun <T : Activity> AsyncContext<WrapContext<T>>.activityUiThreadWithContext(f: (ctx: Context, value: T) -> Unit): Boolean {
    weakRef.get()?.owner?.apply {
        if (isFinishing) return false
        runOnUiThread {
            f(this, this)
        }
        return true
    } ?: return false
}

/**
 * The receiver here is the Activity itself, not a WrapContext holding one.
 */
fun <T : Activity> AsyncContext<T>.activityUiThread(f: T.() -> Unit): Boolean {
    val act = weakRef.get() ?: return false
    if (act.isFinishing) return false
    act.runOnUiThread {
        f(act)
    }
    return true
}

fun <T : Activity> AsyncContext<T>.activityUiThreadWithContext(f: (ctx: Context, value: T) -> Unit): Boolean {
    val act = weakRef.get() ?: return false
    if (act.isFinishing) return false
    act.runOnUiThread {
        f(act, act)
    }
    return true
}

/**
 * The reference is read once on the calling thread, so f is called even when it has been cleared
 * and then gets null; the posted lambda holds the value strongly until it runs.
 */
fun <T> AsyncContext<T>.onComplete(f: (T?) -> Unit) {
    val ref = weakRef.get()
    if (Looper.getMainLooper() == Looper.myLooper()) {
        f(ref)
    } else {
        handler.post {
            f(ref)
        }
    }
}


/**
 * The Future is discarded, so callers cannot wait for the task or read its outcome.
 */
fun runOnThreadPool(task: () -> Unit) {
    BackgroundExecutor.submit {
        task()
    }
}

/**
 * Returns false without calling f if the referent is gone; otherwise f gets a strong reference,
 * either at once on the main thread or after posting.
 */
fun <T> AsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.getMainLooper() == Looper.myLooper()) {
        f(ref)
    } else {
        handler.post {
            f(ref)
        }
    }
    return true

}
