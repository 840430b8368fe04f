package com.torneren.android.app.domain

/**
 * Shares a piece of content with other apps.
 */
interface ShareContent
