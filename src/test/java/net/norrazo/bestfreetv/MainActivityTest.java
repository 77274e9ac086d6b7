/*
 * Drives the main screen after a launch: the channel list with its saved order, drag, favourites
 * and playback, the category buttons, and the rate, share, help and exit paths. State is checked
 * through AdManager's stored values and through mainScreen, which builds the screen again to show
 * what was kept. shownIds and row read the adapter's items and its laid-out holders;
 * ChannelActivityTest reuses row.
 */
package net.norrazo.bestfreetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.SortableChannelAdapter.ChannelViewHolder;
import app.channel.drag.ReorderCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppRun {

    /**
     * Reads the ids from adapter.items, so it gives the list's order without needing rows to be
     * laid out.
     */
    static List<Integer> shownIds(MainActivity main) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject channel : main.adapter.items) {
            ids.add(channel.getInt("id"));
        }
        return ids;
    }

    static ChannelViewHolder row(MainActivity main, int position) {
        return (ChannelViewHolder) main.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listShowsChannelsInSavedOrderAndDragIsKept() throws Exception {
        MainActivity main = startMain();
        assertEquals(List.of(1, 2, 3, 4, 5, 6), shownIds(main));
        assertEquals("شبکه یک", row(main, 0).nameText.getText().toString());
        assertEquals("سراسری", row(main, 0).extraText.getText().toString());

        RecyclerView list = main.recyclerView;
        ChannelViewHolder first = row(main, 0);
        // onMove swaps the two positions rather than shifting the rows between them: moving row 0
        // onto row 2 turns [1,2,3,...] into [3,2,1,...].
        new ReorderCallback(main.adapter).onMove(list, first, row(main, 2));
        assertEquals(List.of(3, 2, 1, 4, 5, 6), shownIds(main));
        // first still holds channel 1 after the swap, so its star and its tap act on id 1, stored
        // as favorite_1.
        first.favoriteLayout.performClick();
        assertTrue(AdManager.readBoolean("favorite_1", false));
        first.rootView.performClick();
        PlayerActivity player = open(shadowOf(main).getNextStartedActivity());
        assertEquals("شبکه یک", ((android.widget.TextView) player.findViewById(R.id.name)).getText().toString());

        // A new main screen reads the saved order, so channel 3 is now on top.
        MainActivity again = mainScreen();
        assertEquals(List.of(3, 2, 1, 4, 5, 6), shownIds(again));
        assertEquals("ورزش", row(again, 0).nameText.getText().toString());
    }

    @Test
    public void savedOrderDropsGoneChannelsAndAppendsNewOnes() throws Exception {
        launch();
        AdManager.saveEncodedString("current_sort", "[5, 99, 2]");
        MainActivity main = mainScreen();
        // From [5, 99, 2]: 99 matches no channel and is dropped, 5 and 2 stay in front, and 1, 3,
        // 4, 6 follow in their shipped order; the cleaned list is saved back without spaces.
        assertEquals(List.of(5, 2, 1, 3, 4, 6), shownIds(main));
        assertEquals("[5,2,1,3,4,6]", AdManager.readString("current_sort", ""));
    }

    @Test
    public void favouriteToggleWorksBothWays() {
        MainActivity main = startMain();
        ChannelViewHolder row = row(main, 1);
        assertFalse(row.favoriteButton.isChecked());

        row.favoriteLayout.performClick();
        assertTrue(row.favoriteButton.isChecked());
        assertEquals(main.getString(R.string.favorite_add), ShadowToast.getTextOfLatestToast());
        // Each read passes a default opposite to the expected value, so the check fails unless a
        // value was really stored under favorite_2.
        assertTrue(AdManager.readBoolean("favorite_2", false));

        row.favoriteLayout.performClick();
        assertFalse(row.favoriteButton.isChecked());
        assertEquals(main.getString(R.string.favorite_remove), ShadowToast.getTextOfLatestToast());
        assertFalse(AdManager.readBoolean("favorite_2", true));
    }

    @Test
    public void tappingRowPlaysItsLinkWithUserAgent() throws Exception {
        MainActivity main = startMain();
        row(main, 2).rootView.performClick();
        PlayerActivity player = open(shadowOf(main).getNextStartedActivity());

        // VideoView keeps the link and the headers in private fields, which are read here by
        // reflection; row 2 is channel 3.
        assertEquals(Uri.parse("https://live.example.com/varzesh/index.m3u8"), ReflectionHelpers.getField(player.videoView, "mUri"));
        Map<String, String> headers = ReflectionHelpers.getField(player.videoView, "mHeaders");
        // The agent string carries Build.VERSION.RELEASE as Robolectric reports it.
        assertEquals("BestFreeTV/2.0 (Linux;Android " + android.os.Build.VERSION.RELEASE + ") ExoPlayerLib/2.11.4", headers.get("User-Agent"));
        assertEquals("ورزش", ((android.widget.TextView) player.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void eachCategoryButtonOpensItsCategory() {
        MainActivity main = startMain();
        LinearLayout categories = (LinearLayout) main.findViewById(R.id.categories);
        // Each button must start ChannelActivity with an id whose entry in AdManager.categoryNames
        // is the button's text; a missing extra would read as 0.
        assertEquals(23, categories.getChildCount());
        for (int i = 0; i < categories.getChildCount(); i++) {
            Button button = (Button) categories.getChildAt(i);
            button.performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(ChannelActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(button.getText().toString(), AdManager.categoryNames[intent.getIntExtra("id", 0)]);
        }
    }

    @Test
    public void rateDialogSendsHighRatingsToStoreAndHidesButton() {
        MainActivity main = startMain();
        main.findViewById(R.id.menu_comment).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);

        // Setting the rating is enough: the dialog acts on the change with no confirm button,
        // opening the Play Store page for this package.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=net.norrazo.bestfreetv", store.getDataString());
        assertTrue(AdManager.readBoolean("rated", false));
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.menu_comment).getVisibility());

        // The hidden menu item stays hidden on a rebuilt screen, so the choice outlives the
        // activity.
        MainActivity again = mainScreen();
        assertEquals(View.GONE, again.findViewById(R.id.menu_comment).getVisibility());
    }

    @Test
    public void rateDialogOnlyThanksLowRatings() {
        MainActivity main = startMain();
        main.findViewById(R.id.menu_comment).performClick();
        ((RatingBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ratingBar)).setRating(2);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("از نظر شما متشکریم", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndHelpMenus() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.menu_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT; its text comes from
        // app_share_text in the settings.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AdManager.config.getString("app_share_text"), share.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.menu_help).performClick();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.button1).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsLeaves() throws Exception {
        MainActivity main = startMain();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("برای خروج مجددا بازگشت را بزنید ...", ShadowToast.getTextOfLatestToast());

        // A real 1.6 s wait passes the 1.5 s window, so the next press warns again instead of
        // leaving: two toasts, and the screen is still not finishing.
        Thread.sleep(1600);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        // This press comes straight after the second toast, inside the window, so the screen
        // finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // config is shared static state, so turning show_exit_toast off reaches the new screen,
        // where a single press leaves with no warning.
        AdManager.config.put("show_exit_toast", false);
        MainActivity other = mainScreen();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
