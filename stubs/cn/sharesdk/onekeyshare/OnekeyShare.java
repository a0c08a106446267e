// Stand-in for ShareSDK's one-key share: show() shares straight to the chosen platform, with no UI.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private String platform;
    private final Platform.ShareParams params = new Platform.ShareParams();

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Ignored here; ShareSDK uses the theme for its share screen.
     */
    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setNotification(int icon, String title) {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void show(Context context) {
        ShareSDK.getPlatform(context, platform).share(params);
    }
}
