/*
 * Plays the channel held in AdManager.selectedChannel. Its "name" fills the title, and its "link"
 * is set on the VideoView with a User-Agent header taken from AdManager.getUserAgent, after which
 * playback starts.
 */
package net.norrazo.bestfreetv;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import app.ads.AdManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class PlayerActivity extends Activity {
    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        videoView = findViewById(R.id.video_view);
        // A channel without "name" plays nothing. One without "link" shows its name but does not
        // play. Both cases are only logged.
        try {
            ((TextView) findViewById(R.id.name)).setText(AdManager.selectedChannel.getString("name"));
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", AdManager.getUserAgent());
            videoView.setVideoURI(Uri.parse(AdManager.selectedChannel.getString("link")), headers);
            videoView.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
