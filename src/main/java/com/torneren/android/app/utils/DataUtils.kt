package com.torneren.android.app.utils

/**
 * Checks on user and location data.
 */
object DataUtils {
    private val ZIP_REGEX = Regex("\\d{5}")

    /** A US zip code: exactly five digits. */
    fun isZipValid(zip: String): Boolean = ZIP_REGEX.matches(zip)
}
