package app.ads;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public final class IronSourceInterstitialListener implements d.e.c.b1.l {

    private final Activity activity;
    private final boolean nextBestEnable;
    private final String adType;
    private final JSONObject lastInterstitialData;

    public IronSourceInterstitialListener(Activity activity, boolean nextBestEnable, String adType, JSONObject lastInterstitialData) {
        this.activity = activity;
        this.nextBestEnable = nextBestEnable;
        this.adType = adType;
        this.lastInterstitialData = lastInterstitialData;
    }

    @Override
    public void a(d.e.c.z0.b_2 error) {
        try {
            AdManager.sendAdHit(AdManager.config.getString("ironsource_interstitial_placement_name"), activity.getLocalClassName(), error.b, "error", "ironsource_interstitial");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (nextBestEnable) {
            AdManager.showInterstitialChecked(adType, activity, lastInterstitialData, false);
        }
    }

    @Override
    public void b() {
        try {
            AdManager.sendClickHit(AdManager.config.getString("ironsource_interstitial_placement_name"), activity.getLocalClassName(), "", "ironsource");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void c() {
        try {
            String placementName = AdManager.config.getString("ironsource_interstitial_placement_name");
            d.e.c.d0.r().f(placementName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            AdManager.sendAdHit(AdManager.config.getString("ironsource_interstitial_placement_name"), activity.getLocalClassName(), 0, "load", "ironsource_interstitial");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a() {

    }

    @Override
    public void b(d.e.c.z0.b_2 error) {

    }

    @Override
    public void d() {

    }

    @Override
    public void e() {

    }
}
