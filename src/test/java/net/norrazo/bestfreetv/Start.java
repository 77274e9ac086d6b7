/*
 * A runnable walk-through: builds the splash, passes its started intent to MainActivity and prints
 * each channel's name and extra text. It does not extend AppRun, so AdManager's static state is
 * not cleared before it runs.
 */
package net.norrazo.bestfreetv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.SortableChannelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: Robolectric plays the host, launches SplashActivity and prints what the main screen lists. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        System.out.println("== " + main.getLocalClassName() + ": " + list.getAdapter().getItemCount() + " channels");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A fresh holder of view type 0 is built and bound for every position, so rows off
            // screen print too; laid-out holders would cover only the visible ones.
            SortableChannelAdapter.ChannelViewHolder row = (SortableChannelAdapter.ChannelViewHolder) list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            System.out.println(row.nameText.getText() + " - " + row.extraText.getText());
        }
    }
}
