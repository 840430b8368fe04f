package com.torneren.android.app.application

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.hearst.magnumapi.network.model.data.Meta
import com.torneren.android.app.ads_analytics.AdLoaderManager
import com.torneren.android.app.utils.INavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.coroutines.CoroutineContext

/**
 * Base of the app's screens: a coroutine scope on the main thread that ends with the screen, the
 * application object, the ad metadata of the screen and the navigator.
 */
abstract class HTVActivity : AppCompatActivity(), CoroutineScope, KoinComponent {

    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /** Id of the container the adhesion banner goes into, or null for screens without one. */
    abstract val mobileAdhesionAdContainerId: Int?

    /** The application object (holds the app config). */
    val app: HTVApplication
        get() = application as HTVApplication

    /** Ad and analytics metadata of the content on screen, if any. */
    open var meta: Meta? = null

    /** Opens other screens and outside apps. */
    val navigator: INavigator by inject()

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // After onCreate, so the screen's layout (and the banner's container) is in place
        mobileAdhesionAdContainerId?.let { findViewById<ViewGroup>(it) }
            ?.let { AdLoaderManager.instance.loadAdhesionBanner(this, it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }
}
