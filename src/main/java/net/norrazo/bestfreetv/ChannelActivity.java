/*
 * Lists the channels of one category. It reads the category id from the "id" extra (default 1),
 * takes the title from AdManager.categoryNames, and keeps the AdManager.channelList entries whose
 * "cat" array holds that id. Those entries go to a ChannelListAdapter in a vertical list. It is
 * registered as AdManager.channelActivity until destroyed and asks AdManager for a bottom banner
 * and, possibly, the "interstitial_channel_list" interstitial.
 */
package net.norrazo.bestfreetv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.ChannelListAdapter;

import org.json.JSONArray;

public class ChannelActivity extends AppCompatActivity {
    public TextView titleText;
    public ImageButton backButton;
    public TextView limitText;
    public RecyclerView recyclerView;                          //definizione recyclerView
    public ChannelListAdapter adapter;                         //definizione myAdapter
    public RecyclerView.LayoutManager layoutManager;
    public int channelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is looked up by name at run time and set before setContentView, so the layout
        // inflates with it.
        int theme = getResources().getIdentifier("AppTheme1", "style", getPackageName());
        setTheme(theme);
        AdManager.channelActivity = this;
        channelId = getIntent().getIntExtra("id", 1);
        setContentView(R.layout.activity_channel);

        backButton = findViewById(R.id.action_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleText = findViewById(R.id.title);
        // channelId indexes categoryNames directly, so it must lie within that array.
        titleText.setText(AdManager.categoryNames[channelId]);
        limitText = findViewById(R.id.limit);
        limitText.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recycler_view);  //Collegamento del recyclerView al suo elemento dell'XML
        // A fixed size lets RecyclerView skip re-measuring itself when item contents change.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(ChannelActivity.this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        JSONArray channelArray = new JSONArray();
        try {
            // A channel is added once for each matching "cat" entry, so one listing the id twice
            // appears twice. With channelId 2, {cat:[1,2]} is kept and {cat:[3]} is not.
            for (int i = 0; i < AdManager.channelList.length(); i++) {
                JSONArray catArray = AdManager.channelList.getJSONObject(i).getJSONArray("cat");
                for (int j = 0; j < catArray.length(); j++) {
                    if (catArray.getInt(j) == channelId) {
                        channelArray.put(AdManager.channelList.getJSONObject(i));
                    }
                }
            }
        }
        catch (Exception e) {
            // A malformed channel stops the scan; channels collected before it are still shown.
            e.printStackTrace();
        }

        adapter = new ChannelListAdapter(channelArray, ChannelActivity.this);
        recyclerView.setAdapter(adapter);

        AdManager.loadBanner(R.id.bottom_ad_layout, this);
        AdManager.maybeShowInterstitial("interstitial_channel_list", this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destruction, AdManager.channelActivity no longer refers to this activity.
        AdManager.channelActivity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
