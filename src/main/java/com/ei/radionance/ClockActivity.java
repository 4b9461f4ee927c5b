/*
 * Shows a full-screen digital clock locked to portrait. onCreate loads the layout and font, then
 * setupClock hides the system bars and posts a self-rescheduling runnable to a main-looper
 * handler. Each run writes the current 12-hour time in one of four colors picked at random, then
 * posts itself again one minute later. onDestroy removes the pending post so the loop ends with
 * the activity.
 */
package com.ei.radionance;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ClockActivity extends AppCompatActivity {
    /**
     * Bound to the main looper so the runnable can update the TextView. setupClock and onDestroy
     * must use this same instance.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    TextView clockTextView;
    /**
     * Kept as a field so onDestroy can pass the exact posted instance to removeCallbacks. A newly
     * created runnable would not match it.
     */
    Runnable updateClockRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        clockTextView = findViewById(R.id.clockTextView);
        // Applied before setupClock posts the first run, so the first time shown already uses this
        // font.
        Typeface typeface = ResourcesCompat.getFont(this, R.font.digital_7);
        clockTextView.setTypeface(typeface);
        setupClock();
    }

    private void setupClock() {
        // Immersive full screen
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        updateClockRunnable = createClockRunnable(clockTextView, handler);
        // Uses post rather than postDelayed so the time appears at once instead of a minute later.
        handler.post(updateClockRunnable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callbacks breaks the postDelayed chain. Without it the runnable keeps
        // rescheduling itself and keeps the destroyed activity's views alive.
        handler.removeCallbacks(updateClockRunnable);
    }

    /*************************************************************************************************/
    /************************************ OTHER METHODS **********************************************/
    /*************************************************************************************************/

    private int getRandomColor() {
        // nextInt(4) returns 0 to 3, so each of the four colors is equally likely, and two
        // consecutive runs can repeat a color.
        Random random = new Random();
        int[] colors = {R.color.clockRed, R.color.clockGreen, R.color.clockBlue, R.color.clockOrange};
        int randomColorId = colors[random.nextInt(colors.length)];

        return ContextCompat.getColor(getApplicationContext(), randomColorId);
    }

    private Runnable createClockRunnable(TextView clockTextView, Handler handler) {
        return new Runnable() {
            @Override
            public void run() {
                // "hh:mm a" gives 12-hour time, so 14:05 shows as 02:05 plus the locale's PM
                // marker. The fixed 60000 ms delay keeps the offset of the first run: started at
                // 10:00:45, the text changes at 10:01:45, 10:02:45 and so on.
                String currentTime = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date());
                clockTextView.setText(currentTime);
                clockTextView.setTextColor(getRandomColor());
                // Refresh once a minute
                handler.postDelayed(this, 60000);
            }
        };
    }
}
