/*
 * One process-wide loader. loadBitmap shows a cached bitmap at once, or shows the default one
 * while a pool thread runs downloadBitmap. That result fills the cache and is posted back to the
 * main thread. pending records the latest url asked for each ImageView, and a finished download
 * lands only on a view still waiting for that url.
 */
package com.ixlanor.emook.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads bitmaps from urls on a small thread pool and keeps them by url. An ImageView shows the
 * default bitmap until its own image arrives.
 */
public class BitmapManager {

    private static final BitmapManager instance = new BitmapManager();

    /**
     * Bitmaps keyed by url and filled only by downloadBitmap; a ConcurrentHashMap, because pool
     * threads write to it while the caller reads.
     */
    private final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
    /**
     * Weak keys let a view that is no longer referenced elsewhere drop out of the map.
     */
    private final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * At most four downloads run at once; later requests wait in the pool's queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap defaultBmp;

    public static BitmapManager getInstance() {
        return instance;
    }

    public void setDefaultBmp(Bitmap bmp) {
        defaultBmp = bmp;
    }

    public void loadBitmap(final String url, final ImageView imageView) {
        Bitmap cached = cache.get(url);
        // Recorded before the cache check, so even a cache hit replaces an older url this view was
        // waiting for, and that older download is then not shown.
        pending.put(imageView, url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Until setDefaultBmp is called this is null, and the view is simply cleared.
        imageView.setImageBitmap(defaultBmp);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // Sizes of 0 keep the decoded size; when the download fails, bmp is null and the
                // view keeps the default bitmap.
                final Bitmap bmp = downloadBitmap(url, 0, 0);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled view may be showing another url by now.
                        if (bmp != null && url.equals(pending.get(imageView))) {
                            imageView.setImageBitmap(bmp);
                        }
                    }
                });
            }
        });
    }

    /**
     * Width and height of 0 keep the image's own size. Returns null when the download fails.
     */
    public Bitmap downloadBitmap(String url, int width, int height) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            in = conn.getInputStream();
            Bitmap bmp = BitmapFactory.decodeStream(in);
            // Scaling needs both sizes above 0; if either is 0, the bitmap keeps its own size.
            if (bmp != null && width > 0 && height > 0) {
                bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
            }
            if (bmp != null) {
                // Caching here means any caller of downloadBitmap also fills the cache that
                // loadBitmap checks first.
                cache.put(url, bmp);
            }
            return bmp;
        } catch (Exception e) {
            // Any exception, such as a malformed url or a failed connection, gives null, and
            // nothing is cached.
            return null;
        } finally {
            IOUtils.closeInputStream(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
