/*
 * Maps weather values from the network model to Android resource IDs: an icon drawable and an
 * accessibility string for a WeatherIconType, and a background drawable for a WeatherBg group.
 * Each method is a stateless lookup, so calls can come in any order. The icon and text lookups
 * accept a nullable type and return an "unknown" resource for null or for any value they do not
 * list. The background lookup takes a non-null group. Resources come from two R classes:
 * feature_common's R, used for every string and the day clear icon, and the app module's R,
 * imported as AppR.
 */
package com.torneren.android.app.utils

import com.hearst.magnumapi.network.model.type.WeatherIconType
import com.torneren.android.app.support.WeatherBg
import torneren.android.feature_common.R
import com.torneren.android.app.R as AppR

/**
 * Holds no fields, so one instance can serve every caller.
 */
class WeatherDrawableResolverImpl : WeatherDrawableResolver {
    /**
     * Returns the result of a single when on type; null matches no branch and lands in else.
     * Several types share one drawable: mostlycloudy, partlycloudy and partlysunny all return
     * vector_weather_partlycloudy.
     */
    override fun getWeatherIconDrawableResId(type: WeatherIconType?): Int =
        when (type) {
            // Only this icon comes from feature_common's R; nt_clear and every other icon resolve
            // through AppR.
            WeatherIconType.clear -> R.drawable.vector_weather_clear
            WeatherIconType.rain -> AppR.drawable.vector_weather_rain
            WeatherIconType.cloudy -> AppR.drawable.vector_weather_cloudy
            WeatherIconType.fog -> AppR.drawable.vector_weather_fog
            WeatherIconType.flurries -> AppR.drawable.vector_weather_flurries
            WeatherIconType.hazy -> AppR.drawable.vector_weather_hazy
            WeatherIconType.sleet -> AppR.drawable.vector_weather_sleet
            WeatherIconType.snow -> AppR.drawable.vector_weather_snow
            WeatherIconType.sunny -> AppR.drawable.vector_weather_sunny
            WeatherIconType.tstorms -> AppR.drawable.vector_weather_tstorms
            WeatherIconType.chancesleet -> AppR.drawable.vector_weather_chancesleet
            WeatherIconType.chancerain -> AppR.drawable.vector_weather_chancerain
            WeatherIconType.chancesnow -> AppR.drawable.vector_weather_chancesnow
            WeatherIconType.chancetstorms -> AppR.drawable.vector_weather_chancetstorms
            WeatherIconType.chanceflurries -> AppR.drawable.vector_weather_chanceflurries
            // Reuses the partlycloudy drawable, while getWeatherIconAccessibilityText gives this
            // type weather_mostlycloudy, so the icon and its spoken label differ here.
            WeatherIconType.mostlycloudy -> AppR.drawable.vector_weather_partlycloudy
            WeatherIconType.mostlysunny -> AppR.drawable.vector_weather_mostlysunny
            WeatherIconType.partlycloudy -> AppR.drawable.vector_weather_partlycloudy
            WeatherIconType.partlysunny -> AppR.drawable.vector_weather_partlycloudy
            WeatherIconType.nt_chanceflurries -> AppR.drawable.vector_weather_nt_chanceflurries
            WeatherIconType.nt_chancesleet -> AppR.drawable.vector_weather_nt_chancesleet
            WeatherIconType.nt_chancerain -> AppR.drawable.vector_weather_nt_chancerain
            WeatherIconType.nt_chancetstorms -> AppR.drawable.vector_weather_nt_chancetstorms
            WeatherIconType.nt_chancesnow -> AppR.drawable.vector_weather_nt_chancesnow
            // Night resources mostly follow vector_weather_nt_<type>, but nt_mostlycloudy maps to
            // nt_mostly_cloudy and nt_hazy to nt_haze, so renaming a drawable means checking each
            // branch by hand.
            WeatherIconType.nt_clear -> AppR.drawable.vector_weather_nt_clear
            WeatherIconType.nt_cloudy -> AppR.drawable.vector_weather_nt_cloudy
            WeatherIconType.nt_mostlycloudy -> AppR.drawable.vector_weather_nt_mostly_cloudy
            WeatherIconType.nt_flurries -> AppR.drawable.vector_weather_nt_flurries
            WeatherIconType.nt_hazy -> AppR.drawable.vector_weather_nt_haze
            WeatherIconType.nt_fog -> AppR.drawable.vector_weather_nt_fog
            WeatherIconType.nt_rain -> AppR.drawable.vector_weather_nt_rain
            WeatherIconType.nt_sleet -> AppR.drawable.vector_weather_nt_sleet
            WeatherIconType.nt_snow -> AppR.drawable.vector_weather_nt_snow
            WeatherIconType.nt_tstorms -> AppR.drawable.vector_weather_nt_tstorms
            WeatherIconType.nt_wind -> AppR.drawable.vector_weather_nt_wind
            // A WeatherIconType value without a branch here, including one added to the enum
            // later, falls through to nt_unknown with no compile error.
            WeatherIconType.wind -> AppR.drawable.vector_weather_wind
            else -> AppR.drawable.nt_unknown
        }

