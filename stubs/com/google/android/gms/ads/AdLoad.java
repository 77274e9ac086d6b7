// Part of the Google Mobile Ads stand-in: no ad is fetched. A load answers on the main looper (the app sets
// its listener after loadAd): loaded when an ad unit id is set, error 1 when it is empty.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class AdLoad {
    String adUnitId = "";
    AdListener adListener;
    boolean loaded;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request argument is ignored, unlike the SDK, which sends its targeting with the ad
     * query.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = adUnitId != null && !adUnitId.trim().isEmpty();
                if (adListener == null) {
                    return;
                }
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(1);
                }
            }
        });
    }
}
