// Stand-in for the maker's content-API library (not available): its weather condition codes.
package com.hearst.magnumapi.network.model.type

/**
 * Weather conditions as the content API names them (nt_ = at night).
 */
@Suppress("EnumEntryName")
enum class WeatherIconType {
    clear, rain, cloudy, fog, flurries, hazy, sleet, snow, sunny, tstorms, chancesleet, chancerain,
    chancesnow, chancetstorms, chanceflurries, mostlycloudy, mostlysunny, partlycloudy, partlysunny,
    nt_chanceflurries, nt_chancesleet, nt_chancerain, nt_chancetstorms, nt_chancesnow, nt_clear,
    nt_cloudy, nt_mostlycloudy, nt_flurries, nt_hazy, nt_fog, nt_rain, nt_sleet, nt_snow,
    nt_tstorms, nt_wind, wind
}
