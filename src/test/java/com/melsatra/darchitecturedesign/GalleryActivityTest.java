/*
 * Exercises GalleryActivity, opened with a title and a gallery_id extra just as the home buttons
 * send them. The tests check each gallery's single page of pictures and hidden ad rows, the
 * loading row that appears near the end and then goes, and that tapping a picture starts the
 * preview while a long press does nothing. Rows are read from the RecyclerView's ItemAdapter after
 * the main looper has been advanced.
 */
package com.melsatra.darchitecturedesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Puts in the two extras the screen reads and takes the activity through create, start and
     * resume in one call.
     */
    private static GalleryActivity open(String galleryId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
            .putExtra("title", "Gallery " + galleryId)
            .putExtra("gallery_id", galleryId);
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    private static List<Object> rows(GalleryActivity activity) {
        return ((ItemAdapter) activity.recyclerView.getAdapter()).items;
    }

    @Test
    public void eachGalleryShowsItsOwnPageWithAdRows() {
        Set<String> seen = new HashSet<>();
        for (String id : new String[]{"1", "2", "3"}) {
            GalleryActivity activity = open(id);
            idle(2000);
            assertEquals("Gallery " + id, activity.getSupportActionBar().getTitle().toString());
            List<Object> rows = rows(activity);
            assertEquals(14, rows.size());
            for (int i = 0; i < rows.size(); i++) {
                if (i % 7 == 0) {
                    NativeExpressAdView ad = (NativeExpressAdView) rows.get(i);
                    assertEquals(View.GONE, ad.getVisibility());
                } else {
                    assertTrue(seen.add(((ImageItem) rows.get(i)).getFileName()));
                }
            }
        }
        assertEquals(36, seen.size());
    }

    @Test
    public void nearTheEndTheLoadingRowShowsThenNothingPastPageCount() {
        GalleryActivity activity = open("1");
        idle(0);
        activity.recyclerView.scrollToPosition(13);
        idle(0);
        List<Object> rows = rows(activity);
        assertEquals(15, rows.size());
        assertNull(rows.get(14));
        idle(2000);
        assertEquals(14, rows.size());
        assertFalse(rows.contains(null));
    }

    @Test
    public void tappingAPictureOpensItsPreviewAndUpFinishes() {
        GalleryActivity activity = open("2");
        idle(0);
        ImageItem picture = (ImageItem) rows(activity).get(1);
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreiviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("file:///android_asset/items/" + picture.getFileName(), preview.getStringExtra("image_path"));
        assertEquals(picture.getFileName(), preview.getStringExtra("file_name"));

        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
