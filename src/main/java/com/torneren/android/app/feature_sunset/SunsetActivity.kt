/*
 * Shows the sunset screen, whose button opens the app's Play Store page through the navigator; the
 * activity closes itself once it is no longer visible.
 */
package com.torneren.android.app.feature_sunset

import android.os.Bundle

import com.torneren.android.app.application.HTVActivity
import com.torneren.android.app.feature_sunset.databinding.ActivitySunsetBinding

class SunsetActivity : HTVActivity() {

    private lateinit var binding: ActivitySunsetBinding

    override val mobileAdhesionAdContainerId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySunsetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.okSunsetBtn.setOnClickListener {
            navigator.launchPlaystoreAppPage(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Finishing in onStop removes the screen after the user leaves it, for example to the Play
        // Store, so going back does not show it again.
        finish()
    }
}
