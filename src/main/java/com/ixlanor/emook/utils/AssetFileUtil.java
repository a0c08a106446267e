/*
 * Loads files from the app's assets as a decoded bitmap, raw bytes or UTF-8 text.
 * getAssetForString builds on getAssetForBytes, which drains the opened asset through readBytes in
 * 512-byte chunks. Every loader logs a warning and returns null on any exception, and closes its
 * stream in a finally block through IOUtils.
 */
package com.ixlanor.emook.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @Description : Read byte of inputStream data from asset
 */
public class AssetFileUtil {

    /**
     * 読取アセットファイルのビットマップデータ
     */
    public static Bitmap getAssetForBitmap(Context context, String fileName) {
        // アセットファイル読み込み
        AssetManager am = context.getAssets();
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            // ファイル名からデータストリームを作成
            is = am.open(fileName);
            // decodeStream returns null when the data is not a decodable image, so a null result
            // can come from here as well as from the exception path.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            Log.w(AssetFileUtil.class.getName(), e.toString());
            return null;
        } finally {
            // Runs on both the success and the exception paths; after the close above, this second
            // close goes through the null-safe IOUtils helper, which logs instead of throwing.
            IOUtils.closeInputStream(is);
        }

        return bitmap;
    }


    /**
     * 読取アセットファイルのbyte
     */
    public static byte[] getAssetForBytes(Application context, String fileName) {
        // アセットファイル読み込み
        AssetManager am = context.getAssets();
        byte[] buffer = null;
        InputStream is = null;

        try {
            // ファイル名からデータストリームを作成
            is = am.open(fileName);
            // readBytes reads the stream to its end, so buffer already holds the whole asset at
            // this point.
            buffer = readBytes(is);
            is.read(buffer);

            is.close();
        } catch (Exception e) {
            Log.w(AssetFileUtil.class.getName(), e.toString());
            return null;
        } finally {
            IOUtils.closeInputStream(is);
        }

        return buffer;
    }


    /**
     * 読取アセットファイルのstring
     */
    public static String getAssetForString(Application context, String fileName) {
        // byteデータ読み込み
        byte[] buffer;
        try {
            // If the asset is missing, getAssetForBytes returns null, the String constructor below
            // then throws NullPointerException, and the catch turns that into a null result as
            // well.
            buffer = getAssetForBytes(context, fileName);
            // byte(utf-8)でデコード
            return new String(buffer, "utf-8");
        } catch (Exception e) {
            Log.w(AssetFileUtil.class.getName(), e.toString());
            return null;
        }
    }


    /**
     * byteデータを読取り
     */
    public static byte[] readBytes(InputStream is) throws IOException {
        // バイト配列出力ストリーム
        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream();

            // For example, a 1200-byte asset is usually copied as 512, 512 and 176 bytes, though
            // read may return fewer than 512 bytes in any pass.
            byte[] buffer = new byte[512];
            int l;

            // 512バイトずつ読み取りを行なって、出力ストリームに格納
            while ((l = is.read(buffer)) > 0) {
                baos.write(buffer, 0, l);
            }

            return baos.toByteArray();
        } finally {
            // 出力ストリームをクローズ
            if (baos != null) {
                baos.close();
            }
        }

    }

}
