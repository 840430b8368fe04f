package com.pubmatic.sdk.openwrap.eventhandler.dfp;

/**
 * Native ad formats the ad-manager request of a native event bridge may accept.
 */
public enum GAMAdTypes {
    /** A unified native ad. */
    NativeAd,
    /** A custom-format native ad of the formats configured on the bridge. */
    NativeCustomFormatAd
}
