/*
 * Tests the set, save and share buttons (consuming, courtney and academic) on the second
 * wallpaper, with AsyncTask work run inline. Set writes the device wallpaper; save copies the raw
 * resource into Downloads and registers it with MediaStore; share sends a FileProvider content Uri
 * through a chooser. Counters and the "suns" message go to the "essence" preferences, and india
 * shows that message. Save and share first ask for storage permission and run only on a granted
 * answer.
 */
package com.renroren.pineappleimage.beautifulPineapplewallpaper;

import static com.renroren.pineappleimage.beautifulPineapplewallpaper.LaunchTest.wallpaper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WallpaperJobsTest {
    private medina activity;
    private SharedPreferences prefs;

    @Before
    public void launchOnTheSecondWallpaper() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = LaunchTest.launch();
        prefs = activity.getSharedPreferences("essence", 0);
        ((Gallery) activity.findViewById(R.id.manga)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FileProvider keeps its roots in a static cache, so clearing it makes each test resolve Uris
     * against its own storage directories.
     */
    @After
    public void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * listFiles gives null when Downloads does not exist yet; an empty array keeps the length
     * checks simple.
     */
    private File[] downloads() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Consumes the next started activity, so callers must first drop any start made before
     * india's.
     */
    private String indiaText() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(india.class.getName(), next.getComponent().getClassName());
        india shown = Robolectric.buildActivity(india.class, next).setup().get();
        return ((TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /**
     * Byte equality with the raw resource shows the file is copied as is, not re-encoded; exactly
     * one file must exist.
     */
    private File[] assertSecondWallpaperInDownloads() throws Exception {
        File[] files = downloads();
        assertEquals(1, files.length);
        String name = activity.getResources().getStringArray(R.array.washer)[1];
        assertTrue(files[0].getName().contains(name));
        try (InputStream original = activity.getResources().openRawResource(
                activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()))) {
            assertArrayEquals(original.readAllBytes(), Files.readAllBytes(files[0].toPath()));
        }
        return files;
    }

    private void assertSavedSecondWallpaper() throws Exception {
        File[] files = assertSecondWallpaperInDownloads();
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues row = insert.getContentValues();
        assertEquals(files[0].getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("image/*", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(3, row.size());
        assertEquals(1, prefs.getLong("blacks", 0));
        assertEquals(1, prefs.getLong("diocese", 0));
        assertEquals(prefs.getString("howell", "") + files[0].getName(), prefs.getString("suns", ""));
        assertEquals(prefs.getString("suns", ""), indiaText());
    }

    private Uri sharedUri() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(prefs.getString("hindu", ""), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void setMakesTheSelectedWallpaperTheDeviceWallpaper() {
        click(R.id.consuming);

        Bitmap set = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Bitmap expected = wallpaper(activity, 1);
        assertEquals(expected.getWidth(), set.getWidth());
        assertEquals(expected.getPixel(0, 0), set.getPixel(0, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, prefs.getLong("overnight", 0));
        assertEquals(1, prefs.getLong("poetic", 0));
        assertEquals(prefs.getString("jivitesh", ""), prefs.getString("suns", ""));
        assertEquals(prefs.getString("suns", "x"), indiaText());
    }

    @Test
    public void saveWithPermissionCopiesTheSelectedWallpaperIntoDownloads() throws Exception {
        grantStorage();
        click(R.id.courtney);
        assertSavedSecondWallpaper();
        // A second save still leaves exactly one file in Downloads.
        click(R.id.courtney);
        assertSecondWallpaperInDownloads();
    }

    @Test
    public void shareSendsTheSelectedWallpaperAsPngThroughAChooser() throws Exception {
        grantStorage();
        click(R.id.academic);

        Uri stream = sharedUri();
        assertEquals("content", stream.getScheme());
        assertEquals(activity.getPackageName(), stream.getAuthority());
        assertEquals("image/png", activity.getContentResolver().getType(stream));
        try (InputStream shared = activity.getContentResolver().openInputStream(stream)) {
            Bitmap sent = BitmapFactory.decodeStream(shared);
            assertEquals(wallpaper(activity, 1).getWidth(), sent.getWidth());
            assertEquals(wallpaper(activity, 1).getPixel(0, 0), sent.getPixel(0, 0));
        }
    }

    @Test
    public void withoutPermissionSaveAndShareAskFirstAndRunOnlyWhenGranted() throws Exception {
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        click(R.id.courtney);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drops the intent the permission request itself started, so that the later assertions see
        // only what the job starts.
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, downloads().length);
        assertNull(shadowOf(activity).getNextStartedActivity());

        grantStorage();
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSavedSecondWallpaper();

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.academic);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(sharedUri());
    }
}
