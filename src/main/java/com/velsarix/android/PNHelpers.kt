package com.velsarix.android

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.WindowManager
import com.google.firebase.messaging.FirebaseMessaging
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.random.Random

/**
 * Small helpers shared by the SDK: unit conversion, threads, names and the push token.
 */
internal object PNHelpers {
    /** Source of random notification ids. */
    val random: Random = Random.Default

    private val executor = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "PushSDK-worker").apply { isDaemon = true }
    }

    /** A looper thread, so work posted by [runInBackground] may build views such as a WebView. */
    private val backgroundHandler by lazy {
        Handler(HandlerThread("PushSDK-background").apply { start() }.looper)
    }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Converts density-independent pixels to pixels with the system display density. */
    fun dpToPx(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

    /** Runs [task] on a worker thread. */
    fun execute(task: () -> Unit) { executor.execute(task) }

    fun runInBackground(task: () -> Unit) { backgroundHandler.post(task) }

    /** Runs [task] at once when already on the main thread, else posts it there. */
    fun runOnUiThread(task: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) task() else mainHandler.post(task)
    }

    /** A unique name, e.g. for a [java.util.Timer] thread. */
    fun generateName(): String = "PushSDK-${UUID.randomUUID()}"
    fun randomKey(): String = UUID.randomUUID().toString()

    /** The bounds of the default display in pixels. */
    fun getScreenBounds(context: Context): Rect {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return Rect(windowManager.currentWindowMetrics.bounds)
    }

    /** Asks Firebase for the current push token; an unavailable Firebase reports its exception. */
    fun fetchToken(callback: (String?, Exception?) -> Unit) {
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) callback(task.result, null) else callback(null, task.exception)
            }
        } catch (exception: Exception) {
            callback(null, exception)
        }
    }
}
