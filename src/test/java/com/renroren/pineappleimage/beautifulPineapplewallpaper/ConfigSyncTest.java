/*
 * Helpers that AdsTest reuses, plus tests of how medina syncs its config with a database node. The
 * node's path joins the "radiation" and "seaside" preferences; the stored config's version is in
 * "pinball" and its JSON is in "wonder". A launch with Play Services compares the node's sulphur
 * with that version: it pushes defaults to an empty node and stores a newer remote config, and in
 * every other case shown it applies the stored config.
 */
package com.renroren.pineappleimage.beautifulPineapplewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {
    /**
     * Installing or removing this package in the shadow package manager decides whether a launch
     * reaches the database at all.
     */
    private static final String PLAY_SERVICES = "com.google.android.gms";

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("essence", 0);
    }

    static long initialVersion() {
        return Long.parseLong(prefs().getString("copyright", ""));
    }

    /** The first launch, without Play Services, fills the preferences that name the node. */
    static DatabaseReference firstLaunchAndEmptyNode() {
        LaunchTest.launch();
        DatabaseReference node = FirebaseDatabase.getInstance().getReference(prefs().getString("radiation", "") + prefs().getString("seaside", ""));
        node.setValue(null);
        return node;
    }

    static void playServices(boolean installed) {
        if (installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = PLAY_SERVICES;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        } else {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(PLAY_SERVICES);
        }
    }

    /** A config that lets every launch pass the random-day gate. */
    static AppConfig config(String robbins, String banner, String fullScreen) {
        AppConfig config = new AppConfig();
        config.chaaruhaas = 1000;
        config.thrill = 2;
        config.tightly = 1;
        config.robbins = robbins;
        config.delightful21 = banner;
        config.delightful22 = fullScreen;
        return config;
    }

    static void seed(DatabaseReference node, long version, AppConfig config) {
        ConfigNode remote = new ConfigNode();
        remote.sulphur = version;
        remote.anonymous = config;
        node.setValue(remote);
    }

    static AppConfig stored() {
        return new Gson().fromJson(prefs().getString("wonder", ""), AppConfig.class);
    }

    /**
     * The listener's answer arrives through the main looper, so read[0] is filled only after idle
     * and stays null for an empty node or a cancelled read; the array holds the value because the
     * callback can only write to an effectively final local.
     */
    static ConfigNode read(DatabaseReference node) {
        ConfigNode[] read = new ConfigNode[1];
        node.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot.getValue(ConfigNode.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return read[0];
    }

    private String testMode() {
        return prefs().getString("thenappan", "");
    }

    @Test
    public void firstLaunchStoresTheDefaultsAndPushesThemToTheEmptyNode() {
        DatabaseReference node = firstLaunchAndEmptyNode();
        assertEquals(initialVersion(), prefs().getLong("pinball", 0));
        AppConfig defaults = stored();
        assertEquals(Long.parseLong(prefs().getString("briefs", "")), defaults.thrill);
        assertEquals(prefs().getString("shade", ""), defaults.robbins);

        playServices(true);
        medina activity = LaunchTest.launch();

        ConfigNode pushed = read(node);
        assertEquals(initialVersion(), pushed.sulphur);
        assertEquals(new Gson().toJson(defaults), new Gson().toJson(pushed.anonymous));
        assertEquals(activity.randomDay <= defaults.chaaruhaas, prefs().getBoolean("noticeable", true));
    }

    @Test
    public void aNewerRemoteConfigIsDownloadedStoredAndApplied() {
        DatabaseReference node = firstLaunchAndEmptyNode();
        seed(node, initialVersion() + 5, config(testMode(), "", ""));
        playServices(true);
        LaunchTest.launch();

        assertEquals(initialVersion() + 5, prefs().getLong("pinball", 0));
        assertEquals(2, stored().thrill);
        assertEquals(1, stored().tightly);
        assertTrue(prefs().getBoolean("roswell", false));
    }

    @Test
    public void theStoredConfigIsAppliedWhenTheRemoteMatchesOrCannotBeRead() {
        DatabaseReference node = firstLaunchAndEmptyNode();
        long version = initialVersion() + 5;
        seed(node, version, config(testMode(), "", ""));
        playServices(true);
        LaunchTest.launch();
        AppConfig changed = config(testMode(), "", "");
        changed.thrill = 40;

        seed(node, version, changed);
        LaunchTest.launch();
        assertEquals(2, stored().thrill);
        assertTrue(prefs().getBoolean("roswell", false));

        seed(node, 999, changed);
        LaunchTest.launch();
        assertEquals(2, stored().thrill);
        assertEquals(version, prefs().getLong("pinball", 0));
        assertTrue(prefs().getBoolean("roswell", false));

        seed(node, version + 1, changed);
        playServices(false);
        LaunchTest.launch();
        assertEquals(2, stored().thrill);
        assertTrue(prefs().getBoolean("roswell", false));

        playServices(true);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LaunchTest.launch();
        assertEquals(2, stored().thrill);
        assertTrue(prefs().getBoolean("roswell", false));
    }

    @Test
    public void theGatesTurnAdsOffForTheDayAndTestModeOn() {
        DatabaseReference node = firstLaunchAndEmptyNode();
        AppConfig config = config(prefs().getString("shade", ""), "", "");
        config.chaaruhaas = 0;
        seed(node, initialVersion() + 1, config);
        playServices(true);
        LaunchTest.launch();
        assertFalse(prefs().getBoolean("noticeable", true));
        assertFalse(prefs().getBoolean("roswell", true));

        String banner = prefs().getString("yadaspati", "") + ",ca-app-pub-1/1,5,5,0,1,1000,0";
        seed(node, initialVersion() + 2, config(testMode(), banner, ""));
        medina activity = LaunchTest.launch();
        assertTrue(prefs().getBoolean("noticeable", false));
        assertTrue(prefs().getBoolean("roswell", false));
        assertEquals(0, AdHelper.getDailyImpressions(activity, prefs().getString("kavi", "")));
    }
}
