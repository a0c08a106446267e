/*
 * Walks from the main screen's hot-tag grid into a tag's detail grid, and from there to one
 * emotion's own page, checking what each shows and does. openTag and idle are the shared path: a
 * tapped label opens the detail page, then idle runs the main looper's due work over one simulated
 * second before anything is asserted. Shares are read back from ShareSDK.lastPlatform and
 * lastShareParams, which hold the most recent call. Tags are read back through the EmotionService
 * singleton. File writes are awaited with waitUntil rather than idle.
 */
package com.ixlanor.emook.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixlanor.emook.AppTestBase;
import com.ixlanor.emook.app.R;
import com.ixlanor.emook.service.EmotionService;
import com.ixlanor.emook.utils.IServerUtils;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GifPageTest extends AppTestBase {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens a hot tag's detail page from the main screen's list. */
    private static GridView openTag(FragmentTabActivity main, String tag) {
        GridView list = main.findViewById(R.id.resultGridView);
        // indexOf gives -1 when the tag is not among the grid's labels, so callers must name a tag
        // the main screen shows.
        int position = labels(list).indexOf(tag);
        // getChildAt counts from the first visible cell, so the view matches the position only
        // while the grid is scrolled to the top; the position is passed again as the item id.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
        // Read only after idle, since the detail grid exists once the detail page is shown; before
        // that findViewById gives null.
        return main.findViewById(R.id.emoticonDetailGridView);
    }

    @Test
    public void tagOpensItsGifsAndLongPressShowsBubbleUntilRelease() throws Exception {
        FragmentTabActivity main = launchToMainScreen();
        GridView grid = openTag(main, "哈哈");
        assertEquals("#哈哈", ((TextView) main.findViewById(R.id.groupname)).getText().toString());
        assertEquals(4, grid.getCount());

        View cell = grid.getChildAt(0);
        // Both events share one downTime, so the ACTION_UP belongs to the same gesture; only its
        // event time moves on by 1000 ms.
        long down = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling a full second with the finger still down outlasts the platform's long-press
        // timeout, so the bubble must already be up.
        idle();
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bubble.isShowing());
        cell.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        // No idle comes between release and this check, so the bubble must close within the
        // ACTION_UP dispatch itself.
        assertFalse(bubble.isShowing());

        main.findViewById(R.id.commonBackImageView).performClick();
        idle();
        // Back removes the detail grid from the activity's views altogether, so findViewById
        // returns null, and the hot-tag grid is visible again.
        assertEquals(null, main.findViewById(R.id.emoticonDetailGridView));
        assertTrue(main.findViewById(R.id.resultGridView).isShown());
    }

    @Test
    public void gifPageShowsItsTagsAndStoresANewTag() throws Exception {
        FragmentTabActivity main = launchToMainScreen();
        openTag(main, "哈哈").getChildAt(0).performClick();
        idle();
        // The page must leave 1.gif in APP_SDCARD_PATH; the condition is polled rather than
        // assumed after one idle.
        waitUntil(() -> new File(IServerUtils.APP_SDCARD_PATH, "1.gif").exists());
        assertEquals(View.VISIBLE, main.findViewById(R.id.gifView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.emotionImageView).getVisibility());
        TextView tags = main.findViewById(R.id.tagsView);
        // Each tag shows as '#', its name and two spaces, the last one included.
        assertEquals("#开心  #哈哈  ", tags.getText().toString());

        EditText field = main.findViewById(R.id.tagEditText);
        View submit = main.findViewById(R.id.tagSubmitButton);
        // Whitespace-only input must leave the tag list as it was.
        field.setText("  ");
        submit.performClick();
        assertEquals("#开心  #哈哈  ", tags.getText().toString());
        field.setText("萌萌哒");
        submit.performClick();
        assertEquals("#开心  #哈哈  #萌萌哒  ", tags.getText().toString());
        // Searching for meng must now find a result whose first GIF is /emo/1.gif, so the new tag
        // is stored against this GIF.
        assertEquals("/emo/1.gif", EmotionService.getInstance().searchByText("meng").get(0)
                .getGifEmotionGroup().getEmotions().get(0).getContent());
    }

    @Test
    public void stillImageShowsInImageViewAndIsKeptForSharing() throws Exception {
        FragmentTabActivity main = launchToMainScreen();
        openTag(main, "你好").getChildAt(0).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.emotionImageView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.gifView).getVisibility());
        // Share opens a dialog of platform buttons; after the WeChat button, the path handed to
        // ShareSDK must name a file with content.
        main.findViewById(R.id.gif_emotion_share).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.shareWeixin).performClick();
        waitUntil(() -> new File(ShareSDK.lastShareParams.getImagePath()).length() > 0);
    }

    @Test
    public void shareButtonsHandTheGifToEachPlatform() throws Exception {
        FragmentTabActivity main = launchToMainScreen();
        openTag(main, "哈哈").getChildAt(0).performClick();
        idle();
        // Each pair holds a share button's id and the platform name that ShareSDK.lastPlatform
        // must then hold.
        for (List<Object> target : List.<List<Object>>of(List.of(R.id.shareWeixin, "Wechat"),
                List.of(R.id.shareFriends, "WechatMoments"), List.of(R.id.shareWeibo, "SinaWeibo"))) {
            // The dialog is reopened on each pass because every platform click must dismiss it.
            main.findViewById(R.id.gif_emotion_share).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.findViewById((Integer) target.get(0)).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(target.get(1), ShareSDK.lastPlatform);
            // Every platform gets the GIF file itself, a path ending in /emook/1.gif.
            assertTrue(ShareSDK.lastShareParams.getImagePath().endsWith("/emook/1.gif"));
        }
    }
}
