// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads, not served here): why a load failed.
package com.google.android.gms.ads;

public class LoadAdError {

    /** Error code of a request that reached the ad server but got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
