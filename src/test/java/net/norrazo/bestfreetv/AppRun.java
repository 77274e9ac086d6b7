/*
 * Base for the screen tests: clears the static state AdManager holds, then builds activities
 * through Robolectric. launch runs the launcher, which fills AdManager.config, and hands the
 * intent it started on to startMain. mainScreen and open rebuild screens from that state. sign
 * needs a launch first, because config is null at the start of each test.
 */
package net.norrazo.bestfreetv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;


import app.ads.AdManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Scanner;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared by the tests: a fresh start of the app as its launcher runs it, and a signed install. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    public Context context = RuntimeEnvironment.getApplication();

    /**
     * Static fields outlive one test's activities, so each test clears them here; with config
     * null, the next launch reads the settings again.
     */
    @Before
    public void freshProcess() {
        AdManager.config = null;
        AdManager.lastExitToastTime = 0;
        AdManager.shouldShowOtherApps = false;
        AdManager.interstitialStatus = 0;
        AdManager.interstitialData = null;
    }

    /** Runs the launcher and returns the intent it hands on (to MainActivity). */
    public Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Returns and removes the first intent the splash started, or null if it started none.
        return shadowOf(splash).getNextStartedActivity();
    }

    public MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
    }

    /** The main screen built again, as when the app comes back to it. */
    public MainActivity mainScreen() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * T must match the class named by the intent's component, or the assignment at the call site
     * fails with a ClassCastException.
     */
    public <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Gives the installed package a signature and sets sin to its SHA-1, as a signed install would have. */
    public void sign() throws Exception {
        byte[] certificate = {1, 2, 3, 4, 5, 6, 7, 8};
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature(certificate)};
        // SHA-1 gives 20 bytes; %040X pads them to 40 upper-case hex digits, keeping the leading
        // zeros that BigInteger drops.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(certificate);
        AdManager.config.put("sin", String.format("%040X", new BigInteger(1, sha1)));
    }

    /** The settings file as shipped in the app's assets. */
    public String shippedSettings() throws Exception {
        return new Scanner(context.getAssets().open("app_data.json"), "UTF-8").useDelimiter("\\A").next();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
