/*
 * Shows a feed's units as two-line rows. Each submit replaces the whole list, and rows are rebound
 * by position from whatever list is current.
 */
package com.torneren.android.app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.hearst.magnumapi.network.model.data.FeedUnit
import com.hearst.magnumapi.network.model.type.SectionStyle
import com.torneren.android.app.R

/**
 * Rows of a feed: each unit's title and text on the background of its section style.
 */
class FeedAdapter : RecyclerView.Adapter<FeedAdapter.UnitViewHolder>() {

    private var units: List<FeedUnit> = emptyList()

    /** Shows [units] in place of the current rows. */
    fun submit(units: List<FeedUnit>) {
        this.units = units
        // No diff is computed, so every visible row is rebound after the list is swapped.
        notifyDataSetChanged()
    }

    /**
     * Must come from the same list that onBindViewHolder indexes, or binding goes out of range.
     */
    override fun getItemCount(): Int = units.size

    /**
     * Every row uses the platform's two-line item layout, so there is a single view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder =
        UnitViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: UnitViewHolder, position: Int) {
        val unit = units[position]
        holder.title.text = unit.title
        holder.text.text = unit.text
        // Resource 0 clears the background, so a recycled row with no style loses the colour of
        // the row it last showed.
        holder.itemView.setBackgroundResource(
            when (unit.getStyle()) {
                SectionStyle.severe_banner -> R.color.feed_severe_banner_bg
                SectionStyle.weather -> R.color.feed_weather_bg
                null -> 0
            }
        )
    }

    /** One row. */
    class UnitViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * text1 and text2 are the ids inside the platform two-line layout.
         */
        val title: TextView = ViewCompat.requireViewById(view, android.R.id.text1)
        val text: TextView = ViewCompat.requireViewById(view, android.R.id.text2)
    }
}
