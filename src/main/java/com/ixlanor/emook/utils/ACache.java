/*
 * Stores strings as files under filesDir/ACache, one file per key, named by the key's hashCode in
 * decimal. put overwrites a value and getAsString reads it back as UTF-8. Nothing is held in
 * memory, so every ACache returned by get sees the same values.
 */
package com.ixlanor.emook.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small string cache kept as one file per key in the app's own files folder, so values survive a
 * restart of the app.
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        // Creates the folder when it is missing and returns a new instance each time; instances
        // share nothing but the folder.
        File dir = new File(ctx.getFilesDir(), "ACache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    private File fileOf(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a put replaces the old value whole;
            // an IOException is printed, and put returns normally.
            out = new FileOutputStream(fileOf(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeOutputStream(out);
        }
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Decoded as UTF-8 to match put; a read error is printed and returned as null, the
            // same as a missing key.
            return new String(IOUtils.readBytes(in), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeInputStream(in);
        }
    }
}
