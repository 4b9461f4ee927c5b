package com.ei.radionance;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a device would (see Host), with the stub server up: runs
 * MainActivity's main looper for launcher.seconds (default 15), prints what the toolbar and the
 * now-playing bar show and writes a screenshot to target/radionance.png. It asserts nothing and is
 * not part of the test run: README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void run() throws Exception {
        Host.prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Host.run(1000L * Integer.getInteger("launcher.seconds", 15));
        System.out.println("Toolbar:     " + activity.getSupportActionBar().getTitle()
                + " | " + activity.getSupportActionBar().getSubtitle());
        System.out.println("Now playing: " + ((TextView) activity.findViewById(R.id.tvStationName)).getText()
                + " | " + ((TextView) activity.findViewById(R.id.tvNowPlaying)).getText());
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/radionance.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot:  " + out);
    }
}
