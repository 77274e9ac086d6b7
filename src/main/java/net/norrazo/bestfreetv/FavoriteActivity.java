/*
 * Lists only the favorite channels, reusing the channel screen layout with its limit view hidden.
 * It keeps each entry of AdManager.channelList whose stored boolean "favorite_<id>" is true and
 * passes the result to ChannelListAdapter. While alive, it registers itself in
 * AdManager.favoriteActivity.
 */
package net.norrazo.bestfreetv;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.ChannelListAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class FavoriteActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public ChannelListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.favoriteActivity = this;
        setContentView(R.layout.activity_channel);
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.favorites);
        findViewById(R.id.limit).setVisibility(View.GONE);

        // The filter runs once, at creation, so favorites changed afterwards appear only when the
        // screen is opened again. An entry without an "id" stops the scan there, keeping the
        // matches found before it.
        JSONArray favorites = new JSONArray();
        try {
            for (int i = 0; i < AdManager.channelList.length(); i++) {
                if (AdManager.readBoolean("favorite_" + AdManager.channelList.getJSONObject(i).getString("id"), false)) {
                    favorites.put(AdManager.channelList.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChannelListAdapter(favorites, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference keeps AdManager from holding a destroyed activity.
        AdManager.favoriteActivity = null;
    }
}
