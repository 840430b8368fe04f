package com.torneren.android.app.utils.location

import android.content.Context
import android.location.Geocoder
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException

/**
 * [AddressResolver] on the platform [Geocoder].
 */
class AddressResolverImpl(private val context: Context) : AddressResolver {

    override suspend fun getAddressFromLocation(latitude: Double, longitude: Double): ResolvedAddress? =
        withContext(Dispatchers.IO) {
            try {
                // The blocking form is used on the IO dispatcher; it serves every supported API level.
                @Suppress("DEPRECATION")
                Geocoder(context).getFromLocation(latitude, longitude, 1)
                    ?.firstOrNull()
                    ?.let { ResolvedAddress(it.postalCode) }
            } catch (e: IOException) {
                // The geocoder needs a network service; without one there is no address.
                Timber.tag(LOG_TAG).w(e, "Geocoder failed for ($latitude, $longitude)")
                null
            }
        }
}
