/*
 * Checks the category screen and the favourites screen, each opened with an intent after startMain
 * has loaded the settings: titles, row counts, row names in order, and that a tapped row starts
 * PlayerActivity.
 */
package net.norrazo.bestfreetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;

import org.junit.Test;

public class ChannelActivityTest extends AppRun {

    static String rowName(RecyclerView list, int position) {
        // Only rows the RecyclerView has laid out have a holder; for any other position
        // findViewHolderForAdapterPosition gives null and this throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void categoryListsItsChannelsAndPlaysThem() throws Exception {
        startMain();
        ChannelActivity national = open(new Intent(context, ChannelActivity.class).putExtra("id", 2));
        assertEquals("سراسری", national.titleText.getText().toString());
        assertEquals(3, national.adapter.getItemCount());
        assertEquals("شبکه یک", rowName(national.recyclerView, 0));
        assertEquals("شبکه خبر", rowName(national.recyclerView, 1));
        assertEquals("ورزش", rowName(national.recyclerView, 2));

        // The tap stores the tapped channel, id 2, in AdManager.selectedChannel as well as
        // starting PlayerActivity.
        national.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(national).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, AdManager.selectedChannel.getInt("id"));

        national.backButton.performClick();
        assertTrue(national.isFinishing());
    }

    @Test
    public void emptyCategoryShowsEmptyList() throws Exception {
        startMain();
        // Category 17 has no channels: the title is still set and the adapter holds zero rows.
        ChannelActivity empty = open(new Intent(context, ChannelActivity.class).putExtra("id", 17));
        assertEquals("هندی", empty.titleText.getText().toString());
        assertEquals(0, empty.adapter.getItemCount());
    }

    @Test
    public void favouritesScreenListsMarkedChannels() throws Exception {
        MainActivity main = startMain();
        // Rows 2 and 1 of the main list are channels 3 and 2 in the default order; the favourites
        // screen lists them as 2 then 3, so its order does not follow the order of the taps.
        MainActivityTest.row(main, 2).favoriteLayout.performClick();
        MainActivityTest.row(main, 1).favoriteLayout.performClick();
        main.findViewById(R.id.menu_favorite).performClick();
        FavoriteActivity favorites = open(shadowOf(main).getNextStartedActivity());

        assertEquals(main.getString(R.string.favorites), ((TextView) favorites.findViewById(R.id.title)).getText().toString());
        assertEquals(2, favorites.adapter.getItemCount());
        assertEquals("شبکه خبر", rowName(favorites.recyclerView, 0));
        assertEquals("ورزش", rowName(favorites.recyclerView, 1));
    }
}
