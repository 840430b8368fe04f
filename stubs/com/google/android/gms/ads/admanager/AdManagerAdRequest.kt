// Stands in for com.google.android.gms.ads.admanager.AdManagerAdRequest (play-services-ads, not on the class path).
package com.google.android.gms.ads.admanager

import android.os.Bundle
import com.google.android.gms.ads.AdRequest

/** An ad-manager request. */
class AdManagerAdRequest private constructor(customTargeting: Bundle) : AdRequest(customTargeting) {

    /** Collects the request's custom targeting. */
    class Builder {
        private val targeting = Bundle()

        fun addCustomTargeting(key: String, value: String): Builder = apply { targeting.putString(key, value) }

        /** Several values of one key travel comma-separated. */
        fun addCustomTargeting(key: String, values: List<String>): Builder =
            addCustomTargeting(key, values.joinToString(","))

        fun build(): AdManagerAdRequest = AdManagerAdRequest(Bundle(targeting))
    }
}
