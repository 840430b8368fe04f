package com.torneren.android.app.feed

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hearst.magnumapi.network.model.data.Meta
import com.torneren.android.app.ads_analytics.BrazeAnalytics
import com.torneren.android.app.ads_analytics.IAnalyticsService
import com.torneren.android.app.application.permissions.PermissionsActivity
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * A screen showing one feed of the content API as a list, with loading, error and timeout views.
 * Subclasses give the feed type, the views and the screen's own analytics.
 */
abstract class BaseFeedActivity : PermissionsActivity() {

    /** Id of the app bar; it shows the screen title when it is a text view. */
    abstract val appbarId: Int

    /** Id of the container below the app bar, if the screen has one. */
    abstract val actionbarTrayId: Int?

    /** The content API feed this screen shows. */
    abstract val feedType: String

    /** The screen's analytics. */
    protected val analyticsService: IAnalyticsService by inject()

    private val feedViewModel: FeedViewModel by viewModels {
        viewModelFactory { initializer { FeedViewModel(get()) } }
    }

    private val feedAdapter = FeedAdapter()

    abstract fun getScreenTitle(): String

    /** Whether the app bar shows the current weather. */
    abstract fun getEnableAppbarWeather(): Boolean

    abstract fun getRecyclerView(): RecyclerView

    abstract fun getLoadingSpinnerView(): View?

    abstract fun getErrorView(): View?

    abstract fun getErrorTimeoutView(): View?

    /** Inflates and sets the screen's layout. */
    abstract fun setContentView()

    /** Sends the screen's own analytics once per opening. */
    abstract fun sendSpecificActivityAnalytics()

    /** The ad metadata the screen starts with, before any content has loaded. */
    abstract fun provideInitialMeta(): Meta?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        meta = provideInitialMeta()
        setContentView()
        setupViews()
        if (savedInstanceState == null) sendSpecificActivityAnalytics()
        feedViewModel.state.observe(this, ::render)
        // A re-created screen keeps the state its view model already holds
        if (feedViewModel.state.value == null) feedViewModel.loadFeed(feedType)
    }

    /** Sets the title and the list; subclasses add their own views after calling this. */
    open fun setupViews() {
        title = getScreenTitle()
        (findViewById<View>(appbarId) as? TextView)?.text = getScreenTitle()
        getRecyclerView().layoutManager = LinearLayoutManager(this)
        getRecyclerView().adapter = feedAdapter
    }

    /** Shows a newly loaded feed; subclasses may adjust the units before calling this. */
    open fun onFeedListChanged(feedRenderData: FeedViewModel.FeedRenderData) {
        feedAdapter.submit(feedRenderData.units)
    }

    /** Braze analytics of the screens. */
    fun getBrazeAnalytics(): BrazeAnalytics = get()

    /** Keeps [view]'s content clear of the status and navigation bars. */
    fun handleTopAndBottomInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(top = bars.top, bottom = bars.bottom)
            insets
        }
    }

    /** The ad tag the screen was opened with ([EXTRA_AD_TAG]), if any. */
    fun getAdTagFromIntent(): String? = intent.getStringExtra(EXTRA_AD_TAG)

    private fun render(state: FeedViewModel.State) {
        getLoadingSpinnerView()?.isVisible = state is FeedViewModel.State.Loading
        getErrorView()?.isVisible = state is FeedViewModel.State.Error
        getErrorTimeoutView()?.isVisible = state is FeedViewModel.State.Timeout
        getRecyclerView().isVisible = state is FeedViewModel.State.Loaded
        if (state is FeedViewModel.State.Loaded) onFeedListChanged(state.renderData)
    }

    companion object {
        /** Intent extra: the ad tag of the screen being opened. */
        const val EXTRA_AD_TAG = "ad_tag"
    }
}
