package com.torneren.android.app.deeplink.translation.data

/**
 * Retrofit API of link translation; its client does not follow redirects, so a redirect response
 * itself comes back.
 */
interface DeeplinkApi
