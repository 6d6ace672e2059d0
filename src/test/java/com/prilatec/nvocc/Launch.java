/*
 * Walks the app from StartActivity through each screen it opens by itself, saving a PNG of each
 * one and printing the class of the last screen shown. After each shot, the main looper runs two
 * seconds of simulated time. If no activity was started in that time the walk stops; otherwise the
 * started class is built from the intent and becomes the next screen. Native graphics mode makes
 * drawing into the bitmap produce real pixels.
 */
package com.prilatec.nvocc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.prilatec.nvocc.view.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would: the server stand-in up, StartActivity launched, each
 * screen it reaches saved as target/screens/N-Name.png and the showing activity printed.
 * Run: mvn -q test -Dtest=Launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppCase {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        int n = 1;
        while (true) {
            shot(activity, n++);
            // Two seconds covers the one-second wait StartActivity keeps before opening the login
            // screen, as LoginTest shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // The class comes from the intent's component name, so any screen the app starts can
            // be followed without listing it.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("showing: " + activity.getClass().getSimpleName());
    }

    private static void shot(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. createBitmap throws if the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
