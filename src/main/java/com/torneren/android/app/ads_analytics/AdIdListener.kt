package com.torneren.android.app.ads_analytics

import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * Receives the progress of an advertising-id fetch.
 */
interface AdIdListener {

    /** A fetch has started. */
    fun onGettingAdId()

    /** The fetch returned the device's ad id and opt-out choice. */
    fun onAdIdObtained(adInfo: AdvertisingIdClient.Info)

    /** The fetch failed. */
    fun onFailedToGetAdId()
}
