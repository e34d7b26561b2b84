/*
 * Robolectric tests that drive medina's ads through AdHelper, whose state is static, so the tests
 * read its fields directly. Each test begins with a first launch that fills the "essence"
 * preferences and empties the database node, then installs Play Services so that later launches
 * sync with the node. launchWith then seeds a newer config whose banner slot goes in delightful21
 * and whose full-screen slot goes in delightful22, builds medina and idles the main looper so the
 * sync and ad loads finish. Network names, placement keys and texts come from the preferences
 * through key(), so assertions compare against the app's own values.
 */
package com.renroren.pineappleimage.beautifulPineapplewallpaper;

import static com.renroren.pineappleimage.beautifulPineapplewallpaper.ConfigSyncTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The node whose path the first launch's preferences name; every launchWith writes its config
     * here.
     */
    private DatabaseReference node;
    /**
     * Raised before each seed, so the first launchWith writes initialVersion()+1, the next +2 and
     * so on; a version equal to the stored one would leave the new config unused, as
     * ConfigSyncTest shows.
     */
    private long version;
    /**
     * The latest launch's controller, kept so that tests can pause and resume that same activity.
     */
    private ActivityController<medina> controller;

    /**
     * Returns "" when the preference is absent, so a missing value shows up as a failed comparison
     * rather than a null.
     */
    private static String key(String key) {
        return prefs().getString(key, "");
    }

    /**
     * Builds the comma-separated line AdSlot parses, after network and id: impression cap, click
     * cap, after, interval, max shows, swap. For example, "5,5,0,1,1000,300" means caps of 5 and
     * 5, after 0, interval 1, max shows 1000 and a 300 ms coaster.
     */
    private static String slot(String network, String id, String caps) {
        return key(network) + "," + id + "," + caps;
    }

    /**
     * Runs only tasks already due at the current fake time; delayed posts, such as coaster's
     * finish, stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void firstLaunchWithPlayServicesAfterIt() {
        node = ConfigSyncTest.firstLaunchAndEmptyNode();
        ConfigSyncTest.playServices(true);
    }

    /** Launches medina with a newer remote config, as a user opening the app gets it. */
    private medina launchWith(String robbins, String banner, String fullScreen) {
        // The pre-increment makes every seeded version strictly newer than the one the previous
        // launch stored.
        ConfigSyncTest.seed(node, ConfigSyncTest.initialVersion() + ++version, ConfigSyncTest.config(robbins, banner, fullScreen));
        controller = Robolectric.buildActivity(medina.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Passes the "shade" value as robbins, which is the default robbins; the "thenappan" value
     * instead turns test mode on.
     */
    private medina launchWith(String banner, String fullScreen) {
        return launchWith(key("shade"), banner, fullScreen);
    }

    /** Lets coaster run for its swap time and hands its result back to the activity that opened it. */
    private int passCoaster(medina activity, long swap) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(coaster.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(swap, started.intent.getLongExtra("swap", 0));
        assertEquals(key("outlying"), started.intent.getStringExtra("listening"));
        coaster screen = Robolectric.buildActivity(coaster.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(swap));
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
        return started.requestCode;
    }

    @Test
    public void theBannerSlotShowsAtOnceOrAfterCoasterAndTheFullScreenSlotPreloads() {
        medina activity = launchWith(slot("yadaspati", "ca-app-pub-1/1", "5,5,0,1,1000,0"), "");
        assertEquals(1, AdHelper.getDailyImpressions(activity, key("kavi")));
        assertEquals(1, AdHelper.getDailyImpressions(activity, key("mitul")));
        assertEquals(key("navroz"), key("nationally"));

        activity = launchWith(slot("yadaspati", "ca-app-pub-1/1", "5,5,0,1,1000,300"), slot("yadaspati", "ca-app-pub-1/2", "5,5,0,1,1000,300"));
        assertEquals(2, AdHelper.getDailyImpressions(activity, key("kavi")));
        assertEquals(key("dimm"), key("nationally"));
        assertEquals(key("learned"), AdHelper.lastPlacementCopy);
        assertTrue(AdHelper.isAdReady(activity));

        passCoaster(activity, 300);
        assertEquals(key("navroz"), key("nationally"));
        assertTrue(AdHelper.isAdReady(activity));
        assertEquals(0, AdHelper.getDailyImpressions(activity, key("learned")));
    }

    @Test
    public void aReturnKeepsTheReadyFullScreenAdOnlyForItsPlacementAndElsePreloadsAgain() {
        medina activity = launchWith("", slot("yadaspati", "ca-app-pub-1/2", "5,5,0,1,1000,0"));
        InterstitialAd preloaded = AdHelper.adMobInterstitial;
        controller.pause().resume();
        idle();
        assertSame(preloaded, AdHelper.adMobInterstitial);

        AdHelper.loadAndShowAd("ca-app-pub-1/1", activity, 0L, key("kavi"));
        controller.pause().resume();
        idle();
        assertNotSame(preloaded, AdHelper.adMobInterstitial);
        assertTrue(AdHelper.isAdReady(activity));

        preloaded = AdHelper.adMobInterstitial;
        AdHelper.showAd(activity, 0, key("learned"));
        assertFalse(AdHelper.isAdReady(activity));
        controller.pause().resume();
        idle();
        assertNotSame(preloaded, AdHelper.adMobInterstitial);
        assertTrue(AdHelper.isAdReady(activity));
    }

    /**
     * Moves through the gallery with the arrow keys, as a user does, until it opens coaster, and
     * checks that the gallery's item view request that opened it was the adAt-th one.
     */
    private ShadowActivity.IntentForResult scrollToAd(medina activity, long adAt) {
        Gallery gallery = activity.findViewById(R.id.manga);
        Set<View> requested = Collections.newSetFromMap(new IdentityHashMap<>());
        gallery.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                requested.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // adapterCount is read before scrolling so that its growth during the moves can be set
        // against the children added.
        int counted = activity.adapterCount;
        // Stops at the first pending start-for-result, capped at 40 moves so that a test with no
        // ad cannot loop forever.
        for (int move = 0; move < 40 && shadowOf(activity).peekNextStartedActivityForResult() == null; move++) {
            // Moves 0 to 6 go right, 7 to 13 go left, then right again, so the selection swings
            // back and forth instead of stopping at an end.
            int key = move / 7 % 2 == 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
            gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            // Moving the clock a second per move makes delayed work posted by the move due before
            // idle runs it.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            idle();
        }
        // adAt must equal the children added minus the growth of adapterCount; for adAt 8, twelve
        // added children require adapterCount to have grown by 4.
        assertEquals(adAt, counted + requested.size() - activity.adapterCount);
        // Peeks, leaving the start pending for passCoaster or for the caller to take.
        return shadowOf(activity).peekNextStartedActivityForResult();
    }

    @Test
    public void scrollingTheGalleryShowsThePreloadedAdAfterCoaster() {
        medina activity = launchWith("", slot("yadaspati", "ca-app-pub-1/2", "5,5,0,1,1000,500"));
        ShadowActivity.IntentForResult started = scrollToAd(activity, 2 + 6);
        assertEquals(1, AdHelper.getDailyImpressions(activity, key("learned")));
        assertEquals(1, AdHelper.getDailyImpressions(activity, key("mitul")));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(started.requestCode + 1, Activity.RESULT_OK, new Intent());
        assertTrue(AdHelper.isAdReady(activity));

        // Discards the canceled start, which scrollToAd only peeked, so that the next scroll waits
        // for a new one.
        shadowOf(activity).getNextStartedActivityForResult();
        scrollToAd(activity, 1 + 1);
        passCoaster(activity, 500);
        assertEquals(key("navroz"), key("nationally"));
        assertFalse(AdHelper.isAdReady(activity));
        assertEquals(2, AdHelper.getDailyImpressions(activity, key("learned")));
    }

    @Test
    public void shouldShowCountsRequestsThenAnswersAfterAndEveryIntervalBelowMaxShows() {
        medina activity = launchWith("", "");
        StringBuilder answers = new StringBuilder();
        for (int request = 0; request < 7; request++) {
            answers.append(AdHelper.shouldShow(activity, "rule", 2L, 3L, 1L) ? 'T' : 'F');
        }
        assertEquals("FFTFFTF", answers.toString());
        assertFalse(AdHelper.shouldShow(activity, "rule", 2L, 1L, 0L));
    }

    @Test
    public void theDailyImpressionAndClickCapsStopASlotPerPlacement() {
        medina activity = launchWith(slot("yadaspati", "ca-app-pub-1/1", "1,5,0,1,1000,0"), "");
        assertEquals(1, AdHelper.getDailyImpressions(activity, key("kavi")));
        activity = launchWith(slot("yadaspati", "ca-app-pub-1/1", "1,5,0,1,1000,0"), slot("yadaspati", "ca-app-pub-1/2", "1,5,0,1,1000,0"));
        assertEquals(1, AdHelper.getDailyImpressions(activity, key("kavi")));
        AdHelper.showAd(activity, 0, key("learned"));
        assertEquals(1, AdHelper.getDailyImpressions(activity, key("learned")));

        activity = launchWith(slot("unnamed", "7#capA", "5,1,0,1,1000,0"), "");
        assertEquals(1, AdHelper.getDailyClicks(activity, key("kavi")));
        activity = launchWith(slot("unnamed", "7#capB", "5,1,0,1,1000,0"), "");
        assertEquals(1, AdHelper.getDailyClicks(activity, key("kavi")));
        assertEquals(1, AdHelper.getDailyClicks(activity, key("mitul")));
    }

    @Test
    public void eachNetworkLoadsReportsReadyShowsAndIsDestroyed() {
        medina activity = launchWith("", "");
        String[][] networks = {{"yadaspati", "ca-app-pub-1/2"}, {"patty", "123_456"}, {"unnamed", "7#each"}};
        for (String[] network : networks) {
            AdHelper.setNetwork(key(network[0]).toUpperCase());
            AdHelper.preloadAd(network[1], activity, key("learned"));
            idle();
            assertTrue(network[0], AdHelper.isAdReady(activity));
            AdHelper.showAd(activity, 0, key("learned"));
            AdHelper.destroyAds(activity);
            assertEquals(network[0], network[0].equals("unnamed"), AdHelper.isAdReady(activity));
        }
        assertEquals(1, AdHelper.getDailyClicks(activity, key("learned")));

        // destroyAds runs before idle lets the load finish, so the later completion must not make
        // the ad ready.
        AdHelper.setNetwork(key("patty"));
        AdHelper.preloadAd("123_456", activity, key("learned"));
        AdHelper.destroyAds(activity);
        idle();
        assertFalse(AdHelper.isAdReady(activity));

        AdHelper.setNetwork(key("unnamed"));
        // The unnamed banner adds one click to its placement and raises the "mitul" count to 2,
        // which also holds the earlier click.
        AdHelper.loadAndShowAd("7#banner", activity, 0L, key("kavi"));
        idle();
        assertEquals(1, AdHelper.getDailyClicks(activity, key("kavi")));
        assertEquals(2, AdHelper.getDailyClicks(activity, key("mitul")));
    }

    @Test
    public void errorsToastOnlyInTestMode() throws Exception {
        medina activity = launchWith("", "");
        AdHelper.setNetwork(key("yadaspati"));
        AdHelper.preloadAd("", activity, key("learned"));
        AdHelper.setNetwork("elsewhere");
        AdHelper.preloadAd("1", activity, key("learned"));
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        activity = launchWith(key("thenappan"), "", "");
        AdHelper.setNetwork(key("yadaspati"));
        AdHelper.preloadAd("", activity, key("learned"));
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(key("avalanche")));
        AdHelper.setNetwork("elsewhere");
        AdHelper.preloadAd("1", activity, key("learned"));
        assertEquals(key("dispenser"), ShadowToast.getTextOfLatestToast());

        Field appContext = AdHelper.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null); // as in a new process, where no showAd has run yet
        int toasts = ShadowToast.shownToastCount();
        assertFalse(AdHelper.isAdReady(activity));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(key("dispenser"), ShadowToast.getTextOfLatestToast());
    }
}
