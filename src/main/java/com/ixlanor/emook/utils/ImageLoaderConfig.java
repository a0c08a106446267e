/*
 * Builds the DisplayImageOptions that PopupManager passes to Universal Image Loader; each call
 * returns a new options object with the same settings.
 */
package com.ixlanor.emook.utils;

import android.graphics.Bitmap;

import com.ixlanor.emook.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options shared by the screens that load emoticon images with Universal Image Loader.
 */
public class ImageLoaderConfig {

    private static final ImageLoaderConfig instance = new ImageLoaderConfig();

    public static ImageLoaderConfig getInstance() {
        return instance;
    }

    /**
     * Images are cached in memory and on disk; a failed load shows the launcher icon.
     */
    public DisplayImageOptions buildImageLoaderOptions() {
        // RGB_565 takes two bytes per pixel, half of ARGB_8888, but has no alpha, so a transparent
        // image loses its transparency.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.ic_launcher)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
