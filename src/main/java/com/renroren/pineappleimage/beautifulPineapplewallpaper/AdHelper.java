/*
 * Loads and shows full-screen interstitial ads from AdMob, Facebook Audience Network or Unity Ads.
 * The network is chosen by comparing the name given to setNetwork with three network names that
 * init reads from the "essence" preferences. There are two paths. loadAndShowAd loads an ad and
 * shows it from the load callback, for AdMob through showLoadedAd. preloadAd loads an ad that a
 * later isAdReady and showAd pair displays. Both paths count daily impressions and clicks under
 * date-stamped preference keys, per placement and overall. A nonzero swap value defers the show:
 * coaster is started for a result, and onActivityResult calls showReadyAd. All state is static, so
 * each load overwrites the activity and placement of the one before.
 */
package com.renroren.pineappleimage.beautifulPineapplewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdHelper {
    /**
     * The "essence" preferences. Nearly every method fetches them again on entry and after each
     * apply, and the listeners read whatever instance is stored here when their callback fires.
     */
    private static SharedPreferences prefs;
    /**
     * Application context of the activity last passed to showAd, used for the toasts in showAd and
     * showReadyAd.
     */
    private static Context appContext;
    /**
     * Activity from the latest loadAndShowAd or preloadAd, used for those methods' toasts and as
     * the Intent context in showLoadedAd.
     */
    private static Context toastContext;
    /**
     * Selects which ad object showReadyAd shows: true (set by showLoadedAd) picks the
     * loadAndShowAd objects, false (set by showAd) picks the preloaded ones.
     */
    private static boolean autoShow;
    /**
     * Facebook ad created by preloadAd and shown later through showAd and showReadyAd.
     */
    private static InterstitialAd facebookInterstitial;
    /**
     * Facebook ad created by loadAndShowAd and shown from its own onAdLoaded callback.
     */
    private static InterstitialAd facebookInterstitialLocal;
    /**
     * AdMob ad created by preloadAd; isAdReady reports its isLoaded state.
     */
    public static com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * AdMob ad created by loadAndShowAd; its onAdLoaded callback hands off to showLoadedAd.
     */
    private static com.google.android.gms.ads.InterstitialAd loadingAdMob;
    /**
     * Activity that last called showAd; it starts coaster in the swap case.
     */
    private static Activity hostActivity;
    /**
     * Request code used when starting coaster, and the only code onActivityResult acts on. init
     * parses it from a stored string, so a non-numeric value makes init throw
     * NumberFormatException.
     */
    private static int requestCode;
    /**
     * Activity of the most recent load of either kind. isAdReady and showAd compare its class name
     * with the caller's, and the listeners use it to show ads and re-fetch preferences.
     */
    private static Activity currentActivity;
    private static AdRequest adRequest;
    /**
     * Number of load calls since init; isAdReady returns false while it is zero.
     */
    private static int loadCount;
    /**
     * Lower-cased network name from setNetwork, compared by equals against the three names below.
     */
    private static String networkName;
    /**
     * Network names read in init. facebookNetwork also serves as init's run-once guard.
     */
    private static String facebookNetwork;
    private static String adMobNetwork;
    private static String unityNetwork;
    /**
     * Text appended to error codes and messages in logs and toasts.
     */
    private static String errorSuffix;
    /**
     * Placement of the latest loadAndShowAd. Its listeners read the field when a callback fires,
     * so a later loadAndShowAd changes which placement an earlier ad's clicks are counted under.
     */
    public static String lastPlacement;
    /**
     * Placement of the latest preloadAd, read the same way by the preload listeners.
     */
    public static String preloadPlacement;
    public static String lastPlacementCopy;
    /**
     * Removed from the date string to build the day stamp in every counter key.
     */
    private static String dateSeparator;
    /**
     * Placement of the latest showAd or showLoadedAd call.
     */
    public static String shownPlacement;
    /**
     * Unity game id and placement parsed by loadAndShowAd from "gameId#placement"; showReadyAd
     * uses the placement when autoShow is true.
     */
    public static String unityGameId = "";
    public static String unityPlacement = "";
    /**
     * Unity ids parsed by preloadAd; isAdReady and showReadyAd (when autoShow is false) use the
     * placement.
     */
    public static String unityGameIdPreload = "";
    public static String unityPlacementPreload = "";
    /**
     * Default for preference reads, and the replacement that strips dateSeparator from day stamps.
     */
    private static String empty;

    /**
     * Fallback string that init parses when the request code preference is missing.
     */
    private static String gottenDefault;

    /**
     * Lower-cases the name, so only network names stored in lower case can match. A null argument
     * throws here, and every later equals call on networkName throws until a name is set.
     */
    public static void setNetwork(String network){
        networkName = network.toLowerCase();
    }

    /**
     * Runs its body once per process. getString never returns null when given the empty default,
     * so facebookNetwork is non-null after the first pass even if its preference is missing.
     * Because facebookNetwork is assigned before the request code is parsed, a parse failure still
     * stops init from running its body again.
     */
    public static void init(Activity inputActivity){

        if(facebookNetwork == null){
            prefs = inputActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);
            // Resets the load counter that isAdReady checks.
            loadCount = 0;

            empty = "";
            errorSuffix = prefs.getString("avalanche",empty);
            gottenDefault = prefs.getString("rude",empty);
            facebookNetwork = prefs.getString("patty",empty);
            adMobNetwork = prefs.getString("yadaspati",empty);
            unityNetwork = prefs.getString("unnamed",empty);
            requestCode = Integer.parseInt(prefs.getString("gotten",gottenDefault));
            dateSeparator = "-";

        }
    }

    // Shows counted today for the placement, as recorded by showAd and showLoadedAd.
    public static long getDailyImpressions(Activity inputActivity, String placement) {
            // java.sql.Date.toString renders the local date as yyyy-mm-dd. Stripping the dashes
            // gives an eight-digit yyyymmdd stamp, so the key is "malls", then those eight digits,
            // then the placement, and the count starts over at local midnight.
            String todayString = (new Date(System.currentTimeMillis())).toString().replace(dateSeparator,empty);
            String placementDailyImpressions = "malls" + todayString + placement;
            prefs = inputActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);
            // Returns 0 when nothing has been recorded for this placement today.
            long imsSoFar = prefs.getLong(placementDailyImpressions, 0);

            return imsSoFar;
        }


    // Clicks counted today for the placement, as recorded by the ad listeners.
    public static long getDailyClicks(Activity inputActivity, String placement) {
        // Same day stamp as the impression counters, under the "emaan" prefix the click listeners
        // write to.
        String todayString = (new Date(System.currentTimeMillis())).toString().replace(dateSeparator,empty);
        String placementDailyClicks = "emaan" + todayString + placement;
        prefs = inputActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);

        // Returns 0 when no click has been recorded for this placement today.
        long clicksSoFar = prefs.getLong(placementDailyClicks, 0);
        return clicksSoFar;
    }


        // Counts the request; true after the first afterHowManyTimes requests, then every intervalValue-th one,
        // while the stored show count for the placement stays below maxShowsValue.
        public static Boolean shouldShow(Activity inputActivity, String placement, Long afterHowManyTimes, Long intervalValue, Long maxShowsValue) {

            // The per-placement request counter is stored under "jaldev" plus the placement and
            // persists across days.
            prefs = inputActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);
            SharedPreferences.Editor toCommit = prefs.edit();
            String showKey = "jaldev" + placement;
            Long showcount = prefs.getLong(showKey, 0);
            Long pastAfter;


            // The counter is incremented and saved before the decision, so calls that return false
            // also count. Null Long arguments throw on unboxing.
            showcount++;
            toCommit.putLong(showKey, showcount);
            toCommit.apply();
            prefs = inputActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);
            // Cap value for this placement, read fresh after the apply and compared with
            // maxShowsValue.
            Long mottoValue = prefs.getLong("motto" + placement, 0);


            // With afterHowManyTimes 2 and intervalValue 3, counts 1 and 2 return false. Count 3
            // gives pastAfter 0 and returns true, counts 4 and 5 return false, and count 6 returns
            // true. An intervalValue of 0 makes the modulo throw ArithmeticException.
            pastAfter = showcount - afterHowManyTimes - 1;
            if (showcount >= afterHowManyTimes + 1 && pastAfter % intervalValue == 0 && mottoValue < maxShowsValue) {
                return true;
            }

            return false;
        }


    /**
     * Loads an ad for the chosen network and shows it as soon as it loads. AdMob goes through
     * showLoadedAd, which counts an impression and honours swap. Facebook calls show directly, so
     * it counts no impression and ignores swap. Unity shows from its ready callback. Failures
     * surface only as prints and toasts.
     */
    public static void loadAndShowAd(String networkAdID, Activity inputActivity, Long swap, String placement) {
        prefs = inputActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);

        try {

            currentActivity = inputActivity;
            toastContext = inputActivity;
            lastPlacement = placement;
            lastPlacementCopy = placement;
            // Counting the load lets isAdReady stop returning false for a fresh process.
            loadCount++;
            if (networkName.equals(adMobNetwork)) {
                loadingAdMob = new com.google.android.gms.ads.InterstitialAd(inputActivity);
                loadingAdMob.setAdUnitId(networkAdID);
                adRequest = new AdRequest.Builder().build();
                // The listener captures swap and placement, but click counting reads the static
                // lastPlacement at callback time.
                loadingAdMob.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        if (loadingAdMob != null) {
                            // currentActivity is read when the callback fires, so the show goes to
                            // the activity of the latest load.
                            showLoadedAd(currentActivity, swap, placement);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        System.out.println(errorCode + errorSuffix);
                        // The "roswell" flag gates every toast in this class; printing and logging
                        // happen regardless.
                        if (prefs.getBoolean("roswell",false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                        SharedPreferences.Editor toCommit = prefs.edit();
                        // Leaving the app counts as a click. The placement key and the overall key
                        // (suffix from "mitul") are both put on one editor and applied together.
                        String todayString = (new Date(System.currentTimeMillis())).toString().replace(dateSeparator,empty);
                        String placementDailyClicks = "emaan" + todayString + lastPlacement;
                        Long clicksSoFar = prefs.getLong(placementDailyClicks, 0);
                        Long nextCount = clicksSoFar + 1;
                        toCommit.putLong(placementDailyClicks, nextCount);

                        String overallDailyClicks = "emaan" + todayString + prefs.getString("mitul",empty);
                        clicksSoFar = prefs.getLong(overallDailyClicks, 0);
                        nextCount = clicksSoFar + 1;
                        toCommit.putLong(overallDailyClicks, nextCount);
                        toCommit.apply();
                        // Preferences are fetched again through currentActivity after the apply.
                        prefs = currentActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);


                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

                // Loading is asynchronous; showing happens only in onAdLoaded.
                loadingAdMob.loadAd(adRequest);

            } else if (networkName.equals(facebookNetwork)) {

                // Replaces any previous loadAndShowAd Facebook ad in the shared field.
                facebookInterstitialLocal = new InterstitialAd(inputActivity, networkAdID);

                facebookInterstitialLocal.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Code to be executed when an ad encounters an error.
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("roswell",false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Code to be executed when an ad finishes loading.
                        if (facebookInterstitialLocal != null) {
                            // Shows immediately on load; this path does not go through
                            // showLoadedAd.
                            facebookInterstitialLocal.show();
                        }
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Each click increments both the per-placement and the overall click
                        // counter for today.
                        SharedPreferences.Editor toCommit = prefs.edit();
                        String todayString = (new Date(System.currentTimeMillis())).toString().replace(dateSeparator,empty);
                        String placementDailyClicks = "emaan" + todayString + lastPlacement;
                        Long clicksSoFar = prefs.getLong(placementDailyClicks, 0);
                        Long nextCount = clicksSoFar + 1;
                        toCommit.putLong(placementDailyClicks, nextCount);

                        String overallDailyClicks = "emaan" + todayString + prefs.getString("mitul",empty) ;
                        clicksSoFar = prefs.getLong(overallDailyClicks, 0);
                        nextCount = clicksSoFar + 1;
                        toCommit.putLong(overallDailyClicks, nextCount);
                        toCommit.apply();

                        prefs = currentActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                });

                facebookInterstitialLocal.loadAd();

            } else if (networkName.equals(unityNetwork)) {

                // The ad id must contain exactly one '#'. For example, "game#video" gives game id
                // "game" and placement "video". Any other split leaves both ids empty and only
                // shows the "dispenser" toast.
                String[] parts = networkAdID.split("#");
                unityGameId = "";
                unityPlacement = "";
                if(parts.length == 2) {
                    unityGameId = parts[0];
                    unityPlacement = parts[1];

                    // If the placement already reports ready, this call neither initializes nor
                    // shows anything.
                    if (!UnityAds.isReady(unityPlacement)) {
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                // Ready events for other placements are ignored; only the parsed
                                // placement is shown.
                                if (s.equals(unityPlacement)) {
                                    UnityAds.show(currentActivity, unityPlacement);
                                }

                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // COMPLETED and ERROR both increment the daily click counters,
                                // while SKIPPED leaves them unchanged.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor toCommit = prefs.edit();
                                    String todayString = (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, empty);
                                    String placementDailyClicks = "emaan" + todayString + lastPlacement;
                                    Long clicksSoFar = prefs.getLong(placementDailyClicks, 0);
                                    Long nextCount = clicksSoFar + 1;
                                    toCommit.putLong(placementDailyClicks, nextCount);

                                    String overallDailyClicks = "emaan" + todayString + prefs.getString("mitul", empty);
                                    clicksSoFar = prefs.getLong(overallDailyClicks, 0);
                                    nextCount = clicksSoFar + 1;
                                    toCommit.putLong(overallDailyClicks, nextCount);
                                    toCommit.apply();

                                    prefs = currentActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);

                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    // Do nothing, skipped
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    // Error
                                    SharedPreferences.Editor toCommit = prefs.edit();
                                    String todayString = (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, empty);
                                    String placementDailyClicks = "emaan" + todayString + lastPlacement;
                                    Long clicksSoFar = prefs.getLong(placementDailyClicks, 0);
                                    Long nextCount = clicksSoFar + 1;
                                    toCommit.putLong(placementDailyClicks, nextCount);

                                    String overallDailyClicks = "emaan" + todayString + prefs.getString("mitul", empty);
                                    clicksSoFar = prefs.getLong(overallDailyClicks, 0);
                                    nextCount = clicksSoFar + 1;
                                    toCommit.putLong(overallDailyClicks, nextCount);
                                    toCommit.apply();

                                    prefs = currentActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);

                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("roswell",false)) {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("roswell",false));
                    }
                }else{
                    if (prefs.getBoolean("roswell",false)) {
                        // Shown when the ad id does not split into exactly two parts.
                        Toast.makeText(toastContext, prefs.getString("dispenser",empty), Toast.LENGTH_LONG).show();
                    }
                }

            }

        }catch(Exception e){
            // Any exception thrown during setup lands here, including the one from an unset
            // networkName, and is only printed and optionally toasted.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("roswell",false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Loads an ad without showing it. The results go into adMobInterstitial, facebookInterstitial
     * or the Unity preload ids, which isAdReady checks and showAd (through showReadyAd with
     * autoShow false) displays. Each call replaces the previously preloaded object.
     */
    public static void preloadAd(String networkAdID, Activity inputActivity, String placement) {
        prefs = inputActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);

        try {

            currentActivity = inputActivity;
            toastContext = inputActivity;
            preloadPlacement = placement;
            lastPlacementCopy = placement;
            // Counts toward the loadCount check in isAdReady, just as loadAndShowAd does.
            loadCount++;
            if (networkName.equals(adMobNetwork)) {
                adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(inputActivity);
                adMobInterstitial.setAdUnitId(networkAdID);
                adRequest = new AdRequest.Builder().build();
                adMobInterstitial.setAdListener(new AdListener() {

                    // Nothing happens on load; readiness is queried later through isLoaded in
                    // isAdReady.
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        Log.e("hostel", errorCode + errorSuffix);
                        if (prefs.getBoolean("roswell",false)) {
                        Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                        SharedPreferences.Editor toCommit = prefs.edit();

                        // Preloaded ad clicks are counted under preloadPlacement, read when the
                        // callback fires.
                        String todayString = (new Date(System.currentTimeMillis())).toString().replace(dateSeparator,empty);
                        String placementDailyClicks = "emaan" + todayString + preloadPlacement;
                        Long clicksSoFar = prefs.getLong(placementDailyClicks, 0);
                        Long nextCount = clicksSoFar + 1;
                        toCommit.putLong(placementDailyClicks, nextCount);

                        String overallDailyClicks = "emaan" + todayString + prefs.getString("mitul",empty);
                        clicksSoFar = prefs.getLong(overallDailyClicks, 0);
                        nextCount = clicksSoFar + 1;
                        toCommit.putLong(overallDailyClicks, nextCount);
                        toCommit.apply();
                        prefs = currentActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

                adMobInterstitial.loadAd(adRequest);

            } else if (networkName.equals(facebookNetwork)) {

                // Replaces any earlier preloaded Facebook ad in the shared field.
                facebookInterstitial = new InterstitialAd(inputActivity, networkAdID);

                facebookInterstitial.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Code to be executed when an ad encounters an error.
                        Log.e("hostel",adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("roswell",false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Nothing happens on load; isAdReady polls isAdLoaded instead.
                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Same two-key click counting as the other listeners, keyed by
                        // preloadPlacement.
                        SharedPreferences.Editor toCommit = prefs.edit();
                        String todayString = (new Date(System.currentTimeMillis())).toString().replace(dateSeparator,empty);
                        String placementDailyClicks = "emaan" + todayString + preloadPlacement;
                        Long clicksSoFar = prefs.getLong(placementDailyClicks, 0);
                        Long nextCount = clicksSoFar + 1;
                        toCommit.putLong(placementDailyClicks, nextCount);

                        String overallDailyClicks = "emaan" + todayString + prefs.getString("mitul",empty);
                        clicksSoFar = prefs.getLong(overallDailyClicks, 0);
                        nextCount = clicksSoFar + 1;
                        toCommit.putLong(overallDailyClicks, nextCount);
                        toCommit.apply();

                        prefs = currentActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                });

                facebookInterstitial.loadAd();

            } else if (networkName.equals(unityNetwork)) {

                // Same "gameId#placement" format as in loadAndShowAd. Here a malformed id leaves
                // both preload ids empty without a toast.
                String[] parts = networkAdID.split("#");
                unityGameIdPreload = "";
                unityPlacementPreload = "";
                if(parts.length == 2) {
                    unityGameIdPreload = parts[0];
                    unityPlacementPreload = parts[1];


                    if (!UnityAds.isReady(unityPlacementPreload)) {
                        // This listener never shows anything; readiness is checked through
                        // UnityAds.isReady in isAdReady.
                        UnityAds.initialize(currentActivity, unityGameIdPreload, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor toCommit = prefs.edit();
                                    String todayString = (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, empty);
                                    // Finish events from this listener are counted under
                                    // preloadPlacement, like the other preloaded ads' clicks.
                                    String placementDailyClicks = "emaan" + todayString + preloadPlacement;
                                    Long clicksSoFar = prefs.getLong(placementDailyClicks, 0);
                                    Long nextCount = clicksSoFar + 1;
                                    toCommit.putLong(placementDailyClicks, nextCount);

                                    String overallDailyClicks = "emaan" + todayString + prefs.getString("mitul", empty);
                                    clicksSoFar = prefs.getLong(overallDailyClicks, 0);
                                    nextCount = clicksSoFar + 1;
                                    toCommit.putLong(overallDailyClicks, nextCount);
                                    toCommit.apply();

                                    prefs = currentActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);

                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    // Do nothing, skipped
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    // Error
                                    SharedPreferences.Editor toCommit = prefs.edit();
                                    String todayString = (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, empty);
                                    // ERROR is counted like COMPLETED, under preloadPlacement.
                                    String placementDailyClicks = "emaan" + todayString + preloadPlacement;
                                    Long clicksSoFar = prefs.getLong(placementDailyClicks, 0);
                                    Long nextCount = clicksSoFar + 1;
                                    toCommit.putLong(placementDailyClicks, nextCount);

                                    String overallDailyClicks = "emaan" + todayString + prefs.getString("mitul", empty);
                                    clicksSoFar = prefs.getLong(overallDailyClicks, 0);
                                    nextCount = clicksSoFar + 1;
                                    toCommit.putLong(overallDailyClicks, nextCount);
                                    toCommit.apply();

                                    prefs = currentActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);

                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("roswell",false)) {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("roswell",false));
                    }
                }

            }else{
                if (prefs.getBoolean("roswell",false)) {
                    // Reached for an unrecognised network name; the message is read through
                    // toastContext's preferences.
                    Toast.makeText(toastContext, toastContext.getSharedPreferences("essence", Context.MODE_PRIVATE).getString("dispenser",empty), Toast.LENGTH_LONG).show();
                }
            }

        }catch(Exception e){
            System.out.println(e.getMessage());
            // Unlike loadAndShowAd, the exception here is both printed and logged with
            // errorSuffix.
            Log.e("hostel",e.getMessage() + errorSuffix);
            if (prefs.getBoolean("roswell",false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Returns true only when a load has happened, the caller has the same activity class as the
     * latest load, and the preloaded ad for the current network reports loaded. The comparison
     * uses class names, so a new instance of the same activity class also matches.
     */
    public static boolean isAdReady(Activity inputActivity) {
        if (currentActivity == null) {
            return false;
        }
        if (inputActivity == null) {
            return false;
        }
        prefs = inputActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);

        // A different activity class skips every check and falls through to false.
        if (currentActivity.getLocalClassName().equals(inputActivity.getLocalClassName())) {

            try {
                // Before any load in this process, no ad object can be ready.
                if (loadCount == 0){
                    return false;
                }

                if (networkName.equals(adMobNetwork)) {

                    // A null check is needed because a loadAndShowAd call alone leaves
                    // adMobInterstitial unset.
                    if (adMobInterstitial == null) {
                        return false;
                    }
                    return adMobInterstitial.isLoaded();
                }else if (networkName.equals(facebookNetwork)) {

                    if (facebookInterstitial == null) {
                        return false;
                    }
                    return facebookInterstitial.isAdLoaded();
                }else if (networkName.equals(unityNetwork)) {

                    // As a side effect, clears the loadAndShowAd Unity ids, then asks Unity only
                    // about the preloaded placement.
                    unityGameId = "";
                    unityPlacement = "";
                    return UnityAds.isReady(unityPlacementPreload);
                }else{
                    if (prefs.getBoolean("roswell",false)) {
                        Toast.makeText(inputActivity, prefs.getString("dispenser",empty), Toast.LENGTH_LONG).show();
                    }
                    return false;
                }

            } catch (Exception e) {
                Log.e("hostel",e.getMessage() + errorSuffix);
                if (prefs.getBoolean("roswell",false)) {
                    Toast.makeText(inputActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
        // Reached for a mismatched activity class and after any exception caught above.
        return false;

    }
    /**
     * Shows the preloaded ad after counting one impression for the placement and one overall. It
     * acts only when the caller's class matches the activity of the latest load; otherwise it
     * shows the "puppies" toast. The impression is counted before the show is attempted.
     */
    public static void showAd(Activity inputActivity, long swappableValue, String placement){
        prefs = inputActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);
        // False makes showReadyAd pick the preloaded objects.
        autoShow = false;

        try {

            hostActivity = inputActivity;
            appContext = inputActivity.getApplicationContext();

            if (currentActivity.getLocalClassName().equals(hostActivity.getLocalClassName())) {
                shownPlacement = placement;
                SharedPreferences.Editor toCommit = prefs.edit();
                // Impression keys use the "malls" prefix, the same day stamp, and either the
                // placement or the "mitul" value.
                String todayString = (new Date(System.currentTimeMillis())).toString().replace(dateSeparator,empty);
                String placementDailyImpressions = "malls" + todayString + placement;
                Long imsSoFar = prefs.getLong(placementDailyImpressions, 0);
                Long nextCount = imsSoFar + 1;
                toCommit.putLong(placementDailyImpressions, nextCount);

                String overallDailyImpressions = "malls" + todayString + prefs.getString("mitul",empty) ;
                imsSoFar = prefs.getLong(overallDailyImpressions, 0);
                nextCount = imsSoFar + 1;
                toCommit.putLong(overallDailyImpressions, nextCount);

                toCommit.apply();
                prefs = inputActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);

                // With a nonzero swap value, coaster is started for a result and the show waits
                // for onActivityResult; with zero, the ad is shown now.
                if (swappableValue != 0) {
                    Intent servIntent = new Intent(appContext, coaster.class);
                    servIntent.putExtra("swap", swappableValue);
                    servIntent.putExtra("listening", prefs.getString("listening",empty));
                    // The result is delivered to hostActivity; onActivityResult acts only on this
                    // requestCode together with RESULT_OK.
                    hostActivity.startActivityForResult(servIntent, requestCode);
                } else {
                    showReadyAd();
                }
            }else{
                if (prefs.getBoolean("roswell",false)) {
                    Toast.makeText(appContext, prefs.getString("puppies",empty), Toast.LENGTH_LONG).show();
                }
            }

        }catch(Exception e){
            Log.e("hostel",e.getMessage() + errorSuffix);
            if (prefs.getBoolean("roswell",false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called by the AdMob onAdLoaded callback in loadAndShowAd. It counts impressions like showAd
     * but without the activity-class check, and sets autoShow so showReadyAd picks the
     * loadAndShowAd objects.
     */
    public static void showLoadedAd(Activity inputActivity, long swappableValue, String placement){
        prefs = inputActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);
        autoShow = true;

        try {
                shownPlacement = placement;
                SharedPreferences.Editor toCommit = prefs.edit();
                String todayString = (new Date(System.currentTimeMillis())).toString().replace(dateSeparator,empty);
                String placementDailyImpressions = "malls" + todayString + placement;
                Long imsSoFar = prefs.getLong(placementDailyImpressions, 0);
                Long nextCount = imsSoFar + 1;
                toCommit.putLong(placementDailyImpressions, nextCount);

                String overallDailyImpressions = "malls" + todayString + prefs.getString("mitul",empty) ;
                imsSoFar = prefs.getLong(overallDailyImpressions, 0);
                nextCount = imsSoFar + 1;
                toCommit.putLong(overallDailyImpressions, nextCount);

                toCommit.apply();
                prefs = inputActivity.getSharedPreferences("essence", Context.MODE_PRIVATE);

                if (swappableValue != 0) {
                    // In the swap case, the "dimm" value is copied into "nationally" before
                    // coaster starts; showReadyAd later writes the "navroz" value to the same key
                    // before showing.
                    SharedPreferences.Editor toCommit2 = prefs.edit();
                    String returnValue = prefs.getString("dimm",empty);
                    toCommit2.putString("nationally",returnValue);
                    toCommit2.apply();
                    // Both the Intent context and the starting activity come from the latest load,
                    // not from the inputActivity argument.
                    Intent servIntent = new Intent(toastContext, coaster.class);
                    servIntent.putExtra("swap", swappableValue);
                    servIntent.putExtra("listening", prefs.getString("listening",empty));
                    currentActivity.startActivityForResult(servIntent, requestCode);
                } else {
                    showReadyAd();
                }

        }catch(Exception e){
            if (prefs.getBoolean("roswell",false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Releases the ad objects for the current network. AdMob references are set to null; Facebook
     * ads are destroyed but stay in their fields; Unity needs nothing. If networkName was never
     * set, nothing happens.
     */
    public static void destroyAds(Activity inputActivity) {
        try {
            if (networkName != null) {
                if (networkName.equals(adMobNetwork)) {
                    if (adMobInterstitial != null) {
                        adMobInterstitial = null;
                    }
                    if (loadingAdMob != null) {
                        loadingAdMob = null;
                    }

                } else if (networkName.equals(facebookNetwork)) {
                    if (facebookInterstitial != null) {
                        facebookInterstitial.destroy();
                    }
                    if (facebookInterstitialLocal != null) {
                        facebookInterstitialLocal.destroy();
                    }
                } else if (networkName.equals(unityNetwork)) {
                    // nothing to release
                } else {
                    if (prefs.getBoolean("roswell",false)) {
                        // Reached for an unrecognised network name.
                        Toast.makeText(inputActivity, prefs.getString("dispenser",empty), Toast.LENGTH_LONG).show();
                    }
                }

            }
        }catch(Exception e){
            Log.e("hostel",e.getMessage());
            if (prefs.getBoolean("roswell",false)) {
                Toast.makeText(inputActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Other request codes and any result other than RESULT_OK are ignored, so no ad is shown, for
     * example, when coaster returns cancelled.
     */
    static void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (reqCode == requestCode) {
            if(resultCode == Activity.RESULT_OK){
                showReadyAd();
            }
        }
    }

    /**
     * Shows the ad object chosen by networkName and autoShow. Just before each show, the "navroz"
     * value is copied into "nationally". A missing AdMob or Facebook object is skipped silently.
     * Unity is shown by placement id without a readiness check.
     */
    static void showReadyAd() {
        try{
            // Reads the shared prefs field as it stands, so it relies on an earlier method having
            // set it.
            String listeningBack = prefs.getString("navroz",empty);

            if (networkName.equals(adMobNetwork)) {
                if(autoShow) {
                    if (loadingAdMob != null) {
                        prefs.edit().putString("nationally", listeningBack).apply();
                        loadingAdMob.show();
                    }
                }else{
                    if (adMobInterstitial != null) {
                        prefs.edit().putString("nationally", listeningBack).apply();
                        adMobInterstitial.show();
                    }
                }

            } else if (networkName.equals(facebookNetwork)) {
                if(autoShow) {
                    if (facebookInterstitialLocal != null) {
                        prefs.edit().putString("nationally", listeningBack).apply();
                        facebookInterstitialLocal.show();
                    }
                }else{
                    if (facebookInterstitial != null) {
                        prefs.edit().putString("nationally", listeningBack).apply();
                        facebookInterstitial.show();
                    }
                }

            } else if (networkName.equals(unityNetwork)) {

                if(autoShow) {
                    prefs.edit().putString("nationally", listeningBack).apply();
                    // Uses the loadAndShowAd placement, which is empty if isAdReady has run since
                    // that load.
                    UnityAds.show(currentActivity, unityPlacement);
                }else{
                    prefs.edit().putString("nationally", listeningBack).apply();
                    // Uses the placement parsed by the latest preloadAd.
                    UnityAds.show(currentActivity, unityPlacementPreload);
                }

            } else {
                // Reached for an unrecognised network name; the message goes through the
                // appContext set by showAd.
                if (prefs.getBoolean("roswell",false)) {
                    Toast.makeText(appContext, prefs.getString("dispenser",empty), Toast.LENGTH_LONG).show();
                }
            }

        }catch(Exception e){
            // Exceptions from the show calls are logged and optionally toasted, never rethrown.
            Log.e("hostel",e.getMessage());
            if (prefs.getBoolean("roswell",false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
