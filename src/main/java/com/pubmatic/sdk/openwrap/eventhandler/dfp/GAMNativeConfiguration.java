package com.pubmatic.sdk.openwrap.eventhandler.dfp;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

/**
 * Settings of an ad-manager native event bridge: request configuration, native options, the
 * renderers of the two native formats and extra custom formats.
 */
public interface GAMNativeConfiguration {

    /** Sets the listener that configures each ad-manager request. */
    void setConfigListener(@Nullable GAMConfigListener configListener);

    /** Sets the native options sent with the request. */
    void setNativeAdOptions(@NonNull NativeAdOptions adOptions);

    /** Sets the renderer of a unified native ad. */
    void setNativeAdRendererListener(@NonNull NativeAdRendererListener listener);

    /** Sets the renderer of a custom-format native ad. */
    void setNativeCustomFormatAdRendererListener(@NonNull NativeCustomFormatAdRendererListener listener);

    /** Adds a custom format with its click listener. */
    void addNativeCustomFormatAd(@NonNull String customFormatId,
                                 @NonNull NativeCustomFormatAd.OnCustomClickListener customClickListener);

    /** Builds the view showing a unified native ad. */
    interface NativeAdRendererListener {
        @NonNull
        View prepareAdViewForRendering(@NonNull NativeAd nativeAd);
    }

    /** Builds the view showing a custom-format native ad. */
    interface NativeCustomFormatAdRendererListener {
        @NonNull
        View prepareAdViewForRendering(@NonNull NativeCustomFormatAd nativeCustomFormatAd);
    }
}
