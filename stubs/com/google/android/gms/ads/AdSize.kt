// Stands in for com.google.android.gms.ads.AdSize (play-services-ads, not on the class path).
package com.google.android.gms.ads

/** A banner size in dp. */
class AdSize(val width: Int, val height: Int) {
    companion object {
        /** The standard 320x50 banner. */
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}
