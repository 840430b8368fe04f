package com.torneren.android.app.deeplink.translation

/**
 * Source of link translations (links that redirect to their real target).
 */
interface DeeplinkRepository
