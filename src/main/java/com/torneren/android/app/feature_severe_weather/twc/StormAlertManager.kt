package com.torneren.android.app.feature_severe_weather.twc

import android.location.Location

import com.braze.Braze
import com.google.firebase.installations.FirebaseInstallations
import com.hearst.android.hub.androidutils.miscellaneous.LOG_TAG as HUB_LOG_TAG
import com.hearst.android.hub.twcapi.TwcService
import com.hearst.android.hub.twcapi.data.entity.Loc
import com.hearst.android.hub.twcapi.data.entity.StormPushSettings
import com.hearst.android.hub.twcapi.data.entity.StormRequestBody
import com.hearst.android.hub.twcapi.data.entity.UnregisterStormPushSettings
import com.hearst.android.hub.twcapi.data.entity.UnregisterStormRequestBody
import com.torneren.android.app.application.DistanceCalculator
import com.torneren.android.app.application.SevereWeatherStore
import com.torneren.android.app.application.appconfig.AppConfigManager
import com.torneren.android.app.utils.StormAlertManagerInterface
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import com.torneren.android.app.utils.location.GetLocationHelper

import kotlinx.coroutines.tasks.await

import timber.log.Timber

/**
 * Manager responsible for registering and unregistering the device for storm alerts.
 *
 * This class handles the logic for communicating with the Weather Channel API (TWC) to
 * enable push notifications for approaching storms. It also includes logic to determine
 * if a registration update is necessary, for example, when the user's location changes significantly.
 *
 * @param siteCode The site code identifier for the application.
 * @param braze The Braze instance for retrieving a registered push token.
 * @param twcService The service for making API calls related to storm alerts.
 * @param severeWeatherStore A store for persisting data like the last registered storm location.
 * @param appConfigManager A manager for accessing application configuration, such as alert frequency.
 * @param getLocationHelper A helper utility for retrieving the device's current location.
 */
