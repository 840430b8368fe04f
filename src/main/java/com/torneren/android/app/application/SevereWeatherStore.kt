package com.torneren.android.app.application

/**
 * Where the storm and lightning alert managers keep the position they last registered with, as
 * numeric strings (the defaults parse as 0.0).
 */
interface SevereWeatherStore {
    /** Latitude of the last storm-approaching registration. */
    var savedStormApproachingLatitude: String
    /** Longitude of the last storm-approaching registration. */
    var savedStormApproachingLongitude: String
    /** Latitude of the last nearby-lightning registration. */
    var savedLightningNearbyLatitude: String
    /** Longitude of the last nearby-lightning registration. */
    var savedLightningNearbyLongitude: String
}
