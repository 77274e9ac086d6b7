/*
 * Hosts one Google Mobile Ads interstitial configured by intent extras. "extra" picks a window
 * mode and whether back works, "type" must be "admob" for anything to load, and "app_id" and
 * "unit_id" configure the SDK. The activity finishes as soon as the ad shows, fails or closes.
 * When AdManager.installHitMode is "all", it reports success or failure through
 * AdManager.sendInstallHit.
 */
package net.norrazo.bestfreetv;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import app.ads.AdManager;

public class Ads extends Activity {
    public InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        // Back works only in mode1 and mode3; mode2 and mode4 ignore it. AdPayloadHandler always
        // puts "extra", defaulting it to "mode1".
        if (getIntent().getStringExtra("extra").equals("mode1") || getIntent().getStringExtra("extra").equals("mode3")) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mode1 and mode2 only lift layout limits; mode3 and mode4 switch to a dialog theme with
        // an undimmed window that passes touches outside it to the windows behind. Any other value
        // keeps the default window.
        if (getIntent().getStringExtra("extra").equals("mode1") || getIntent().getStringExtra("extra").equals("mode2")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        else if (getIntent().getStringExtra("extra").equals("mode3") || getIntent().getStringExtra("extra").equals("mode4")) {
            setTheme(R.style.Theme_AppCompat_Light_Dialog);
            setContentView(R.layout.activity_dlg);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.dimAmount = 0.0f;
            // Assigning flags replaces all existing window flags instead of adding to them.
            params.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            this.getWindow().setAttributes(params);
        }
        if(getIntent().getStringExtra("type").equals("admob")) {
            MobileAds.initialize(this, getIntent().getStringExtra("app_id"));
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getIntent().getStringExtra("unit_id"));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Failure is reported only in "all" mode; the host closes either way.
                    if(AdManager.installHitMode.equals("all")) {
                        AdManager.sendInstallHit("admob_failed");
                    }
                    finish();
                }
                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        // Success is reported right after show is requested, and the host finishes
                        // immediately.
                        interstitialAd.show();
                        if(AdManager.installHitMode.equals("all")) {
                            AdManager.sendInstallHit("admob_success");
                        }
                        finish();
                    }
                }
                @Override
                public void onAdClosed() {
                    finish();
                }
                @Override
                public void onAdOpened() {
                    finish();
                }

                @Override
                public void onAdLeftApplication() {
                    finish();
                }
            });
        }
    }


}
