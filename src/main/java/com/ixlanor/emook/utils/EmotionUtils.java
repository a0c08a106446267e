/*
 * Builds a display caption by prefixing the group name with '#' for ICON and GIF groups.
 */
package com.ixlanor.emook.utils;

import com.ixlanor.emook.data.vo.EmotionGroup;
import com.ixlanor.emook.data.vo.EmotionType;

/**
 * 组名辅助工具类
 *
 */

public class EmotionUtils {

    public static String getGroupCaption(EmotionGroup group) {
        EmotionType type = group.getEmotionType();
        // Any other type, including null, leaves the caption empty.
        String caption = "";
        if(type == EmotionType.ICON) {
            caption = "#" + group.getGroupName();
        } else if(type == EmotionType.GIF) {
            caption = "#" + group.getGroupName();
        }
        return caption;
    }
}
