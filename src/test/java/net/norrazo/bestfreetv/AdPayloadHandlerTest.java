/*
 * Robolectric tests of AdPayloadHandler.handlePayload, which turns a JSON payload into a started
 * activity. "dialog" opens Dialog, "popup" opens a view intent, and "admob" and "iron_source" open
 * the Ads and Ads2 activities. Each test reads the intent started on the application and opens it
 * when the screen itself must be checked.
 */
package net.norrazo.bestfreetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import app.ads.AdPayloadHandler;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdPayloadHandlerTest extends AppRun {

    /**
     * Returns the next intent started on the application, or null when the payload started
     * nothing.
     */
    Intent handle(String payload) {
        new AdPayloadHandler().handlePayload(context, payload);
        return shadowOf((Application) context).getNextStartedActivity();
    }

    @Test
    public void dialogShowsPayloadAndOpensLink() throws Exception {
        // A 3x2 PNG is served from a local HttpServer on a free port, so the dialog's download can
        // be checked by its width.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/banner.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            launch();
            String image = "http://127.0.0.1:" + server.getAddress().getPort() + "/banner.png";
            // The payload's "link" and "package" must come out of the Dialog's button as an
            // ACTION_VIEW intent with that URI and package.
            Dialog dialog = open(handle("{\"type\": \"dialog\", \"link\": \"https://example.com/app\", \"image\": \"" + image
                    + "\", \"title\": \"New\", \"content\": \"Try it\", \"buttontext\": \"Install\", \"package\": \"com.example.store\"}"));
            assertEquals("New", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            assertEquals("Try it", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
            TextView button = (TextView) dialog.findViewById(R.id.button);
            assertEquals("Install", button.getText().toString());

            // Polls up to 100 times at 50 ms with idling, because the image loads on a background
            // thread and is then posted to the UI thread.
            for (int i = 0; i < 100 && dialog.imageView.getDrawable() == null; i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(3, ((BitmapDrawable) dialog.imageView.getDrawable()).getBitmap().getWidth());

            button.performClick();
            Intent view = shadowOf(dialog).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://example.com/app", view.getDataString());
            assertEquals("com.example.store", view.getPackage());
            assertTrue(dialog.isFinishing());
        } finally {
            // Runs even when an assertion fails, so the port is always released.
            server.stop(0);
        }
    }

    @Test
    public void popupOpensLinkInPackageOnlyWhenGiven() {
        // The package " com.example.app " is trimmed. An empty package leaves the intent with no
        // package, so any app may handle it.
        Intent inPackage = handle("{\"type\": \"popup\", \"link\": \"https://example.com/a\", \"package\": \" com.example.app \"}");
        assertEquals(Intent.ACTION_VIEW, inPackage.getAction());
        assertEquals("https://example.com/a", inPackage.getDataString());
        assertEquals("com.example.app", inPackage.getPackage());

        Intent anyApp = handle("{\"type\": \"popup\", \"link\": \"https://example.com/b\", \"package\": \"\"}");
        assertEquals("https://example.com/b", anyApp.getDataString());
        assertNull(anyApp.getPackage());
    }

    @Test
    public void admobShowsInterstitialAndFinishes() throws Exception {
        launch();
        // A null "extra" reaches Ads as "mode1". Opened with it, Ads shows the interstitial, which
        // is then no longer loaded, and finishes.
        Intent intent = handle("{\"type\": \"admob\", \"app_id\": \"app\", \"unit_id\": \"unit\", \"extra\": null}");
        assertEquals("mode1", intent.getStringExtra("extra"));
        assertEquals("unit", intent.getStringExtra("unit_id"));
        Ads ads = open(intent);
        assertTrue(ads.isFinishing());
        assertFalse(ads.interstitialAd.isLoaded());

        // With an empty unit id, Ads in mode2 ignores back, while in mode3 back finishes it.
        Ads modal = Robolectric.buildActivity(Ads.class, new Intent(intent).putExtra("extra", "mode2").putExtra("unit_id", "")).create().get();
        modal.onBackPressed();
        assertFalse(modal.isFinishing());
        Ads dialog = Robolectric.buildActivity(Ads.class, new Intent(intent).putExtra("extra", "mode3").putExtra("unit_id", "")).create().get();
        dialog.onBackPressed();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void ironSourceShowsPlacementAndFinishes() throws Exception {
        launch();
        // placement_name is passed through to Ads2. Ads2 is still open after create and finishes
        // only once the main looper is idled.
        Intent intent = handle("{\"type\": \"iron_source\", \"app_key\": \"key\", \"placement_name\": \"Pop\", \"extra\": \"mode4\"}");
        assertEquals("Pop", intent.getStringExtra("placement_name"));
        Ads2 ads = Robolectric.buildActivity(Ads2.class, intent).create().get();
        assertFalse(ads.isFinishing());
        idle();
        assertTrue(ads.isFinishing());
    }

    @Test
    public void emptyOrIncompletePayloadStartsNothing() {
        // An empty payload, a popup without "package" and an admob payload without "unit_id" each
        // start nothing.
        assertNull(handle(""));
        assertNull(handle("{\"type\": \"popup\", \"link\": \"https://example.com\"}"));
        assertNull(handle("{\"type\": \"admob\", \"app_id\": \"app\"}"));
    }
}
