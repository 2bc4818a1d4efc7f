/*
 * Runs one launch of the app end to end and writes a screenshot of the screen reached after the
 * splash. Control passes from the startup provider to the launcher activity resolved from the
 * manifest, then to whatever activity the splash starts; activityClass turns each intent's
 * component name into the class Robolectric builds.
 */
package com.belbenor.backgroundchanger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app under Robolectric, its host, as Android would. It creates the
 * manifest's startup provider, launches the launcher activity, lets the splash hand over and saves
 * the home screen as target/home.png. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Creating the androidx.startup provider under its conventional authority runs the
        // manifest's initializers before any activity, as process start would on a device.
        Robolectric.setupContentProvider(InitializationProvider.class, context.getPackageName() + ".androidx-startup");
        // Resolves the MAIN/LAUNCHER activity declared in the manifest.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        Intent next = null;
        // Each round advances the paused main-looper clock by 100 ms, so a delayed handover fires;
        // a 2000 ms delay takes 20 rounds. The loop has no bound and ends only when the splash
        // starts an activity.
        while (next == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Robolectric records the started intent but does not launch it, so the test builds that
        // activity itself.
        Activity home = Robolectric.buildActivity(activityClass(next), next).setup().get();
        View screen = home.getWindow().getDecorView();
        // setup() has already measured and laid out the decor view, so its size is the emulated
        // screen's; native graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Resolved against the working directory, which is the project root under Maven.
        File file = new File("target/home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(home.getClass().getSimpleName() + " saved as " + file);
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Throws ClassCastException if the named component is not an Activity.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}
