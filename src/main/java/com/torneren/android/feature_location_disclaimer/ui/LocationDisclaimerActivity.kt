/*
 * Builds a vertical layout in code that holds the disclaimer text and an agree button. Tapping the
 * button records the disclaimer version from the app config with the disclaimer manager, and then
 * closes the screen.
 */
package com.torneren.android.feature_location_disclaimer.ui

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.torneren.android.app.R
import com.torneren.android.app.application.HTVActivity
import com.torneren.android.app.utils.location.ILocationDisclaimerManager
import org.koin.core.component.inject

/**
 * Shows the location disclaimer; agreeing records the config's disclaimer version.
 */
class LocationDisclaimerActivity : HTVActivity() {

    override val mobileAdhesionAdContainerId: Int? = null

    /**
     * Koin resolves this lazily, on the first tap of the agree button.
     */
    private val locationDisclaimerManager: ILocationDisclaimerManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this).apply { setText(R.string.location_disclaimer_text) }
        val agree = Button(this).apply {
            id = R.id.location_disclaimer_agree
            setText(R.string.location_disclaimer_agree)
            setOnClickListener { onAgree() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(text)
            addView(agree)
        })
    }

    private fun onAgree() {
        // When no app config is loaded, no version is recorded, so the accepted version stays
        // unchanged.
        app.appConfig?.location_disclaimer_version?.let {
            locationDisclaimerManager.onUserAcceptedLocationDisclaimer(it)
        }
        // The screen closes whether or not a version was recorded.
        finish()
    }
}
