// Stand-in for Google Mobile Ads' banner view: an empty view that answers loads as AdLoad says.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final AdLoad load = new AdLoad();

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size is dropped, unlike the SDK, which keeps it and refuses a second one.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        load.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        load.setAdListener(adListener);
    }

    public void loadAd(AdRequest request) {
        load.loadAd(request);
    }
}
