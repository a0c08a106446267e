/*
 * Shares a local image file to WeChat through ShareSDK's OnekeyShare, either to a chat or to
 * moments. shareGif maps a server path to the copy that GifMovieView saved on external storage.
 */
package com.ixlanor.emook.service;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixlanor.emook.app.R;
import com.ixlanor.emook.utils.FileUtils;
import com.ixlanor.emook.utils.IServerUtils;

public class WechatShareService {

    /**
     * isFriend shares to WeChat moments, otherwise to a WeChat chat.
     */
    public static void shareImage(Context context, String title, String filePath, boolean isFriend) {
        // Every share builds a new OnekeyShare with the same theme, notification icon and text;
        // only the platform, title and image path vary.
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(isFriend ? WechatMoments.NAME : Wechat.NAME);
        oks.setTheme(OnekeyShareTheme.SKYBLUE);
        oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
        oks.setTitle(title);
        oks.setText("分享文本");
        oks.setImagePath(filePath);

        oks.show(context);
    }

    /**
     * GIFs are shared from the app's folder on external storage, where GifMovieView keeps them by
     * file name.
     */
    public static void shareGif(Context context, String title, String filePath, boolean isFriend) {
        // Keeps only the file name of filePath, e.g. "/emo/3.gif" gives APP_SDCARD_PATH + "3.gif";
        // nothing here downloads it, so the GIF must already be saved there.
        shareImage(context, title, IServerUtils.APP_SDCARD_PATH + FileUtils.getFileName(filePath), isFriend);
    }
}
