// Stands in for the content model of the maker's `magnumapi` library (not served by any registry).
package com.hearst.magnumapi.network.model.type

/**
 * How a feed unit is drawn. Names are the feed JSON's values.
 */
enum class SectionStyle {
    severe_banner,
    weather,
}
