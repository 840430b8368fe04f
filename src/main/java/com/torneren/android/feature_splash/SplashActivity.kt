package com.torneren.android.feature_splash

import android.content.Intent
import android.os.Bundle
import com.torneren.android.app.application.HTVActivity
import com.torneren.android.app.feed.weather.WeatherActivity

/**
 * The start screen: hands over to the weather screen.
 */
class SplashActivity : HTVActivity() {

    override val mobileAdhesionAdContainerId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, WeatherActivity::class.java))
        finish()
    }
}
