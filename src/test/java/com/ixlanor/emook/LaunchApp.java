/*
 * Runs the app from launch to main screen for a person to look at. It starts whatever activity the
 * launch intent names and clears the first-launch guide if it appears. It then builds the next
 * activity from the intent the splash started, prints each grid result and saves a PNG of the
 * window. AppTestBase supplies the server and fresh DAOs.
 */
package com.ixlanor.emook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.ixlanor.emook.app.R;
import com.ixlanor.emook.data.vo.EmotionSearchResult;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the server stand-in on this machine, then the launcher activity as
 * Android starts it, through the first-launch guide to the main screen, whose "#" list is printed
 * and drawn to target/screenshot.png. Not part of the test run; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        System.out.println("server stand-in at " + server.url());
        Application app = RuntimeEnvironment.getApplication();
        // The launcher comes from the package manager rather than a fixed class, so the run
        // follows whatever activity the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // Three seconds of main-looper time let the splash's delayed steps run; after that, on a
        // first launch, the guide's pager exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewPager guide = splash.findViewById(R.id.viewPager);
        if (guide != null) {
            // The done button only appears on the last page, so the pager is moved there before
            // the click; on a later launch there is no pager, and this step is skipped.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            splash.findViewById(R.id.doneBtn).performClick();
        }
        waitUntil(splash::isFinishing);

        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(screen, next).setup().get();
        GridView list = main.findViewById(R.id.resultGridView);
        // Real time passes for background loading before the main looper is idled, so their posted
        // results reach the grid.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(main.getClass().getSimpleName() + " lists:");
        for (int i = 0; i < list.getCount(); i++) {
            EmotionSearchResult result = (EmotionSearchResult) list.getItemAtPosition(i);
            // Uses the first GIF emotion of each result as its cover; get(0) throws if a result's
            // GIF group is empty.
            System.out.println("  #" + result.getLabel() + "  cover " + result.getGifEmotionGroup().getEmotions().get(0).getContent());
        }

        View root = main.getWindow().getDecorView();
        // With w360dp-h640dp at xxhdpi (3 pixels per dp) the window is 1080 by 1920 pixels; native
        // graphics mode makes draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Relative to the working directory; the target folder must exist, because
        // FileOutputStream does not create it.
        File file = new File("target/screenshot.png");
        FileOutputStream out = new FileOutputStream(file);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
