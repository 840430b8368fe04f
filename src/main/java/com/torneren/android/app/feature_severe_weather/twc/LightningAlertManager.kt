/*
 * Registers and unregisters this device for nearby lightning push alerts through TwcService. Each
 * request is built from the Braze push token, the Firebase installation ID and the site code;
 * registration also needs the lightning max range and sub types from the app config plus a device
 * location. If any input is missing, no network call is made and the method returns false. After a
 * successful registration the registered coordinates are saved in SevereWeatherStore, and
 * updateLightningAlertRegistrationIfNeeded uses them as the baseline, re-registering only after
 * the device moves more than 800 meters.
 */
package com.torneren.android.app.feature_severe_weather.twc

import android.location.Location
import com.braze.Braze
import com.google.firebase.installations.FirebaseInstallations
import com.hearst.android.hub.twcapi.TwcService
import com.hearst.android.hub.twcapi.data.entity.LightningPushSettings
import com.hearst.android.hub.twcapi.data.entity.LightningRequestBody
import com.hearst.android.hub.twcapi.data.entity.Loc
import com.hearst.android.hub.twcapi.data.entity.UnregisterLightningPushSettings
import com.hearst.android.hub.twcapi.data.entity.UnregisterLightningRequestBody
import com.hearst.android.hub.androidutils.miscellaneous.LOG_TAG as hubLogTag
import com.torneren.android.app.application.DistanceCalculator
import com.torneren.android.app.application.SevereWeatherStore
import com.torneren.android.app.application.appconfig.AppConfigManager
import com.torneren.android.app.utils.LightningAlertManagerInterface
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import com.torneren.android.app.utils.location.GetLocationHelper
import kotlinx.coroutines.tasks.await
import timber.log.Timber

/**
 * Manages the registration and unregistration of TWC (The Weather Company) lightning alerts.
 * This class handles device-specific information retrieval, request body construction,
 * and location-based update logic.
 */
