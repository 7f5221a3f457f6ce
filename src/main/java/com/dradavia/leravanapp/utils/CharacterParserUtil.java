/*
 * Walks a string character by character through pinyin4j's PinyinHelper, using one output format
 * fixed at construction. getInstance returns a shared instance, though the public constructor also
 * allows separate ones.
 */
package com.dradavia.leravanapp.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音: Chinese characters become their spelling (pinyin, lower case, no tone), other
 * characters pass through unchanged.
 */
public class CharacterParserUtil {
    private static CharacterParserUtil characterParser = new CharacterParserUtil();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static CharacterParserUtil getInstance() {
        return characterParser;
    }

    public CharacterParserUtil() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (char c : chs.toCharArray()) {
            String[] spell = null;
            try {
                spell = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // Characters with no readings are copied as they are. A character with several
            // readings keeps only the first. Readings are joined with no separator, so "中A1"
            // becomes "zhonga1".
            if (spell != null && spell.length > 0) {
                buffer.append(spell[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
