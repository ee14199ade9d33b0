/*
 * Exercises MainActivity, the home screen: the splash fragment that goes away after its time, the
 * toolbar title, the button images, and the background. It also checks where each button and menu
 * item leads. The main looper is driven by hand, so splash timing is tested in looper time,
 * including when the activity is stopped or recreated before the splash ends. The Play Store
 * fallback is tested by telling Robolectric to reject intents that nothing resolves.
 */
package com.melsatra.darchitecturedesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs queued main-looper work first, so any menu setup posted during launch has happened
     * before the item is invoked; the assertion fails if the id is not in the menu.
     */
    private static void clickToolbarItem(MainActivity activity, int id) {
        idle(0);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }

    @Test
    public void homeShowsSplashThenTitleButtonsAndBackground() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle(0);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("SplashScreen"));
        idle(3500);
        assertNull(activity.getFragmentManager().findFragmentByTag("SplashScreen"));

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        for (int id : new int[]{R.id.tombol_satu, R.id.tombol_dua, R.id.tombol_tiga, R.id.tombol_favorit}) {
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        }
        assertNotNull(activity.findViewById(R.id.background).getBackground());
    }

    @Test
    public void splashGoesWhenTheAppIsLeftOrRotatedBeforeItEnds() {
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        left.pause().saveInstanceState(new Bundle()).stop();
        idle(3500);
        left.start().resume();
        idle(0);
        assertNull(left.get().getFragmentManager().findFragmentByTag("SplashScreen"));

        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        rotated.recreate();
        idle(3500);
        assertNull(rotated.get().getFragmentManager().findFragmentByTag("SplashScreen"));
    }

    @Test
    public void eachButtonOpensItsScreenWithNoAdServed() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int[] buttons = {R.id.tombol_satu, R.id.tombol_dua, R.id.tombol_tiga};
        int[] titles = {R.string.tombol_satu, R.string.tombol_dua, R.string.tombol_tiga};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(GalleryActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(activity.getString(titles[i]), opened.getStringExtra("title"));
            assertEquals(String.valueOf(i + 1), opened.getStringExtra("gallery_id"));
        }
        activity.findViewById(R.id.tombol_favorit).performClick();
        assertEquals(FavoriteActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        clickToolbarItem(activity, R.id.action_about);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertEquals(activity.getString(R.string.app_name) + " version : 1.1", message);
    }

    @Test
    public void moreAppsOpensMarketThenWebStoreWhenNoMarket() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        clickToolbarItem(activity, R.id.action_more_app);
        assertEquals(Uri.parse("market://search?q=pub:Handcraft Studio"),
            shadowOf(activity).getNextStartedActivity().getData());

        Uri web = Uri.parse("https://play.google.com/store/apps/developer?id=Handcraft+Studio");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        clickToolbarItem(activity, R.id.action_more_app);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void backAsksBeforeClosingAndNoStays() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Closing Application", title.getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
