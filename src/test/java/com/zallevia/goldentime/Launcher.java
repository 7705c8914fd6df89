/*
 * Runs the app end to end on the JVM. main runs the nested Start class through JUnitCore under
 * Robolectric, prints the trace of each failure, and exits with 0 or 1. Start resolves the
 * package's launch intent and builds each activity from the intent it received. It lets the main
 * looper run until that activity starts another, and stops when none is started in time or a class
 * cannot be loaded. The last screen is drawn with native graphics.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: the stand-in server, then the app from its launcher (Application first),
 * following each activity it starts; prints each one's texts and saves the last screen as a PNG.
 */
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {

        @BeforeClass
        public static void server() {
            StandInServer.shared();
        }

        @Test
        public void start() throws Exception {
            // The host's part: a device decodes the app's sounds, Robolectric's MediaPlayer is told them.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            // This is null when the package has no launcher activity; then nothing is built and no
            // PNG is written.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            Activity activity = null;
            while (intent != null) {
                String name = intent.getComponent().getClassName();
                Class<? extends Activity> type;
                try {
                    // The class is loaded by its name from the intent, so the walk needs no
                    // compile-time reference to each screen.
                    type = Class.forName(name).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    System.out.println("-> " + name + " (not in the build yet)");
                    break;
                }
                // setup() takes the activity through create, start and resume, so its layout
                // exists before texts are read.
                activity = Robolectric.buildActivity(type, intent).setup().get();
                // settle returns the next intent, or null after its limit; null ends the loop once
                // this screen has been printed.
                intent = settle(activity);
                System.out.println("== " + name);
                printTexts(activity.getWindow().getDecorView());
            }
            // activity holds the last screen built; it is null only when no launch intent was
            // found or the first class could not be loaded.
            if (activity != null) {
                View root = activity.getWindow().getDecorView();
                // Uses the decor view's laid-out size; with GraphicsMode NATIVE, draw produces
                // real pixels.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // The path is relative: a target directory must exist under the working directory,
                // or FileOutputStream throws.
                try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screen saved to target/start.png");
            }
        }

        /** Runs the main looper until the activity starts another one, or for five seconds. */
        private static Intent settle(Activity activity) throws InterruptedException {
            // 100 rounds of 50 ms each; every round first runs the main-looper tasks that are due,
            // then checks for a started activity.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    return next;
                }
                // A real sleep rather than looper time, so work on other threads has wall time to
                // finish and post back.
                Thread.sleep(50);
            }
            return null;
        }

        /**
         * Walks the view tree depth first; a view that is not VISIBLE hides its whole subtree, and
         * empty TextViews are skipped.
         */
        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("   " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
