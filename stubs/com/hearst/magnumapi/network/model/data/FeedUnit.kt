// Stands in for the content model of the maker's `magnumapi` library (not served by any registry).
package com.hearst.magnumapi.network.model.data

import com.google.gson.annotations.SerializedName
import com.hearst.magnumapi.network.model.type.SectionStyle

/**
 * One unit (row) of a feed. The style is reached through functions, the form its callers use.
 */
class FeedUnit {
    var title: String? = null
    var text: String? = null

    @SerializedName("style")
    private var sectionStyle: SectionStyle? = null

    /** The section style the unit is drawn with; null when the feed names none this client knows. */
    fun getStyle(): SectionStyle? = sectionStyle

    fun setStyle(style: SectionStyle) {
        sectionStyle = style
    }
}
