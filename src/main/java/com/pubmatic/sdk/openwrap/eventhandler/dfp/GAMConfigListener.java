package com.pubmatic.sdk.openwrap.eventhandler.dfp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.pubmatic.sdk.openwrap.core.POBBid;

/**
 * Lets the app add its own settings to the ad-manager request before the bid targeting is added.
 */
public interface GAMConfigListener {

    /**
     * Called once per request with the request builder and the bid (null when there is none).
     */
    void configure(@NonNull AdManagerAdRequest.Builder builder, @Nullable POBBid bid);
}
