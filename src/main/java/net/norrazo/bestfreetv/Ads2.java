/*
 * Hosts one ironSource interstitial configured by intent extras, with the same window modes and
 * back rules as Ads. For type "iron_source" it loads the AdManager config, initialises the SDK
 * with "app_key", registers a listener and then requests a load. When the ad is ready it is shown
 * for "placement_name". Load results are reported when installHitMode is "all" and clicks always;
 * the activity finishes on every outcome except a click. onPause and onResume forward the
 * lifecycle to the SDK.
 */
package net.norrazo.bestfreetv;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import app.ads.AdManager;

public class Ads2 extends Activity {

    @Override
    public void onBackPressed() {
        // As in Ads, back works only in mode1 and mode3.
        if (getIntent().getStringExtra("extra").equals("mode1") || getIntent().getStringExtra("extra").equals("mode3")) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("extra").equals("mode1") || getIntent().getStringExtra("extra").equals("mode2")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        else if (getIntent().getStringExtra("extra").equals("mode3") || getIntent().getStringExtra("extra").equals("mode4")) {
            setTheme(R.style.Theme_AppCompat_Light_Dialog);
            setContentView(R.layout.activity_dlg);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.dimAmount = 0.0f;
            // Overwrites every existing window flag with just these two.
            params.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            this.getWindow().setAttributes(params);
        }
        if(getIntent().getStringExtra("type").equals("iron_source")) {
            // Runs before the SDK is initialised, so it runs ahead of every listener callback.
            AdManager.loadConfig();
            IronSource.init(this, getIntent().getStringExtra("app_key"), IronSource.AD_UNIT.INTERSTITIAL);
            // The listener is registered before loadInterstitial, so no load result arrives
            // without a handler.
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdLoadFailed(IronSourceError error) {
                    if (AdManager.installHitMode.equals("all")) {
                        AdManager.sendInstallHit("ironsource_failed");
                    }
                    finish();
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError error) {
                    finish();
                }

                @Override
                public void onInterstitialAdReady() {
                    // Read when the ad is ready; the same placement name also tags click hits.
                    String placementName = getIntent().getStringExtra("placement_name");
                    IronSource.showInterstitial(placementName);
                    if (AdManager.installHitMode.equals("all")) {
                        AdManager.sendInstallHit("ironsource_success");
                    }
                    finish();
                }

                @Override
                public void onInterstitialAdOpened() {
                    finish();
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    finish();
                }

                @Override
                public void onInterstitialAdClicked() {
                    // Clicks are reported whatever installHitMode is, tagged "Pop" and
                    // "ironsource".
                    AdManager.sendClickHit(getIntent().getStringExtra("placement_name"), "Pop", "", "ironsource");
                }

                @Override
                public void onInterstitialAdClosed() {
                    finish();
                }
            });
            // Starts the asynchronous load whose result reaches the listener above.
            IronSource.loadInterstitial();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ironSource SDK expects the host activity's pause and resume to be forwarded to it.
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }
}
