// Stands in for com.google.android.gms.ads.AdRequest (play-services-ads, not on the class path).
package com.google.android.gms.ads

import android.os.Bundle

/** An ad request; [customTargeting] holds its key-values. */
open class AdRequest protected constructor(val customTargeting: Bundle)
