/*
 * Shows an animated GIF fetched by url. setMovieUrl downloads it on a new thread into the app
 * folder unless a copy is already there, decodes it with Movie (or BitmapFactory for a still) and
 * hands the result to the main thread. onDraw then picks the frame from the time since the first
 * draw and keeps redrawing. The fields movie, still and movieStart are written only on the main
 * thread.
 */
package com.ixlanor.emook.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.ixlanor.emook.utils.FileUtils;
import com.ixlanor.emook.utils.IOUtils;
import com.ixlanor.emook.utils.IServerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Plays a GIF from the server. The file is kept under APP_SDCARD_PATH by its file name, where the
 * share services look for it. Where Movie cannot decode it, the first frame shows as a still.
 */
public class GifMovieView extends View {

    /**
     * Carries decoded results from the loader thread to the main thread, where the fields are set
     * and invalidate is called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Movie movie;
    private Bitmap still;
    private long movieStart;

    public GifMovieView(Context context) {
        super(context);
        // Movie draws only on a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieUrl(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(IServerUtils.APP_SDCARD_PATH, FileUtils.getFileName(url));
                // A file already on disk is reused without a network call; a failed download
                // leaves the view showing what it showed before.
                if (!file.exists() && !download(url, file)) {
                    return;
                }
                final Movie decoded = Movie.decodeFile(file.getPath());
                // The still is decoded only when Movie fails, so after a load at most one of movie
                // and still is non-null.
                final Bitmap frame = decoded == null ? BitmapFactory.decodeFile(file.getPath()) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        movie = decoded;
                        still = frame;
                        // Resetting movieStart makes the new GIF begin at its first frame on the
                        // next draw.
                        movieStart = 0;
                        invalidate();
                    }
                });
            }
        }).start();
    }

    private static boolean download(String url, File file) {
        // The folder is created first, because FileOutputStream does not create missing parent
        // folders.
        file.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new URL(url).openStream();
            // The whole body is read into memory before the file is opened, so a read that fails
            // creates no file.
            byte[] data = IOUtils.readBytes(in);
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeInputStream(in);
            IOUtils.closeOutputStream(out);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A movie with zero width or height cannot be scaled, so it falls back to the still, which
        // is stretched over the whole view.
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            if (still != null) {
                canvas.drawBitmap(still, null, new Rect(0, 0, getWidth(), getHeight()), null);
            }
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // Gives the position inside the loop, e.g. a 1000 ms GIF after 2500 ms plays at 500 ms; a
        // duration of 0 stays on frame 0.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
        // Fits the whole movie and keeps its aspect ratio, e.g. a 300x200 view and a 100x100 GIF
        // give min(3, 2) = 2, drawn 200x200 from the top-left corner.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Draws the next frame on the next pass.
        invalidate();
    }
}
