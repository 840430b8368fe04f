// Stands in for the content model of the maker's `magnumapi` library (not served by any registry).
package com.hearst.magnumapi.network.model.data

/**
 * Ad and analytics metadata of a screen or feed. Field names follow the feed JSON.
 */
class Meta {
    var ad_cat: String? = null
    var ad_dfp_tagV2: String? = null
    var analytics_screenname: String? = null

    /** The ad-server tag of this screen. */
    val adDfpTag: String?
        get() = ad_dfp_tagV2
}
