/*
 * Opens the player for a tapped channel row. The row's JSON object is stored in the shared
 * AdManager.selectedChannel field and PlayerActivity is then started; the intent carries no
 * extras, so the channel is handed over only through that field.
 */
package app.ads;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.norrazo.bestfreetv.PlayerActivity;

public class PlayerClickListener implements View.OnClickListener {
    public final SortableChannelAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public PlayerClickListener(SortableChannelAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        AdManager.selectedChannel = adapter.items.get(holder.getBindingAdapterPosition());
        Intent play = new Intent(adapter.activity, PlayerActivity.class);
        adapter.activity.startActivity(play);
    }
}
