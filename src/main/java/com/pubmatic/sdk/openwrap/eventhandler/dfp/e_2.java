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
class e_2 extends POBNativeAdEventBridge implements NativeAd.OnNativeAdLoadedListener,
        NativeCustomFormatAd.OnCustomFormatAdLoadedListener, NativeCustomFormatAd.OnCustomClickListener,
        GAMNativeConfiguration {

    /**
     * Holds adUnitId to request ad.
     */
    @NonNull
    private final String b;

    /**
     * OpenWrap format id.
     */
    @NonNull
    private final String h;

    /**
     * Holds GAMAdTypes to request ad.
     */
    @NonNull
    private final GAMAdTypes[] j;

    /**
     * Holds Context to create AdLoader
     */
    @NonNull
    private final Context a;

    /**
     * Holds Native custom format ad.
     */
    @Nullable
    private NativeCustomFormatAd d;

    /**
     * Holds Native ad.
     */
    @Nullable
    private NativeAd c;

    /**
     * Holds NativeAdOptions.
     */
    @Nullable
    private NativeAdOptions i;

    /**
     * A map of format id and their respective NativeCustomFormatAdClickListener.
     */
    @Nullable
    private Map<String, NativeCustomFormatAd.OnCustomClickListener> m;

    /**
     * @see #setNativeAdEventListener(POBNativeAdEventListener)
     */
    @Nullable
    @VisibleForTesting
    POBNativeAdEventListener e;

    /**
     * gam request configuration listener
     *
     * @see #setConfigListener(GAMConfigListener)
     */
    @Nullable
    private GAMConfigListener f;

    @Nullable
    private NativeAdRendererListener k;

    @Nullable
    private NativeCustomFormatAdRendererListener l;

    /**
     * requestAd does nothing at all while this is null.
     */
    @Nullable
    POBAdServerSignalingEventListener g;

    /**
     * Public constructor
     */
    public e_2(@NonNull Context context, @NonNull String adUnitId,
               @NonNull String openWrapFormatId, @NonNull GAMAdTypes... adTypes) {
        this.a = context;
        this.b = adUnitId;
        this.j = adTypes;
        this.h = openWrapFormatId;
    }

    @Override
    public void setSignalingEventListener(@Nullable POBAdServerSignalingEventListener signalingListener) {
        this.g = signalingListener;
    }

    @Override
    public void setConfigListener(@Nullable GAMConfigListener configListener) {
        this.f = configListener;
    }

    @Override
    public void setNativeAdEventListener(@NonNull POBNativeAdEventListener eventListener) {
        this.e = eventListener;
    }

    @Override
    public void setNativeAdOptions(@NonNull NativeAdOptions adOptions) {
        this.i = adOptions;
    }

    @Override
    public void setNativeAdRendererListener(@NonNull NativeAdRendererListener listener) {
        this.k = listener;
    }

    @Override
    public void setNativeCustomFormatAdRendererListener(@NonNull NativeCustomFormatAdRendererListener listener) {
        this.l = listener;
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
        // m is the same map object passed to a(...), so clearing it also empties the caller's map.
        if (m != null) {
            m.clear();
        }
        if (d != null) {
            d.destroy();
            d = null;
        }
        if (c != null) {
            c.destroy();
            c = null;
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
        // Without a signaling listener there is nobody to report a win or failure to, so the
        // request is dropped with only a warning.
        if (g == null) {
            POBLog.warn("GAMNativeEventBridge", "Can not call load, Event listener is not available.");
            return;
        }
        // A missing context or an empty ad unit id is reported as error 1001 and no request is
        // sent.
        if (a == null || POBUtils.isNullOrEmpty(b)) {
            g.onFailed(new POBError(1001, "Invalid handler input params, please provide valid context or adUnitId."));
            return;
        }
        // This trace section is closed in onCustomFormatAdLoaded or onNativeAdLoaded once a load
        // callback arrives.
        Trace.beginSection("POB DFP Request Ad Native");
        POBLog.debug("GAMNativeEventBridge", "GAM Native Ad unit :" + b);
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(a, b);
        // The OpenWrap format id is registered with this object as the click listener, whose
        // onCustomClick does nothing. An empty id only logs an error and the request still goes
        // ahead without it.
        if (!(h == null || h.isEmpty())) {
            adLoaderBuilder.forCustomFormatAd(h, this, this);
        } else {
            POBLog.error("GAMNativeEventBridge", "OpenWrapFormatId is mandatory for OpenWrap for requesting native ad.");
        }
        if (j != null) {
            for (GAMAdTypes gamAdType : j) {
                // Extra custom formats come only from the map set through a(...).
                // addNativeCustomFormatAd never adds to it.
                if (GAMAdTypes.NativeCustomFormatAd.equals(gamAdType)) {
                    if (m != null) {
                        for (Map.Entry<String, NativeCustomFormatAd.OnCustomClickListener> customFormatAdEntry :
                                m.entrySet()) {
                            // Entries with a null format id are skipped; the others keep their own
                            // click listener.
                            if (customFormatAdEntry.getKey() != null) {
                                adLoaderBuilder.forCustomFormatAd(customFormatAdEntry.getKey(), this, customFormatAdEntry.getValue());
                            } else {
                                POBLog.warn("GAMNativeEventBridge", "Unable to add NativeCustomFormat Ad for % formatId.", customFormatAdEntry.getKey());
                            }
                        }
                    } else {
                        POBLog.warn("GAMNativeEventBridge", "GAM NATIVE CUSTOM FORMAT Ads are not configured.");
                    }
                } else {
                    // Every type other than NativeCustomFormatAd registers the unified native ad
                    // listener, once per such entry in the array.
                    adLoaderBuilder.forNativeAd(this);
                }
            }
        } else {
            POBLog.error("GAMNativeEventBridge", "GAMNativeEventHandler.GAMAdTypes adType is mandatory for OpenWrap SDK for requesting native ad.");
        }
        if (i != null) {
            adLoaderBuilder.withNativeAdOptions(i);
        } else {
            POBLog.debug("GAMNativeEventBridge", "No NativeAd options specified.");
        }
        AdLoader adLoader = adLoaderBuilder
                .withAdListener(new d_2(this)).build();
        AdManagerAdRequest.Builder adManagerAdRequestBuilder = new AdManagerAdRequest.Builder();
        // The config listener runs before the bid targeting is added, so the targeting pairs are
        // applied after its own settings.
        if (!(f == null)) {
            f.configure(adManagerAdRequestBuilder, bid);
        }
        // Targeting is added only when a bid is passed, but the key-value pairs come from the bids
        // provider, not from the bid.
        if (bid != null && g != null) {
            POBBidsProvider bidsProvider = g.getBidsProvider();
            if (bidsProvider != null) {
                Map<String, String> targetingInfo = bidsProvider.getTargetingInfo();
                if (targetingInfo != null && !targetingInfo.isEmpty()) {
                    for (Map.Entry<String, String> entry : targetingInfo.entrySet()) {
                        adManagerAdRequestBuilder.addCustomTargeting(entry.getKey(), entry.getValue());
                        POBLog.debug("GAMNativeEventBridge", "Targeting param [%s] = %s", entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        AdRequest request = adManagerAdRequestBuilder.build();
        POBLog.debug("GAMNativeEventBridge", "Targeting sent in ad server request: " + request.getCustomTargeting());
        adLoader.loadAd(request);
    }

    /**
     * Response block to receive OpenWrap custom native format ad event.
     *
     * @see com.google.android.gms.ads.nativead.NativeCustomFormatAd.OnCustomFormatAdLoadedListener#onCustomFormatAdLoaded(NativeCustomFormatAd)
     */
    @Override
    public void onCustomFormatAdLoaded(final NativeCustomFormatAd nativeCustomFormatAd) {
        // Closes the trace section opened in requestAd.
        Trace.endSection();
        this.d = nativeCustomFormatAd;
        if (g != null) {
            // A title containing the OpenWrap signal marker means a partner won. The part after
            // the last colon is passed on, so "pubmatic-ow-signal:abc" yields "abc". A title
            // without a colon is passed whole.
            String assetTitle = (String) nativeCustomFormatAd.getText("Title");
            if (assetTitle != null && assetTitle.contains("pubmatic-ow-signal")) {
                String[] assetTitleSplit = assetTitle.split(":");
                POBLog.info("GAMNativeEventBridge", "OpenWrap Partner Won.");
                g.onOpenWrapPartnerWin(assetTitleSplit[assetTitleSplit.length - 1]);
            } else {
                POBLog.info("GAMNativeEventBridge", "Ad Server Won.");
                g.onAdServerWin();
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
        // A unified native ad never carries the OpenWrap signal, so it always counts as an ad
        // server win.
        Trace.endSection();
        POBLog.info("GAMNativeEventBridge", "Ad Server Won.");
        this.c = nativeAd;
        if (g != null) {
            g.onAdServerWin();
        }
    }

    /**
     * Tracks click for customFormatAd
     */
    @Override
    public void trackClick() {
        // Clicks and impressions are tracked only for the custom format ad. They do nothing when
        // the unified ad was loaded.
        if (d != null) {
            d.performClick("Title");
        }
    }

    /**
     * Tracks impression for customFormatAd
     */
    @Override
    public void trackImpression() {
        if (d != null) {
            d.recordImpression();
        }
    }

    /**
     * Sets custom format click listener map.
     *
     * @param customFormatAdMap A map containing formatId and their respective click listener.
     */
    public void a(@NonNull Map<String, NativeCustomFormatAd.OnCustomClickListener> customFormatAdMap) {
        m = customFormatAdMap;
    }

    /**
     * Returns View containing Native Ad assets to be render.
     *
     * @return View containing Native Ad assets.
     */
    @Override
    public View getAdServerView() {
        View adView = null;
        // The unified ad takes priority. If it is loaded but no renderer listener is set, null is
        // returned even when a custom format ad is also present.
        if (c != null) {
            if (k != null) {
                adView = k.prepareAdViewForRendering(c);
            }
        } else if (d != null && l != null) {
            adView = l.prepareAdViewForRendering(d);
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
