/*
 * Parses a JSON payload string and, based on its "type" field, starts one of four screens. These
 * are a Dialog activity fed with link, image and text fields, a VIEW intent on a link that may be
 * pinned to a package, or one of two interstitial-ad activities carrying SDK identifiers and a
 * display mode. Every launch adds FLAG_ACTIVITY_NEW_TASK, so the Context passed in need not be an
 * Activity. showDialog reads the context field that handlePayload sets, so handlePayload must run
 * first.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import net.norrazo.bestfreetv.Ads;
import net.norrazo.bestfreetv.Ads2;
import net.norrazo.bestfreetv.Dialog;

import org.json.JSONObject;

public class AdPayloadHandler {
    /**
     * Set on every handlePayload call; showDialog starts its activity from this context.
     */
    public Context context;

    public String type;
    public String link;
    public String image;
    public String title;
    public String content;
    public String buttonText;
    public String packageName;

    public void handlePayload(Context context, String payload) {
        this.context = context;
        // Null, empty or whitespace-only payloads are ignored; nothing is logged or launched.
        if (payload != null &&  !payload.trim().equals("")) {
            Log.i("MyJson", " --> " + payload);
            try {
                JSONObject response = new JSONObject(payload);
                // getString throws JSONException when a key is missing, so a payload without
                // "type" or without any field its case reads launches nothing and lands in the
                // catch. An unknown type matches no case and also does nothing.
                type = response.getString("type");
                switch (type) {
                    case "dialog":
                        link = response.getString("link");
                        image = response.getString("image");
                        title = response.getString("title");
                        content = response.getString("content");
                        buttonText = response.getString("buttontext");
                        // "package" is required for a dialog, and its value is passed on
                        // untrimmed, unlike in the popup case.
                        packageName = response.getString("package");

                        showDialog(link, image, title, content, buttonText, packageName);

                        break;
                    case "popup":
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(response.getString("link")));
                        // A blank package leaves the intent implicit, so the system picks the
                        // handler; otherwise the trimmed name restricts the target app, e.g. " x.y
                        // " becomes "x.y".
                        if (!response.getString("package").trim().equals(""))
                            intent.setPackage(response.getString("package").trim());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    case "admob":
                        Intent intent1 = new Intent(context, Ads.class);
                        intent1.putExtra("type", "admob");
                        intent1.putExtra("app_id", response.getString("app_id"));
                        intent1.putExtra("unit_id", response.getString("unit_id"));
                        // isNull is true both for an absent key and for an explicit JSON null, so
                        // either case defaults the mode to "mode1". Any other value is forwarded
                        // as a string.
                        if(response.isNull("extra"))
                            intent1.putExtra("extra", "mode1");
                        else
                            intent1.putExtra("extra", response.getString("extra"));
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                        break;
                    case "iron_source":
                        Intent intent2 = new Intent(context, Ads2.class);
                        intent2.putExtra("type", "iron_source");
                        intent2.putExtra("app_key", response.getString("app_key"));
                        intent2.putExtra("placement_name", response.getString("placement_name"));
                        if(response.isNull("extra"))
                            intent2.putExtra("extra", "mode1");
                        else
                            intent2.putExtra("extra", response.getString("extra"));
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                        break;
                }
            } catch (Exception e) {
                // Every failure is swallowed here after the stack trace is printed, including a
                // missing key or an activity that cannot be started.
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the six values into a Bundle for the Dialog activity; two keys differ from the JSON
     * names: the link goes under "uri" and the package under "package0".
     */
    public final void showDialog(String link, String image, String title, String content, String buttonText, String packageName) {
        Bundle args = new Bundle();
        args.putString("uri", link);
        args.putString("image", image);
        args.putString("title", title);
        args.putString("content", content);
        args.putString("buttontext", buttonText);
        args.putString("package0", packageName);
        Intent launchIntent = new Intent(context, Dialog.class);
        launchIntent.putExtras(args);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }
}
