/*
 * Connects OpenWrap native bidding to a Google Ad Manager AdLoader. requestAd builds a loader for
 * the OpenWrap custom format and for any configured native or custom formats, builds an ad request
 * carrying the bids provider's targeting, and loads it. The loaded-ad callbacks store the returned
 * ad and tell the signaling listener whether an OpenWrap partner or the ad server won, judged from
 * the custom ad's "Title" text. The stored ad is then used by getAdServerView, trackClick and
 * trackImpression, and released by destroy. The setters take effect only if called before
 * requestAd, since it reads the listeners, options and click-listener map at call time.
 */
package com.pubmatic.sdk.openwrap.eventhandler.dfp;

import android.content.Context;
import android.os.Trace;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;
import com.pubmatic.sdk.common.POBAdServerSignalingEventListener;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.base.POBBidsProvider;
import com.pubmatic.sdk.common.log.POBLog;
import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.nativead.POBNativeAdEventBridge;
import com.pubmatic.sdk.nativead.POBNativeAdEventListener;
import com.pubmatic.sdk.openwrap.core.POBBid;

import java.util.Map;

/**
 * Native Event Bridge implementation.
 */
class GAMNativeEventBridge extends POBNativeAdEventBridge implements NativeAd.OnNativeAdLoadedListener,
        NativeCustomFormatAd.OnCustomFormatAdLoadedListener, NativeCustomFormatAd.OnCustomClickListener,
        GAMNativeConfiguration {

    /**
     * Holds adUnitId to request ad.
     */
    @NonNull
    private final String adUnitId;

    /**
     * OpenWrap format id.
     */
    @NonNull
    private final String openWrapFormatId;

    /**
     * Holds GAMAdTypes to request ad.
     */
    @NonNull
    private final GAMAdTypes[] adTypes;

    /**
     * Holds Context to create AdLoader
     */
    @NonNull
    private final Context context;

    /**
     * Holds Native custom format ad.
     */
    @Nullable
    private NativeCustomFormatAd nativeCustomFormatAd;

    /**
     * Holds Native ad.
     */
    @Nullable
    private NativeAd nativeAd;

    /**
     * Holds NativeAdOptions.
     */
    @Nullable
    private NativeAdOptions nativeAdOptions;

    /**
     * A map of format id and their respective NativeCustomFormatAdClickListener.
     */
    @Nullable
    private Map<String, NativeCustomFormatAd.OnCustomClickListener> customFormatClickListeners;

    /**
     * @see #setNativeAdEventListener(POBNativeAdEventListener)
     */
    @Nullable
    @VisibleForTesting
    POBNativeAdEventListener nativeAdEventListener;

    /**
     * gam request configuration listener
     *
     * @see #setConfigListener(GAMConfigListener)
     */
    @Nullable
    private GAMConfigListener configListener;

    /**
     * Turns a loaded NativeAd into the view returned by getAdServerView; while it is null, that
     * path yields a null view.
     */
    @Nullable
    private NativeAdRendererListener nativeAdRendererListener;

    /**
     * Turns a loaded custom format ad into the view returned by getAdServerView; while it is null,
     * a custom format ad yields no view.
     */
    @Nullable
    private NativeCustomFormatAdRendererListener nativeCustomFormatAdRendererListener;

    /**
     * Receives the win and failure outcomes and supplies the bids provider whose targeting goes
     * into the request; while it is null, requestAd only logs a warning and returns.
     */
    @Nullable
    POBAdServerSignalingEventListener signalingListener;

    /**
     * Public constructor
     */
    public GAMNativeEventBridge(@NonNull Context context, @NonNull String adUnitId,
               @NonNull String openWrapFormatId, @NonNull GAMAdTypes... adTypes) {
        // Nothing is checked here: requestAd rejects an empty adUnitId and only logs when the
        // format id or ad types are missing.
        this.context = context;
        this.adUnitId = adUnitId;
        this.adTypes = adTypes;
        this.openWrapFormatId = openWrapFormatId;
    }

    @Override
    public void setSignalingEventListener(@Nullable POBAdServerSignalingEventListener signalingListener) {
        this.signalingListener = signalingListener;
    }

    @Override
    public void setConfigListener(@Nullable GAMConfigListener configListener) {
        // configure is called on every requestAd with the request builder and bid, before the
        // OpenWrap targeting keys are added.
        this.configListener = configListener;
    }

    @Override
    public void setNativeAdEventListener(@NonNull POBNativeAdEventListener eventListener) {
        this.nativeAdEventListener = eventListener;
    }

    @Override
    public void setNativeAdOptions(@NonNull NativeAdOptions adOptions) {
        // Applied only to loaders built by later requestAd calls.
        this.nativeAdOptions = adOptions;
    }

    @Override
    public void setNativeAdRendererListener(@NonNull NativeAdRendererListener listener) {
        this.nativeAdRendererListener = listener;
    }

    @Override
    public void setNativeCustomFormatAdRendererListener(@NonNull NativeCustomFormatAdRendererListener listener) {
        this.nativeCustomFormatAdRendererListener = listener;
    }

    /**
     * Does nothing.
     *
     * @param customFormatId      custom format id.
     * @param customClickListener NativeCustomFormatAdClickListener.
     */
    @Override
    public void addNativeCustomFormatAd(@NonNull final String customFormatId, @NonNull final NativeCustomFormatAd.OnCustomClickListener customClickListener) {
        // Not Supported
    }

    /**
     * Clears the custom format click listeners and destroys the loaded ads.
     *
     * @see POBNativeAdEventBridge#destroy()
     */
    @MainThread
    @Override
    public void destroy() {
        // This is the same map object passed to setCustomFormatClickListeners, so clearing it also
        // empties the caller's map.
        if (customFormatClickListeners != null) {
            customFormatClickListeners.clear();
        }
        // Nulling the fields after destroy makes trackClick, trackImpression and getAdServerView
        // treat the bridge as having no ad.
        if (nativeCustomFormatAd != null) {
            nativeCustomFormatAd.destroy();
            nativeCustomFormatAd = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Makes an internal request to load native ad.
     *
     * @see POBNativeAdEventBridge#requestAd(POBBid)
     */
    @MainThread
    @Override
    public void requestAd(@Nullable POBBid bid) {
        // This check comes first because failures are reported through this listener; without it
        // there is nowhere to send an error.
        if (signalingListener == null) {
            POBLog.warn("GAMNativeEventBridge", "Can not call load, Event listener is not available.");
            return;
        }
        // Reports error 1001 and returns before any loader is built or any trace section is
        // opened.
        if (context == null || POBUtils.isNullOrEmpty(adUnitId)) {
            signalingListener.onFailed(new POBError(1001, "Invalid handler input params, please provide valid context or adUnitId."));
            return;
        }
        // The section is closed by Trace.endSection in onCustomFormatAdLoaded or onNativeAdLoaded.
        Trace.beginSection("POB DFP Request Ad Native");
        POBLog.debug("GAMNativeEventBridge", "GAM Native Ad unit :" + adUnitId);
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, adUnitId);
        if (!(openWrapFormatId == null || openWrapFormatId.isEmpty())) {
            // This bridge is both the loaded and the click listener for the OpenWrap format, so
            // its ads reach the win check in onCustomFormatAdLoaded.
            adLoaderBuilder.forCustomFormatAd(openWrapFormatId, this, this);
        } else {
            POBLog.error("GAMNativeEventBridge", "OpenWrapFormatId is mandatory for OpenWrap for requesting native ad.");
        }
        // Each type other than NativeCustomFormatAd registers this bridge through forNativeAd. For
        // example, types {other, NativeCustomFormatAd} with a map holding ids "a" and "b" give one
        // forNativeAd call plus forCustomFormatAd calls for "a" and "b", on top of the OpenWrap
        // format.
        if (adTypes != null) {
            for (GAMAdTypes gamAdType : adTypes) {
                // Extra custom formats come only from the map set through
                // setCustomFormatClickListeners. addNativeCustomFormatAd never adds to it.
                if (GAMAdTypes.NativeCustomFormatAd.equals(gamAdType)) {
                    if (customFormatClickListeners != null) {
                        for (Map.Entry<String, NativeCustomFormatAd.OnCustomClickListener> customFormatAdEntry :
                                customFormatClickListeners.entrySet()) {
                            if (customFormatAdEntry.getKey() != null) {
                                // Only the click listener comes from the map; the loaded listener
                                // is still this bridge, so these ads also go through the Title
                                // check and are stored as nativeCustomFormatAd.
                                adLoaderBuilder.forCustomFormatAd(customFormatAdEntry.getKey(), this, customFormatAdEntry.getValue());
                            } else {
                                POBLog.warn("GAMNativeEventBridge", "Unable to add NativeCustomFormat Ad for % formatId.", customFormatAdEntry.getKey());
                            }
                        }
                    } else {
                        POBLog.warn("GAMNativeEventBridge", "GAM NATIVE CUSTOM FORMAT Ads are not configured.");
                    }
                } else {
                    adLoaderBuilder.forNativeAd(this);
                }
            }
        } else {
            POBLog.error("GAMNativeEventBridge", "GAMNativeEventHandler.GAMAdTypes adType is mandatory for OpenWrap SDK for requesting native ad.");
        }
        if (nativeAdOptions != null) {
            adLoaderBuilder.withNativeAdOptions(nativeAdOptions);
        } else {
            POBLog.debug("GAMNativeEventBridge", "No NativeAd options specified.");
        }
        // Ad-level events from the loader go to a GAMNativeAdListener built around this bridge.
        AdLoader adLoader = adLoaderBuilder
                .withAdListener(new GAMNativeAdListener(this)).build();
        AdManagerAdRequest.Builder adManagerAdRequestBuilder = new AdManagerAdRequest.Builder();
        if (!(configListener == null)) {
            configListener.configure(adManagerAdRequestBuilder, bid);
        }
        // Targeting is added only when a bid was passed in; with a null bid the request carries
        // only what configListener set.
        if (bid != null && signalingListener != null) {
            POBBidsProvider bidsProvider = signalingListener.getBidsProvider();
            if (bidsProvider != null) {
                Map<String, String> targetingInfo = bidsProvider.getTargetingInfo();
                if (targetingInfo != null && !targetingInfo.isEmpty()) {
                    for (Map.Entry<String, String> entry : targetingInfo.entrySet()) {
                        // Keys and values are passed through unchanged, one custom targeting pair
                        // per map entry.
                        adManagerAdRequestBuilder.addCustomTargeting(entry.getKey(), entry.getValue());
                        POBLog.debug("GAMNativeEventBridge", "Targeting param [%s] = %s", entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        AdRequest request = adManagerAdRequestBuilder.build();
        POBLog.debug("GAMNativeEventBridge", "Targeting sent in ad server request: " + request.getCustomTargeting());
        // The result arrives later, through onNativeAdLoaded, onCustomFormatAdLoaded or the ad
        // listener set above.
        adLoader.loadAd(request);
    }

    /**
     * Response block to receive OpenWrap custom native format ad event.
     *
     * @see com.google.android.gms.ads.nativead.NativeCustomFormatAd.OnCustomFormatAdLoadedListener#onCustomFormatAdLoaded(NativeCustomFormatAd)
     */
    @Override
    public void onCustomFormatAdLoaded(final NativeCustomFormatAd nativeCustomFormatAd) {
        Trace.endSection();
        // The ad is stored before the win check, so it is kept for tracking and rendering
        // whichever side won.
        this.nativeCustomFormatAd = nativeCustomFormatAd;
        if (signalingListener != null) {
            String assetTitle = (String) nativeCustomFormatAd.getText("Title");
            // The partner id is the text after the last colon. For example,
            // "pubmatic-ow-signal:abc" sends "abc", while a title with no colon sends the whole
            // title.
            if (assetTitle != null && assetTitle.contains("pubmatic-ow-signal")) {
                String[] assetTitleSplit = assetTitle.split(":");
                POBLog.info("GAMNativeEventBridge", "OpenWrap Partner Won.");
                signalingListener.onOpenWrapPartnerWin(assetTitleSplit[assetTitleSplit.length - 1]);
            } else {
                POBLog.info("GAMNativeEventBridge", "Ad Server Won.");
                signalingListener.onAdServerWin();
            }
        }
    }

    /**
     * Call-back for Native ads loaded.
     *
     * @see NativeAd.OnNativeAdLoadedListener#onNativeAdLoaded(NativeAd)
     */
    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        Trace.endSection();
        POBLog.info("GAMNativeEventBridge", "Ad Server Won.");
        // A plain native ad always counts as an ad server win; no title check applies.
        this.nativeAd = nativeAd;
        if (signalingListener != null) {
            signalingListener.onAdServerWin();
        }
    }

    /**
     * Tracks click for customFormatAd
     */
    @Override
    public void trackClick() {
        // Only a custom format ad records clicks, and always against its "Title" asset; a loaded
        // NativeAd is not touched.
        if (nativeCustomFormatAd != null) {
            nativeCustomFormatAd.performClick("Title");
        }
    }

    /**
     * Tracks impression for customFormatAd
     */
    @Override
    public void trackImpression() {
        if (nativeCustomFormatAd != null) {
            nativeCustomFormatAd.recordImpression();
        }
    }

    /**
     * Sets custom format click listener map.
     *
     * @param customFormatAdMap A map containing formatId and their respective click listener.
     */
    public void setCustomFormatClickListeners(@NonNull Map<String, NativeCustomFormatAd.OnCustomClickListener> customFormatAdMap) {
        // The map is kept by reference, so entries the caller adds later are still picked up by
        // requestAd, and destroy clears the caller's map.
        customFormatClickListeners = customFormatAdMap;
    }

    /**
     * Returns View containing Native Ad assets to be render.
     *
     * @return View containing Native Ad assets.
     */
    @Override
    public View getAdServerView() {
        View adView = null;
        // A NativeAd takes precedence: when one is held, the custom format ad is ignored, even if
        // no native renderer is set and the result is null.
        if (nativeAd != null) {
            if (nativeAdRendererListener != null) {
                adView = nativeAdRendererListener.prepareAdViewForRendering(nativeAd);
            }
        } else if (nativeCustomFormatAd != null && nativeCustomFormatAdRendererListener != null) {
            adView = nativeCustomFormatAdRendererListener.prepareAdViewForRendering(nativeCustomFormatAd);
        }
        return adView;
    }

    /**
     * NativeCustomFormatAd.OnCustomClickListener implementation.
     */
    @Override
    public void onCustomClick(NativeCustomFormatAd nativeCustomFormatAd, String s) {
        // Not Supported
    }
}
