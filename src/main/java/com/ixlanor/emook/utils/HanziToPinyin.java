/*
 * One shared converter with no fields; each call builds its own format, so calls do not affect
 * each other.
 */
package com.ixlanor.emook.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into pinyin the way the launch sync does for tag names: lower case, syllables
 * joined with no separator.
 */
public class HanziToPinyin {

    private static final HanziToPinyin instance = new HanziToPinyin();

    public static HanziToPinyin getInstance() {
        return instance;
    }

    /**
     * Characters that have no pinyin stay as they are, e.g. "开心ok" gives "kai1xin1ok"; pinyin4j
     * 2.5.0 always keeps them, and its callers pass retain = true.
     */
    public String convert(String text, boolean retain) {
        // Only lower case is set, so tone and ü output keep pinyin4j's defaults; "" joins the
        // syllables.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        try {
            return PinyinHelper.toHanyuPinyinString(text, format, "");
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // On a format error the input comes back unchanged, so a caller always gets a string.
            return text;
        }
    }
}
