/*
 * Exercises ImagePreiviewActivity, opened with an asset URL and a file name. The picture is loaded
 * on another thread, so the tests alternate real sleeps with idling the main looper until a bitmap
 * appears. The tests cover the zoom hint toast, the error image for a missing file, the sharing
 * and wallpaper buttons, which write the shown picture to Pictures/shae/1.jpg and start a chooser,
 * and adding to favorites.
 */
package com.melsatra.darchitecturedesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImagePreiviewActivityTest {

    private static ImagePreiviewActivity open(String fileName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreiviewActivity.class)
            .putExtra("image_path", "file:///android_asset/items/" + fileName)
            .putExtra("file_name", fileName);
        return Robolectric.buildActivity(ImagePreiviewActivity.class, intent).setup().get();
    }

    /** Width of the bitmap that the image loader hands over on its own thread, once it has. */
    private static int shownBitmapWidth(ImagePreiviewActivity activity) throws InterruptedException {
        // Up to 200 rounds of 20 ms real sleep give the loader about 4 s. Each round also idles
        // 300 ms of looper time so that posted results are applied. The helper returns 0 if no
        // BitmapDrawable ever appears.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            if (activity.imageView.getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap().getWidth();
            }
        }
        return 0;
    }

    private static void tap(ImagePreiviewActivity activity, int itemId) {
        activity.findViewById(R.id.bottom_navigation).findViewById(itemId).performClick();
    }

    @Test
    public void showsThePictureOrTheErrorImageAndTheZoomHint() throws Exception {
        ImagePreiviewActivity activity = open("picture_05.png");
        assertEquals("Pinch to zoom image", ShadowToast.getTextOfLatestToast());
        // The existing file ends with a bitmap 120 wide. A missing name ends with a different
        // bitmap, 48 wide, which is the error image.
        assertEquals(120, shownBitmapWidth(activity));

        assertEquals(48, shownBitmapWidth(open("missing.png")));
    }

    @Test
    public void shareAndWallpaperSaveTheShownPictureForTheirChoosers() throws Exception {
        ImagePreiviewActivity activity = open("picture_07.png");
        // Waits for the picture first, because both buttons save what is shown.
        shownBitmapWidth(activity);
        File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shae"), "1.jpg");

        tap(activity, R.id.action_share);
        assertTrue(saved.length() > 0);
        // The started intent is a chooser; the actual send intent is carried inside it under
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The file is deleted first, so its nonzero length afterwards proves the wallpaper button
        // wrote it again.
        saved.delete();
        tap(activity, R.id.action_wallpaper);
        assertTrue(saved.length() > 0);
        Intent wallpaper = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, wallpaper.getAction());
        assertEquals(Uri.fromFile(saved), wallpaper.getData());
    }

    @Test
    public void addingToFavoritesTwiceKeepsOneEntry() {
        ImagePreiviewActivity activity = open("picture_09.png");
        tap(activity, R.id.action_favorite);
        tap(activity, R.id.action_favorite);
        assertEquals("Successfully added to favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonMap("picture_09.png", "picture_09.png"),
            PreferenceManager.getDefaultSharedPreferences(activity).getAll());
    }
}
