/*
 * Runs every ad and reporting feature of the app from static state: it keeps the app context, the
 * preferences store, the downloaded config and the current ad results. It picks between a
 * server-supplied web ad, AdMob and IronSource for banners and interstitials, and it can fall back
 * from one to another. It reports loads, errors and clicks to endpoints chosen from the config.
 * initialize must run before any preference access, and loadConfig must run before anything that
 * reads config or the endpoint URLs. Every request body is device JSON passed through encodeValue
 * and signed by encodeWithSalt; every reply is wrapped in data tags and read back with
 * decodeValue.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import net.norrazo.bestfreetv.AdActivity;
import net.norrazo.bestfreetv.ChannelActivity;
import net.norrazo.bestfreetv.FavoriteActivity;
import net.norrazo.bestfreetv.MainActivity;
import net.norrazo.bestfreetv.OtherAppsActivity;
import net.norrazo.bestfreetv.R;
import net.norrazo.bestfreetv.SplashActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    /**
     * Set once by initialize. The preference helpers, hit senders and tasks all use it instead of
     * an activity, so it must stay valid for the life of the process.
     */
    public static Context appContext;
    /**
     * Every value in this file is stored as an encodeValue string, even booleans and ints. Keys
     * must therefore be written and read only through the matching readX/saveX helpers here.
     */
    public static SharedPreferences prefs;
    /**
     * Parsed from the "app_data" preference by loadConfig and null until then. Most methods call
     * it without a null check, so they depend on loadConfig having run first.
     */
    public static JSONObject config;
    public static boolean isAdLoading;
    public static boolean isAdShown;
    /**
     * Full-screen WebView that InitAdsTask preloads with the server's interstitial. Every new
     * InitAdsTask sets it back to null in its constructor.
     */
    public static WebView webInterstitialView;
    public static String sessionKey = "";
    public static int lastErrorCode;
    /**
     * Result of the current web banner load: 0 means success so far, 1 means onReceivedError
     * fired, 2 means the page title was not "myads". Any non-zero value is sent as the error code.
     */
    public static int webBannerStatus;
    /**
     * Sent as the error code when showAdMobInterstitial finds the AdMob interstitial not yet
     * loaded.
     */
    public static int interstitialLoadErrorCode;
    /**
     * Sent as the error code when showInterstitialChecked finds the web interstitial not ready,
     * that is, when interstitialStatus is 0.
     */
    public static int interstitialErrorCode;
    public static JSONObject selectedChannel;
    public static FavoriteActivity favoriteActivity;
    public static MainActivity mainActivity;
    public static ChannelActivity channelActivity;
    public static AdActivity adActivity;
    /**
     * The activity that launched AdActivity for the web interstitial, kept here so it can still be
     * reached after the ad screen opens.
     */
    public static Activity pendingActivity;
    /**
     * The most recent IronSource banner. Each showIronSourceBanner call replaces it with a new
     * one.
     */
    public static IronSourceBannerLayout ironSourceBanner;
    /**
     * Zero means no web interstitial is ready. The InitAdsTask constructor resets it to 0, and any
     * non-zero value lets showInterstitialChecked open AdActivity.
     */
    public static int interstitialStatus;
    /**
     * JSON text of the "extra" object from the last banner fetch. It is attached to banner hits
     * and cleared whenever a BannerFetchTask is constructed.
     */
    public static String bannerExtra = "";
    /**
     * The same as bannerExtra, but for interstitials. It is attached to every hit whose type is
     * not "banner".
     */
    public static String interstitialExtra = "";
    public static String lastAdType = "";
    public static String lastMessage = "";
    /**
     * AdMob interstitial that showAdMobInterstitial shows only if it has already finished loading.
     * It must be created and loaded before that call.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Decoded init_ads reply. It holds myads_id, type, data, the package targeting arrays and the
     * AdActivity flags. It is null while a refetch is pending.
     */
    public static JSONObject interstitialData;
    public static JSONArray channelList;
    public static JSONArray cachedArrayTwo;
    /**
     * Set after a click on the rate-dialog promotion when the config allows it. Opening the
     * other-apps screen clears it.
     */
    public static boolean shouldShowOtherApps;
    public static String installHitMode = "";

    /**
     * Sends a "send_hit" report to sendHitUrl on a new background thread. The report carries
     * device details, stored preference values, hitId, and the argument as hit_type. The reply is
     * read and thrown away, and any failure is only printed, so the caller never learns whether
     * the hit got through.
     */
    public static void sendInstallHit(final String installReferrer) {


        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                try {

                    // The ANDROID_ID value is what identifies this device to the server.
                    @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

                    Float density = metrics.density;
                    // Height comes first. For example, a portrait screen 1080 pixels wide and 1920
                    // pixels high gives "1920x1080".
                    String resolution = (metrics.heightPixels) + "x" + (metrics.widthPixels);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action", "send_hit");
                    jsonObject.put("package_name", appContext.getPackageName());
                    jsonObject.put("version_code", 20);
                    jsonObject.put("version_name", "2.0");
                    jsonObject.put("android_id", androidId);
                    jsonObject.put("sign", getAppSignature());
                    jsonObject.put("sdk", android.os.Build.VERSION.SDK_INT);
                    jsonObject.put("sdk_name", android.os.Build.VERSION.RELEASE);
                    jsonObject.put("manufacturer", android.os.Build.MANUFACTURER);
                    jsonObject.put("model", android.os.Build.MODEL);
                    jsonObject.put("resolution", resolution);
                    jsonObject.put("density", density);
                    // These reads go through decodeValue, so each key must be missing or saved
                    // with the encoded helpers. A missing key returns its encoded default.
                    jsonObject.put("firebase_channel", readInt("firebase_channel", 0));
                    jsonObject.put("firebase_token", readString("firebase_token", ""));
                    jsonObject.put("is_english", false);
                    jsonObject.put("referrer", readString("referrer", ""));
                    jsonObject.put("installed_packages", readString("installed_packages", ""));
                    jsonObject.put("package_id", readInt("package_id", 0));
                    jsonObject.put("hit_id", hitId);
                    jsonObject.put("hit_type", installReferrer);
                    jsonObject.put("ip_info", readString("ip_info", ""));
                    jsonObject.put("device_language", getDeviceLanguage());
                    jsonObject.put("device_country", getCountryCode());

                    // The "segment" value comes from the manifest meta-data. If the app has no
                    // meta-data bundle, the lookup throws and the outer catch drops the whole hit.
                    try {
                        ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                        String value = ai.metaData.getString("segment");
                        jsonObject.put("segment", value);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The random query parameter makes every URL different. Together with the
                    // cache settings below, this stops a cached reply from being reused.
                    URL url = new URL(addRandomQuery(sendHitUrl));
                    HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
                    httpCon.setRequestMethod("POST");
                    httpCon.setDoOutput(true);

                    // The same UUID goes into the body and is used as the salt for the header, so
                    // the server can recompute the header from the body it receives.
                    String token = UUID.randomUUID().toString();
                    jsonObject.put("sec", token);
                    jsonObject.put("timestamp", System.currentTimeMillis());

                    // The header is a hash of exactly this encoded string, so the body must not
                    // change after this line.
                    String post = encodeValue(jsonObject.toString());
                    httpCon.setRequestProperty("sec", encodeWithSalt(post, token));
                    httpCon.setDefaultUseCaches(false);
                    httpCon.setUseCaches(false);
                    // The connection gets 2 seconds to open and 10 seconds to read the reply.
                    httpCon.setConnectTimeout(2000);
                    httpCon.setReadTimeout(10000);

                    OutputStream os = httpCon.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(post);
                    writer.flush();
                    writer.close();
                    os.close();

                    // The reply is only drained. Its content is never used.
                    if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
                        String inputLine;
                        StringBuilder buffer = new StringBuilder();
                        while ((inputLine = in.readLine()) != null) {
                            buffer.append(inputLine);
                        }
                        in.close();
                    }

                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Thread thread = new Thread(runnableCode);
        thread.start();
    }

    /**
     * Adds a fresh UUID as a "random" parameter, starting with "?" or "&" depending on whether the
     * URL already has a query. For example, "a/b" becomes "a/b?random=<uuid>" and "a?x=1" becomes
     * "a?x=1&random=<uuid>".
     */
    public static String addRandomQuery(String url) {
        if (!url.contains("?")) {
            return url + "?random=" + UUID.randomUUID().toString();
        }
        return url + "&random=" + UUID.randomUUID().toString();
    }

    public static void removePref(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // commit writes the change synchronously, so it is on disk when this returns.
        editor.commit();
    }

    // SHA-1 of the data wrapped with the salt, sent as the "sec" header
    public static String encodeWithSalt(String data, String salt) {
        // Wraps the salt and data in fixed text and hashes the result with sha1Hex. getBytes uses
        // the platform default charset, so the server must hash the same bytes to get a match.
        String rawData = "*&$#%&*#" + salt + "&^%HG#" + data + "(&&FHG#";
        return sha1Hex(rawData.getBytes());
    }

    // Base64 of the UTF-8 bytes with the letter case swapped
    public static String encodeValue(String value) {
        try {
            // Base64.DEFAULT adds a line break every 76 characters and at the end. swapLetterCase
            // then changes only letters. For example, "true" becomes "dHJ1ZQ==" and then
            // "Dhj1zq==", plus the line break.
            String valueBase64 = Base64.encodeToString(value.getBytes("UTF-8"), Base64.DEFAULT);
            return swapLetterCase(valueBase64);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This is reached only if UTF-8 is unsupported, which the platform always supports.
        return "";
    }

    /**
     * Returns the lowercase MD5 hex of the string's default-charset bytes, with each byte padded
     * to two digits (0x0a becomes "0a"). Returns an empty string if MD5 is unavailable.
     */
    public static String md5Hex(String value) {
        String md5Text;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(value.getBytes());
            byte[] digestData = messageDigest.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (byte element : digestData) {
                String substring = Integer.toHexString(element & 0xff);
                while (substring.length() < 2) {
                    substring = "0" + substring;
                }
                stringBuilder.append(substring);
            }
            md5Text = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            md5Text = "";
        }
        return md5Text;
    }

    public static boolean readBoolean(String key, boolean defaultValue) {
        // The default is encoded first so that a missing key decodes back to it. parseBoolean
        // returns true only for "true" in any case, so anything else reads as false.
        String defaultEncoded = encodeValue(String.valueOf(defaultValue));
        String encodedValue = prefs.getString(key, defaultEncoded);
        String value = decodeValue(encodedValue);
        return Boolean.parseBoolean(value);
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encodeValue(String.valueOf(value)));
        editor.commit();
    }

    /**
     * Changing letter case twice gives back the original string. That is why encodeValue and
     * decodeValue can both use this one method.
     */
    public static String swapLetterCase(String value) {

        StringBuilder result = new StringBuilder(value.length());
        char[] data = value.toCharArray();

        for (char c : data) {
            if (Character.isUpperCase(c))
                c = Character.toLowerCase(c);
            else if (Character.isLowerCase(c))
                c = Character.toUpperCase(c);
            result.append(c);
        }

        return result.toString();
    }

    public static void initialize(Context context) {
        appContext = context;
        // Must run before any preference or hit method, because they all use prefs and appContext
        // without checking.
        prefs = appContext.getSharedPreferences("HJGHRTYDFG", Context.MODE_PRIVATE);
    }

    public static int readInt(String key, int defaultValue) {
        String defaultEncoded = encodeValue(String.valueOf(defaultValue));
        String encodedValue = prefs.getString(key, defaultEncoded);
        String value = decodeValue(encodedValue);
        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        // Callers inside the hit threads and tasks catch it, and the whole request is dropped.
        return Integer.parseInt(value);
    }

    public static String readString(String key, String defaultValue) {
        String defaultEncoded = encodeValue(defaultValue);
        String encodedValue = prefs.getString(key, defaultEncoded);
        return decodeValue(encodedValue);
    }

    public static void saveEncodedString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encodeValue(value));
        editor.commit();
    }

    /**
     * Returns false both when the package is not installed and when it is installed but disabled.
     */
    public static boolean isPackageEnabled(String packageName) {
        boolean enabled;
        try {
            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(packageName, 0);
            enabled = appInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            enabled = false;
        }
        return enabled;
    }

    /**
     * Turns a menu command string into an action on the given activity. An empty or unknown
     * command does nothing. Each branch catches its own launch failure, so a missing handler app
     * only prints a stack trace.
     */
    public static void handleMenuAction(Activity activity, String command) {

        if (command.equals("")) {
            return;
        }

        if (command.equals("comment")) {
            showExitRateDialog(activity);
        }

        if (command.equals("share")) {
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the config's "app_share_text". If that key is missing, the
                // catch stops the share.
                shareIntent.putExtra(Intent.EXTRA_TEXT, config.getString("app_share_text"));
                activity.startActivity(Intent.createChooser(shareIntent, "Share"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (command.equals("contact")) {
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:  contact@app.example"));
                activity.startActivity(Intent.createChooser(emailIntent, "Send email"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (command.equals("telegram")) {
            try {
                Intent telegramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));
                activity.startActivity(telegramIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (command.equals("other_apps")) {
            // The flag is cleared before the readiness check, so a pending auto-show is cancelled
            // even when the screen cannot open yet.
            shouldShowOtherApps = false;
            if (areAdImagesReady()) {
                Intent otherAppsIntent = new Intent(activity, OtherAppsActivity.class);
                activity.startActivity(otherAppsIntent);
            }
        }

        if (command.equals("help")) {
            showHelpDialog(activity);
        }

    }

    /**
     * Both ends are included: randomInt(0, 14) returns a value from 0 to 14. If maxValue is less
     * than minValue, nextInt gets a non-positive bound and throws.
     */
    public static int randomInt(int minValue, int maxValue) {
        return new Random().nextInt((maxValue - minValue) + 1) + minValue;
    }

    /**
     * Labels indexed by category number. Index 0 and the unused numbers between the TV and radio
     * groups are empty strings, so a lookup must not assume every slot has a name.
     */
    public static String[] categoryNames = {
            "",
            "برون مرزی", // 1
            "سراسری", // 2
            "استانی", // 3
            "خبری", // 4
            "موزیک", // 5
            "ورزشی", // 6
            "فیلم", // 7
            "مذهبی", // 8
            "کارتون", // 9
            "سرگرمی", // 10
            "مد و فشن", // 11
            "بین المللی", // 12
            "افغانستان", // 13
            "عربی", // 14
            "ترکی", // 15
            "کردی", // 16
            "هندی", // 17
            "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "رادیو موزیک",
            "رادیو خبری",
            "رادیو ورزشی",
            "رادیو مذهبی",
            "رادیو سرگرمی",
            "رادیو استانی"
    };

    /**
     * ARGB hex strings in the form Color.parseColor accepts. One is picked at random for the
     * install button in the rate dialog.
     */
    public static String[] colorPalette = {
            "#FFF44336",
            "#FFE91E63",
            "#FF9C27B0",
            "#FF673AB7",
            "#FF3F51B5",
            "#FF2196F3",
            "#FF03A9F4",
            "#FF00BCD4",
            "#FF009688",
            "#FF4CAF50",
            "#FF8BC34A",
            "#FFFFC107",
            "#FFFF9800",
            "#FF795548",
            "#FF607D8B"
    };

    /**
     * Uses the first entry of the locale list on Android N and later, and the single legacy locale
     * field before that. Returns the language code only, with no region.
     */
    public static String getDeviceLanguage() {
        Locale current;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = appContext.getResources().getConfiguration().getLocales().get(0);
        } else {
            current = appContext.getResources().getConfiguration().locale;
        }
        return current.getLanguage();
    }

    /**
     * Returns the three-letter ISO country code of the same locale. getISO3Country throws if the
     * locale has no three-letter code, and the hit threads' catch then drops the request.
     */
    public static String getCountryCode() {
        Locale current;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = appContext.getResources().getConfiguration().getLocales().get(0);
        } else {
            current = appContext.getResources().getConfiguration().locale;
        }
        return current.getISO3Country();
    }

    /**
     * Sends a load or error report for one ad unit on a background thread, using the same request
     * format as sendInstallHit. It is turned off when config "ad_hit_enable" is false. If the key
     * is missing, the exception is printed and the hit is still sent.
     */
    public static void sendAdHit(String unitId, String activityName, int code, String status, String type) {

        try {
            if (!config.getBoolean("ad_hit_enable")) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                try {

                    @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

                    Float density = metrics.density;
                    String resolution = (metrics.heightPixels) + "x" + (metrics.widthPixels);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action", "send_ad_hit");
                    jsonObject.put("package_name", appContext.getPackageName());
                    jsonObject.put("version_code", 20);
                    jsonObject.put("version_name", "2.0");
                    jsonObject.put("android_id", androidId);
                    jsonObject.put("sign", getAppSignature());
                    jsonObject.put("sdk", android.os.Build.VERSION.SDK_INT);
                    jsonObject.put("sdk_name", android.os.Build.VERSION.RELEASE);
                    jsonObject.put("manufacturer", android.os.Build.MANUFACTURER);
                    jsonObject.put("model", android.os.Build.MODEL);
                    jsonObject.put("resolution", resolution);
                    jsonObject.put("density", density);
                    jsonObject.put("firebase_channel", readInt("firebase_channel", 0));
                    jsonObject.put("firebase_token", readString("firebase_token", ""));
                    jsonObject.put("is_english", false);
                    jsonObject.put("referrer", readString("referrer", ""));
                    jsonObject.put("installed_packages", readString("installed_packages", ""));
                    jsonObject.put("package_id", readInt("package_id", 0));
                    jsonObject.put("ip_info", readString("ip_info", ""));
                    jsonObject.put("device_language", getDeviceLanguage());
                    jsonObject.put("device_country", getCountryCode());
                    jsonObject.put("unit_id", unitId);
                    jsonObject.put("activity", activityName);
                    jsonObject.put("code", code);
                    jsonObject.put("status", status);
                    jsonObject.put("type", type);

                    // Only the exact type "banner" carries bannerExtra. Every other type carries
                    // interstitialExtra.
                    if (type.equals("banner")) {
                        jsonObject.put("extra", bannerExtra);
                    } else {
                        jsonObject.put("extra", interstitialExtra);
                    }

                    try {
                        ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                        String value = ai.metaData.getString("segment");
                        jsonObject.put("segment", value);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    URL url = new URL(addRandomQuery(adHitUrl));
                    HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
                    httpCon.setRequestMethod("POST");
                    httpCon.setDoOutput(true);

                    String token = UUID.randomUUID().toString();
                    jsonObject.put("sec", token);
                    jsonObject.put("timestamp", System.currentTimeMillis());

                    String post = encodeValue(jsonObject.toString());
                    httpCon.setRequestProperty("sec", encodeWithSalt(post, token));
                    httpCon.setDefaultUseCaches(false);
                    httpCon.setUseCaches(false);
                    httpCon.setConnectTimeout(2000);
                    httpCon.setReadTimeout(10000);

                    OutputStream os = httpCon.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(post);
                    writer.flush();
                    writer.close();
                    os.close();

                    if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
                        String inputLine;
                        StringBuilder buffer = new StringBuilder();
                        while ((inputLine = in.readLine()) != null) {
                            buffer.append(inputLine);
                        }
                        in.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Thread thread = new Thread(runnableCode);
        thread.start();
    }

    /**
     * Sends a click report on a background thread, with action_id naming the clicked action. It is
     * controlled by "click_hit_enable" in the same way that "ad_hit_enable" controls sendAdHit.
     */
    public static void sendClickHit(String unitId, String activityName, String actionName, String type) {

        try {
            if (!config.getBoolean("click_hit_enable")) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                try {

                    @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

                    Float density = metrics.density;
                    String resolution = (metrics.heightPixels) + "x" + (metrics.widthPixels);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action", "send_click_hit");
                    jsonObject.put("package_name", appContext.getPackageName());
                    jsonObject.put("version_code", 20);
                    jsonObject.put("version_name", "2.0");
                    jsonObject.put("android_id", androidId);
                    jsonObject.put("sign", getAppSignature());
                    jsonObject.put("sdk", android.os.Build.VERSION.SDK_INT);
                    jsonObject.put("sdk_name", android.os.Build.VERSION.RELEASE);
                    jsonObject.put("manufacturer", android.os.Build.MANUFACTURER);
                    jsonObject.put("model", android.os.Build.MODEL);
                    jsonObject.put("resolution", resolution);
                    jsonObject.put("density", density);
                    jsonObject.put("firebase_channel", readInt("firebase_channel", 0));
                    jsonObject.put("firebase_token", readString("firebase_token", ""));
                    jsonObject.put("is_english", false);
                    jsonObject.put("referrer", readString("referrer", ""));
                    jsonObject.put("installed_packages", readString("installed_packages", ""));
                    jsonObject.put("package_id", readInt("package_id", 0));
                    jsonObject.put("ip_info", readString("ip_info", ""));
                    jsonObject.put("device_language", getDeviceLanguage());
                    jsonObject.put("device_country", getCountryCode());
                    jsonObject.put("unit_id", unitId);
                    jsonObject.put("activity", activityName);
                    jsonObject.put("action_id", actionName);
                    jsonObject.put("type", type);

                    if (type.equals("banner")) {
                        jsonObject.put("extra", bannerExtra);
                    } else {
                        jsonObject.put("extra", interstitialExtra);
                    }

                    try {
                        ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                        String value = ai.metaData.getString("segment");
                        jsonObject.put("segment", value);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    URL url = new URL(addRandomQuery(clickHitUrl));
                    HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
                    httpCon.setRequestMethod("POST");
                    httpCon.setDoOutput(true);

                    String token = UUID.randomUUID().toString();
                    jsonObject.put("sec", token);
                    jsonObject.put("timestamp", System.currentTimeMillis());

                    String post = encodeValue(jsonObject.toString());
                    httpCon.setRequestProperty("sec", encodeWithSalt(post, token));
                    httpCon.setDefaultUseCaches(false);
                    httpCon.setUseCaches(false);
                    httpCon.setConnectTimeout(2000);
                    httpCon.setReadTimeout(10000);

                    OutputStream os = httpCon.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(post);
                    writer.flush();
                    writer.close();
                    os.close();

                    if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
                        String inputLine;
                        StringBuilder buffer = new StringBuilder();
                        while ((inputLine = in.readLine()) != null) {
                            buffer.append(inputLine);
                        }
                        in.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Thread thread = new Thread(runnableCode);
        thread.start();
    }

    /**
     * Uses a Material light theme on Lollipop and later, and Holo light before that. setTheme only
     * takes effect if it is called before the activity inflates its views.
     */
    public static void applyAppTheme(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.setTheme(android.R.style.Theme_Material_Light);
        } else {
            activity.setTheme(android.R.style.Theme_Holo_Light);
        }
    }

    /**
     * Shows the rating dialog with an optional promoted-app card. A rating of 4 or more opens the
     * store page, a lower rating only shows a thank-you toast, and any rating marks the app as
     * rated. The promoted app is picked at random from the config ads whose icon file on disk
     * matches its MD5.
     */
    public static void showExitRateDialog(Activity activity) {

        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.exit_rate_dialog_fa, null);
        dialog.setView(view);
        // AlertDialog builds its content when shown, so the window lookups below must come after
        // show().
        dialog.show();

        RatingBar ratingBar = dialog.getWindow().findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // The dialog closes on the first rating change, so the listener runs at most once
                // per dialog.
                dialog.dismiss();

                if (rating >= 4) {
                    showToast(activity, "لطفا نظر خود را در گوگل پلی ثبت کنید");
                    try {
                        String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        // The intent is limited to the Play Store app. If that app is missing,
                        // startActivity throws and the catch swallows it after the toast has
                        // already appeared.
                        i.setPackage("com.android.vending");
                        activity.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(activity, "از نظر شما متشکریم");
                }

                // "rated" is saved for every rating, including low ones.
                saveBoolean("rated", true);

                try {
                    if (config.getBoolean("hide_rate_button_after_rating")) {
                        // The button is looked up in the calling activity, not the dialog. If that
                        // activity has no such view, the exception is caught.
                        activity.findViewById(R.id.menu_comment).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        RelativeLayout adBox = dialog.getWindow().findViewById(R.id.ad_box);
        ImageView adIcon = dialog.getWindow().findViewById(R.id.ad_icon);
        TextView adName = dialog.getWindow().findViewById(R.id.ad_name);
        TextView adText = dialog.getWindow().findViewById(R.id.ad_text);
        final TextView installBt = dialog.getWindow().findViewById(R.id.ad_install_bt);
        final Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.shake);
        // The button background is a random palette colour, drawn as a flat rectangle with 4dp
        // rounded corners.
        int color = Color.parseColor(colorPalette[randomInt(0, colorPalette.length - 1)]);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color});
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(dpToPx(4));
        installBt.setBackground(gd);
        LinearLayout exitBox = dialog.getWindow().findViewById(R.id.exit_bt_layout);
        // The exit-button row in this layout is hidden because the dialog is opened only for
        // rating here.
        exitBox.setVisibility(View.GONE);

        installBt.startAnimation(myAnim);
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each time the shake ends, it restarts 900 ms later, so the button keeps shaking
                // in a loop.
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        installBt.startAnimation(myAnim);
                    }
                }, 900);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // An ad can be shown only if its icon in the private "imageDir" directory has an MD5
        // matching the config value, ignoring case. A missing or unreadable file hashes to an
        // empty string.
        JSONArray activeAds = new JSONArray();
        try {
            if (config.getBoolean("rate_dialog_top_ad_enable")) {
                for (int i = 0; i < config.getJSONArray("ads_data").length(); i++) {
                    String imageName = config.getJSONArray("ads_data").getJSONObject(i).getString("icon_name").trim();
                    String imageMd5 = config.getJSONArray("ads_data").getJSONObject(i).getString("md5");
                    ContextWrapper cw = new ContextWrapper(activity);
                    File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                    File mypath = new File(directory, imageName);
                    String hash = fileMd5Hex(mypath.getPath()).toUpperCase().trim();
                    if (hash.equals(imageMd5.toUpperCase().trim())) {
                        activeAds.put(config.getJSONArray("ads_data").getJSONObject(i));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (activeAds.length() != 0) {
            try {
                // Picks an index from 0 to n-1. For example, with 3 eligible ads, randomInt(1, 3)
                // - 1 returns 0, 1 or 2.
                int index = randomInt(1, activeAds.length()) - 1;
                JSONObject adObject = activeAds.getJSONObject(index);
                ContextWrapper cw = new ContextWrapper(activity);
                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                File mypath = new File(directory, adObject.getString("icon_name"));
                Bitmap bmp = BitmapFactory.decodeFile(mypath.getPath());
                Drawable drawable = new BitmapDrawable(activity.getResources(), bmp);
                adIcon.setImageDrawable(drawable);
                adName.setText(adObject.getString("app_name"));
                adText.setText(adObject.getString("app_text"));
                // The ad's action JSON is stored on the card so the click listener can build its
                // intent without looking the ad up again.
                adBox.setTag(adObject.getJSONObject("action"));
            } catch (JSONException e) {
                e.printStackTrace();
                adBox.setVisibility(View.GONE);
            }
        } else {
            adBox.setVisibility(View.GONE);
        }

        adBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject selectedAction = (JSONObject) adBox.getTag();
                // The intent is null when the action has no "link". In that case the click does
                // nothing and the dialog stays open.
                Intent finalIntent = buildActionIntent(selectedAction);
                if (finalIntent != null) {
                    activity.startActivity(finalIntent);
                    dialog.dismiss();
                    try {
                        // The click is reported with the fixed unit id "exit_dialog" and type
                        // "native", not a network unit id.
                        sendClickHit("exit_dialog", activity.getLocalClassName(), selectedAction.getString("id"), "native");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (config.getBoolean("show_other_apps_after_click")) {
                            shouldShowOtherApps = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows the help layout in a dialog. The close button's text is set in code, replacing
     * whatever the layout defines.
     */
    public static void showHelpDialog(Activity activity) {

        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.help_dialog, null);
        dialog.setView(view);
        dialog.show();

        Button button = dialog.getWindow().findViewById(R.id.button1);
        button.setText("بستن");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 4dp at density
     * 2.625 gives 10.5 + 0.5 = 11 pixels.
     */
    public static int dpToPx(float dp) {
        Resources r = appContext.getResources();
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns true when it shows the "press back again" toast, telling the caller not to exit yet.
     * Returns false when the feature is off or the last toast was under 1500 ms ago. For example,
     * a toast at t=10000 followed by a press at t=11000 returns false. If "show_exit_toast" is
     * missing, the toast logic still runs.
     */
    public static boolean showExitToastIfNeeded(Activity activity) {
        try {
            if (!config.getBoolean("show_exit_toast")) {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (lastExitToastTime + 1500 > System.currentTimeMillis()) {
            return false;
        }

        Toast.makeText(activity, "برای خروج مجددا بازگشت را بزنید ...", Toast.LENGTH_SHORT).show();
        lastExitToastTime = System.currentTimeMillis();

        return true;
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * An empty link builds an intent that reopens SplashActivity. Any other link builds an
     * ACTION_VIEW intent. With check_package_installed, the intent is tied to the named package
     * only if that package is installed and enabled; otherwise any handler may open it. If "link"
     * is missing, this returns null. If a later key is missing, it returns the intent built so
     * far.
     */
    public static Intent buildActionIntent(JSONObject action) {
        Intent finalIntent = null;
        try {
            if (action.getString("link").trim().equals("")) {
                finalIntent = new Intent(appContext, SplashActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the intent may be started outside an
                // activity context.
                finalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                finalIntent = new Intent(Intent.ACTION_VIEW);
                finalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                finalIntent.setData(Uri.parse(action.getString("link")));
                if (!action.getString("package").trim().equals("")) {
                    if (action.getBoolean("check_package_installed")) {
                        if (isPackageEnabled(action.getString("package"))) {
                            finalIntent.setPackage(action.getString("package"));
                        }
                    } else {
                        finalIntent.setPackage(action.getString("package"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finalIntent;
    }

    /**
     * Returns true only when ads_data is not empty and every icon file on disk matches its MD5. It
     * checks every entry instead of stopping at the first mismatch, so the result is the same
     * either way.
     */
    public static boolean areAdImagesReady() {
        boolean finalStatus = true;
        try {
            if (config.getJSONArray("ads_data").length() == 0) {
                finalStatus = false;
            }
            for (int i = 0; i < config.getJSONArray("ads_data").length(); i++) {
                String imageName = config.getJSONArray("ads_data").getJSONObject(i).getString("icon_name").trim();
                String imageMd5 = config.getJSONArray("ads_data").getJSONObject(i).getString("md5");
                ContextWrapper cw = new ContextWrapper(appContext);
                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                File mypath = new File(directory, imageName);
                String hash = fileMd5Hex(mypath.getPath()).toUpperCase().trim();
                if (!hash.equals(imageMd5.toUpperCase().trim())) {
                    finalStatus = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finalStatus;
    }

    /**
     * Returns an empty string for a null or empty array. Otherwise it returns a random element,
     * using the same index formula as the rate dialog.
     */
    public static String pickRandomString(JSONArray data) {
        if (data == null || data.length() == 0) {
            return "";
        }
        try {
            int randomIndex = randomInt(1, data.length()) - 1;
            return data.getString(randomIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses the stored "app_data" JSON once. Later calls do nothing while config is set. If
     * parsing fails, config stays null and every config reader fails with it.
     */
    public static void loadConfig() {
        try {
            if (config == null) {
                config = new JSONObject(readString("app_data", ""));
                // Each endpoint is chosen at random from its list once per process, so all
                // requests of one kind go to the same host until the process restarts.
                updatePackagesUrl = pickRandomString(config.getJSONObject("links").getJSONArray("update_packages"));
                adHitUrl = pickRandomString(config.getJSONObject("links").getJSONArray("send_ad_hit"));
                clickHitUrl = pickRandomString(config.getJSONObject("links").getJSONArray("send_click_hit"));
                bannerAdsUrl = pickRandomString(config.getJSONObject("links").getJSONArray("get_banner_ads"));
                interstitialAdsUrl = pickRandomString(config.getJSONObject("links").getJSONArray("get_interstitial_ads"));
                initAdsUrl = pickRandomString(config.getJSONObject("links").getJSONArray("init_ads"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the auto-show flag first, then opens the other-apps screen only if every promoted
     * icon has been checked.
     */
    public static void showOtherAppsIfReady(Activity activity) {
        shouldShowOtherApps = false;
        if (areAdImagesReady()) {
            Intent otherAppsIntent = new Intent(activity, OtherAppsActivity.class);
            activity.startActivity(otherAppsIntent);
        }
    }

    public static void showToastMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows an interstitial every Nth call, where N is "interstitial_threshold". This happens only
     * when the signature matches "sin", the threshold is not 0, and the config flag named by
     * adType is true. For example, with a threshold of 3 and "thr" at 1, the calls store 2, then
     * 3, then show and reset to 1.
     */
    public static void maybeShowInterstitial(String adType, Activity activity) {

        try {
            if (getAppSignature().equals(config.getString("sin")) && config.getInt("interstitial_threshold") != 0 && config.getBoolean(adType)) {
                if (readInt("thr", 1) >= config.getInt("interstitial_threshold")) {
                    // interstitial_enable 1 asks the server which network to use, 2 goes straight
                    // to AdMob, and 3 goes straight to IronSource. Any other value shows nothing
                    // but still resets the counter.
                    if (config.getInt("interstitial_enable") == 1) {
                        new InterstitialFetchTask("key", activity).execute();
                    } else if (config.getInt("interstitial_enable") == 2) {
                        showAdMobInterstitial(adType, activity, null, false);
                    } else if (config.getInt("interstitial_enable") == 3) {
                        IronSource.setInterstitialListener(new IronSourceInterstitialListener(activity, false, adType, null));
                        IronSource.loadInterstitial();
                    }
                    saveEncodedInt("thr", 1);
                } else {
                    saveEncodedInt("thr", readInt("thr", 1) + 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the number as an encoded decimal string, which is the form readInt parses back.
     */
    public static void saveEncodedInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encodeValue(String.valueOf(value)));
        editor.commit();
    }

    /**
     * Chooses the banner source for the container from "banner_enable": 1 asks the server, 2 uses
     * AdMob and 3 uses IronSource. Nothing is shown unless the app signature equals "sin".
     */
    public static void loadBanner(final int containerId, final Activity activity) {
        try {
            if (getAppSignature().equals(config.getString("sin"))) {
                if (config.getInt("banner_enable") == 1) {
                    new BannerFetchTask(containerId, activity).execute();
                } else if (config.getInt("banner_enable") == 2) {
                    showAdMobBanner(containerId, activity, null, false);
                } else if (config.getInt("banner_enable") == 3) {
                    showIronSourceBanner(containerId, activity, null, false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the server's own banner in a WebView. First it checks the targeting lists: every
     * non-blank package in if_packages_installed must be installed and enabled, and none of
     * if_packages_not_installed may be. A failed check is reported with code 99 or 88 and, if
     * nextBestEnable is true, falls back to AdMob. The checks run only when both lists are
     * present.
     */
    public static void showWebBanner(final int containerId, final Activity activity, final JSONObject adData, final boolean nextBestEnable) {

        try {
            if (!adData.isNull("if_packages_installed") && !adData.isNull("if_packages_not_installed")) {

                final JSONArray ifPackagesInstalled = adData.getJSONArray("if_packages_installed");
                final JSONArray ifPackagesNotInstalled = adData.getJSONArray("if_packages_not_installed");

                boolean localInstallStatus = true;
                for (int i = 0; i < ifPackagesInstalled.length(); i++) {
                    if (!ifPackagesInstalled.getString(i).trim().equals("")) {
                        if (!isPackageEnabled(ifPackagesInstalled.getString(i))) {
                            localInstallStatus = false;
                            break;
                        }
                    }
                }

                if (localInstallStatus == false) {
                    try {
                        sendAdHit(String.valueOf(adData.getInt("myads_id")), activity.getLocalClassName(), 99, "error", "banner");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (nextBestEnable) {
                        showAdMobBanner(containerId, activity, null, false);
                    }
                    return;
                }

                boolean localNotInstallStatus = true;
                for (int i = 0; i < ifPackagesNotInstalled.length(); i++) {
                    if (!ifPackagesNotInstalled.getString(i).trim().equals("")) {
                        if (isPackageEnabled(ifPackagesNotInstalled.getString(i))) {
                            localNotInstallStatus = false;
                            break;
                        }
                    }
                }

                if (localNotInstallStatus == false) {
                    try {
                        sendAdHit(String.valueOf(adData.getInt("myads_id")), activity.getLocalClassName(), 88, "error", "banner");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (nextBestEnable) {
                        showAdMobBanner(containerId, activity, null, false);
                    }
                    return;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset before the page loads. The WebView client changes this value as the load goes on.
        webBannerStatus = 0;

        int bannerWidth = AdSize.SMART_BANNER.getWidthInPixels(activity);
        int bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(activity);

        // The container must be a RelativeLayout with margin layout params. Its height is set to
        // the smart-banner height before the signature check, so the space is reserved even when
        // nothing loads.
        RelativeLayout layout = activity.findViewById(containerId);
        layout.removeAllViews();
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        mlp.height = bannerHeight;
        layout.setLayoutParams(mlp);

        try {

            if (!getAppSignature().equals(config.getString("sin"))) {
                return;
            }

            WebView webView = new WebView(activity);
            webView.clearCache(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // The ad page reports a click by navigating to this fixed prefix followed by
                    // an action id. For example, a trailing "7" selects the action whose id is
                    // "7". Every navigation returns true, so the banner page itself never changes.
                    String prefix = "http://clicked.ok/";
                    String actionID = url.replace(prefix, "");

                    Intent finalIntent = null;
                    try {
                        for (int i = 0; i < adData.getJSONArray("action").length(); i++) {
                            if (actionID.equals(adData.getJSONArray("action").getJSONObject(i).getString("id"))) {
                                finalIntent = buildActionIntent(adData.getJSONArray("action").getJSONObject(i));
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (finalIntent != null) {
                        activity.startActivity(finalIntent);
                        try {
                            sendClickHit(String.valueOf(adData.getInt("myads_id")), activity.getLocalClassName(), actionID, "banner");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // A page without the "myads" title counts as failed even when it loaded
                    // without errors.
                    if (!view.getTitle().trim().equals("myads")) {
                        webBannerStatus = 2;
                    }
                    if (webBannerStatus == 0) {
                        webView.setVisibility(View.VISIBLE);
                        try {
                            sendAdHit(String.valueOf(adData.getInt("myads_id")), activity.getLocalClassName(), 0, "load", "banner");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            sendAdHit(String.valueOf(adData.getInt("myads_id")), activity.getLocalClassName(), webBannerStatus, "error", "banner");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The fallback passes nextBestEnable as false, so one failure leads to at
                        // most one AdMob attempt.
                        if (nextBestEnable) {
                            showAdMobBanner(containerId, activity, null, false);
                        }
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Each new page load clears any earlier error state.
                    webBannerStatus = 0;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // This callback can fire for any failed resource, so one broken sub-resource
                    // marks the whole banner as failed.
                    webBannerStatus = 1;
                }

            });
            webView.setLayoutParams(new LinearLayout.LayoutParams(bannerWidth, bannerHeight));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setClickable(true);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            layout.addView(webView);
            // The view stays hidden until onPageFinished confirms a good load.
            webView.setVisibility(View.GONE);
            // A "link" ad loads a random URL from the data array with a cache-busting query. Any
            // other type treats data as an HTML string.
            if (adData.getString("type").equals("link")) {
                webView.loadUrl(addRandomQuery(pickRandomString(adData.getJSONArray("data"))));
            } else {
                webView.loadData(adData.getString("data"), "text/html", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the container's content with a new IronSource banner and reports its load, failure
     * and click. When loading fails and nextBestEnable is true, the fallback is the web banner
     * built from adData, with no further fallback.
     */
    public static void showIronSourceBanner(final int containerId, final Activity activity, final JSONObject adData, final boolean nextBestEnable) {

        ironSourceBanner = IronSource.createBanner(activity, ISBannerSize.BANNER);
        final RelativeLayout layout = activity.findViewById(containerId);
        layout.removeAllViews();

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(ironSourceBanner, 0, lp);

        ironSourceBanner.setBannerListener(new BannerListener() {
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                try {
                    sendAdHit(config.getString("ironsource_banner_placement_name"), activity.getLocalClassName(), ironSourceError.getErrorCode(), "error", "ironsource_banner");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (nextBestEnable) {
                    showWebBanner(containerId, activity, adData, false);
                }
            }

            public void onBannerAdLoaded() {
                try {
                    sendAdHit(config.getString("ironsource_banner_placement_name"), activity.getLocalClassName(), 0, "load", "ironsource_banner");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onBannerAdClicked() {
                try {
                    sendClickHit(config.getString("ironsource_banner_placement_name"), activity.getLocalClassName(), "", "ironsource");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            IronSource.loadBanner(ironSourceBanner, config.getString("ironsource_banner_placement_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts an AdMob smart banner using "main_banner_unit_id" into the container. If it fails to
     * load and nextBestEnable is true, it falls back once to the web banner from adData.
     */
    public static void showAdMobBanner(final int containerId, final Activity activity, final JSONObject adData, final boolean nextBestEnable) {

        int bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(activity);
        final RelativeLayout layout = activity.findViewById(containerId);
        layout.removeAllViews();

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        mlp.height = bannerHeight;
        layout.setLayoutParams(mlp);

        try {

            if (!getAppSignature().equals(config.getString("sin"))) {
                return;
            }

            final AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(config.getString("main_banner_unit_id"));
            layout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        sendAdHit(config.getString("main_banner_unit_id"), activity.getLocalClassName(), 0, "load", "banner");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailedToLoad(int code) {
                    try {
                        sendAdHit(config.getString("main_banner_unit_id"), activity.getLocalClassName(), code, "error", "banner");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (nextBestEnable) {
                        showWebBanner(containerId, activity, adData, false);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Goes straight to showInterstitialChecked, the web-interstitial path, with the same
     * arguments.
     */
    public static void showInterstitialAd(final String adType, final Activity activity, final JSONObject lastInterstitialData, final boolean nextBestEnable) {
        showInterstitialChecked(adType, activity, lastInterstitialData, nextBestEnable);
    }

    /**
     * Registers a new listener and starts a load. The listener shows the ad as soon as it is
     * ready.
     */
    public static void showIronSourceInterstitial(final String adType, final Activity activity, final JSONObject lastInterstitialData, final boolean nextBestEnable) {
        IronSource.setInterstitialListener(new IronSourceInterstitialListener(activity, nextBestEnable, adType, lastInterstitialData));
        IronSource.loadInterstitial();
    }

    /**
     * Shows the AdMob interstitial only if it has already loaded. It never waits for it. When the
     * ad is not loaded, it reports interstitialLoadErrorCode and, if allowed, tries the web
     * interstitial once with no further fallback.
     */
    public static void showAdMobInterstitial(final String adType, final Activity activity, final JSONObject lastInterstitialData, final boolean nextBestEnable) {

        try {
            if (getAppSignature().equals(config.getString("sin"))) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    try {
                        sendAdHit(config.getString("interstitial_unit_id"), activity.getLocalClassName(), 0, "load", "interstitial");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        sendAdHit(config.getString("interstitial_unit_id"), activity.getLocalClassName(), interstitialLoadErrorCode, "error", "interstitial");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (nextBestEnable) {
                        showInterstitialChecked(adType, activity, lastInterstitialData, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the preloaded web interstitial by opening AdActivity. It first applies the same
     * package targeting as the web banner, reporting codes 98 and 87. If no ad is ready, it
     * reports interstitialErrorCode and falls back to AdMob once. A failed targeting check and a
     * not-ready ad both start a new InitAdsTask, so the next call has a fresh ad.
     */
    public static void showInterstitialChecked(final String adType, final Activity activity, final JSONObject lastInterstitialData, final boolean nextBestEnable) {

        try {
            // A null lastInterstitialData throws here. The catch then skips targeting, and the
            // code goes on to the ready check.
            if (!lastInterstitialData.isNull("if_packages_installed") && !lastInterstitialData.isNull("if_packages_not_installed")) {

                final JSONArray ifPackagesInstalled = lastInterstitialData.getJSONArray("if_packages_installed");
                final JSONArray ifPackagesNotInstalled = lastInterstitialData.getJSONArray("if_packages_not_installed");

                boolean localInstallStatus = true;
                for (int i = 0; i < ifPackagesInstalled.length(); i++) {
                    if (!ifPackagesInstalled.getString(i).trim().equals("")) {
                        if (!isPackageEnabled(ifPackagesInstalled.getString(i))) {
                            localInstallStatus = false;
                            break;
                        }
                    }
                }

                if (localInstallStatus == false) {
                    if (interstitialData != null) {
                        try {
                            sendAdHit(String.valueOf(interstitialData.getInt("myads_id")), activity.getLocalClassName(), 98, "error", "interstitial");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (nextBestEnable) {
                        showAdMobInterstitial(adType, activity, null, false);
                    }
                    // The constructor of this task clears interstitialData and interstitialStatus
                    // immediately, before the fetch completes.
                    new InitAdsTask().execute();
                    return;
                }

                boolean localNotInstallStatus = true;
                for (int i = 0; i < ifPackagesNotInstalled.length(); i++) {
                    if (!ifPackagesNotInstalled.getString(i).trim().equals("")) {
                        if (isPackageEnabled(ifPackagesNotInstalled.getString(i))) {
                            localNotInstallStatus = false;
                            break;
                        }
                    }
                }

                if (localNotInstallStatus == false) {
                    if (interstitialData != null) {
                        try {
                            sendAdHit(String.valueOf(interstitialData.getInt("myads_id")), activity.getLocalClassName(), 87, "error", "interstitial");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (nextBestEnable) {
                        showAdMobInterstitial(adType, activity, null, false);
                    }
                    new InitAdsTask().execute();
                    return;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getAppSignature().equals(config.getString("sin"))) {
                if (interstitialStatus != 0) {
                    // AdActivity gets this caller through the static field, so it must be set
                    // before the activity starts.
                    pendingActivity = activity;

                    Intent intent = new Intent(activity, AdActivity.class);
                    try {
                        // The AdActivity flags come from the init_ads reply. A missing key leaves
                        // that extra, and any keys after it, unset.
                        intent.putExtra("back_disable", interstitialData.getBoolean("back_disable"));
                        intent.putExtra("close_button", interstitialData.getBoolean("close_button"));
                        intent.putExtra("reverse_timer", interstitialData.getInt("reverse_timer"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    activity.startActivity(intent);
                    try {
                        sendAdHit(String.valueOf(interstitialData.getInt("myads_id")), activity.getLocalClassName(), 0, "load", "interstitial");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    new InitAdsTask().execute();
                    if (interstitialData != null) {
                        try {
                            sendAdHit(String.valueOf(interstitialData.getInt("myads_id")), activity.getLocalClassName(), interstitialErrorCode, "error", "interstitial");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (nextBestEnable) {
                        showAdMobInterstitial(adType, activity, null, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the lowercase SHA-1 hex with two digits per byte (0x05 becomes "05"). Returns an
     * empty string if SHA1 is unavailable.
     */
    public static String sha1Hex(byte[] bytes) {
        StringBuffer hash = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.reset();
            byte[] buffer = bytes;
            md.update(buffer);
            byte[] digest = md.digest();
            for (int i = 0; i < digest.length; i++) {
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    hash.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    hash.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
        } catch (NoSuchAlgorithmException nsae) {
        }
        return hash.toString();
    }

    /**
     * Returns the uppercase SHA-1 hex of the first signing certificate, or an empty string on any
     * failure. Comparing it with config "sin" decides whether ads run at all.
     */
    public static String getAppSignature() {

        try {

            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return sha1Hex(packageInfo.signatures[0].toByteArray()).toUpperCase();

        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Reads the file in 1 KB chunks and returns its MD5 as uppercase hex. Adding 0x100 before
     * formatting forces two digits: 0x0a becomes "10a", then "0a". A missing file or any other
     * error returns an empty string.
     */
    public static String fileMd5Hex(String filename) {
        String md5Text = "";
        try {
            InputStream fis = new FileInputStream(filename);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while (numRead != -1) {
                numRead = fis.read(buffer);
                if (numRead > 0)
                    digest.update(buffer, 0, numRead);
            }
            fis.close();
            byte[] b = digest.digest();
            for (int i = 0; i < b.length; i++) {
                md5Text += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return md5Text.toUpperCase();
    }

    /**
     * Reverses encodeValue: the letter case is swapped back, then the text is Base64-decoded as
     * UTF-8. Input that is not valid Base64 makes Base64.decode throw, and the exception reaches
     * the caller.
     */
    public static String decodeValue(String value) {
        byte[] valueBase64 = Base64.decode(swapLetterCase(value), Base64.DEFAULT);
        try {
            return new String(valueBase64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a user-agent string of the form "<exo_agent> (Linux;Android <release>) <exo_version>"
     * from the config. Returns an empty string if either key is missing.
     */
    public static String getUserAgent() {
        try {
            return config.getString("exo_agent") + " (Linux;Android " + android.os.Build.VERSION.RELEASE + ") " + config.getString("exo_version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Asks the server which interstitial network to use, then passes the choice on to the matching
     * show method on the main thread. The constructor clears interstitialExtra so an old value is
     * not attached to the new hits.
     */
    public static class InterstitialFetchTask extends AsyncTask<String, Void, String> {

        public String adType;
        public Activity activity;

        public InterstitialFetchTask(String adType, Activity activity) {
            interstitialExtra = "";
            this.activity = activity;
            this.adType = adType;
        }

        @Override
        public String doInBackground(String... urls) {
            String response = "";
            try {

                @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

                Float density = metrics.density;
                String resolution = (metrics.heightPixels) + "x" + (metrics.widthPixels);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "get_interstitial_ads");
                jsonObject.put("package_name", appContext.getPackageName());
                jsonObject.put("version_code", 20);
                jsonObject.put("version_name", "2.0");
                jsonObject.put("android_id", androidId);
                jsonObject.put("sign", getAppSignature());
                jsonObject.put("sdk", android.os.Build.VERSION.SDK_INT);
                jsonObject.put("sdk_name", android.os.Build.VERSION.RELEASE);
                jsonObject.put("manufacturer", android.os.Build.MANUFACTURER);
                jsonObject.put("model", android.os.Build.MODEL);
                jsonObject.put("resolution", resolution);
                jsonObject.put("density", density);
                jsonObject.put("firebase_channel", readInt("firebase_channel", 0));
                jsonObject.put("firebase_token", readString("firebase_token", ""));
                jsonObject.put("is_english", false);
                jsonObject.put("referrer", readString("referrer", ""));
                jsonObject.put("installed_packages", readString("installed_packages", ""));
                jsonObject.put("package_id", readInt("package_id", 0));
                jsonObject.put("ip_info", readString("ip_info", ""));
                jsonObject.put("device_language", getDeviceLanguage());
                jsonObject.put("device_country", getCountryCode());
                jsonObject.put("unit_id", config.getString("interstitial_unit_id"));
                jsonObject.put("activity", activity.getLocalClassName());

                try {
                    ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                    String value = ai.metaData.getString("segment");
                    jsonObject.put("segment", value);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                URL url = new URL(addRandomQuery(interstitialAdsUrl));
                HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
                httpCon.setRequestMethod("POST");
                httpCon.setDoOutput(true);

                String token = UUID.randomUUID().toString();
                jsonObject.put("sec", token);
                jsonObject.put("timestamp", System.currentTimeMillis());

                String post = encodeValue(jsonObject.toString());
                httpCon.setRequestProperty("sec", encodeWithSalt(post, token));
                httpCon.setDefaultUseCaches(false);
                httpCon.setUseCaches(false);
                httpCon.setConnectTimeout(2000);
                httpCon.setReadTimeout(10000);

                OutputStream os = httpCon.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(post);
                writer.flush();
                writer.close();
                os.close();

                String body = "";
                if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
                    String inputLine;
                    StringBuilder buffer = new StringBuilder();
                    while ((inputLine = in.readLine()) != null) {
                        buffer.append(inputLine);
                    }
                    in.close();
                    body = buffer.toString();
                }

                // Only a body wrapped exactly in data tags is accepted. Anything else leaves the
                // response empty, which sends onPostExecute to the AdMob fallback.
                if (!body.trim().equals("") && body.startsWith("<data>") && body.endsWith("</data>")) {
                    response = body.replace("<data>", "").replace("</data>", "");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!result.trim().equals("")) {
                try {
                    JSONObject jObject = new JSONObject(decodeValue(result.trim()));
                    interstitialExtra = jObject.getJSONObject("extra").toString();
                    if (jObject.getString("main_ads").equals("admob")) {
                        // The targeting data is the static interstitialData from init_ads, not
                        // anything from this reply. The reply's "switch" flag becomes
                        // nextBestEnable.
                        showAdMobInterstitial(adType, activity, interstitialData, jObject.getBoolean("switch"));
                    } else if (jObject.getString("main_ads").equals("ironsource")) {
                        showIronSourceInterstitial(adType, activity, interstitialData, jObject.getBoolean("switch"));
                    } else {
                        showInterstitialChecked(adType, activity, interstitialData, jObject.getBoolean("switch"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that cannot be decoded or parsed, or is missing keys, falls back to
                    // AdMob with no further fallback.
                    showAdMobInterstitial(adType, activity, null, false);
                }
            } else {
                showAdMobInterstitial(adType, activity, null, false);
            }
        }
    }

    /**
     * Starts at 0, so the first back press always shows the exit toast.
     */
    public static long lastExitToastTime;

    /**
     * Endpoint URLs, empty until set. loadConfig fills the ad-related ones from the config's
     * "links" lists.
     */
    public static String initAdsUrl = "";
    public static String sendHitUrl = "";
    public static String hitId = "";
    public static String updatePackagesUrl = "";
    public static String adHitUrl = "";
    public static String clickHitUrl = "";
    public static String bannerAdsUrl = "";
    public static String interstitialAdsUrl = "";

    /**
     * Prefetches the server's own interstitial so it can be shown later without waiting. The
     * constructor runs on the calling thread and clears the previous ad state at once. The reply
     * is decoded into interstitialData, and the ad page is preloaded into webInterstitialView. A
     * reply without myads_id stores the data but builds no view, so interstitialStatus stays 0.
     */
    public static class InitAdsTask extends AsyncTask<String, Void, String> {

        public InitAdsTask() {
            interstitialStatus = 0;
            interstitialData = null;
            webInterstitialView = null;
        }

        @Override
        public String doInBackground(String... urls) {

            String response = "";
            try {

                @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

                Float density = metrics.density;
                String resolution = (metrics.heightPixels) + "x" + (metrics.widthPixels);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "init_ads");
                jsonObject.put("package_name", appContext.getPackageName());
                jsonObject.put("version_code", 20);
                jsonObject.put("version_name", "2.0");
                jsonObject.put("android_id", androidId);
                jsonObject.put("sign", getAppSignature());
                jsonObject.put("sdk", android.os.Build.VERSION.SDK_INT);
                jsonObject.put("sdk_name", android.os.Build.VERSION.RELEASE);
                jsonObject.put("manufacturer", android.os.Build.MANUFACTURER);
                jsonObject.put("model", android.os.Build.MODEL);
                jsonObject.put("resolution", resolution);
                jsonObject.put("density", density);
                jsonObject.put("firebase_channel", readInt("firebase_channel", 0));
                jsonObject.put("firebase_token", readString("firebase_token", ""));
                jsonObject.put("is_english", false);
                jsonObject.put("referrer", readString("referrer", ""));
                jsonObject.put("installed_packages", readString("installed_packages", ""));
                jsonObject.put("package_id", readInt("package_id", 0));
                jsonObject.put("ip_info", readString("ip_info", ""));
                jsonObject.put("device_language", getDeviceLanguage());
                jsonObject.put("device_country", getCountryCode());
                // Unlike the other fetches, this request sends no "activity" field, because the
                // task is not tied to any screen.
                jsonObject.put("unit_id", config.getString("interstitial_unit_id"));

                try {
                    ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                    String value = ai.metaData.getString("segment");
                    jsonObject.put("segment", value);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                URL url = new URL(addRandomQuery(initAdsUrl));
                HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
                httpCon.setRequestMethod("POST");
                httpCon.setDoOutput(true);

                String token = UUID.randomUUID().toString();
                jsonObject.put("sec", token);
                jsonObject.put("timestamp", System.currentTimeMillis());

                String post = encodeValue(jsonObject.toString());
                httpCon.setRequestProperty("sec", encodeWithSalt(post, token));
                httpCon.setDefaultUseCaches(false);
                httpCon.setUseCaches(false);
                httpCon.setConnectTimeout(2000);
                httpCon.setReadTimeout(10000);

                OutputStream os = httpCon.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(post);
                writer.flush();
                writer.close();
                os.close();

                String body = "";
                if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
                    String inputLine;
                    StringBuilder buffer = new StringBuilder();
                    while ((inputLine = in.readLine()) != null) {
                        buffer.append(inputLine);
                    }
                    in.close();
                    body = buffer.toString();
                }

                if (!body.trim().equals("") && body.startsWith("<data>") && body.endsWith("</data>")) {
                    response = body.replace("<data>", "").replace("</data>", "");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!result.trim().equals("")) {
                try {
                    interstitialData = new JSONObject(decodeValue(result.trim()));
                    if (!interstitialData.isNull("myads_id")) {
                        // The view is built with the application context so it can outlive the
                        // activity that started the fetch. It is sized to the full screen in
                        // pixels.
                        webInterstitialView = new WebView(appContext);
                        webInterstitialView.clearCache(true);
                        // The client is given this task. Through it, the page load decides whether
                        // the web interstitial becomes ready.
                        webInterstitialView.setWebViewClient(new InitAdsWebViewClient(this));
                        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
                        int mobileHeight = metrics.heightPixels;
                        int mobileWidth = metrics.widthPixels;
                        webInterstitialView.setLayoutParams(new LinearLayout.LayoutParams(mobileWidth, mobileHeight));
                        webInterstitialView.getSettings().setJavaScriptEnabled(true);
                        webInterstitialView.getSettings().setLoadsImagesAutomatically(true);
                        webInterstitialView.getSettings().setAppCacheEnabled(false);
                        webInterstitialView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        webInterstitialView.setClickable(true);
                        webInterstitialView.setVerticalScrollBarEnabled(false);
                        webInterstitialView.setHorizontalScrollBarEnabled(false);
                        if (interstitialData.getString("type").equals("link")) {
                            webInterstitialView.loadUrl(addRandomQuery(pickRandomString(interstitialData.getJSONArray("data"))));
                        } else {
                            webInterstitialView.loadData(interstitialData.getString("data"), "text/html", null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks the server which banner network to use for one container, sending the smart-banner size
     * in pixels. The reply's "myads" object becomes the web-banner data for the chosen path or for
     * its fallback.
     */
    public static class BannerFetchTask extends AsyncTask<String, Void, String> {

        public int containerId;
        public Activity activity;

        public BannerFetchTask(int containerId, Activity activity) {
            bannerExtra = "";
            this.activity = activity;
            this.containerId = containerId;
        }

        @Override
        public String doInBackground(String... urls) {

            String response = "";
            try {

                @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                int bannerWidth = AdSize.SMART_BANNER.getWidthInPixels(appContext);
                int bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(appContext);
                DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

                Float density = metrics.density;
                String resolution = (metrics.heightPixels) + "x" + (metrics.widthPixels);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "get_banner_ads");
                jsonObject.put("package_name", appContext.getPackageName());
                jsonObject.put("version_code", 20);
                jsonObject.put("version_name", "2.0");
                jsonObject.put("android_id", androidId);
                jsonObject.put("sign", getAppSignature());
                jsonObject.put("sdk", android.os.Build.VERSION.SDK_INT);
                jsonObject.put("sdk_name", android.os.Build.VERSION.RELEASE);
                jsonObject.put("manufacturer", android.os.Build.MANUFACTURER);
                jsonObject.put("model", android.os.Build.MODEL);
                jsonObject.put("resolution", resolution);
                jsonObject.put("density", density);
                jsonObject.put("firebase_channel", readInt("firebase_channel", 0));
                jsonObject.put("firebase_token", readString("firebase_token", ""));
                jsonObject.put("is_english", false);
                jsonObject.put("referrer", readString("referrer", ""));
                jsonObject.put("installed_packages", readString("installed_packages", ""));
                jsonObject.put("package_id", readInt("package_id", 0));
                jsonObject.put("ip_info", readString("ip_info", ""));
                jsonObject.put("device_language", getDeviceLanguage());
                jsonObject.put("device_country", getCountryCode());
                jsonObject.put("banner_height", bannerHeight);
                jsonObject.put("banner_width", bannerWidth);
                jsonObject.put("unit_id", config.getString("main_banner_unit_id"));
                jsonObject.put("activity", activity.getLocalClassName());

                try {
                    ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                    String value = ai.metaData.getString("segment");
                    jsonObject.put("segment", value);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                URL url = new URL(addRandomQuery(bannerAdsUrl));
                HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
                httpCon.setRequestMethod("POST");
                httpCon.setDoOutput(true);

                String token = UUID.randomUUID().toString();
                jsonObject.put("sec", token);
                jsonObject.put("timestamp", System.currentTimeMillis());

                String post = encodeValue(jsonObject.toString());
                httpCon.setRequestProperty("sec", encodeWithSalt(post, token));
                httpCon.setDefaultUseCaches(false);
                httpCon.setUseCaches(false);
                httpCon.setConnectTimeout(2000);
                httpCon.setReadTimeout(10000);

                OutputStream os = httpCon.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(post);
                writer.flush();
                writer.close();
                os.close();

                String body = "";
                if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
                    String inputLine;
                    StringBuilder buffer = new StringBuilder();
                    while ((inputLine = in.readLine()) != null) {
                        buffer.append(inputLine);
                    }
                    in.close();
                    body = buffer.toString();
                }

                if (!body.trim().equals("") && body.startsWith("<data>") && body.endsWith("</data>")) {
                    response = body.replace("<data>", "").replace("</data>", "");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!result.trim().equals("")) {
                try {
                    JSONObject jObject = new JSONObject(decodeValue(result.trim()));
                    bannerExtra = jObject.getJSONObject("extra").toString();
                    if (jObject.getString("main_ads").equals("admob")) {
                        showAdMobBanner(containerId, activity, jObject.getJSONObject("myads"), jObject.getBoolean("switch"));
                    } else if (jObject.getString("main_ads").equals("ironsource")) {
                        showIronSourceBanner(containerId, activity, jObject.getJSONObject("myads"), jObject.getBoolean("switch"));
                    } else {
                        showWebBanner(containerId, activity, jObject.getJSONObject("myads"), jObject.getBoolean("switch"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // When the server choice fails, AdMob is the default unless "admob_app_id"
                        // is "-", in which case IronSource is used.
                        if (!config.getString("admob_app_id").equals("-")) {
                            showAdMobBanner(containerId, activity, null, false);
                        } else {
                            showIronSourceBanner(containerId, activity, null, false);
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                try {
                    if (!config.getString("admob_app_id").equals("-")) {
                        showAdMobBanner(containerId, activity, null, false);
                    } else {
                        showIronSourceBanner(containerId, activity, null, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
