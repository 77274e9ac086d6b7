package net.norrazo.bestfreetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import adserver.AdServer;

import com.google.android.gms.ads.AdView;

import app.ads.AdManager;

import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class AdManagerTest extends AppRun {
    AdServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app with its links pointed at the ad-server stand-in, then signs the install. */
    void startSigned(String... ads) throws Exception {
        server = new AdServer(0);
        for (int i = 0; i < ads.length; i += 2) {
            server.ads.put(ads[i], ads[i + 1]);
        }
        JSONObject settings = new JSONObject(new Scanner(context.getAssets().open("app_data.json"), "UTF-8").useDelimiter("\\A").next());
        for (String path : new String[]{"send_ad_hit", "send_click_hit", "get_banner_ads", "get_interstitial_ads", "init_ads"}) {
            settings.getJSONObject("links").put(path, new JSONArray().put(server.link(path)));
        }
        AdManager.initialize(context);
        AdManager.saveEncodedString("app_data", settings.toString());
        launch();
        sign();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    JSONObject hit(int index) throws Exception {
        waitFor(() -> server.hits.size() > index);
        return new JSONObject(server.hits.get(index));
    }

    WebView titled(String title) {
        return new WebView(context) {
            @Override
            public String getTitle() {
                return title;
            }
        };
    }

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
        JSONObject hit = hit(0);
        assertEquals("send_ad_hit", hit.getString("action"));
        assertEquals("11", hit.getString("unit_id"));
        assertEquals("load", hit.getString("status"));
        assertEquals("banner", hit.getString("type"));
        assertEquals("main", hit.getString("segment"));
        assertEquals("{\"k\":1}", hit.getString("extra"));
    }

    View banner(Class<?> type) throws Exception {
        RelativeLayout bottom = (RelativeLayout) mainScreen().findViewById(R.id.bottom_ad_layout);
        waitFor(() -> bottom.getChildCount() == 1 && type.isInstance(bottom.getChildAt(0)));
        return bottom.getChildAt(0);
    }

    @Test
    public void bannerSourcesAndFallbacks() throws Exception {
        startSigned("get_banner_ads", "{\"main_ads\": \"admob\", \"switch\": true, \"extra\": {}, \"myads\": "
                + "{\"myads_id\": 12, \"type\": \"link\", \"data\": [\"http://127.0.0.1:9/ad\"], \"action\": []}}");
        banner(AdView.class);
        assertEquals("main-banner", hit(0).getString("unit_id"));

        AdManager.config.put("main_banner_unit_id", "");
        WebView web = (WebView) banner(WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:9/ad?random="));

        server.ads.clear();
        banner(AdView.class);
        AdManager.config.put("admob_app_id", "-");
        banner(d.e.c.c0.class);
        waitFor(() -> server.hits.toString().contains("\"ironsource_banner\""));

        AdManager.config.put("banner_enable", 2);
        banner(AdView.class);
        AdManager.config.put("banner_enable", 3);
        banner(d.e.c.c0.class);

        AdManager.config.put("sin", "UNSIGNED");
        MainActivity unsigned = mainScreen();
        Thread.sleep(200);
        idle();
        assertEquals(0, ((RelativeLayout) unsigned.findViewById(R.id.bottom_ad_layout)).getChildCount());
    }
}
