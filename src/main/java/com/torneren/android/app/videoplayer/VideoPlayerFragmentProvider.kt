package com.torneren.android.app.videoplayer

/**
 * Creates the video player screen part.
 */
interface VideoPlayerFragmentProvider
