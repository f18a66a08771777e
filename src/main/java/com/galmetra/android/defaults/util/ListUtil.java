/*
 * Null-tolerant list helpers: emptiness checks that treat null as empty, and a copying sublist
 * that clamps its range.
 */
package com.galmetra.android.defaults.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表工具
 */
public class ListUtil {

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNotEmptyList(List<?> list) {
		return !isEmptyList(list);
	}

	/**
	 * 取子列表：从下标 start 开始最多 size 条（新列表）；list 为 null 时返回 null
	 */
	public static <T> List<T> getChildList(List<T> list, int start, int size) {
		if (list == null) {
			return null;
		}
		List<T> result = new ArrayList<T>();
		// Example: 5 items, start 3, size 4. end is min(5, 7) = 5, which gives items 3 and 4. A
		// negative start begins at 0, and a start past the end gives an empty list.
		int end = Math.min(list.size(), start + size);
		for (int i = Math.max(0, start); i < end; i++) {
			result.add(list.get(i));
		}
		return result;
	}
}
