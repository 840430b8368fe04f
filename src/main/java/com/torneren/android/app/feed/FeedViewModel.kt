package com.torneren.android.app.feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hearst.magnumapi.network.model.data.FeedUnit
import com.torneren.android.app.domain.GetMagnumContent
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber
import java.net.SocketTimeoutException

/** A feed still loading after this long shows the timeout view instead. */
private const val FEED_TIMEOUT_MS = 20_000L

/**
 * Loads a feed screen's content and keeps its [state] across configuration changes.
 */
class FeedViewModel(private val getMagnumContent: GetMagnumContent) : ViewModel() {

    /** What the list shows: the feed's units in order. */
    class FeedRenderData(val units: List<FeedUnit>)

    /** The screen's state. */
    sealed interface State {
        object Loading : State
        class Loaded(val renderData: FeedRenderData) : State
        object Error : State
        object Timeout : State
    }

    private val mutableState = MutableLiveData<State>()

    /** The current state; empty until [loadFeed] is first called. */
    val state: LiveData<State>
        get() = mutableState

    /** Loads the feed of [feedType] from the content API. */
    fun loadFeed(feedType: String) {
        mutableState.value = State.Loading
        viewModelScope.launch {
            mutableState.value = try {
                withTimeoutOrNull(FEED_TIMEOUT_MS) { getMagnumContent(feedType) }
                    ?.let { State.Loaded(FeedRenderData(it.units)) }
                    ?: State.Timeout
            } catch (e: CancellationException) {
                throw e
            } catch (e: SocketTimeoutException) {
                // The content client gave up waiting for the server before this timeout did.
                State.Timeout
            } catch (e: Exception) {
                Timber.tag(LOG_TAG).w(e, "%s feed failed", feedType)
                State.Error
            }
        }
    }
}
