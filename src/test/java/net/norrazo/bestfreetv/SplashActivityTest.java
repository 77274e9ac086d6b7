/*
 * Checks what the launcher leaves behind: the shipped settings stored and parsed into
 * AdManager.channelList, and stored settings preferred over the asset on a later start.
 */
package net.norrazo.bestfreetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import app.ads.AdManager;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SplashActivityTest extends AppRun {

    @Test
    public void startStoresSettingsAndOpensMainScreen() throws Exception {
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        String shipped = shippedSettings();
        assertEquals(shipped, AdManager.readString("app_data", ""));
        // The raw preference lacks the word channels, so the settings are stored encoded and only
        // readString gives them back as plain text.
        assertFalse(AdManager.prefs.getString("app_data", "").contains("channels"));
        JSONArray channels = new JSONObject(shipped).getJSONArray("channels");
        assertEquals(channels.toString(), AdManager.channelList.toString());
    }

    @Test
    public void startAgainKeepsStoredSettings() throws Exception {
        launch();
        AdManager.saveEncodedString("app_data", AdManager.readString("app_data", "").replace("شبکه یک", "Channel one"));
        // Clearing config makes the second launch read the settings again, and it takes the edited
        // stored copy rather than the asset.
        AdManager.config = null;
        launch();
        assertEquals("Channel one", AdManager.channelList.getJSONObject(0).getString("name"));
    }
}
