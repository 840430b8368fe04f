/*
 * Weather feed screen on top of BaseFeedActivity. It supplies the views from its binding, gives
 * feed units the weather style, keeps the background image in step with the stored weather icon,
 * sends boot timing analytics and builds the initial Meta from an ad tag. setContentView must
 * inflate the binding before setupViews or any of the view getters read it, because every getter
 * dereferences the binding. Each feed update redraws the background if needed and restyles the
 * units before handing them to the base class for rendering.
 */
package com.torneren.android.app.feed.weather

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hearst.magnumapi.network.model.data.Meta
import com.hearst.magnumapi.network.model.type.SectionStyle
import com.torneren.android.app.R
import com.torneren.android.app.databinding.ActivityWeatherBinding
import com.torneren.android.app.feed.BaseFeedActivity
import com.torneren.android.app.feed.FeedViewModel
import com.torneren.android.app.utils.ImageUtils
import com.torneren.android.app.utils.MenuItemFinder
import com.torneren.android.app.utils.SharedPrefsUtils
import com.torneren.android.app.utils.kotlinextensions.setAccessibilityInfo

class WeatherActivity : BaseFeedActivity() {

    /* Feature flag enabling appbar weather visibility */
    private val enableAppbarWeather: Boolean = false

    override val appbarId: Int
        get() = R.id.appbar
    override val actionbarTrayId: Int?
        get() = R.id.actionbar_tray_frag
    override val mobileAdhesionAdContainerId: Int?
        get() = R.id.ad_frag_container
    override val feedType: String = "weather"
    /**
     * Assigned in setContentView, so any getter called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityWeatherBinding

    override fun getScreenTitle(): String {
        return getString(torneren.android.feature_common.R.string.weather_appbar_title)
    }

    override fun getEnableAppbarWeather(): Boolean {
        return enableAppbarWeather
    }

    override fun getRecyclerView(): RecyclerView {
        return binding.weatherFeedRecycler
    }

    override fun getLoadingSpinnerView(): View? {
        return binding.loadingContainer.loadingView
    }

    override fun getErrorView(): View? {
        return binding.loadingContainer.errorContainer
    }

    override fun getErrorTimeoutView(): View? {
        return binding.loadingContainer.errorTimeoutContainer
    }

    override fun onStart() {
        super.onStart()
        getBrazeAnalytics().checkedWeather() // Braze event
    }

    override fun setContentView() {
        binding = ActivityWeatherBinding.inflate(layoutInflater)
        setContentView(binding.root)
        handleTopAndBottomInsets(binding.root)
    }

    override fun setupViews() {
        super.setupViews()
        binding.appbar.root.contentDescription = "Weather"
        binding.appbar.root.setAccessibilityInfo(true)
        setupBg()
    }

    override fun sendSpecificActivityAnalytics() {
        // Milliseconds elapsed since analyticsService.startTime.
        val timeSinceLastChange = (System.currentTimeMillis() - analyticsService.startTime)
        // Only the first recorded event is labelled appInitial, because the flag is cleared here
        // and every later event is reported as appOpen.
        if (SharedPrefsUtils.isInitialEvent()) {
            SharedPrefsUtils.setInitialEvent(false)
            analyticsService.sendTiming("booting", timeSinceLastChange, "appInitial")
        } else {
            analyticsService.sendTiming("booting", timeSinceLastChange, "appOpen")
        }
    }

    override fun onFeedListChanged(feedRenderData: FeedViewModel.FeedRenderData) {

        // Runs on every feed update, since the stored icon may have changed since the screen was
        // set up.
        setupBg()

        // Every unit except severe banners gets the weather style, and this happens before super
        // so the base class renders the restyled units.
        for (unit in feedRenderData.units) {
            if (unit.getStyle() != SectionStyle.severe_banner) {
                unit.setStyle(SectionStyle.weather)
            }
        }

        super.onFeedListChanged(feedRenderData)
    }


    /**
     * A missing or empty tag gives null. For example, if the intent has no tag and the "weather"
     * menu item has tag T, the Meta has ad_cat, ad_dfp_tagV2 and analytics_screenname all set to
     * T.
     */
    override fun provideInitialMeta(): Meta? {
        return provideInitialAdTag()
            ?.takeIf { it.isNotEmpty() }
            ?.let(::buildMetaFromAdTag)
    }

    private fun provideInitialAdTag(): String? {
        // A tag from the intent takes precedence, and the menu config is used only when the intent
        // gives null.
        return getAdTagFromIntent() ?: getAdTagFromAppConfig(feedType)
    }

    private fun getAdTagFromAppConfig(endpointValue: String): String? {
        return MenuItemFinder.getMenuItemWithMatchingEndpoint(
            app.appConfig?.menu,
            endpointValue
        )?.ad_tag?.takeIf { it.isNotEmpty() }
    }

    private fun buildMetaFromAdTag(adTag: String): Meta = Meta().apply {
        ad_cat = adTag
        ad_dfp_tagV2 = adTag
        analytics_screenname = adTag
    }

    private fun setupBg() {
        val weatherIconResId = SharedPrefsUtils.getWeatherIconResId()
        // The view's tag holds the last applied resource id, so the same image is not reloaded.
        val previousWeatherIconResId = binding.weatherDetailBg.tag as? Int

        // A stored id of 0 means there is no icon, and the image is set only when the id differs
        // from the one last applied, so an id equal to the tag causes no reload.
        if (weatherIconResId != 0 && (previousWeatherIconResId == null || weatherIconResId != previousWeatherIconResId)) {
            ImageUtils.setImage(binding.weatherDetailBg, weatherIconResId, true)
            binding.weatherDetailBg.tag = weatherIconResId
        }
    }
}
