/*
 * Drives the launch flow end to end against the local AppServer. It checks that the guide shows on
 * first launch only and what the launch sync stores in the DAOs. It checks how stored cursors in
 * the EmoTag and TagEmo preferences change that sync. It also checks that the main screen is
 * reached when nothing is new and when the server is down.
 */
package com.ixlanor.emook.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ixlanor.emook.AppTestBase;
import com.ixlanor.emook.data.store.EmoDao;
import com.ixlanor.emook.data.store.EmoTagDao;
import com.ixlanor.emook.data.store.TagDao;
import com.ixlanor.emook.data.vo.Emo;
import com.ixlanor.emook.data.vo.EmoTag;
import com.ixlanor.emook.data.vo.Tag;
import com.ixlanor.emook.module.home.FragmentTabActivity;
import com.ixlanor.emook.service.EmotionService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

    /**
     * Each sync keeps its cursor under "nextCursor" in a preferences file with its own name,
     * EmoTag or TagEmo; the result is 0 when none is stored.
     */
    private static long cursor(Context context, String name) {
        return context.getSharedPreferences(name, 0).getLong("nextCursor", 0);
    }

    /**
     * Keeps the order, so the asserts below also check the order of the DAO's results.
     */
    private static List<Integer> ids(List<Emo> emos) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Emo emo : emos) {
            ids.add(emo.getId());
        }
        return ids;
    }

    @Test
    public void firstLaunchShowsGuideAndDoneOpensMainScreenThenNextLaunchSkipsGuide() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of looper time let the splash move on to the guide before its views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewPager pager = splash.findViewById(R.id.viewPager);
        ViewGroup dots = splash.findViewById(R.id.viewGroup);
        View done = splash.findViewById(R.id.doneBtn);
        // Six guide pages with one dot each; done stays hidden until the last page, index 5.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, dots.getChildCount());
        assertEquals(View.GONE, done.getVisibility());

        pager.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        // The current page's dot has the focused drawable, and page 0's dot has gone back to
        // unfocused.
        assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(5).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.page_indicator_unfocused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, done.getVisibility());

        done.performClick();
        waitUntil(splash::isFinishing);
        assertEquals(FragmentTabActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test, after the guide is done, finishes without ever
        // inflating the pager.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(second::isFinishing);
        assertNull(second.findViewById(R.id.viewPager));
    }

    @Test
    public void launchSyncStoresServerDataUnderTheDefaultCursor() throws Exception {
        FragmentTabActivity main = launchToMainScreen();

        // type 2 only, the deleted emo 10 and the type 1 emo 9 left out
        assertEquals(13, EmoDao.getInstance().getDBEmos().size());
        assertNull(EmoDao.getInstance().getEmoByID(10));
        assertEquals(List.of(1, 3, 13, 14), ids(EmoDao.getInstance().getEmosByTagName("哈哈")));
        List<String> pinyinHits = new ArrayList<String>();
        for (Tag tag : TagDao.getInstance().searchTags("kai")) {
            pinyinHits.add(tag.getName());
        }
        assertEquals(List.of("开心", "开学"), pinyinHits);
        // a tag without a cover and a deleted tag are not kept
        assertTrue(TagDao.getInstance().searchTags("端午").isEmpty());
        assertTrue(TagDao.getInstance().searchTags("旧标签").isEmpty());
        // The group names come back in this order, and the 日常 group carries five hot tags.
        assertEquals(List.of("搞笑", "日常"), EmoDao.getInstance().getGroupNames());
        assertEquals(5, TagDao.getInstance().getHotTagsByGroupName("日常").size());
        // After a full sync from no stored cursor, the EmoTag cursor is 1408800015000 and the
        // TagEmo cursor is 1408800012000.
        assertEquals(1408800015000L, cursor(main, "EmoTag"));
        assertEquals(1408800012000L, cursor(main, "TagEmo"));
    }

    @Test
    public void storedCursorLetsDeletedEntriesThroughAsDeleted() throws Exception {
        // an earlier sync kept emo 10 and tag 11 (on emo 12) live; the server has deleted both
        Emo emo = new Emo();
        emo.setId(10);
        emo.setType(2);
        emo.setContent("/emo/10.gif");
        EmoDao.getInstance().insertEmos(List.of(emo));
        Tag tag = new Tag();
        tag.setId(11);
        tag.setName("旧标签");
        TagDao.getInstance().saveTag(tag);
        // The link id uses the emoId-tagId form, here emo 12 and tag 11.
        EmoTag link = new EmoTag();
        link.setId("12-11");
        link.setEmoId(12);
        link.setTagId(11);
        EmoTagDao.getInstance().saveEmoTag(List.of(link));
        // Both cursors are below where a full sync ends (1408800010000 against 1408800015000,
        // 1408800011000 against 1408800012000); commit writes them to disk before the launch
        // starts.
        MainApplication.getInstance().getSharedPreferences("EmoTag", 0).edit().putLong("nextCursor", 1408800010000L).commit();
        MainApplication.getInstance().getSharedPreferences("TagEmo", 0).edit().putLong("nextCursor", 1408800011000L).commit();
        launchToMainScreen();

        // Emo 10 stays in the table with is_deleted set to 1, whereas a first sync never stores
        // it.
        assertEquals(1, EmoDao.getInstance().getEmoByID(10).getDeleted());
        // After this sync nothing is listed under 开心, and a text search for 旧 no longer reaches
        // tag 11, 旧标签.
        assertTrue(EmoDao.getInstance().getEmosByTagName("开心").isEmpty());
        assertTrue(EmotionService.getInstance().searchByText("旧").isEmpty());
    }

    @Test
    public void launchWithNothingNewSinceTheStoredCursorsReachesMainScreen() throws Exception {
        // Each stored cursor is 1000 above where a full sync ends, and the asserts check that the
        // launch leaves both unchanged.
        MainApplication.getInstance().getSharedPreferences("EmoTag", 0).edit().putLong("nextCursor", 1408800016000L).commit();
        MainApplication.getInstance().getSharedPreferences("TagEmo", 0).edit().putLong("nextCursor", 1408800013000L).commit();
        FragmentTabActivity main = launchToMainScreen();
        assertEquals(1408800016000L, cursor(main, "EmoTag"));
        assertEquals(1408800013000L, cursor(main, "TagEmo"));
    }

    @Test
    public void launchWithServerDownStillReachesMainScreen() throws Exception {
        // Reads the text after the last ':', e.g. a url ending ":54321" gives 54321, so the server
        // can come back on that port.
        int port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        server.stop();
        try {
            FragmentTabActivity main = launchToMainScreen();
            // With no server reachable the sync stores nothing, yet the splash still ends and the
            // main grid shows no results.
            assertTrue(EmoDao.getInstance().getGroupNames().isEmpty());
            assertEquals(0, ((GridView) main.findViewById(R.id.resultGridView)).getCount());
        } finally {
            // Restarted on the same port because emook.url was set only once, at the first start,
            // and later tests still use that url.
            server = AppServer.start(port);
        }
    }
}