    /**
     * Returns a string resource ID that the caller must resolve. Most branches pair a day type
     * with its nt_ counterpart so both read the same. Example: rain and nt_rain both give
     * weather_rain.
     */
    override fun getWeatherIconAccessibilityText(type: WeatherIconType?): Int =
        when (type) {
            // Note that hazy and nt_hazy use weather_haze and tstorms uses weather_thunderstorms,
            // so string names don't always match type names.
            WeatherIconType.clear, WeatherIconType.nt_clear -> R.string.weather_clear
            WeatherIconType.rain, WeatherIconType.nt_rain -> R.string.weather_rain
            WeatherIconType.cloudy, WeatherIconType.nt_cloudy -> R.string.weather_cloudy
            WeatherIconType.fog, WeatherIconType.nt_fog -> R.string.weather_fog
            WeatherIconType.flurries, WeatherIconType.nt_flurries -> R.string.weather_flurries
            WeatherIconType.hazy, WeatherIconType.nt_hazy -> R.string.weather_haze
            WeatherIconType.sleet, WeatherIconType.nt_sleet -> R.string.weather_sleet
            WeatherIconType.snow, WeatherIconType.nt_snow -> R.string.weather_snow
            // Sunny, mostlysunny, partlycloudy and partlysunny are listed without a night partner.
            // An nt_ value absent from every branch, like null, gets weather_unknown.
            WeatherIconType.sunny -> R.string.weather_sunny
            WeatherIconType.tstorms, WeatherIconType.nt_tstorms -> R.string.weather_thunderstorms
            WeatherIconType.chancesleet, WeatherIconType.nt_chancesleet -> R.string.weather_chancesleet
            WeatherIconType.chancerain, WeatherIconType.nt_chancerain -> R.string.weather_chancerain
            WeatherIconType.chancesnow, WeatherIconType.nt_chancesnow -> R.string.weather_chancesnow
            WeatherIconType.chancetstorms, WeatherIconType.nt_chancetstorms -> R.string.weather_chancetstorms
            WeatherIconType.chanceflurries, WeatherIconType.nt_chanceflurries -> R.string.weather_chanceflurries
            WeatherIconType.mostlycloudy, WeatherIconType.nt_mostlycloudy -> R.string.weather_mostlycloudy
            WeatherIconType.mostlysunny -> R.string.weather_mostlysunny
            WeatherIconType.partlycloudy -> R.string.weather_partlycloudy
            WeatherIconType.partlysunny -> R.string.weather_partlysunny
            // The order of values within a comma branch has no effect; either one selects
            // weather_wind.
            WeatherIconType.nt_wind, WeatherIconType.wind -> R.string.weather_wind
            else -> R.string.weather_unknown
        }

    /**
     * The group is non-null, so there is no null case. Any group not named below is caught by
     * else. Example: sunset returns bg_weather_sunset.
     */
    override fun getWeatherBgResId(group: WeatherBg.WeatherBgGroup): Int {
        return when (group) {
            WeatherBg.WeatherBgGroup.clear ->
                AppR.drawable.bg_weather_clear
            WeatherBg.WeatherBgGroup.nt_cloudy ->
                AppR.drawable.bg_weather_nt_cloudy
            WeatherBg.WeatherBgGroup.clearnight ->
                AppR.drawable.bg_weather_clearnight
            WeatherBg.WeatherBgGroup.cloudy ->
                AppR.drawable.bg_weather_cloudy
            WeatherBg.WeatherBgGroup.partly_cloudy ->
                AppR.drawable.bg_weather_partly_cloudy
            WeatherBg.WeatherBgGroup.fog ->
                AppR.drawable.bg_weather_fog
            WeatherBg.WeatherBgGroup.rain ->
                AppR.drawable.bg_weather_rain
            WeatherBg.WeatherBgGroup.snow ->
                AppR.drawable.bg_weather_snow
            WeatherBg.WeatherBgGroup.snowchances ->
                AppR.drawable.bg_weather_snowchances
            WeatherBg.WeatherBgGroup.sunny ->
                AppR.drawable.bg_weather_sunny
            WeatherBg.WeatherBgGroup.sunset ->
                AppR.drawable.bg_weather_sunset
            WeatherBg.WeatherBgGroup.thunderstorm ->
                AppR.drawable.bg_weather_thunderstorm
            else -> {
                // Fallback background for any group without its own branch.
                AppR.drawable.bg_weather_unknown
            }
        }
    }

}
