/*
 * Takes the file name from a path.
 */
package com.ixlanor.emook.utils;

/**
 * 文件辅助工具类
 *
 */

public class FileUtils {

    /**
     * The part after the last "/", e.g. "/emo/3.gif" gives "3.gif".
     */
    public static String getFileName(String path) {
        // With no '/' the index is -1 and the whole string comes back; a path ending in '/' gives
        // "".
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
