package com.torneren.android.app.ads_analytics

import android.os.Bundle
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.hearst.magnumapi.network.model.data.Meta
import com.torneren.android.app.application.HTVActivity

/**
 * What every ad slot has: its sizes, its metadata if the caller gives one, and the slot targeting
 * ([pos] on the page, [pgType] of the page, [coid] of the content shown).
 */
abstract class AdLoaderBase(
    activity: HTVActivity,
    val adSizes: Array<AdSize>,
    val providedMeta: Meta?,
    private val pos: String,
    private val pgType: String,
    private val coid: String?,
) {

    /** Adds the slot targeting and each string in [extras] to an ad-manager request. */
    protected fun addCustomParams(builder: AdManagerAdRequest.Builder, extras: Bundle?) {
        builder.addCustomTargeting("pos", pos)
        builder.addCustomTargeting("pgtype", pgType)
        coid?.let { builder.addCustomTargeting("coid", it) }
        extras?.keySet()?.forEach { key ->
            extras.getString(key)?.let { builder.addCustomTargeting(key, it) }
        }
    }
}
