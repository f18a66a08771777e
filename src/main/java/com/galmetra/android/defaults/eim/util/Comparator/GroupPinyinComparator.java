/*
 * Orders groups by pinyin with the same rule as contacts by delegating to
 * PinyinComparator.comparePinyin: letter-first names before others, then case-insensitive string
 * order.
 */
package com.galmetra.android.defaults.eim.util.Comparator;

import com.galmetra.android.defaults.eim.model.domain.EimGroup;

import java.util.Comparator;

/**
 * 群组按拼音排序，规则同 PinyinComparator
 */
public class GroupPinyinComparator implements Comparator<EimGroup> {

	@Override
	public int compare(EimGroup o1, EimGroup o2) {
		return PinyinComparator.comparePinyin(o1.getPinYin(), o2.getPinYin());
	}
}
