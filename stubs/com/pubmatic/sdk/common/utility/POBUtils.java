// Stand-in for OpenWrap's utility class (PubMatic SDK, not served here); only the check used here.
package com.pubmatic.sdk.common.utility;

public final class POBUtils {

    private POBUtils() {
    }

    /** True for a null or empty string. */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
