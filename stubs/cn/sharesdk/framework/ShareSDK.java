// Stand-in for ShareSDK (not served by any registry): no network; it keeps what it was last asked to share.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /** The platform name and parameters of the last share, for a run to read. */
    public static String lastPlatform;
    public static Platform.ShareParams lastShareParams;

    /**
     * Does nothing here, unlike ShareSDK's initSDK, which sets the SDK up.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
