/*
 * Converts Chinese text into one plain lowercase pinyin string, built character by character, for
 * matching text by its sound.
 */
package com.lorrerix.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音工具
 */
public class PinYinUtils {

	/**
	 * Spells each Chinese character in lowercase pinyin without tones (the first reading of a
	 * character with several), and keeps every other character, lowercased. "阿司匹林A" gives
	 * "asipilina", so a search typed in pinyin or in characters matches the same names.
	 */
	public static String getPinYin(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		// The format is lowercase, with no tone marks, and ü is written as v, so 绿 gives "lv".
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyins = null;
			try {
				// Throws only for an invalid combination of format settings. For a character that
				// is not Chinese, it returns null instead of throwing.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// null or an empty array means there is no pinyin, so the character itself is kept,
			// lowercased.
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
