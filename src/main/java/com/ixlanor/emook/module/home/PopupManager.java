/*
 * Shows one emoticon at a time in a PopupWindow. Each show first dismisses the previous popup,
 * then builds a text or image view for the emo and places it at screen coordinates in the anchor's
 * window. dismissPopupWindow ends it.
 */
package com.ixlanor.emook.module.home;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlanor.emook.data.vo.Emo;
import com.ixlanor.emook.data.vo.EmotionType;
import com.ixlanor.emook.utils.IServerUtils;
import com.ixlanor.emook.utils.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The bubble preview of a long-pressed grid cell: one popup at a time, placed in screen
 * coordinates on the given bubble background.
 */
public class PopupManager {

    private Context ctx;
    /**
     * The popup on screen, or null once it is dismissed; it is held so the next show or dismiss
     * can close it.
     */
    private PopupWindow popupWindow;

    public PopupManager(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * A GIF shows its image from the server; an icon shows its text.
     */
    public void showPopupWindow(View anchor, Emo emo, int bgResId, int x, int y, int width, int height) {
        // Closing first keeps at most one popup open, even when a new cell is long-pressed before
        // the old popup is dismissed.
        dismissPopupWindow();
        View content;
        // Only the ICON ordinal shows text; any other type value loads an image.
        if (emo.getType() == EmotionType.ICON.ordinal()) {
            TextView tv = new TextView(ctx);
            tv.setGravity(Gravity.CENTER);
            tv.setText(emo.getContent());
            content = tv;
        } else {
            ImageView iv = new ImageView(ctx);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The url is EMOOK_URL followed by the content path, e.g. "/emo/3.gif"; the image
            // arrives after the popup is shown, and the shared options cache it.
            ImageLoader.getInstance().displayImage(IServerUtils.EMOOK_URL + emo.getContent(), iv,
                    ImageLoaderConfig.getInstance().buildImageLoaderOptions());
            content = iv;
        }
        content.setBackgroundResource(bgResId);
        // The caller fixes the size; with Gravity.NO_GRAVITY, x and y are the popup's top-left
        // corner on screen.
        popupWindow = new PopupWindow(content, width, height);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
