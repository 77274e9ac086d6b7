// Stand-in for the IronSource SDK's static entry points: no ad is fetched. A load answers on the main looper,
// ready or loaded; an empty placement name answers the failure with error code 1; a shown interstitial opens
// and closes.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public abstract class IronSource {

    public enum AD_UNIT {
        INTERSTITIAL
    }

    private static InterstitialListener interstitialListener;

    /**
     * Does nothing with the app key or the ad units, unlike the SDK, which initializes those
     * units.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * Always reports ready and never a load failure, unlike the SDK, which fetches an ad and can
     * fail.
     */
    public static void loadInterstitial() {
        final InterstitialListener listener = interstitialListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdReady();
                }
            }
        });
    }

    public static void showInterstitial(final String placementName) {
        final InterstitialListener listener = interstitialListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (placementName == null || placementName.trim().isEmpty()) {
                    listener.onInterstitialAdShowFailed(new IronSourceError(1));
                    return;
                }
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
                // Closes at once, unlike the SDK, which reports closed only when the user
                // dismisses the ad.
                listener.onInterstitialAdClosed();
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return activity == null ? null : new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, final String placementName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (banner.bannerListener == null) {
                    return;
                }
                if (placementName == null || placementName.trim().isEmpty()) {
                    banner.bannerListener.onBannerAdLoadFailed(new IronSourceError(1));
                } else {
                    banner.bannerListener.onBannerAdLoaded();
                }
            }
        });
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
