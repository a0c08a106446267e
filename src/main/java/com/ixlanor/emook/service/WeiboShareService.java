/*
 * Shares to Sina Weibo through ShareSDK. shareText posts a title and text directly through the
 * platform object. shareImage opens the one-key share UI with an image.
 */
package com.ixlanor.emook.service;

import android.content.Context;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.ixlanor.emook.app.R;
import com.ixlanor.emook.utils.FileUtils;

public class WeiboShareService {

	public static void shareText(Context context, String title, String text) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle(title);
		sp.setText(text);

		Platform pf = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		// A listener is attached only when the calling context implements PlatformActionListener.
		// Otherwise the share runs with no callback set here.
		if (context instanceof PlatformActionListener)
			pf.setPlatformActionListener((PlatformActionListener) context);
		pf.share(sp);
	}

    public static void shareImage(Context context, String title, String filePath, boolean isGif) {
        OnekeyShare oks = new OnekeyShare();
        String imagePath =  filePath;
        // For a GIF, the given path is replaced by a file with the same name under the emook
        // directory on external storage. Other images are shared from filePath as given.
        if(isGif) {
            imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/emook/"+
                    FileUtils.getFileName(filePath);
        }

        oks.setPlatform(SinaWeibo.NAME);
        oks.setTheme(OnekeyShareTheme.SKYBLUE);
        oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
        oks.setTitle(title);
        oks.setText("分享文本");
        oks.setImagePath(imagePath);

        oks.show(context);
    }
}
