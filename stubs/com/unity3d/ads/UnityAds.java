// Stand-in for the Unity Ads SDK (ad services are not rebuilt): the placements asked about with
// isReady become ready once initialize has run, each reported to the listener on the main thread;
// showing a ready placement reports its start, then its completed finish.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED, SHOW_ERROR }

    private static final Set<String> asked = new LinkedHashSet<>();
    private static final Set<String> ready = new LinkedHashSet<>();
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (gameId.isEmpty()) {
                listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "empty game id");
                return;
            }
            for (String placement : new ArrayList<>(asked)) {
                ready.add(placement);
                listener.onUnityAdsReady(placement);
            }
        });
    }

    public static boolean isReady(String placement) {
        asked.add(placement);
        return ready.contains(placement);
    }

    public static void show(Activity activity, String placement) {
        if (listener == null) {
            return;
        }
        if (ready.contains(placement)) {
            listener.onUnityAdsStart(placement);
            listener.onUnityAdsFinish(placement, FinishState.COMPLETED);
        } else {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement not ready: " + placement);
        }
    }
}
