/*
 * Base for Robolectric tests of the app. Before each test it starts the local AppServer once per
 * JVM, publishes its url as the system property emook.url, and clears the DAO singletons.
 * waitUntil polls a condition while running the main looper. launchToMainScreen goes from
 * SplashActivity to FragmentTabActivity with the guide skipped.
 */
package com.ixlanor.emook;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.ixlanor.emook.app.MainApplication;
import com.ixlanor.emook.app.SplashActivity;
import com.ixlanor.emook.data.store.EmoDao;
import com.ixlanor.emook.data.store.EmoTagDao;
import com.ixlanor.emook.data.store.TagDao;
import com.ixlanor.emook.data.vo.EmotionSearchResult;
import com.ixlanor.emook.module.home.FragmentTabActivity;
import com.ixlanor.emook.utils.ACache;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;

import server.AppServer;

/**
 * Points the app at the server stand-in (started once) and gives each test the app's singletons
 * afresh, since each test has its own app folder.
 */
public abstract class AppTestBase {

    /**
     * Static, so one server serves every test class in the JVM; LaunchTest stops it and restarts
     * it on the same port.
     */
    protected static AppServer server;

    @Before
    public void setUpApp() throws Exception {
        if (server == null) {
            // Port 0 asks for any free port; the url read back carries the port that was chosen.
            server = AppServer.start(0);
            System.setProperty("emook.url", server.url());
        }
        for (Class<?> dao : new Class<?>[]{EmoDao.class, TagDao.class, EmoTagDao.class}) {
            // Clears each DAO's private static field instance by reflection, so no DAO object from
            // an earlier test carries over.
            Field instance = dao.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 20 s; idling the main looper between polls runs the work
        // posted to it, such as results handed over by background threads.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The tag labels that a search grid lists. */
    protected static List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < grid.getCount(); i++) {
            labels.add(((EmotionSearchResult) grid.getItemAtPosition(i)).getLabel());
        }
        return labels;
    }

    /**
     * Starts the launcher activity and follows it to the main screen once its sync is done.
     */
    protected static FragmentTabActivity launchToMainScreen() throws Exception {
        // Storing first_launch before the splash starts lets it finish here without anyone
        // pressing the guide's done button.
        ACache.get(MainApplication.getInstance()).put("first_launch", "true");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(splash::isFinishing);
        // Robolectric records the next activity's intent but does not start it, so the main screen
        // is built from that intent by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        FragmentTabActivity main = Robolectric.buildActivity(FragmentTabActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
