/*
 * Turns IronSource interstitial events into immediate display and reports: the ad is shown as soon
 * as it is ready, and load results and clicks are sent through AdManager. A load failure can fall
 * back once to the web interstitial.
 */
package app.ads;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class IronSourceInterstitialListener implements InterstitialListener {

    private final Activity activity;
    private final boolean nextBestEnable;
    private final String adType;
    private final JSONObject lastInterstitialData;

    /**
     * The activity is used only for its class name in reports and for the fallback. The other
     * values are passed unchanged to AdManager.showInterstitialChecked.
     */
    public IronSourceInterstitialListener(Activity activity, boolean nextBestEnable, String adType, JSONObject lastInterstitialData) {
        this.activity = activity;
        this.nextBestEnable = nextBestEnable;
        this.adType = adType;
        this.lastInterstitialData = lastInterstitialData;
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        try {
            AdManager.sendAdHit(AdManager.config.getString("ironsource_interstitial_placement_name"), activity.getLocalClassName(), error.getErrorCode(), "error", "ironsource_interstitial");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The fallback is called with nextBestEnable false, so one failure leads to at most one
        // more attempt.
        if (nextBestEnable) {
            AdManager.showInterstitialChecked(adType, activity, lastInterstitialData, false);
        }
    }

    @Override
    public void onInterstitialAdClicked() {
        try {
            AdManager.sendClickHit(AdManager.config.getString("ironsource_interstitial_placement_name"), activity.getLocalClassName(), "", "ironsource");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ad straight away instead of caching it. The "load" hit is sent even if the
     * placement lookup above failed and nothing was shown.
     */
    @Override
    public void onInterstitialAdReady() {
        try {
            String placementName = AdManager.config.getString("ironsource_interstitial_placement_name");
            IronSource.showInterstitial(placementName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            AdManager.sendAdHit(AdManager.config.getString("ironsource_interstitial_placement_name"), activity.getLocalClassName(), 0, "load", "ironsource_interstitial");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * No reports are sent for close, show-failure, open or show-success events.
     */
    @Override
    public void onInterstitialAdClosed() {

    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {

    }

    @Override
    public void onInterstitialAdOpened() {

    }

    @Override
    public void onInterstitialAdShowSucceeded() {

    }
}
