/*
 * Tests of launch and gallery behavior, plus launch, wallpaper and preview helpers that other test
 * classes share. A launch fills the "essence" preferences, counts itself in "crowne" and lists
 * every drawable named in R.array.washer in the gallery. Selecting an item decodes the full
 * wallpaper through an AsyncTask into the preview, and the tests control that task's executor.
 */
package com.renroren.pineappleimage.beautifulPineapplewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Builds a new medina each call and idles the looper, so the work it posts at start, such as
     * the config sync, has run before it returns.
     */
    static medina launch() {
        medina activity = Robolectric.buildActivity(medina.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Decodes the full drawable directly, giving a reference the preview and the device wallpaper
     * are compared against.
     */
    static Bitmap wallpaper(medina activity, int position) {
        String name = activity.getResources().getStringArray(R.array.washer)[position];
        return BitmapFactory.decodeResource(activity.getResources(),
                activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()));
    }

    /**
     * Throws if the preview holds no bitmap yet, so callers must let the decode run first.
     */
    static Bitmap preview(medina activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.subway)).getDrawable()).getBitmap();
    }

    @Test
    public void launchLoadsTheEncodedPreferencesCountsItAndShowsEveryWallpaper() {
        // Runs each AsyncTask's background work at once on the calling thread, so the first
        // preview exists when launch returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        medina activity = launch();
        SharedPreferences prefs = activity.getSharedPreferences("essence", 0);

        List<String> networks = Arrays.asList(prefs.getString("yadaspati", ""), prefs.getString("patty", ""), prefs.getString("unnamed", ""));
        assertFalse(networks.contains(""));
        assertEquals(3, new HashSet<>(networks).size());
        // "crowne" counts launches, so it reads 1 here and 2 after the second launch; "overnight"
        // is still 0 because no wallpaper has been set.
        assertEquals(1, prefs.getLong("crowne", 0));
        assertEquals(0, prefs.getLong("overnight", 1));

        Gallery gallery = activity.findViewById(R.id.manga);
        int wallpapers = activity.getResources().getStringArray(R.array.washer).length;
        assertTrue(wallpapers >= 3);
        assertEquals(wallpapers, gallery.getCount());
        List<Integer> thumbnailWidths = new ArrayList<>();
        for (int i = 0; i < wallpapers; i++) {
            ImageView item = (ImageView) gallery.getAdapter().getView(i, null, gallery);
            assertNotNull(item.getDrawable());
            thumbnailWidths.add(item.getDrawable().getIntrinsicWidth());
        }
        // Distinct widths show each item has its own image rather than one repeated drawable.
        assertEquals(wallpapers, new HashSet<>(thumbnailWidths).size());
        assertEquals(wallpaper(activity, 0).getWidth(), preview(activity).getWidth());

        launch();
        assertEquals(2, prefs.getLong("crowne", 0));
    }

    @Test
    public void selectingAnotherWallpaperDecodesItIntoThePreviewAndCancelsAnUnfinishedDecode() {
        List<Runnable> decodes = new ArrayList<>();
        // Queues the decodes instead of running them, so their order can be chosen.
        ShadowPausedAsyncTask.overrideExecutor(decodes::add);
        medina activity = launch();
        Gallery gallery = activity.findViewById(R.id.manga);

        gallery.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        gallery.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Running the newest decode first and the older ones after must still leave position 2 in
        // the preview, so a superseded decode cannot overwrite a later selection.
        Collections.reverse(decodes);
        decodes.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap expected = wallpaper(activity, 2);
        assertEquals(expected.getWidth(), preview(activity).getWidth());
        assertEquals(expected.getHeight(), preview(activity).getHeight());
        assertEquals(expected.getPixel(0, 0), preview(activity).getPixel(0, 0));
    }
}
