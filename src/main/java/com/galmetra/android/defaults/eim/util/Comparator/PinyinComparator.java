/*
 * Sorts contacts by pinyin: entries whose pinyin starts with an ASCII letter come before all
 * others, and within each side strings compare lower-cased.
 */
package com.galmetra.android.defaults.eim.util.Comparator;

import com.galmetra.android.defaults.eim.model.domain.EimContacts;

import java.util.Comparator;

/**
 * 联系人按拼音排序，拼音不以字母开头（"#"）的排在最后
 */
public class PinyinComparator implements Comparator<EimContacts> {

	@Override
	public int compare(EimContacts o1, EimContacts o2) {
		return comparePinyin(o1.getPinyin(), o2.getPinyin());
	}

	/**
	 * E.g. "Bob" vs "#x": only the first starts with a letter, so -1; "bob" vs "Alice": both
	 * letters, "bob".compareTo("alice") is positive. Null compares as an empty string and counts
	 * as non-letter.
	 */
	static int comparePinyin(String py1, String py2) {
		boolean letter1 = startsWithLetter(py1);
		boolean letter2 = startsWithLetter(py2);
		if (letter1 != letter2) {
			return letter1 ? -1 : 1;
		}
		String s1 = py1 == null ? "" : py1.toLowerCase();
		String s2 = py2 == null ? "" : py2.toLowerCase();
		return s1.compareTo(s2);
	}

	/**
	 * Only a to z after lower-casing count; null, empty, a digit or a symbol returns false.
	 */
	private static boolean startsWithLetter(String pinyin) {
		if (pinyin == null || pinyin.length() == 0) {
			return false;
		}
		char c = Character.toLowerCase(pinyin.charAt(0));
		return c >= 'a' && c <= 'z';
	}
}
