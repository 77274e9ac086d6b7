/*
 * Builds the home screen from AdManager's shared state. The full channel list goes into a
 * drag-sortable adapter, each non-empty category name gets a button that opens ChannelActivity,
 * and the menu views are routed to AdManager.handleMenuAction. The activity registers itself in
 * AdManager.mainActivity for its lifetime and loads a banner into bottom_ad_layout. On resume it
 * may show the other-apps screen, and on back it lets AdManager decide whether to exit.
 */
package net.norrazo.bestfreetv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.SortableChannelAdapter;
import app.channel.drag.ItemListener;
import app.channel.drag.ReorderCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements ItemListener {
    /**
     * menuIds and menuCommands are paired by index, so both arrays must keep the same length and
     * order; for example, the third view sends "contact".
     */
    public static final int[] menuIds = {R.id.menu_comment, R.id.menu_share, R.id.menu_contact, R.id.menu_telegram, R.id.menu_other_apps, R.id.menu_help};
    public static final String[] menuCommands = {"comment", "share", "contact", "telegram", "other_apps", "help"};

    public RecyclerView recyclerView;
    public SortableChannelAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.mainActivity = this;
        setContentView(R.layout.activity_main);

        // The objects are copied into a list that the sortable adapter can reorder. A bad entry
        // stops the copy, keeping the channels before it.
        List<JSONObject> channels = new ArrayList<>();
        try {
            for (int i = 0; i < AdManager.channelList.length(); i++) {
                channels.add(AdManager.channelList.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SortableChannelAdapter(channels, this, this);
        recyclerView.setAdapter(adapter);
        // ReorderCallback turns drag gestures on the list into reorders on the adapter.
        new ItemTouchHelper(new ReorderCallback(adapter)).attachToRecyclerView(recyclerView);

        LinearLayout categories = findViewById(R.id.categories);
        // The array index is the category id. With names {"A", "", "C"}, only two buttons appear,
        // sending ids 0 and 2.
        for (int i = 0; i < AdManager.categoryNames.length; i++) {
            if (AdManager.categoryNames[i].equals("")) {
                continue;
            }
            // A final copy is needed because the listener captures the loop value.
            final int categoryId = i;
            Button button = new Button(this);
            button.setText(AdManager.categoryNames[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ChannelActivity.class);
                    intent.putExtra("id", categoryId);
                    startActivity(intent);
                }
            });
            categories.addView(button);
        }

        for (int i = 0; i < menuIds.length; i++) {
            final String command = menuCommands[i];
            findViewById(menuIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdManager.handleMenuAction(MainActivity.this, command);
                }
            });
        }
        findViewById(R.id.menu_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FavoriteActivity.class));
            }
        });
        try {
            // The rate button hides only when "rated" is stored as true and config sets
            // hide_rate_button_after_rating. Because of short-circuit evaluation, config is not
            // read at all when the user has not rated. A missing key throws and leaves the button
            // visible.
            if (AdManager.readBoolean("rated", false) && AdManager.config.getBoolean("hide_rate_button_after_rating")) {
                findViewById(R.id.menu_comment).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AdManager.loadBanner(R.id.bottom_ad_layout, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // showOtherAppsIfReady is called only while AdManager's flag is set.
        if (AdManager.shouldShowOtherApps) {
            AdManager.showOtherAppsIfReady(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when showExitToastIfNeeded returns false.
        if (!AdManager.showExitToastIfNeeded(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.mainActivity = null;
    }
}
