/*
 * Turns Unicode code points into Java strings, from an int or from one or two space-separated hex
 * codes, so emoji above the 16-bit range come out as surrogate pairs.
 */
package com.ixlanor.emook.utils;

/**
 * emoji自行转换类
 *
 */

public class EmojiHelper {
    /**
     * Convert Emoji Code (int form) to String (UTF-16 encode)
     * */
    public static String toEmojiString(int codePoint) {
        // A code point above 0xFFFF, such as 0x1F600, yields two chars; smaller ones yield one.
        final char[] chs = Character.toChars(codePoint);
        return new String(chs);
    }


    /**
     * Convert one or two space-separated hex code points to String
     */
    public static String toEmojiString(String codePoints) {
        String[] codes = codePoints.split(" ");
        String code;
        if (codes.length == 1) {
            // An empty input still splits into one element, so parseInt throws
            // NumberFormatException here, as it does for non-hex text.
            int codePoint = Integer.parseInt(codePoints, 16);
            code = toEmojiString(codePoint);
        } else if (codes.length == 2) {
            char[] chs1 = Character.toChars(Integer.parseInt(codes[0], 16));
            char[] chs2 = Character.toChars(Integer.parseInt(codes[1], 16));

            char[] chs = new char[chs1.length + chs2.length];
            System.arraycopy(chs1, 0, chs, 0, chs1.length);
            System.arraycopy(chs2, 0, chs, chs1.length, chs2.length);
            code = new String(chs);
        } else {
            // Three or more codes give an empty string.
            code = "";
        }
        return code;
    }
}
