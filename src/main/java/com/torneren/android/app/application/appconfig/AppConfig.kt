package com.torneren.android.app.application.appconfig

import com.google.gson.annotations.SerializedName

/**
 * The app's remote configuration (baked default in res/raw/appconfig_default.json, refreshed from
 * the content API). Every field may be missing from a served config.
 */
data class AppConfig(
    /** Prefix of the ad-manager ad unit paths. */
    @SerializedName("dfp_ad_prefix") val dfpAdPrefix: String? = null,
    /** The app's menu; each entry names a feed endpoint and its ad tag. */
    val menu: List<MenuItem>? = null,
    /** Version of the location disclaimer the user must have agreed to. */
    val location_disclaimer_version: Int? = null,
    /** Settings of the severe-weather alert registrations. */
    val alerts_ibm_config: AlertsConfig? = null,
    /** Ids of the header-bidding banner setup. */
    val openwrap: OpenWrapConfig? = null,
    /** Lowest build (the manifest's versionCode) still supported; older builds must update. */
    @SerializedName("min_version_code") val minVersionCode: Int? = null,
) {
    /** One menu entry. */
    data class MenuItem(
        val title: String? = null,
        val endpoint: String? = null,
        val ad_tag: String? = null,
    )

    /** Storm and lightning alert settings. */
    data class AlertsConfig(
        @SerializedName("storm_alert") val stormAlert: StormAlertConfig? = null,
        @SerializedName("lightning_alert") val lightningAlert: LightningAlertConfig? = null,
    )

    /** Storm-approaching alert: notification frequency and how far ahead (minutes) a storm counts. */
    data class StormAlertConfig(
        val freq: Int? = null,
        @SerializedName("max_start_time") val maxStartTime: Int? = null,
    )

    /** Nearby-lightning alert: range and the strike sub-types to notify about. */
    data class LightningAlertConfig(
        @SerializedName("max_range") val maxRange: Int? = null,
        @SerializedName("sub_types") val subTypes: List<Int>? = null,
    )

    /** Header-bidding ids of the banner. */
    data class OpenWrapConfig(
        @SerializedName("publisher_id") val publisherId: String? = null,
        @SerializedName("profile_id") val profileId: Int? = null,
        @SerializedName("ad_unit_id") val adUnitId: String? = null,
    )
}
