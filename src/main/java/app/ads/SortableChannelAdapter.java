/*
 * Backs a reorderable RecyclerView of channel JSON objects whose order is kept as a JSON array of
 * ids under "current_sort". The constructor rebuilds the list in the saved order, appends channels
 * not yet in it and saves the result. ReorderCallback swaps entries in the public items list and
 * calls saveSortOrder after each move. Each bound row gets a FavoriteClickListener and a
 * PlayerClickListener, which read items and activity directly.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.channel.drag.DraggableViewHolder;
import app.channel.drag.ItemListener;
import app.channel.drag.ItemMoveAdapter;

import java.util.ArrayList;
import java.util.List;

import net.norrazo.bestfreetv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortableChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements ItemMoveAdapter {
    /**
     * The display order; the click listeners and ReorderCallback read it and change it by binding
     * position.
     */
    public List<JSONObject> items;
    public Activity activity;


    public SortableChannelAdapter(List<JSONObject> items, Activity activity, ItemListener itemListener) {
        try {
            // The "[]" default makes a first run take the empty branch.
            JSONArray currentSort = new JSONArray(AdManager.readString("current_sort", "[]"));
            // With no saved order, the given list is used as is and its id order becomes the
            // stored order.
            if(currentSort.length() == 0) {
                this.items = items;
                saveSortOrder();
                Log.e("rrrrrr->", currentSort.toString());
            }
            else {
                Log.e("yyyyyy->", currentSort.toString());
                this.items = new ArrayList<>();
                // The outer loop runs over the saved ids, so the saved order is kept, and an id
                // with no matching channel is dropped. For example, saved [3,1,9] with channels 1,
                // 2 and 3 gives [3,1] here.
                for(int i = 0; i < currentSort.length(); i++) {
                    for(int j = 0; j < items.size(); j++) {
                        if(currentSort.getInt(i) == items.get(j).getInt("id")) {
                            this.items.add(items.get(j));
                            break;
                        }
                    }
                }

                // Channels missing from the saved order are then appended in their incoming order;
                // in the example id 2 is added, giving [3,1,2]. Both passes are quadratic in the
                // list size.
                for(int i = 0; i < items.size(); i++) {
                    boolean ok = false;
                    for(int j = 0; j < this.items.size(); j++) {
                        if(items.get(i).getInt("id") == this.items.get(j).getInt("id")) {
                            ok = true;
                            break;
                        }
                    }
                    if (!ok)
                        this.items.add(items.get(i));
                }

                // Saving again drops stale ids from storage and records new ones, storing [3,1,2]
                // in the example.
                saveSortOrder();
            }
        }
        catch (JSONException e) {
            // A parse error, or a channel without an integer "id", ends the rebuild here; items
            // keeps whatever had been assigned so far.
            e.printStackTrace();
        }
        // Assigned after the try, so it is set even when sorting fails.
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyleview_item, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // The cast holds because onCreateViewHolder only ever creates ChannelViewHolder.
        ChannelViewHolder holder = (ChannelViewHolder) h;
        try {
            holder.nameText.setText(items.get(position).getString("name"));
            holder.extraText.setText(items.get(position).getString("extra"));
            // Favourite state is read from storage on every bind, so a recycled view never keeps
            // the checkbox of its previous row.
            if(AdManager.readBoolean("favorite_" + items.get(position).getString("id"), false))
                holder.favoriteButton.setChecked(true);
            else
                holder.favoriteButton.setChecked(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fresh listeners are attached on every bind; they look up the item by position when
        // clicked instead of capturing this position.
        holder.favoriteLayout.setOnClickListener(new FavoriteClickListener(this, holder));
        holder.rootView.setOnClickListener(new PlayerClickListener(this, holder));
    }

    /**
     * Writes the ids of items in their current order, e.g. [3,1,2], under "current_sort". A
     * missing id throws before saveEncodedString, so nothing is written.
     */
    public void saveSortOrder() {
        try {
            JSONArray newSort = new JSONArray();
            for(int i = 0; i < items.size(); i++) {
                newSort.put(items.get(i).getInt("id"));
            }
            AdManager.saveEncodedString("current_sort", newSort.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty: dismissing a row changes neither items nor the saved order.
     */
    public void onItemDismiss(int position) {

    }


    /**
     * Holds one row's views; because it implements DraggableViewHolder, ReorderCallback tints the
     * row while it is dragged.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder implements DraggableViewHolder {

        public TextView nameText;
        public TextView extraText;
        public CheckBox favoriteButton;
        public LinearLayout favoriteLayout;
        public View rootView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.name);
            extraText = itemView.findViewById(R.id.extra);
            favoriteButton = itemView.findViewById(R.id.favorite_button);
            // The favourite listener is attached to this container, not to the checkbox itself.
            favoriteLayout = itemView.findViewById(R.id.favorite_button0);
        }
    }


}
