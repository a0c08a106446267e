/*
 * Emo type ints hold these ordinals (SIGN 0, ICON 1, GIF 2, NONE 3), so the order of the constants
 * matters.
 */
package com.ixlanor.emook.data.vo;

public enum EmotionType {
    SIGN,
    ICON,
    GIF,
    NONE,
}
