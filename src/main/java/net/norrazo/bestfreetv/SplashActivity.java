/*
 * Prepares shared state on launch and always moves on to MainActivity. It sets up AdManager
 * storage and seeds "app_data" from the bundled asset when none is stored. It then loads config
 * and the channel list, initializes AdMob, starts an interstitial load and runs InitAdsTask.
 */
package net.norrazo.bestfreetv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import app.ads.AdManager;

import java.util.Scanner;

public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.initialize(getApplicationContext());
        try {
            // Only when no non-empty "app_data" is stored is app_data.json copied in; otherwise
            // the stored copy is used.
            if (AdManager.readString("app_data", "").equals("")) {
                // The \A delimiter makes next() return the whole stream as a single token.
                Scanner scanner = new Scanner(getAssets().open("app_data.json"), "UTF-8").useDelimiter("\\A");
                AdManager.saveEncodedString("app_data", scanner.next());
                scanner.close();
            }
            AdManager.loadConfig();
            AdManager.channelList = AdManager.config.getJSONArray("channels");

            MobileAds.initialize(this, AdManager.config.getString("admob_app_id"));
            AdManager.interstitialAd = new InterstitialAd(this);
            AdManager.interstitialAd.setAdUnitId(AdManager.config.getString("interstitial_unit_id"));
            AdManager.interstitialAd.loadAd(new AdRequest.Builder().build());
            // When the interstitial fails to load, its error code is stored in
            // AdManager.interstitialLoadErrorCode.
            AdManager.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AdManager.interstitialLoadErrorCode = errorCode;
                }
            });
            new AdManager.InitAdsTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
