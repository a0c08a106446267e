/*
 * Checks the main screen's hot-tag grid and the search that filters it, both by typed text and by
 * the letter side bar. Also checks the back-press exit and the more menu. The grid's labels are
 * compared with HOT_TAGS, the expected order of the nine hot tags. touchLetter treats the SideBar
 * as 28 equal bands, presses the centre of one and then runs the main looper's queued work.
 */
package com.ixlanor.emook.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.ixlanor.emook.AppTestBase;
import com.ixlanor.emook.app.R;
import com.ixlanor.emook.data.store.TagDao;
import com.ixlanor.emook.data.vo.EmotionSearchResult;
import com.ixlanor.emook.data.vo.Tag;
import com.ixlanor.emook.module.home.FragmentTabActivity;
import com.ixlanor.emook.ui.SideBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    private static final List<String> HOT_TAGS = List.of("晚安", "睡觉", "你好", "拜拜", "666", "开心", "哈哈", "加油", "世界杯");

    private static void touchLetter(SideBar bar, int index) {
        // This is the band centre as a float. With a bar 560 px high, index 19 gives 19.5 × 560 /
        // 28 = 390.
        float y = (index + 0.5f) * bar.getHeight() / 28;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenListsHotTagsWithCoverImages() throws Exception {
        FragmentTabActivity main = launchToMainScreen();
        final GridView grid = main.findViewById(R.id.resultGridView);
        assertEquals(HOT_TAGS, labels(grid));
        // The first hot tag's cover is the first GIF of its result, /emo/5.gif.
        assertEquals("/emo/5.gif", ((EmotionSearchResult) grid.getItemAtPosition(0)).getGifEmotionGroup().getEmotions().get(0).getContent());
        // The image arrives later, so the test polls until the first cell's ImageView has a
        // drawable.
        waitUntil(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.ItemImage)).getDrawable() != null);
    }

    @Test
    public void searchFieldAndSideBarFindTagsByNameAndPinyinPrefix() throws Exception {
        FragmentTabActivity main = launchToMainScreen();
        GridView grid = main.findViewById(R.id.resultGridView);
        main.findViewById(R.id.doSearchImageView).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.inputContainer).getVisibility());
        EditText field = main.findViewById(R.id.search_filed);

        field.setText("开");
        // A hanzi prefix and its pinyin must give the same two tags in the same order.
        assertEquals(List.of("开心", "开学"), labels(grid));
        field.setText("kai");
        assertEquals(List.of("开心", "开学"), labels(grid));
        field.setText("没有这个");
        // Text that matches nothing empties the grid.
        assertEquals(0, grid.getCount());

        SideBar bar = main.findViewById(R.id.sideBarRight);
        // Band 19 puts s into the field and keeps the tags whose pinyin starts with s.
        touchLetter(bar, 19);
        assertEquals("s", field.getText().toString());
        assertEquals(List.of("睡觉", "世界杯"), labels(grid));
        touchLetter(bar, 0);
        // Band 0 brings back the full hot list, and band 27 keeps only 666.
        assertEquals(HOT_TAGS, labels(grid));
        touchLetter(bar, 27);
        assertEquals(List.of("666"), labels(grid));

        // a hot tag left with no GIF takes the first cell and none of its image from before
        field.setText("kai");
        // The test waits for a drawable in cell 0 first, so that cell holds an old image that
        // could linger after reuse.
        waitUntil(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.ItemImage)).getDrawable() != null);
        Tag bare = new Tag();
        bare.setId(99);
        bare.setName("无图");
        bare.setGroupName("冷门");
        // Tag 99 is saved straight through TagDao with no GIF behind it.
        TagDao.getInstance().saveTag(bare);
        main.findViewById(R.id.backImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back hides the search input, and once the looper has idled the grid lists the hot tags
        // again.
        assertEquals(View.GONE, main.findViewById(R.id.inputContainer).getVisibility());
        assertEquals("无图", labels(grid).get(0));
        // The bare tag leads, followed by the nine hot tags in their usual order.
        assertEquals(HOT_TAGS, labels(grid).subList(1, 10));
        // Cell 0 must show no drawable, so the image it held for 开心 has to be cleared.
        assertNull(((ImageView) grid.getChildAt(0).findViewById(R.id.ItemImage)).getDrawable());
    }

    @Test
    public void backTwiceWithinFiveSecondsExitsAndMoreMenuCloses() throws Exception {
        FragmentTabActivity main = launchToMainScreen();
        main.onBackPressed();
        // The first back press only shows a toast and keeps the activity.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // A new main screen is needed because the first one is finishing.
        FragmentTabActivity again = launchToMainScreen();
        again.findViewById(R.id.moreImageView).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        // The menu's listener is called directly with item 0, and that item must finish the
        // activity.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertTrue(again.isFinishing());
    }
}
