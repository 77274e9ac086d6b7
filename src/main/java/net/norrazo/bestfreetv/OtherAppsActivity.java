/*
 * Lists every entry of config "ads_data" as a row. Each row shows an icon decoded from the app's
 * private "imageDir" by its trimmed "icon_name", plus the entry's "app_name" and "app_text". A tap
 * builds an intent from the entry's "action" object through AdManager.buildActionIntent. When that
 * yields an intent, it is started and a click hit is sent with unit "other_apps" and type
 * "native".
 */
package net.norrazo.bestfreetv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherAppsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);
        LinearLayout appsList = findViewById(R.id.apps_list);
        // getDir creates the directory when it is missing. A missing or unreadable icon file
        // decodes to null, and that row shows no image.
        File directory = getDir("imageDir", MODE_PRIVATE);
        try {
            JSONArray adsData = AdManager.config.getJSONArray("ads_data");
            // A malformed entry throws and ends the loop, so rows added before it stay and later
            // entries are skipped.
            for (int i = 0; i < adsData.length(); i++) {
                JSONObject adObject = adsData.getJSONObject(i);
                // Declared final so each row's click listener keeps its own action.
                final JSONObject action = adObject.getJSONObject("action");
                View row = getLayoutInflater().inflate(R.layout.ad_item, appsList, false);
                File icon = new File(directory, adObject.getString("icon_name").trim());
                ((ImageView) row.findViewById(R.id.ad_icon)).setImageBitmap(BitmapFactory.decodeFile(icon.getPath()));
                ((TextView) row.findViewById(R.id.ad_name)).setText(adObject.getString("app_name"));
                ((TextView) row.findViewById(R.id.ad_text)).setText(adObject.getString("app_text"));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent finalIntent = AdManager.buildActionIntent(action);
                        // A null intent starts nothing and sends no hit.
                        if (finalIntent != null) {
                            startActivity(finalIntent);
                            AdManager.sendClickHit("other_apps", getLocalClassName(), action.optString("id"), "native");
                        }
                    }
                });
                appsList.addView(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
