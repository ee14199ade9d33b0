/*
 * Exercises FavoriteActivity under Robolectric, with favorites seeded into the default shared
 * preferences before each launch. The main looper is paused, so every test advances it by hand:
 * idle(0) runs queued work, and longer idles let delayed page loads land. The adapter's rows are
 * read straight from the RecyclerView's ItemAdapter. A null row is the loading row, and the row
 * counts include rows that are not pictures. Besides list paging, the tests cover the empty state,
 * deleting by long press and by menu, the help dialog, the Up button, loadPage sizes, and the
 * loading row on its own.
 */
package com.melsatra.darchitecturedesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Stores each favorite with its file name as both key and value, picture_01.png to
     * picture_20.png for 20, and commits synchronously so the activity finds them when it is
     * created; idle(0) then runs the work posted during setup.
     */
    private static FavoriteActivity openWith(int favorites) {
        SharedPreferences.Editor editor = preferences().edit();
        for (int i = 1; i <= favorites; i++) {
            String name = String.format("picture_%02d.png", i);
            editor.putString(name, name);
        }
        editor.commit();
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        idle(0);
        return activity;
    }

    private static ItemAdapter adapter(FavoriteActivity activity) {
        return (ItemAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview_item)).getAdapter();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsFavoritesWithAdRowsAndLoadsTheShortLastPage() {
        FavoriteActivity activity = openWith(20);
        List<Object> rows = adapter(activity).items;
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_item);
        list.scrollToPosition(13);
        idle(0);
        assertEquals(15, rows.size());
        assertNull(rows.get(14));
        idle(2000);
        assertEquals(23, rows.size());
        assertFalse(rows.contains(null));
    }

    @Test
    public void withNothingSavedItToasts() {
        // With nothing saved, the toast is raised during launch and the adapter holds no rows, not
        // even a loading row.
        FavoriteActivity activity = openWith(0);
        assertEquals("No favorite items you have added yet", ShadowToast.getTextOfLatestToast());
        assertEquals(0, adapter(activity).getItemCount());
    }

    @Test
    public void longPressDeletesThatFavoriteAndTheRebuiltListLoadsEveryPage() {
        FavoriteActivity activity = openWith(30);
        idle(2000);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_item);
        String name = ((ImageItem) adapter(activity).items.get(1)).getFileName();
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // The finger is held past the system long-press timeout plus 200 ms of looper time, so the
        // long-press check posted on ACTION_DOWN runs before ACTION_UP arrives.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 200);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(0);
        // No preview was started, so the long press was not also taken as a tap; the positive
        // button of the confirm dialog then removes that one key, leaving 29.
        assertNull(shadowOf(activity).getNextStartedActivity());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(preferences().contains(name));
        assertEquals(29, preferences().getAll().size());
        // The list is rebuilt from 29 favorites. Three rounds of scrolling to the last row, each
        // followed by 2.5 s of looper time, load every page: 14 + 14 + 6 = 34 rows.
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(adapter(activity).getItemCount() - 1);
            idle(2500);
        }
        assertEquals(34, adapter(activity).getItemCount());
    }

    @Test
    public void menuDeletesAllShowsHelpAndUpFinishes() {
        FavoriteActivity activity = openWith(5);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_delete_all, 0));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(preferences().getAll().isEmpty());
        assertEquals(0, adapter(activity).getItemCount());

        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_help, 0));
        TextView title = (TextView) latestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Help", title.getText().toString());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadPageGivesAFullPageAShortLastPageThenNothing() {
        FavoriteActivity activity = openWith(20);
        activity.currentPage = 1;
        assertEquals(14, activity.loadPage().size());
        assertEquals(9, activity.loadPage().size());
        assertEquals(0, activity.loadPage().size());
    }

    @Test
    public void loadingRowIsSingleAndHidingOnAnEmptyListChangesNothing() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        ItemAdapter adapter = new ItemAdapter(new ArrayList<Object>(), list, null);
        adapter.hideLoading();
        assertTrue(adapter.items.isEmpty());
        adapter.addItem(new ImageItem());
        adapter.showLoading();
        adapter.showLoading();
        assertEquals(2, adapter.getItemCount());
        assertNull(adapter.items.get(1));
        adapter.hideLoading();
        assertEquals(1, adapter.getItemCount());
    }
}
