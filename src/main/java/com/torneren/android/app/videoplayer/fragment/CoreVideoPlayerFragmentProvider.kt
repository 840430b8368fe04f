package com.torneren.android.app.videoplayer.fragment

import com.torneren.android.app.videoplayer.VideoPlayerFragmentProvider

/**
 * The app's video player.
 */
class CoreVideoPlayerFragmentProvider : VideoPlayerFragmentProvider
