package com.torneren.android.app.utils

/**
 * The icon of the last weather shown, whose background the weather screen uses (0 = none).
 */
interface WeatherIconResourceStore {
    /** Drawable id of the saved icon, 0 when none. */
    fun getWeatherIconResId(): Int
    /** Saves the drawable id of the icon shown. */
    fun setWeatherIconResId(resId: Int)
}
