package app.ads;

import android.content.Intent;
import android.view.View;

import net.norrazo.bestfreetv.PlayerActivity;

public class PlayerClickListener implements View.OnClickListener {
    public final SortableChannelAdapter adapter;
    public final int position;

    public PlayerClickListener(SortableChannelAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AdManager.extraConfig = adapter.items.get(position);
        Intent play = new Intent(adapter.activity, PlayerActivity.class);
        adapter.activity.startActivity(play);
    }
}
