/*
 * Keeps track of the started activity through the application lifecycle callbacks. It tells the
 * SDK and every listener in the shared companion map when an activity starts or stops.
 * Configuration changes come either from a listener attached to the current ComponentActivity or
 * from the ComponentCallbacks path. Both are emitted into one shared flow, collected on the main
 * dispatcher, which updates `orientation` and feeds OrientationObserver. Each resume also counts
 * repeated visits to the same screen class within the tracker's interval. Reaching the target
 * count runs the callback that copies the anonymous ID to the clipboard.
 */
package com.velsarix.android

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.core.util.Consumer
import com.velsarix.android.enums.DeviceOrientation
import com.velsarix.android.extensions.copyToClipboard
import com.velsarix.android.extensions.timeDifference
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class ActivityTracker(
  private val sdk: PushSDK
) : Application.ActivityLifecycleCallbacks, ComponentCallbacks, Consumer<Configuration> {
  @Volatile var currentActivity: Activity? = null
  /**
   * Has no replay, so an orientation emitted while nothing is collecting is lost rather than kept
   * for later collectors.
   */
  val configFlow = MutableSharedFlow<DeviceOrientation>()
  val configEvents: SharedFlow<DeviceOrientation> = configFlow
  private val scope : CoroutineScope = CoroutineScope(Dispatchers.Main)
  /**
   * Starts as PORTRAIT and changes only when the first configuration event passes through the
   * flow, not from the device state at construction.
   */
  var orientation: DeviceOrientation = DeviceOrientation.PORTRAIT

  init {
    // Both collectors are launched on the main-dispatcher scope at construction and keep running
    // for the life of the scope.
    scope.launch { configEvents.collect { orientation = it } }
    // Hands each orientation change on to the registered observers (the app-message controller).
    scope.launch(block = OrientationObserver(this))
  }

  /**
   * Runs only when the resume counter in onActivityResumed reaches its target.
   */
  private val screenTracker = ScreenVisitTracker {
    // Only an explicit true disables copying; a missing app config or a null flag goes on to copy.
    sdk.settings.getAppConfig()?.debugIdCopyDisabled.let { isDisabled ->
      if (isDisabled == true) {
        Logger.debug("PushSDK ID copy to clipboard has been disabled")
        return@ScreenVisitTracker
      } else {
        // When there is no anonymous ID nothing is copied, though the counter has already been
        // reset.
        PushSDK.UserProfile.anonymousId?.let { anonymousId ->
          anonymousId.copyToClipboard(sdk.applicationContext)
        }
      }
    }
  }

  companion object {
    const val TAG = "l0"
    val lifecycleListeners = ConcurrentHashMap<String, ActivityStateListener>()
    val pendingListeners = ConcurrentHashMap<String, AppStateObserver>()
    var instance: ActivityTracker? = null

    /**
     * A null activity gives "null@null", because both safe calls yield null.
     */
    fun describeActivity(activity: Activity?) =
      "${activity?.javaClass?.simpleName}@${activity?.taskId}"
  }

  private fun logCurrentActivity() {
    Logger.verbose(
      "[$TAG] Current Activity is: ${describeActivity(
        currentActivity ?: PushSDK.instanceOrNull?.platformCallbacks?.platformActivity()
      )}"
    )
  }

  /**
   * Receives changes from the listener attached in updateCurrentActivity; emit suspends, so it is
   * launched in the scope.
   */
  override fun accept(configuration: Configuration) {
    Logger.verbose("[$TAG] config change listener received event")
    configuration?.let { config ->
      val orientation = DeviceOrientation.from(config)

      scope.launch {
        configFlow.emit(orientation)
      }
    }
  }

  /**
   * Moves the configuration listener from the old activity to the new one, so at most one activity
   * reports through it. Activities that are not ComponentActivity get no listener.
   */
  private fun updateCurrentActivity(activity: Activity?) {
    (currentActivity as? ComponentActivity)?.removeOnConfigurationChangedListener(this)
    currentActivity = activity
    (currentActivity as? ComponentActivity)?.addOnConfigurationChangedListener(this)
  }

  override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    Logger.verbose("[$TAG] ::${Thread.currentThread().stackTrace[2].methodName} ${describeActivity(activity)}")
    logCurrentActivity()
  }

  override fun onActivityDestroyed(activity: Activity) {
    Logger.verbose("[$TAG] ::${Thread.currentThread().stackTrace[2].methodName} ${describeActivity(activity)}")
    logCurrentActivity()
  }

  override fun onActivityPaused(activity: Activity) {
    Logger.verbose("[$TAG] ::${Thread.currentThread().stackTrace[2].methodName} ${describeActivity(activity)}")
    logCurrentActivity()
  }

  override fun onActivityResumed(activity: Activity) {
    Logger.verbose("[$TAG] ::${Thread.currentThread().stackTrace[2].methodName} ${describeActivity(activity)}")
    val tracker = screenTracker
    val trackedScreenName = activity.javaClass.simpleName
    // count resumes of the same screen within the interval; reaching the target copies the anonymous ID
    if (trackedScreenName != tracker.screenName) {
      Logger.debug("[f] Screen change - reset counter")
      tracker.screenName = trackedScreenName
      tracker.count = 1
      tracker.lastChange = Date()
    } else {
      // The absolute value makes the check independent of which direction timeDifference measures.
      val elapsed = tracker.lastChange.timeDifference(TimeUnit.MILLISECONDS, Date())
      if (Math.abs(elapsed) < tracker.interval.inWholeMilliseconds) {
        Logger.debug("[f] Incrementing Anonymous ID clipboard counter")
        tracker.count++
      } else {
        // A gap at or beyond the interval restarts the window, so this resume counts as the first.
        tracker.lastChange = Date()
        tracker.count = 1
      }
    }
    // The check is for equality, and the count resets to 0, so the next resume inside the window
    // starts again from 1.
    if (tracker.count == tracker.targetCount) {
      tracker.count = 0
      tracker.onTarget.run()
      Logger.debug("[f] Anonymous ID clipboard counter fulfilled - copied to clipboard")
    }

    // Runs after the counting, so the screen counter never depends on which activity was current
    // before.
    updateCurrentActivity(activity)
    logCurrentActivity()
  }

  override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    Logger.verbose("[$TAG] ::${Thread.currentThread().stackTrace[2].methodName} ${describeActivity(activity)}")
    logCurrentActivity()
  }

  override fun onActivityStarted(activity: Activity) {
    Logger.verbose("[$TAG] ::${Thread.currentThread().stackTrace[2].methodName} ${describeActivity(activity)}")
    updateCurrentActivity(activity)
    logCurrentActivity()
    // Fires on every activity start, including switches between activities, not only on a return
    // from the background.
    sdk.handleApplicationDidBecomeActive()

    lifecycleListeners.entries.map { it.value.onActivityChanged(activity) }
  }

  override fun onActivityStopped(activity: Activity) {
    Logger.verbose("[$TAG] ::${Thread.currentThread().stackTrace[2].methodName} ${describeActivity(activity)}")
    // Clearing also detaches the configuration listener from the stopped activity.
    updateCurrentActivity(null)
    sdk.handleApplicationDidEnterBackground()

    lifecycleListeners.entries.map { it.value.onActivityStopped(activity) }
    logCurrentActivity()
  }
  /**
   * This path also turns the configuration into an orientation and emits it into the same flow as
   * accept.
   */
  override fun onConfigurationChanged(config: Configuration) {
    Logger.verbose("[$TAG] onConfigurationChanged legacy:: ${DeviceOrientation.from(config)}")
    val orientation = DeviceOrientation.from(config)
    scope.launch {
      configFlow.emit(orientation)
    }
  }
  override fun onLowMemory() {}
}
