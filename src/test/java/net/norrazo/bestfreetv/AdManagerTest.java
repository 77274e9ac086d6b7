/*
 * Robolectric tests of AdManager's ad flow against a local AdServer. The server's ads map holds
 * the response for each path, and its hits list collects the request bodies it receives. Every
 * test starts the app with the shipped settings' links pointed at that server. It then checks
 * which banner or interstitial view appears, how the web ad's client sets status codes, and which
 * JSON hits are reported. waitFor polls while idling, so background work and the main looper both
 * advance.
 */
package net.norrazo.bestfreetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adserver.AdServer;

import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import app.ads.AdManager;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class AdManagerTest extends AppRun {
    AdServer server;

    @After
    public void stopServer() {
        // The server is created in startSigned, so every test must call that before this runs.
        server.stop();
    }

    /** Starts the app with its links pointed at the ad-server stand-in, then signs the install. */
    void startSigned(String... ads) throws Exception {
        // Port 0 makes the server pick a free port; server.link builds the full URL for a path.
        server = new AdServer(0);
        // The varargs come in path/response pairs, so the count must be even.
        for (int i = 0; i < ads.length; i += 2) {
            server.ads.put(ads[i], ads[i + 1]);
        }
        JSONObject settings = new JSONObject(shippedSettings());
        // Each of these links becomes a one-element array pointing at the local server, so ad
        // requests and hits stay on the machine.
        for (String path : new String[]{"send_ad_hit", "send_click_hit", "get_banner_ads", "get_interstitial_ads", "init_ads"}) {
            settings.getJSONObject("links").put(path, new JSONArray().put(server.link(path)));
        }
        // The settings are saved before launch, so SplashActivity finds a non-empty "app_data" and
        // skips the bundled asset.
        AdManager.initialize(context);
        AdManager.saveEncodedString("app_data", settings.toString());
        launch();
        sign();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds, before the final assertion fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The first hit the stand-in received that holds the given JSON fragment, waiting for it. */
    JSONObject hit(String fragment) throws Exception {
        waitFor(() -> server.hits.stream().anyMatch(hit -> hit.contains(fragment)));
        // Returns the earliest matching hit in arrival order, parsed as JSON.
        return new JSONObject(server.hits.stream().filter(hit -> hit.contains(fragment)).findFirst().get());
    }

    WebView titled(String title) {
        // getTitle is overridden because onPageFinished reads the title of the view it is given,
        // so a test can choose the title it sees.
        return new WebView(context) {
            @Override
            public String getTitle() {
                return title;
            }
        };
    }

    /**
     * Checks the web banner. The response selects "web" with switch off, and its html carries the
     * "myads" title. The banner stays hidden until the page finishes with that title. It then
     * shows and reports a load hit whose unit_id is myads_id as a string and whose extra is the
     * compact JSON text.
     */
    @Test
    public void webBannerShowsAdAndReportsLoad() throws Exception {
        startSigned("get_banner_ads", "{\"main_ads\": \"web\", \"switch\": false, \"extra\": {\"k\": 1}, \"myads\": "
                + "{\"myads_id\": 11, \"type\": \"html\", \"data\": \"<title>myads</title>\", \"action\": []}}");
        MainActivity main = mainScreen();
        RelativeLayout bottom = (RelativeLayout) main.findViewById(R.id.bottom_ad_layout);
        waitFor(() -> bottom.getChildCount() == 1);
        WebView banner = (WebView) bottom.getChildAt(0);
        assertEquals("<title>myads</title>", shadowOf(banner).getLastLoadData().data);
        assertEquals(View.GONE, banner.getVisibility());

        shadowOf(banner).getWebViewClient().onPageFinished(titled("myads"), "");
        assertEquals(View.VISIBLE, banner.getVisibility());
        JSONObject hit = hit("\"unit_id\":\"11\"");
        assertEquals("send_ad_hit", hit.getString("action"));
        assertEquals("11", hit.getString("unit_id"));
        assertEquals("load", hit.getString("status"));
        assertEquals("banner", hit.getString("type"));
        assertEquals("main", hit.getString("segment"));
        assertEquals("{\"k\":1}", hit.getString("extra"));
    }

    /**
     * Opens a new main screen and waits until its bottom layout holds exactly one child of the
     * given type.
     */
    View banner(Class<?> type) throws Exception {
        RelativeLayout bottom = (RelativeLayout) mainScreen().findViewById(R.id.bottom_ad_layout);
        waitFor(() -> bottom.getChildCount() == 1 && type.isInstance(bottom.getChildAt(0)));
        return bottom.getChildAt(0);
    }

    /**
     * Checks the banner sources in turn. The response is set after start, so each new main screen
     * requests it. AdMob comes first, with unit "main-banner".
     */
    @Test
    public void bannerSourcesAndFallbacks() throws Exception {
        startSigned();
        server.ads.put("get_banner_ads", "{\"main_ads\": \"admob\", \"switch\": true, \"extra\": {}, \"myads\": "
                + "{\"myads_id\": 12, \"type\": \"link\", \"data\": [\"" + server.link("ad") + "\"], \"action\": []}}");
        banner(AdView.class);
        hit("\"unit_id\":\"main-banner\"");

        // With the AdMob unit id emptied, the banner falls back to the myads link, loaded with a
        // random query appended.
        AdManager.config.put("main_banner_unit_id", "");
        WebView web = (WebView) banner(WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.link("ad?random=")));

        // With no response, AdMob is used again. Setting admob_app_id to "-" then gives an
        // IronSource layout and an ironsource_banner hit.
        server.ads.clear();
        banner(AdView.class);
        AdManager.config.put("admob_app_id", "-");
        banner(IronSourceBannerLayout.class);
        hit("\"type\":\"ironsource_banner\"");

        // The test expects banner_enable 2 to give an AdView and 3 an IronSource layout.
        AdManager.config.put("banner_enable", 2);
        banner(AdView.class);
        AdManager.config.put("banner_enable", 3);
        banner(IronSourceBannerLayout.class);

        // With "sin" set to "UNSIGNED", no banner is added. This is checked after a fixed wait,
        // since the absence of a view cannot be polled for.
        AdManager.config.put("sin", "UNSIGNED");
        MainActivity unsigned = mainScreen();
        Thread.sleep(200);
        idle();
        assertEquals(0, ((RelativeLayout) unsigned.findViewById(R.id.bottom_ad_layout)).getChildCount());
    }

    /**
     * A web interstitial with back disabled, a close button, a reverse timer of 3, no package
     * rules and a single action "go" that opens an example.com link.
     */
    static final String WEB_INTERSTITIAL = "{\"myads_id\": 21, \"type\": \"html\", \"data\": \"<title>myads</title>\", \"back_disable\": true, "
            + "\"close_button\": true, \"reverse_timer\": 3, \"if_packages_installed\": [], \"if_packages_not_installed\": [], \"action\": "
            + "[{\"id\": \"go\", \"link\": \"https://example.com/go\", \"package\": \"\", \"check_package_installed\": false}]}";

    /** Starts with a web interstitial preloaded by the start and reported ready by its page. */
    void startWithWebInterstitial() throws Exception {
        // init_ads returns the interstitial itself, while get_interstitial_ads selects the web
        // source.
        startSigned("init_ads", WEB_INTERSTITIAL, "get_interstitial_ads", "{\"main_ads\": \"web\", \"switch\": false, \"extra\": {}}");
        waitFor(() -> AdManager.webInterstitialView != null);
        WebViewClient client = shadowOf(AdManager.webInterstitialView).getWebViewClient();
        client.onPageStarted(AdManager.webInterstitialView, "", null);
        // A finish with the wrong title sets code 2 and keeps status 0. A fresh start resets the
        // code, so the right title then sets status 1.
        client.onPageFinished(titled("not the ad"), "");
        assertEquals(2, AdManager.interstitialErrorCode);
        assertEquals(0, AdManager.interstitialStatus);
        client.onPageStarted(AdManager.webInterstitialView, "", null);
        client.onPageFinished(titled("myads"), "");
        assertEquals(1, AdManager.interstitialStatus);
    }

    AdActivity openInterstitial(ChannelActivity channel) throws Exception {
        // The interstitial is started by the channel screen, so its intent is read from that
        // activity's started list.
        waitFor(() -> shadowOf(channel).peekNextStartedActivity() != null);
        return open(shadowOf(channel).getNextStartedActivity());
    }

    ChannelActivity channelScreen() throws Exception {
        // Opens a channel screen with category id 2, the same extra MainActivity's buttons send.
        return open(new Intent(context, ChannelActivity.class).putExtra("id", 2));
    }

    @Test
    public void webInterstitialShowsAtThresholdAndCountsDownBeforeClosing() throws Exception {
        startWithWebInterstitial();
        // Each channel screen without an ad raises the stored "thr" from 1: after two it is 3. The
        // third screen shows the ad, sends a load hit for unit 21 and resets "thr" to 1.
        assertNull(shadowOf(channelScreen()).getNextStartedActivity());
        assertNull(shadowOf(channelScreen()).getNextStartedActivity());
        assertEquals(3, AdManager.readInt("thr", 1));
        AdActivity ad = openInterstitial(channelScreen());
        assertEquals(1, AdManager.readInt("thr", 1));
        JSONObject hit = hit("\"type\":\"interstitial\"");
        assertEquals("21", hit.getString("unit_id"));
        assertEquals("load", hit.getString("status"));

        // While the timer runs, the close text shows "3", and both back and close are ignored.
        RelativeLayout closeLayout = (RelativeLayout) ad.findViewById(R.id.close_layout);
        assertEquals("3", ((TextView) ad.findViewById(R.id.close_text)).getText().toString());
        ad.onBackPressed();
        closeLayout.performClick();
        assertFalse(ad.isFinishing());
        // After three seconds the close icon shows. Back stays ignored because back_disable is
        // true. Close now finishes the ad, resets the status to 0, and a new web view is prepared.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.close_icon).getVisibility());
        ad.onBackPressed();
        assertFalse(ad.isFinishing());
        closeLayout.performClick();
        assertTrue(ad.isFinishing());
        assertEquals(0, AdManager.interstitialStatus);
        waitFor(() -> AdManager.webInterstitialView != null);
    }

    @Test
    public void webInterstitialActionLinkStartsItsIntentAndCloses() throws Exception {
        startWithWebInterstitial();
        // A threshold of 1 lets the first channel screen show the ad.
        AdManager.config.put("interstitial_threshold", 1);
        ChannelActivity channel = channelScreen();
        AdActivity ad = openInterstitial(channel);
        // After recreation, the same web view must sit in the new activity's my_layout, and
        // AdManager.adActivity must point to the new activity.
        ad.recreate();
        idle();
        ad = AdManager.adActivity;
        assertEquals(ad.findViewById(R.id.my_layout), AdManager.webInterstitialView.getParent());
        WebViewClient client = shadowOf(AdManager.webInterstitialView).getWebViewClient();
        // The click URL names action "go". Its link is started from the channel screen, the ad
        // finishes, and a click hit of type interstitial is sent.
        assertTrue(client.shouldOverrideUrlLoading(AdManager.webInterstitialView, "http://clicked.ok/go"));

        assertEquals("https://example.com/go", shadowOf(channel).getNextStartedActivity().getDataString());
        assertTrue(ad.isFinishing());
        JSONObject click = hit("send_click_hit");
        assertEquals("send_click_hit", click.getString("action"));
        assertEquals("go", click.getString("action_id"));
        assertEquals("interstitial", click.getString("type"));
        waitFor(() -> AdManager.webInterstitialView != null);
    }

    @Test
    public void packageRulesSkipTheWebInterstitial() throws Exception {
        startWithWebInterstitial();
        AdManager.config.put("interstitial_threshold", 1);
        // Requiring a package that is not installed skips the ad with a hit carrying code 98.
        AdManager.interstitialData.put("if_packages_installed", new JSONArray().put("com.example.missing"));
        ChannelActivity channel = channelScreen();
        assertEquals("21", hit("\"code\":98").getString("unit_id"));

        // Waits until interstitialData is set again before adding the second rule. Requiring the
        // app's own package to be absent then skips with code 87, and no activity starts.
        waitFor(() -> AdManager.interstitialData != null);
        AdManager.interstitialData.put("if_packages_not_installed", new JSONArray().put(context.getPackageName()));
        channelScreen();
        assertEquals("21", hit("\"code\":87").getString("unit_id"));
        assertNull(shadowOf(channel).getNextStartedActivity());
    }

    @Test
    public void adMobAndIronSourceInterstitials() throws Exception {
        startSigned();
        // interstitial_enable 2 shows the preloaded AdMob interstitial, which is then no longer
        // loaded. 3 reports an ironsource_interstitial load hit.
        AdManager.config.put("interstitial_threshold", 1).put("interstitial_enable", 2);
        assertTrue(AdManager.interstitialAd.isLoaded());
        channelScreen();
        assertFalse(AdManager.interstitialAd.isLoaded());
        assertEquals("load", hit("\"unit_id\":\"main-interstitial\"").getString("status"));

        AdManager.config.put("interstitial_enable", 3);
        channelScreen();
        assertEquals("load", hit("\"type\":\"ironsource_interstitial\"").getString("status"));
    }

    @Test
    public void hitsAreSentOnlyWhenEnabled() throws Exception {
        startSigned();
        // With ad hits off, only the click hit arrives. With click hits off, only the ad hit
        // arrives, carrying its code and status. That leaves exactly two hits in total.
        AdManager.config.put("ad_hit_enable", false);
        AdManager.sendAdHit("unit-1", "MainActivity", 5, "error", "banner");
        AdManager.sendClickHit("unit-2", "MainActivity", "a7", "native");
        hit("\"action_id\":\"a7\"");

        AdManager.config.put("ad_hit_enable", true).put("click_hit_enable", false);
        AdManager.sendClickHit("unit-3", "MainActivity", "a8", "native");
        AdManager.sendAdHit("unit-4", "MainActivity", 5, "error", "banner");
        JSONObject hit = hit("\"unit_id\":\"unit-4\"");
        assertEquals(5, hit.getInt("code"));
        assertEquals("error", hit.getString("status"));
        assertEquals(2, server.hits.size());
    }
}
