package com.torneren.android.feature_splash

import android.content.Intent
import android.os.Bundle
import androidx.core.content.pm.PackageInfoCompat
import com.torneren.android.app.application.HTVActivity
import com.torneren.android.app.feature_sunset.SunsetActivity
import com.torneren.android.app.feed.weather.WeatherActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The start screen: hands over to the update-required screen when the app config no longer
 * supports this app version, else to the weather screen.
 */
class SplashActivity : HTVActivity() {

    override val mobileAdhesionAdContainerId: Int? = null

    private val splashViewModel: SplashViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val versionCode = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))
        val next = if (splashViewModel.isAppVersionSupported(versionCode)) WeatherActivity::class.java
        else SunsetActivity::class.java
        startActivity(Intent(this, next))
        finish()
    }
}
