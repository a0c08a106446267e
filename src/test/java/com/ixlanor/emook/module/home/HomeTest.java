/*
 * Opens the main screen's home tab and checks its two parts: the paged lists of hot emo groups,
 * and the post editor with its buttons. openHomeTab selects the tab at index 1 and idles. click
 * idles after every tap, so posted UI work has run before each assertion. One test builds its own
 * GridView over a GridAdapter to check that scrolling never hands a cell of one emo type to an
 * item of the other. Shares are read back from ShareSDK's static fields, and tags through the
 * EmotionService singleton.
 */
package com.ixlanor.emook.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixlanor.emook.AppTestBase;
import com.ixlanor.emook.app.R;
import com.ixlanor.emook.data.vo.Emo;
import com.ixlanor.emook.data.vo.EmotionType;
import com.ixlanor.emook.service.EmotionService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static FragmentTabActivity openHomeTab() throws Exception {
        FragmentTabActivity main = launchToMainScreen();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        idle();
        return main;
    }

    private static void click(FragmentTabActivity main, int id) {
        main.findViewById(id).performClick();
        idle();
    }

    @Test
    public void homeTabListsHotEmoGroupsInPagesWithDotsAndHeaderOpensGroup() throws Exception {
        FragmentTabActivity main = openHomeTab();
        ExpandableListView list = main.findViewById(R.id.listView);
        // The list must hold two groups. Child 0 is the first group's header row and child 1 the
        // row with that group's pager and dots.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        TextView header = list.getChildAt(0).findViewById(R.id.group);
        assertEquals("#搞笑", header.getText().toString());

        // 11 GIFs: a page of 10 and a page of 1, with a dot each
        ViewPager pager = list.getChildAt(1).findViewById(R.id.viewPager);
        ViewGroup dots = list.getChildAt(1).findViewById(R.id.viewGroup);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        // Moving to page 1 must swap the indicators: dot 1 now comes from the focused drawable and
        // dot 0 from the unfocused one, as each drawable's source resource id shows.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.page_indicator_unfocused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        // The header opens the group's detail page, whose grid holds all 11 GIFs rather than one
        // page of them.
        header.performClick();
        idle();
        assertEquals("#搞笑", ((TextView) main.findViewById(R.id.groupname)).getText().toString());
        assertEquals(11, ((GridView) main.findViewById(R.id.emoticonDetailGridView)).getCount());
    }

    @Test
    public void gridMixingIconAndGifEmosRecyclesEachCellForItsOwnType() throws Exception {
        FragmentTabActivity main = openHomeTab();
        // Every third id (3, 6, … 39) is an ICON, 13 of the 40, and the rest are GIFs, so the two
        // types alternate all through the list.
        List<Emo> emos = new ArrayList<Emo>();
        for (int i = 1; i <= 40; i++) {
            Emo emo = new Emo();
            emo.setId(i);
            emo.setType((i % 3 == 0 ? EmotionType.ICON : EmotionType.GIF).ordinal());
            emo.setContent("/emo/1.gif");
            emos.add(emo);
        }
        GridView grid = new GridView(main);
        grid.setAdapter(new GridAdapter(null, emos, main));
        // An exact 300 by 300 size shows only part of the 40 cells, so scrolling has to reuse
        // views.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300);
        // Twenty scrolls of 97 px each, 1940 px in all, with every visible cell checked after each
        // one.
        for (int step = 0; step < 20; step++) {
            grid.scrollListBy(97);
            for (int i = 0; i < grid.getChildCount(); i++) {
                // getFirstVisiblePosition plus the child index gives the item a child shows. An
                // ICON item must get a TextView and a GIF item any other view, so a reused view of
                // the wrong type fails.
                Emo emo = emos.get(grid.getFirstVisiblePosition() + i);
                assertEquals(emo.getType() == EmotionType.ICON.ordinal(), grid.getChildAt(i) instanceof TextView);
            }
        }
    }

    @Test
    public void postEditorTranslatesCopiesDeletesAndTogglesKeyboard() throws Exception {
        FragmentTabActivity main = openHomeTab();
        EditText post = main.findViewById(R.id.post_content_editText);

        // the longest tagged word wins: 世界杯 rather than 世界
        post.setText("我很开心，世界杯加油");
        click(main, R.id.post_message_translate);
        // An emoji is placed right after each tagged word, and the rest of the text is kept as it
        // was.
        assertEquals("我很开心\uD83D\uDE00，世界杯\u26BD加油\uD83D\uDCAA", post.getText().toString());
        post.setText("今天下雨");
        click(main, R.id.post_message_translate);
        // With no tagged word the text comes back unchanged.
        assertEquals("今天下雨", post.getText().toString());

        post.setText("  好的  ");
        click(main, R.id.post_message_copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy trims the surrounding spaces before the text reaches the clipboard.
        assertEquals("好的", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // delete takes the one character before the cursor, a two-char emoji whole
        post.setText("ok你好");
        // The cursor at 3 sits after ok你, so 你 is removed.
        post.setSelection(3);
        click(main, R.id.post_message_delete);
        assertEquals("ok好", post.getText().toString());
        post.setText("好\uD83D\uDE00");
        // Here 好 is followed by a two-char emoji and the cursor at 3 is at the end; one press must
        // remove both chars.
        post.setSelection(3);
        click(main, R.id.post_message_delete);
        assertEquals("好", post.getText().toString());

        InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The starting state is read first, so the check holds whether the keyboard starts shown
        // or hidden: one press flips it and a second restores it.
        boolean shown = shadowOf(imm).isSoftInputVisible();
        click(main, R.id.post_message_keyboard);
        assertNotEquals(shown, shadowOf(imm).isSoftInputVisible());
        click(main, R.id.post_message_keyboard);
        assertEquals(shown, shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void postEditorSharesAsPngAndOpensTagPage() throws Exception {
        FragmentTabActivity main = openHomeTab();
        EditText post = main.findViewById(R.id.post_content_editText);

        post.setText("  ");
        click(main, R.id.post_message_share);
        // Blank text, even with spaces, gets a toast and no share dialog.
        assertEquals("请先输入要分享的内容", ShadowToast.getTextOfLatestToast());

        post.setText("开心\uD83D\uDE00");
        click(main, R.id.post_message_share);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.shareWeibo).performClick();
        // The Weibo button must record SinaWeibo, and the image path must name a non-empty .png
        // file.
        assertEquals("SinaWeibo", ShareSDK.lastPlatform);
        String png = ShareSDK.lastShareParams.getImagePath();
        assertTrue(png.endsWith(".png") && new File(png).length() > 0);

        post.setText(" 开心\uD83D\uDE00 ");
        click(main, R.id.post_message_tags);
        // The tags button puts the trimmed post text into emojiIcons and shows the tag list in
        // tagsView.
        assertEquals("开心\uD83D\uDE00", ((TextView) main.findViewById(R.id.emojiIcons)).getText().toString());
        TextView tags = main.findViewById(R.id.tagsView);
        assertTrue(tags.getText().toString().startsWith("#端午节  #巴西世界杯"));
        // a tag added here has no GIF to cover it, so a search leaves it out
        ((EditText) main.findViewById(R.id.tagEditText)).setText("粽子");
        click(main, R.id.tagSubmitButton);
        // A tag added here goes to the end of the list, in the same '#name  ' form.
        assertTrue(tags.getText().toString().endsWith("#粽子  "));
        assertTrue(EmotionService.getInstance().searchByText("粽子").isEmpty());
    }
}
