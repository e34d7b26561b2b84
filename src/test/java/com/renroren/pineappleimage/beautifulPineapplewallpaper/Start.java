/*
 * Runs the app's launcher activity on a simulated device and prints what its screen shows, without
 * an emulator. main runs the single test through JUnitCore and exits with its outcome. The test
 * installs Play Services, resolves the launcher activity from the manifest and starts it with the
 * launch intent. It then waits for the preview bitmap and prints the gallery, the selection, the
 * preview size and the three buttons' labels.
 */
package com.renroren.pineappleimage.beautifulPineapplewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, on Robolectric's simulated device: the device has Play
 * Services, the launcher activity is opened, and what its screen holds is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Exit code 0 only when the test passed, so scripts can check the run; each failure's
        // trace is printed first.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(context.getPackageManager()).installPackage(playServices);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch.getComponent();
        // Loaded by name from the launch intent, so whichever activity the manifest marks as
        // launcher is started.
        Activity activity = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), launch).setup().get();
        ImageView preview = activity.findViewById(R.id.subway);
        // The AsyncTask executor is not replaced here, so the decode may finish on another thread;
        // idling and sleeping in turn waits up to about 5 s (100 rounds of 50 ms).
        for (int wait = 0; wait < 100 && !(preview.getDrawable() instanceof BitmapDrawable); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        Gallery gallery = activity.findViewById(R.id.manga);
        String[] names = activity.getResources().getStringArray(R.array.washer);
        System.out.println("Launched " + component.flattenToShortString());
        System.out.println("Gallery: " + gallery.getCount() + " wallpapers " + String.join(", ", names));
        System.out.println("Selected: " + names[gallery.getSelectedItemPosition()]);
        BitmapDrawable shown = (BitmapDrawable) preview.getDrawable();
        // A null drawable prints "none" once the wait runs out.
        System.out.println("Preview: " + (shown == null ? "none" : shown.getBitmap().getWidth() + "x" + shown.getBitmap().getHeight()));
        System.out.println("Buttons: " + ((Button) activity.findViewById(R.id.consuming)).getText() + ", "
                + ((Button) activity.findViewById(R.id.courtney)).getText() + ", "
                + ((Button) activity.findViewById(R.id.academic)).getText());
    }
}
