package com.renroren.pineappleimage.beautifulPineapplewallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * The screen shown before a full-screen ad: shows the "listening" text and, after "swap" ms,
 * finishes with RESULT_OK so that AdHelper shows the ad. Left earlier, it ends with the default
 * RESULT_CANCELED and no ad is shown.
 */
public class coaster extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra("listening"));
        setContentView(message);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, getIntent().getLongExtra("swap", 0));
    }
}