class LightningAlertManager(
    private val siteCode: String,
    private val braze: Braze,
    private val twcService: TwcService,
    private val severeWeatherStore: SevereWeatherStore,
    private val appConfigManager: AppConfigManager,
    private val getLocationHelper: GetLocationHelper,
) : LightningAlertManagerInterface {

    /**
     * Read from Braze on every access rather than cached, so a token that changes later is picked
     * up; while it is null, neither request can be built.
     */
    private val registeredPushToken: String?
        get() = braze.registeredPushToken

    /**
     * Checks if the lightning alert needs to be re-registered for the given location.
     * Re-registration occurs if the new location is beyond a certain threshold from the last saved location.
     *
     * @param location The new [Location] to check against.
     * @return Boolean indicating the success of the update or re-registration. True if no update was needed.
     */
    override suspend fun updateLightningAlertRegistrationIfNeeded(location: Location): Boolean {
        Timber.tag(LOG_TAG).d("Handling lightning alert update for location: $location")

        val needsLocationUpdate = shouldUpdateLocation(
            severeWeatherStore.savedLightningNearbyLatitude.toDouble(),
            severeWeatherStore.savedLightningNearbyLongitude.toDouble(),
            location
        )

        if (needsLocationUpdate) {
            Timber.tag(LOG_TAG).d("Location update required for lightning alert.")
            // Passes false, so the coordinates sent come from getLocationHelper, which may return
            // a cached location, not from the location argument; that argument only decides
            // whether to re-register.
            return registerForNearbyLightning(false)
        } else {
            Timber.tag(LOG_TAG).d("No location update required for lightning alert.")
        }
        // Also reached when the device is within the threshold, so true means either registered
        // again or nothing needed doing.
        return true
    }

    /**
     * Registers for lightning alerts with TWC.
     *
     * @param needFreshLocation If true, a fresh location will be obtained. Otherwise, a cached location might be used.
     * @return Boolean indicating whether the registration call was successful.
     */
    override suspend fun registerForNearbyLightning(needFreshLocation: Boolean): Boolean {
        Timber.tag(LOG_TAG).d("Registering for lightning alert. Fresh location required: $needFreshLocation")
        // Null here means the token, the Firebase ID, the config values or the location was
        // missing, so the method returns false before calling the service.
        val requestBody = createLightningRequestBody(needFreshLocation)
            ?: run {
                Timber.tag(LOG_TAG).w("Failed to create lightning request body.")
                return false
            }

        val response = twcService.registerForNearbyLightning(requestBody)
        if (response) {
            // Index 0 is the only entry, because createLightningRequestBody always builds one push
            // setting holding one location.
            val registeredLoc = requestBody.pushSettings[0].locs[0]
            Timber.tag(LOG_TAG).d("Successfully registered for lightning alert at location (${registeredLoc.lat}, ${registeredLoc.lng}).")
            // Saved only on success, so after a failed call the next distance check still measures
            // from the last location that was actually registered.
            severeWeatherStore.savedLightningNearbyLatitude = registeredLoc.lat.toString()
            severeWeatherStore.savedLightningNearbyLongitude = registeredLoc.lng.toString()
        } else {
            Timber.tag(LOG_TAG).w("Failed to register for lightning alert.")
        }
        return response
    }

    /**
     * Unregisters from lightning alerts with TWC.
     *
     * @return Boolean indicating whether the unregistration call was successful.
     */
    override suspend fun unregisterForNearbyLightning(): Boolean {
        Timber.tag(LOG_TAG).d("Unregistering from lightning alert.")
        val requestBody = createUnregisterLightningRequestBody()
            ?: run {
                Timber.tag(LOG_TAG).w("Failed to create unregister request body.")
                return false
            }

        // Success leaves the saved coordinates in place; a later update still measures distance
        // from them.
        val response = twcService.unregisterForNearbyLightning(requestBody)
        if (response) {
            Timber.tag(LOG_TAG).d("Successfully unregistered from lightning alert.")
        } else {
            Timber.tag(LOG_TAG).w("Failed to unregister from lightning alert.")
        }
        return response
    }

    private fun shouldUpdateLocation(
        savedLatitude: Double,
        savedLongitude: Double,
        currentLocation: Location
    ): Boolean {
        // Distance in meters between the saved baseline and the new location.
        val distance = DistanceCalculator.meterDistanceBetweenPoints(
            savedLatitude,
            savedLongitude,
            currentLocation.latitude,
            currentLocation.longitude
        )
        Timber.tag(LOG_TAG).d("Calculated distance for location update: $distance meters.")
        // Minimum change in meters before re-registering.
        return distance > 800.0
    }

    // --- Request Body Creation ---

    private suspend fun createLightningRequestBody(needFreshLocation: Boolean): LightningRequestBody? {
        // All three inputs are fetched before any is checked, so the Firebase lookup and the
        // location fetch run even when the token is null. The checks then run in order, so only
        // the first missing input is logged.
        val token = registeredPushToken
        val firebaseId = getFirebaseId()
        val pushSettings = getLightningPushSettings(needFreshLocation)

        return when {
            token == null -> {
                Timber.tag(LOG_TAG).w("Failed to create LightningRequestBody: Push token is null.")
                null
            }
            firebaseId == null -> {
                Timber.tag(LOG_TAG).w("Failed to create LightningRequestBody: Device ID is null.")
                null
            }
            pushSettings == null -> {
                Timber.tag(LOG_TAG).w("Failed to create LightningRequestBody: Lightning push settings are null.")
                null
            }
            else -> LightningRequestBody(
                siteid = siteCode,
                deviceid = firebaseId,
                token = token,
                pushSettings = arrayListOf(pushSettings)
            )
        }
    }

    private suspend fun getLightningPushSettings(needFreshLocation: Boolean): LightningPushSettings? {
        // Both maxRange and subTypes are read from the lightningAlert section of
        // alerts_ibm_config; if the config or that section is absent, both are null and
        // registration stops at the first null check.
        val appConfig = appConfigManager.getAppConfig()
        val maxRange = appConfig?.alerts_ibm_config?.lightningAlert?.maxRange
        val subTypes = appConfig?.alerts_ibm_config?.lightningAlert?.subTypes
        val loc = getLocObject(needFreshLocation)

        return when {
            maxRange == null -> null // Cannot register for lightning alerts without max_range.
            subTypes == null -> null // Cannot register for lightning alerts without sub_types.
            loc == null -> null // Cannot register for lightning alerts without location.
            else -> LightningPushSettings(
                alertType = 3, // Lightning alert type
                maxRange = maxRange,
                subTypes = subTypes,
                locs = arrayListOf(loc)
            )
        }
    }

    /**
     * Needs only the token and the device ID. Config values and location are not required, so
     * unregistering can still succeed when registration could not be built.
     */
    private suspend fun createUnregisterLightningRequestBody(): UnregisterLightningRequestBody? {
        val token = registeredPushToken
        val deviceId = getFirebaseId()
        return if (token == null || deviceId == null) {
            Timber.tag(LOG_TAG).w("Failed to create UnregisterLightningRequestBody: Missing push token or device ID.")
            null
        } else {
            UnregisterLightningRequestBody(
                siteid = siteCode,
                deviceid = deviceId,
                token = token,
                pushSettings = arrayListOf(getUnregisterLightningPushSettings())
            )
        }
    }

    /**
     * Uses the same alertType value 3 that getLightningPushSettings sends when registering.
     */
    private fun getUnregisterLightningPushSettings() = UnregisterLightningPushSettings(alertType = 3)

    private suspend fun getFirebaseId(): String? {
        return try {
            // await suspends until the Firebase task completes. Any exception is logged and turned
            // into null, which makes both request builders return null.
            FirebaseInstallations.getInstance().id.await()
        } catch (e: Exception) {
            Timber.tag(hubLogTag).e(e, "Could not retrieve Firebase installation ID.")
            null
        }
    }

    private suspend fun getLocObject(needFreshLocation: Boolean): Loc? {
        val location = getLocation(needFreshLocation)
        return location?.let {
            // Always exactly one location entry, with a fixed id and name; only the coordinates
            // vary between registrations.
            Loc(
                id = "0001",
                lat = it.latitude,
                lng = it.longitude,
                name = "Current Location"
            )
        }
    }

    /**
     * Whether a cached location may be used is left entirely to getLocationHelper;
     * needFreshLocation is only passed through.
     */
    private suspend fun getLocation(needFreshLocation: Boolean) = getLocationHelper.getLocation(needFreshLocation)
}
