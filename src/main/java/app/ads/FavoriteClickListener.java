/*
 * Toggles the favourite state of one channel row on click. It flips the checkbox, shows a toast
 * and stores a boolean under "favorite_" plus the row's JSON "id"; onBindViewHolder reads that key
 * back to restore the checkbox. The row's position is looked up at click time, so the key follows
 * the item even after drag reordering.
 */
package app.ads;

import android.animation.AnimatorInflater;
import android.os.Build;
import android.view.View;

import net.norrazo.bestfreetv.R;

import org.json.JSONException;

public class FavoriteClickListener implements View.OnClickListener {
    public final SortableChannelAdapter adapter;
    public final SortableChannelAdapter.ChannelViewHolder holder;

    public FavoriteClickListener(SortableChannelAdapter adapter, SortableChannelAdapter.ChannelViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The branch depends on the state before the click: unchecked becomes checked and is saved
        // true, checked becomes unchecked and is saved false. For example, a click on unchecked id
        // 42 writes "favorite_42" = true.
        if (!holder.favoriteButton.isChecked()) {
            // State list animators exist only from API 21, so older devices skip the scale
            // animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.favoriteButton.setStateListAnimator(AnimatorInflater.loadStateListAnimator(adapter.activity, R.animator.scale));
            }
            holder.favoriteButton.setChecked(true);
            AdManager.showToastMessage(adapter.activity, adapter.activity.getString(R.string.favorite_add));
            try {
                // The toast has already been shown when this runs, so a row without an "id"
                // changes the checkbox but stores nothing.
                AdManager.saveBoolean("favorite_" + adapter.items.get(holder.getBindingAdapterPosition()).getString("id"), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.favoriteButton.setStateListAnimator(AnimatorInflater.loadStateListAnimator(adapter.activity, R.animator.scale));
            }
            holder.favoriteButton.setChecked(false);
            AdManager.showToast(adapter.activity, adapter.activity.getString(R.string.favorite_remove));
            try {
                AdManager.saveBoolean("favorite_" + adapter.items.get(holder.getBindingAdapterPosition()).getString("id"), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
