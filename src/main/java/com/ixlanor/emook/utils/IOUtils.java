/*
 * Provides null-safe close helpers for streams, readers, writers and sockets, each of which logs
 * and swallows an IOException so it can be called from finally blocks. readBytes copies an input
 * stream completely into a byte array.
 */
package com.ixlanor.emook.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;

/**
 * IO操作辅助工具类
 *
 */

public class IOUtils {

    /**
     * 关闭输入流
     * @param input 输入流
     */
    public static void closeInputStream(InputStream input) {
        // A null argument is ignored, so a stream that failed to open can still be passed in.
        if (input != null) {
            try {
                input.close();
            }
            catch (IOException e) {
                Log.w(IOUtils.class.getName(), "close input stream failed.", e);
            }
        }
    }


    /**
     * 关闭输出流
     * @param output 输出流
     */
    public static void closeOutputStream(OutputStream output) {
        if (output != null) {
            try {
                output.close();
            }
            catch (IOException e) {
                Log.w(IOUtils.class.getName(), "close output stream failed.", e);
            }
        }
    }


    /**
     * 关闭writer
     * @param output 关闭的Writer
     */
    public static void closeWriter(Writer output) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException ioe) {
                Log.w(IOUtils.class.getName(), "close writer failed.", ioe);
            }
        }
    }


    /**
     * 关闭reader
     * @param input 关闭的Reader
     */
    public static void closeReader(Reader input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException ioe) {
                Log.w(IOUtils.class.getName(), "close reader failed.", ioe);
            }
        }
    }


    /**
     * 关闭Socket
     * @param socket 关闭的Socket
     */
    public static void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ioe) {
                Log.w(IOUtils.class.getName(), "close socket failed.", ioe);
            }
        }
    }

    /**
     * 读取输入流二进制
     * @param is 文件输入流
     * @return 返回二进制
     */
    public static byte[] readBytes(InputStream is) throws IOException {
        // 输出流初始化
        ByteArrayOutputStream baos = null;

        try {
            // 输出流初始化
            baos = new ByteArrayOutputStream();

            // 取出buff默认512byte
            byte[] buffer = new byte[512];
            int l;

            // 读取（输入流）到（输出流）
            while ((l = is.read(buffer)) > 0) {
                baos.write(buffer, 0, l);
            }

            // The input stream is not closed here; closing it stays with the caller.
            return baos.toByteArray();
        }
        finally {
            // 输出流关闭
            if (baos != null) {
                // Only the in-memory output buffer is closed; an IOException from read still
                // reaches the caller after this runs.
                baos.close();
            }
        }
    }

}
