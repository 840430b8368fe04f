// Stands in for com.google.android.gms.ads.AdActivity (play-services-ads, not on the class path).
package com.google.android.gms.ads

import android.app.Activity

/** The full-screen activity the ad SDK opens for an ad; nothing here ever starts it. */
class AdActivity : Activity()
