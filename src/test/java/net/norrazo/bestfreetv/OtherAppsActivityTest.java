/*
 * Tests the other-apps screen and the ad box in the rate dialog, with ads_data put into
 * AdManager.config after startMain. ad writes each entry's icon into the app's imageDir and gives
 * either the md5 of those bytes or a changed one, so each test sets whether the icon matches.
 * Opening the screen, tapping an entry and the opening held back until the main screen resumes are
 * all read from the intents that the shadows record.
 */
package net.norrazo.bestfreetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class OtherAppsActivityTest extends AppRun {

    /** An ads_data entry whose icon the test lays in imageDir; md5 as the settings would give it. */
    JSONObject ad(String name, boolean checkInstalled, boolean md5Matches) throws Exception {
        byte[] icon = ("icon of " + name).getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(new File(context.getDir("imageDir", 0), name + ".png"))) {
            out.write(icon);
        }
        // %032x pads to the 32 lower-case hex digits of an MD5, keeping leading zeros.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(icon)));
        JSONObject action = new JSONObject().put("id", "a-" + name).put("link", "https://example.com/" + name)
                .put("package", "com.example." + name).put("check_package_installed", checkInstalled);
        // When md5Matches is false, the first hex digit is replaced by 0.
        return new JSONObject().put("icon_name", name + ".png").put("md5", md5Matches ? md5 : "0" + md5.substring(1))
                .put("app_name", "App " + name).put("app_text", "About " + name).put("action", action);
    }

    @Test
    public void screenListsAppsAndOpensTheirActions() throws Exception {
        MainActivity main = startMain();
        AdManager.config.put("ads_data", new JSONArray().put(ad("one", false, true)).put(ad("two", true, true)));
        main.findViewById(R.id.menu_other_apps).performClick();
        OtherAppsActivity screen = open(shadowOf(main).getNextStartedActivity());

        LinearLayout apps = (LinearLayout) screen.findViewById(R.id.apps_list);
        assertEquals(2, apps.getChildCount());
        assertEquals("App two", ((TextView) apps.getChildAt(1).findViewById(R.id.ad_name)).getText().toString());
        assertEquals("About two", ((TextView) apps.getChildAt(1).findViewById(R.id.ad_text)).getText().toString());

        // Entry one has check_package_installed false, so its intent names the package outright.
        apps.getChildAt(0).performClick();
        Intent one = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://example.com/one", one.getDataString());
        assertEquals("com.example.one", one.getPackage());

        apps.getChildAt(1).performClick();
        // With the check on and com.example.two not installed, the intent carries no package; once
        // the shadow package manager installs it, the same tap targets the package.
        assertNull(shadowOf(screen).getNextStartedActivity().getPackage());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.two";
        shadowOf(context.getPackageManager()).installPackage(installed);
        apps.getChildAt(1).performClick();
        assertEquals("com.example.two", shadowOf(screen).getNextStartedActivity().getPackage());
    }

    @Test
    public void screenStaysShutWhileAnIconIsWrong() throws Exception {
        MainActivity main = startMain();
        AdManager.config.put("ads_data", new JSONArray().put(ad("one", false, true)).put(ad("two", false, false)));
        main.findViewById(R.id.menu_other_apps).performClick();
        // A single icon whose md5 differs is enough for the menu to start nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void clickInRateDialogAdOpensScreenOnReturn() throws Exception {
        // The controller is kept so the test can pause and resume the same main screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch()).setup();
        MainActivity main = controller.get();
        AdManager.config.put("ads_data", new JSONArray().put(ad("one", false, true)));
        main.findViewById(R.id.menu_comment).performClick();
        View adBox = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ad_box);
        // With one ad in ads_data, the rate dialog shows its ad box.
        assertEquals(View.VISIBLE, adBox.getVisibility());
        adBox.performClick();
        assertEquals("https://example.com/one", shadowOf(main).getNextStartedActivity().getDataString());
        // Tapping the ad box opens the ad's link and sets shouldShowOtherApps, which freshProcess
        // clears before each test.
        assertTrue(AdManager.shouldShowOtherApps);

        // On resume, the flag makes the main screen start OtherAppsActivity.
        controller.pause().resume();
        assertEquals(OtherAppsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
