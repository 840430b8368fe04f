package com.torneren.android.app.ads_analytics

/**
 * The second bidder's ad slots.
 */
interface AmazonSlotProvider
