/*
 * Starts a BackendServer on a free port, points CommunUtils.connectUrl at it, builds MainActivity
 * under Robolectric, and then builds each activity the current one starts until one starts
 * nothing. It then runs the main looper for about a second of real time so background answers
 * arrive, draws the last activity's decor view into a bitmap and writes it out as a PNG. The
 * server is stopped in the finally block whatever step fails.
 */
package com.lorrerix.DoctorYS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;
import com.lorrerix.utils.CommunUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android opens it: the stand-in backend, then MainActivity, then each activity
 * it starts in turn; writes the screen that shows to target/screen.png. Run it with
 * {@code mvn test -Dtest=AppLauncher}; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Port 0 lets the OS choose a free port, and baseUrl() then carries the port that was
        // actually bound.
        BackendServer server = BackendServer.start(0);
        // This must be set before the first setup(), because onCreate runs inside setup() and can
        // already send requests.
        CommunUtils.connectUrl = server.baseUrl();
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next;
            // Only the newest activity is asked for a started intent, so an intent started by an
            // activity that has already been replaced is never followed.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            }
            // Each of the 100 rounds moves looper time on by 10 ms and sleeps 10 ms of wall time,
            // so background threads get about one real second to post their answers.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            View decor = activity.getWindow().getDecorView();
            // Bitmap.createBitmap throws if the decor view was never laid out and has a width or
            // height of 0.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target directory must already
            // exist or FileOutputStream throws.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(activity.getClass().getName() + " shows; screen written to " + png);
        } finally {
            server.stop();
        }
    }
}
