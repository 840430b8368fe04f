package com.pubmatic.sdk.openwrap.eventhandler.dfp;

import android.os.Trace;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.log.POBLog;

/**
 * Ad listener of the native event bridge's ad loader: reports a failed load to the bridge's
 * signaling listener. Loaded ads arrive through the bridge's own loaded listeners.
 */
class GAMNativeAdListener extends AdListener {

    @NonNull
    private final GAMNativeEventBridge bridge;

    GAMNativeAdListener(@NonNull GAMNativeEventBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Closes the trace section opened in requestAd, as the loaded callbacks do.
        Trace.endSection();
        POBLog.info("GAMNativeEventBridge", "GAM native ad failed to load: %s", loadAdError.getMessage());
        if (bridge.signalingListener != null) {
            // No fill is reported as "no ads available"; any other failure as an ad-server error (1003).
            int code = loadAdError.getCode() == LoadAdError.ERROR_CODE_NO_FILL ? POBError.NO_ADS_AVAILABLE : 1003;
            bridge.signalingListener.onFailed(new POBError(code, loadAdError.getMessage()));
        }
    }
}
