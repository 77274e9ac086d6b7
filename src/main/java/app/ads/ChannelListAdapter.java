/*
 * Shows a JSON array of channel objects as rows with their "name" and "extra" text. A tap stores
 * that row's object in AdManager.selectedChannel and then starts PlayerActivity, which reads the
 * channel back from there. The array and activity are kept as given and are read again on every
 * bind and click.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.norrazo.bestfreetv.PlayerActivity;
import net.norrazo.bestfreetv.R;

import org.json.JSONArray;
import org.json.JSONException;

public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public JSONArray items;
    public Activity activity;

    public ChannelListAdapter(JSONArray items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyleview_item, parent, false);
        // The favorite button in the shared row layout is hidden for every row this adapter
        // builds.
        view.findViewById(R.id.favorite_button0).setVisibility(View.GONE);
        // An empty anonymous holder is enough because each bind finds its views by id.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // If the object lacks "name" or "extra", the error is only logged. Any text already set
        // stays, and the click listener is still attached.
        try {
            ((TextView) holder.itemView.findViewById(R.id.name)).setText(items.getJSONObject(position).getString("name"));
            ((TextView) holder.itemView.findViewById(R.id.extra)).setText(items.getJSONObject(position).getString("extra"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel is whatever object sits at the bound position in items when the tap
                // happens.
                AdManager.selectedChannel = items.optJSONObject(position);
                activity.startActivity(new Intent(activity, PlayerActivity.class));
            }
        });
    }
}
