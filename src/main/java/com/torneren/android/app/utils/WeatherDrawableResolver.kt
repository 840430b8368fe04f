package com.torneren.android.app.utils

import com.hearst.magnumapi.network.model.type.WeatherIconType
import com.torneren.android.app.support.WeatherBg

/**
 * Resources for weather conditions.
 */
interface WeatherDrawableResolver {
    /** Drawable of the condition's icon. */
    fun getWeatherIconDrawableResId(type: WeatherIconType?): Int
    /** String naming the condition for screen readers. */
    fun getWeatherIconAccessibilityText(type: WeatherIconType?): Int
    /** Background drawable of a group of conditions. */
    fun getWeatherBgResId(group: WeatherBg.WeatherBgGroup): Int
}
