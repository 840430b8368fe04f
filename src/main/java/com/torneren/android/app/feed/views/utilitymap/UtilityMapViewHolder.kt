package com.torneren.android.app.feed.views.utilitymap

import android.location.Location
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Feed row of the utility map. Its "my location" request ends in [onUserLocationReceived].
 */
class UtilityMapViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** The user's location the map is centred on; null until one is received. */
    var userLocation: Location? = null
        private set

    /** Takes the user's location (null when none could be found) for the map to show. */
    fun onUserLocationReceived(location: Location?) {
        // A failed lookup keeps the map where it was.
        if (location != null) {
            userLocation = location
        }
    }
}
