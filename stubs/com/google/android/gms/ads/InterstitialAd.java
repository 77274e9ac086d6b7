// Stand-in for Google Mobile Ads' interstitial: loads as AdLoad says; show() reports opened, then closed, once a load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd extends AdLoad {

    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                    // Closed follows opened at once, unlike the SDK, where it waits for the user
                    // to dismiss the ad.
                    adListener.onAdClosed();
                }
            }
        });
    }
}
