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
     * retain keeps the characters that have no pinyin, e.g. "开心ok" gives "kai1xin1ok".
     */
    public String convert(String text, boolean retain) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        try {
            return PinyinHelper.toHanYuPinyinString(text, format, "", retain);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return text;
        }
    }
}
