package com.torneren.android.app.ads_analytics

import android.content.Context
import android.os.AsyncTask

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.torneren.android.app.R
import com.torneren.android.app.utils.SharedPrefsUtils
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

/**
 * The advertising service responsible for obtaining and storing
 * information about the AdvertisingId associated with the current user. This information is required
 * for serving targeted advertisements.
 */
object AdService : AdIdListener, IAdService, KoinComponent {
  private var limitAdTrackingEnabled = false
  private var id = ""
  private var gettingAdID = false

  private val appContext: Context by inject()

  /**
   * The first fetch starts when this object is first accessed.
   */
  init {
    // Start obtaining the AdID.
    AdIdGetter(this).execute()
  }

  /**
   * Specify if the end user has opted-out of interest-based advertising.
   * @return true if the user has opted-out of interest-based advertising. False otherwise.
   */
  override fun isLimitAdTrackingEnabled(): Boolean {
    return limitAdTrackingEnabled
  }

  /**
   * Specifies whether the end user has opted-out of interest-based advertising.
   * @param isLimitAdTrackingEnabled
   */
  fun setLimitAdTrackingEnabled(isLimitAdTrackingEnabled: Boolean) {
    limitAdTrackingEnabled = isLimitAdTrackingEnabled
  }

  /**
   * Retrieves the AdvertisingId assigned to the device, starting a new request if none is
   * stored and none is in progress.
   * @return The AdvertisingId.
   */
  override fun getAdId(): String {
    // Until a fetch succeeds this returns "", and each call in that state starts a fetch unless
    // one is already running.
    if (id.isEmpty() && !gettingAdID) {
      AdIdGetter(this).execute()
    }

    return id
  }

  /**
   * Fires when the AdvertisingID requests have been submitted.
   */
  override fun onGettingAdId() {
    // This runs from onPreExecute before the background work starts, so a second getAdId call made
    // meanwhile does not start a duplicate fetch.
    gettingAdID = true
  }

  /**
   * Listener for receiving adInfo object when it has been obtained from the device.
   *
   * @param adInfo contains the ad id and the user's preference on opting out.
   */
  override fun onAdIdObtained(adInfo: AdvertisingIdClient.Info) {
    gettingAdID = false
    // A null id is stored as "", so the next getAdId call fetches again.
    id = adInfo.id ?: ""
    setLimitAdTrackingEnabled(adInfo.isLimitAdTrackingEnabled)
  }

  /**
   * Listener for determining that the AdId was not able to be retrieved.
   */
  override fun onFailedToGetAdId() {
    // Clearing the flag lets the next getAdId call retry.
    gettingAdID = false
  }


  /**
   * Get the arg site.
   */
  override fun getArgSite(context: Context) : String {
    val station = SharedPrefsUtils.getApiMode()
    val prod = context.getString(R.string.api_station)

    // Api mode "prod" maps to the api_station string resource. Any other mode is returned
    // unchanged as the site.
    return if ("prod" == station) {
      prod
    } else {
      station
    }
  }


  /**
   * Inner class for handling <AdvertisingIdClient.getAdvertisingIdInfo(Context)> since it
   * requires a background thread.
   */
  private class AdIdGetter(val idListener: AdIdListener) : AsyncTask<Void, Void, Void>() {
    override fun onPreExecute() {
      Timber.tag(LOG_TAG).d("AdService getting ad id")

      idListener.onGettingAdId()
    }

    override fun doInBackground(vararg unused: Void): Void? {
      try {
        val adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext)
        // Both callbacks run on the background thread, not the main thread.
        idListener.onAdIdObtained(adIdInfo)
      } catch (e: Exception) {
        Timber.tag(LOG_TAG).e(e, "AdIdGetter error")
        idListener.onFailedToGetAdId()
      }

      return null
    }
  }
}
