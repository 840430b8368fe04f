package com.torneren.android.app.support

/**
 * Weather screen backgrounds.
 */
object WeatherBg {
    /** Groups of conditions that share one background. */
    enum class WeatherBgGroup {
        clear, nt_cloudy, clearnight, cloudy, partly_cloudy, fog, rain, snow, snowchances, sunny,
        sunset, thunderstorm, unknown
    }
}