class StormAlertManager(
    private val siteCode: String,
    private val braze: Braze,
    private val twcService: TwcService,
    private val severeWeatherStore: SevereWeatherStore,
    private val appConfigManager: AppConfigManager,
    private val getLocationHelper: GetLocationHelper,
): StormAlertManagerInterface {

    /**
     * Retrieves the registered push token from Braze.
     * @return The push token as a String, or `null` if not available.
     */
    // Push
    private fun getRegisteredPushToken(): String? {
        return braze.registeredPushToken
    }

    /**
     * Updates the storm alert registration if the current location has changed significantly.
     *
     * This function is intended to be called when the user's location is updated. It compares the
     * new location with the last registered location and triggers a re-registration if the
     * distance exceeds a predefined threshold.
     *
     * @param location The new `Location` of the user.
     * @return `true` if the registration was successful or no update was needed, `false` otherwise.
     */
    override suspend fun updateStormAlertRegistrationIfNeeded(location: Location): Boolean {
        // Timber.tag sets the tag only for the next log call, which is why it is repeated before
        // every Timber call in this class.
        Timber.tag(LOG_TAG)
        Timber.d("Handling storm alert update for location: $location")
        if (shouldUpdateLocation(
                severeWeatherStore.savedStormApproachingLatitude.toDouble(),
                severeWeatherStore.savedStormApproachingLongitude.toDouble(),
                location
            )) {
            Timber.tag(LOG_TAG)
            Timber.d("Location update required for storm alert.")
            // The registered coordinates come from getLocationHelper, not from the location
            // argument; false means a fresh fetch is not forced.
            return registerForStormApproaching(false)
        }

        Timber.tag(LOG_TAG)
        Timber.d("No location update required for storm alert.")
        // Returns true both when nothing moved far enough and when no update was attempted, so
        // callers cannot tell this apart from a successful re-registration.
        return true
    }

    /**
     * Registers the device for storm approaching alerts with the Weather Channel service.
     *
     * @param needFreshLocation If `true`, a new location query will be initiated to get the most
     *   up-to-date coordinates.
     * @return `true` if the registration request was successful, `false` otherwise.
     */
    // Registration
    override suspend fun registerForStormApproaching(needFreshLocation: Boolean): Boolean {
        Timber.tag(LOG_TAG)
        Timber.d("Registering for storm alert. Fresh location required: $needFreshLocation")
        val requestBody = createStormRequestBody(needFreshLocation)
        if (requestBody == null) {
            Timber.tag(LOG_TAG)
            // The cast picks the Timber overload that takes a Throwable, logging a warning with no
            // exception attached.
            Timber.w(null as Throwable?, "Failed to create storm request body.")
            return false
        }
        val success = twcService.registerForStormApproaching(requestBody)
        if (success) {
            // createStormRequestBody always builds exactly one push setting holding exactly one
            // Loc, so index 0 is the location just sent.
            val pushSetting = requestBody.pushSettings[0]
            val loc = pushSetting.locs[0]
            Timber.tag(LOG_TAG)
            Timber.d("Successfully registered for storm alert at location (${loc.lat}, ${loc.lng}).")
            severeWeatherStore.savedStormApproachingLatitude = loc.lat.toString()
            severeWeatherStore.savedStormApproachingLongitude = loc.lng.toString()
        } else {
            Timber.tag(LOG_TAG)
            Timber.w(null as Throwable?, "Failed to register for storm alert.")
        }
        return success
    }

    /**
     * Unregisters the device from storm approaching alerts.
     *
     * @return `true` if the unregistration request was successful, `false` otherwise.
     */
    override suspend fun unregisterForStormApproaching(): Boolean {
        Timber.tag(LOG_TAG)
        Timber.d("Unregistering from storm alert.")
        val requestBody = createUnregisterStormRequestBody()
        if (requestBody == null) {
            Timber.tag(LOG_TAG)
            Timber.w(null as Throwable?, "Failed to create unregister request body.")
            return false
        }
        val success = twcService.unregisterForStormApproaching(requestBody)
        if (success) {
            Timber.tag(LOG_TAG)
            Timber.d("Successfully unregistered from storm alert.")
        } else {
            Timber.tag(LOG_TAG)
            Timber.w(null as Throwable?, "Failed to unregister from storm alert.")
        }
        return success
    }

    /**
     * Calculates the distance between the saved location and the current location to decide
     * if a re-registration is needed.
     *
     * @param savedLatitude The latitude of the previously registered location.
     * @param savedLongitude The longitude of the previously registered location.
     * @param currentLocation The current location of the user.
     * @return `true` if the distance exceeds 800 meters, `false` otherwise.
     */
    private fun shouldUpdateLocation(
        savedLatitude: Double,
        savedLongitude: Double,
        currentLocation: Location
    ): Boolean {
        val distance = DistanceCalculator.meterDistanceBetweenPoints(
            savedLatitude,
            savedLongitude,
            currentLocation.latitude,
            currentLocation.longitude
        )

        Timber.tag(LOG_TAG)
        Timber.d("Calculated distance for location update: $distance meters.")

        // The limit is strict. For example, a move of exactly 800.0 m does not trigger
        // re-registration, but 800.1 m does.
        return distance > 800.0
    }

    /**
     * Constructs the request body required for storm registration APIs.
     *
     * @param needFreshLocation Whether a new location query is needed.
     * @return A `StormRequestBody` object, or `null` if required data is missing.
     */
    private suspend fun createStormRequestBody(needFreshLocation: Boolean): StormRequestBody? {
        // All three values are fetched before any null check, so the config and location lookups
        // run even when the push token is missing.
        val registeredPushToken = getRegisteredPushToken()
        val firebaseId = getFirebaseId()
        val pushSettings = getStormPushSettings(needFreshLocation)

        if (registeredPushToken == null) {
            Timber.tag(LOG_TAG)
            Timber.w(null as Throwable?, "Failed to create StormRequestBody: Push token is null.")
            return null
        }

        if (firebaseId == null) {
            Timber.tag(LOG_TAG)
            Timber.w(null as Throwable?, "Failed to create StormRequestBody: Device ID is null.")
            return null
        }

        // This branch covers a missing freq, a missing maxStartTime, or an unavailable location,
        // and the log does not say which one.
        if (pushSettings == null) {
            Timber.tag(LOG_TAG)
            Timber.w(null as Throwable?, "Failed to create StormRequestBody: Storm push settings are null.")
            return null
        }

        // The push token and device ID sent here must match the ones used in
        // createUnregisterStormRequestBody for the same device.
        return StormRequestBody(
            siteCode = siteCode,
            deviceId = firebaseId,
            pushToken = registeredPushToken,
            pushSettings = arrayListOf(pushSettings)
        )
    }

    /**
     * Creates the [StormPushSettings] for the registration request.
     * It fetches alert frequency and max start time parameters from the app configuration.
     *
     * @param needFreshLocation Whether a new location query is needed to define the alert location.
     * @return A `StormPushSettings` object, or `null` if required configuration is missing.
     */
    private suspend fun getStormPushSettings(needFreshLocation: Boolean): StormPushSettings? {
        val appConfig = appConfigManager.getAppConfig()
        val stormAlertConfig = appConfig?.alerts_ibm_config?.stormAlert
        val alertFrequency = stormAlertConfig?.freq
        val maxStartTime = stormAlertConfig?.maxStartTime
        val locObject = getLocObject(needFreshLocation)

        // Any missing piece yields null rather than a partial settings object, so no registration
        // is sent with default values.
        return if (alertFrequency != null && maxStartTime != null && locObject != null) {
            // This is the same first value passed to UnregisterStormPushSettings in
            // getUnregisterStormPushSettings.
            StormPushSettings(
                8,
                alertFrequency,
                maxStartTime,
                arrayListOf(locObject)
            )
        } else {
            null
        }
    }

    /**
     * Constructs the request body required for unregistering from storm alerts.
     *
     * @return An `UnregisterStormRequestBody` object, or `null` if required data is missing.
     */
    private suspend fun createUnregisterStormRequestBody(): UnregisterStormRequestBody? {
        val registeredPushToken = getRegisteredPushToken()
        val firebaseId = getFirebaseId()

        // Unregistration needs only the token and device ID, not the app config or a location, so
        // it can succeed when registration would not.
        if(registeredPushToken == null || firebaseId == null) {
            Timber.tag(LOG_TAG)
            Timber.w(null as Throwable?, "Failed to create UnregisterStormRequestBody: Missing push token or device ID.")
            return null
        }

        return UnregisterStormRequestBody(
            siteCode = siteCode,
            deviceId = firebaseId,
            pushToken = registeredPushToken,
            pushSettings = arrayListOf(getUnregisterStormPushSettings())
        )
    }

    /**
     * Provides the necessary settings to unregister from storm alerts.
     * @return An `UnregisterStormPushSettings` object.
     */
    private fun getUnregisterStormPushSettings(): UnregisterStormPushSettings {
        return UnregisterStormPushSettings(8)
    }

    /**
     * Retrieves the Firebase installation ID for the device.
     * This is used as the `deviceId` in API requests.
     * @return The Firebase ID as a String, or `null` if it cannot be retrieved.
     */
    // FIREBASE
    private suspend fun getFirebaseId() : String? {
        return try {
            // await suspends until the Firebase task completes. Any exception from the lookup is
            // logged and turned into null, so callers treat it as a missing device ID.
            FirebaseInstallations.getInstance().id.await()
        } catch (e: Exception) {
            // Unlike the rest of this class, this log uses the hub tag.
            Timber.tag(HUB_LOG_TAG)
            Timber.e(e, "Could not retrieve Firebase installation ID.")
            null
        }
    }

    // Location

    /**
     * Constructs the [Loc] object containing latitude, longitude, and a descriptor for the API.
     *
     * @param needFreshLocation Whether a new location query is needed.
     * @return A `Loc` object, or `null` if the location is unavailable.
     */
    private suspend fun getLocObject(needFreshLocation: Boolean): Loc? {
        val location = getLocation(needFreshLocation) ?: return null
        val locDescriptor = "Current Location"
        // Every registration sends this fixed ID and descriptor, so each request holds a single
        // location entry.
        val locId = "0001"
        return Loc(locId, location.latitude, location.longitude, locDescriptor)
    }

    /**
     * Retrieves the device's current location using the [GetLocationHelper].
     *
     * @param needFreshLocation If `true`, forces a new location fetch.
     * @return A `Location` object, or `null` if the location cannot be determined.
     */
    private suspend fun getLocation(needFreshLocation: Boolean): Location? {
        return getLocationHelper.getLocation(needFreshLocation)
    }
}
