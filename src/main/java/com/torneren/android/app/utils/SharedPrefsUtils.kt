package com.torneren.android.app.utils

import android.content.SharedPreferences
import com.torneren.android.app.application.OnboardingStore
import com.torneren.android.app.application.SevereWeatherStore
import com.torneren.android.app.application.permissions.PermissionInfoDataStore
import com.torneren.android.app.ccpa.data.local.CCPALocalDataSource
import com.torneren.android.app.data.ApiModeStore
import com.torneren.android.feature_article_details.domain.ArticleDetailSettings
import com.torneren.android.feature_gallery.domain.GalleryStore
import com.torneren.android.feature_widget.data.WidgetDataStore
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The app's settings and small state, kept in the "com.torneren.android" preferences file (the
 * DI graph's SharedPreferences, looked up on each access so it always is the running app's).
 */
object SharedPrefsUtils : KoinComponent, PermissionInfoDataStore, QuietModePushSettings,
    ArticleDetailSettings, WeatherIconResourceStore, SevereWeatherStore, OnboardingStore,
    CCPALocalDataSource, ApiModeStore, GalleryStore, WidgetDataStore {

    private val prefs: SharedPreferences
        get() = get()

    /** The zip the app falls back to ("" = none): the first zip the user searched. */
    var defaultZipString: String by string("default_zip", "")

    /** The zip the user typed in ("" = none). */
    var userManuallyInputtedZipString: String by string("user_manually_inputted_zip", "")

    /** The zip of the user's location while following it ("" = none). */
    var userLocationZip: String by string("user_location_zip", "")

    /** Whether the weather follows the user's location (on unless the user turns it off). */
    val isFollowMeEnabled: Boolean
        get() = prefs.getBoolean("follow_me_enabled", true)

    /** Recent zip searches as JSON ("" = none). */
    var zipQueries: String by string("zip_queries", "")

    /** Version of the location disclaimer the user agreed to (0 = none yet). */
    var agreedToLocationDisclaimerVersion: Int
        get() = prefs.getInt("agreed_location_disclaimer_version", 0)
        set(value) = prefs.edit().putInt("agreed_location_disclaimer_version", value).apply()

    override var savedStormApproachingLatitude: String by string("storm_approaching_lat", "0")
    override var savedStormApproachingLongitude: String by string("storm_approaching_lng", "0")
    override var savedLightningNearbyLatitude: String by string("lightning_nearby_lat", "0")
    override var savedLightningNearbyLongitude: String by string("lightning_nearby_lng", "0")

    /** "prod" unless a tester switched the content API mode. */
    override fun getApiMode(): String = prefs.getString("api_mode", "prod") ?: "prod"

    /** True until the first app-open timing is sent. */
    fun isInitialEvent(): Boolean = prefs.getBoolean("initial_event", true)

    /** Marks whether the first app-open timing is still to be sent. */
    fun setInitialEvent(value: Boolean) = prefs.edit().putBoolean("initial_event", value).apply()

    override fun getWeatherIconResId(): Int = prefs.getInt("weather_icon_res_id", 0)

    override fun setWeatherIconResId(resId: Int) = prefs.edit().putInt("weather_icon_res_id", resId).apply()

    private fun string(key: String, default: String) = object : ReadWriteProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>): String =
            prefs.getString(key, default) ?: default

        override fun setValue(thisRef: Any, property: KProperty<*>, value: String) =
            prefs.edit().putString(key, value).apply()
    }
}
