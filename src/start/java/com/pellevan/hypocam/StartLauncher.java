package com.pellevan.hypocam;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pellevan.hypocam.host.HostTestRunner;
import com.pellevan.hypocam.host.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, with the stand-ins of stubs/ in place, lets it
 * run for three seconds and saves a picture of its window to target/start.png. Run it with the
 * README's start command.
 */
@RunWith(HostTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {
    @Test
    public void start() throws Exception {
        StandIns.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update check runs 100 ms after the start and asks the news server.
        for (int i = 0; i < 30; ++i) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target", "start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("page: " + activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + (dialog != null && dialog.isShowing() ? "showing" : "none"));
        System.out.println("window saved to " + file.getAbsolutePath());
    }
}
