// Stand-in for OpenWrap's native ad event listener (PubMatic SDK, not served here); the bridge
// here only keeps it.
package com.pubmatic.sdk.nativead;

public interface POBNativeAdEventListener {
}
