package app.ads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;

// The web interstitial's client, the twin of the banner's client in AdManager.showWebBanner
public class InitAdsWebViewClient extends WebViewClient {

    /**
     * The task argument is not kept.
     */
    public InitAdsWebViewClient(AdManager.InitAdsTask task) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        String prefix = "http://clicked.ok/";
        String actionID = url.replace(prefix, "");

        Intent finalIntent = null;
        try {
            for (int i = 0; i < AdManager.interstitialData.getJSONArray("action").length(); i++) {
                if (actionID.equals(AdManager.interstitialData.getJSONArray("action").getJSONObject(i).getString("id"))) {
                    finalIntent = AdManager.buildActionIntent(AdManager.interstitialData.getJSONArray("action").getJSONObject(i));
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (finalIntent != null) {
            AdManager.pendingActivity.startActivity(finalIntent);
            try {
                AdManager.sendClickHit(String.valueOf(AdManager.interstitialData.getInt("myads_id")), AdManager.pendingActivity.getLocalClassName(), actionID, "interstitial");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs only when an action matched and its intent was built. By this point the click
            // hit has already been sent.
            AdManager.adActivity.closeAd();
        }

        // Returning true stops the WebView from navigating, whether or not an action matched.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!view.getTitle().trim().equals("myads")) {
            AdManager.interstitialErrorCode = 2;
        }
        // Because onPageStarted reset the code, a ready status needs an error-free load and the
        // exact title "myads".
        if (AdManager.interstitialErrorCode == 0) {
            AdManager.interstitialStatus = 1;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AdManager.interstitialErrorCode = 0;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        AdManager.interstitialErrorCode = 1;
    }
}
