// Stands in for the content model of the maker's `magnumapi` library (not served by any registry).
package com.hearst.magnumapi.network.model.data

/**
 * A feed as the content API sends it: its units in display order and its metadata.
 */
class Feed {
    var meta: Meta? = null
    var units: List<FeedUnit> = emptyList()
}
