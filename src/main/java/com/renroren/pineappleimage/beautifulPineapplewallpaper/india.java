package com.renroren.pineappleimage.beautifulPineapplewallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened after a wallpaper is set or saved; shows the "suns" message that medina stored just
 * before.
 */
public class india extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(getSharedPreferences("essence", MODE_PRIVATE).getString("suns", ""));
        setContentView(message);
    }
}
