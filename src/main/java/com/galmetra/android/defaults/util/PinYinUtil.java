/*
 * Turns Chinese text into pinyin using one shared pinyin4j output format, either as full syllables
 * or as first letters. It also checks whether a string starts with a Latin letter. Both
 * conversions go through convert, which works character by character and returns a new string.
 */
package com.galmetra.android.defaults.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调，多音字取第一个读音，非汉字原样保留）
 */
public class PinYinUtil {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so every first letter is a plain ASCII letter.
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 每个汉字拼音的首字母，如 "张三" 为 "zs"
	 */
	public static String getFirstSpell(String str) {
		return convert(str, true);
	}

	/**
	 * 全拼，如 "张三" 为 "zhangsan"
	 */
	public static String getPinYin(String str) {
		return convert(str, false);
	}

	/**
	 * 是否以英文字母开头
	 */
	public static boolean isStr(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		char c = str.charAt(0);
		// Only ASCII letters count, so a leading Chinese character or digit gives false.
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	private static String convert(String str, boolean firstOnly) {
		if (str == null) {
			// Null input gives an empty string, not null.
			return "";
		}
		StringBuilder result = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] pinyins = null;
			try {
				// pinyin4j returns null for characters that are not Chinese, such as digits or
				// Latin letters.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				pinyins = null;
			}
			// A character with no reading is kept unchanged. For example, "A张" gives "Az" as first
			// letters and "Azhang" in full. When a character has several readings, only the first
			// is used.
			if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
				result.append(firstOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}
}
