package com.ixlanor.emook.utils;

import android.os.Environment;

/**
 * 定义服务器的访问路径
 *
 */

public interface IServerUtils {

    /** server路径 */
    String SERVER = "http://app-server.example:8080/EMook/";

    /** 安卓升级路径 */
    String UPGRADE_REQUEST = "UpgradeServlet";
    /** 发送意见信息路径 */
    String FEEDBACK_REQUEST = "PostServlet";

    /**
     * Request parameter names sent to the servlets under SERVER.
     */
    String PARAMETER_PTN = "PTN";
    /** 发送信息参数 */
    String PARAMETER_MESSAGE = "MESSAGE";

    /** EMook 根目录: the system property emook.url points a run at another server */
    String EMOOK_URL = System.getProperty("emook.url", "http://203.0.113.10");

    /** 文件地址 */
    String APP_SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/emook/";

    /** emotion表情 目录 */
    String APP_EMOTIONS_ICON_FOLDER = "em_icons";
    /** emotion动画 目录 */
    String APP_EMOTIONS_GIF_FOLDER = "em_gifs";
    /**
     * Folder name under APP_SDCARD_PATH, like the two emotion folders.
     */
    String APP_PACKAGE_FOLDER = "apk";

}
