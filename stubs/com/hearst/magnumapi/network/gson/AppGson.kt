// Stand-in for the maker's content-API library (not available): its shared Gson configuration.
package com.hearst.magnumapi.network.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The Gson setups of the content API and the app's stored JSON.
 */
object AppGson {
    /** Dates as ISO 8601 with milliseconds, so stored times read back the same on any locale. */
    @JvmField
    val CUSTOM: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()
}
