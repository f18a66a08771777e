// Stand-in for the maker's UI/util library (com.galmetra.android.mc): date formatting.
package com.galmetra.android.mc.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/** 按 pattern 格式化，date 为 null 时返回 "" */
	public static String formatDate(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/** 昨天（当前时间减一天）按 pattern 格式化 */
	public static String getYesterdayDate(String pattern) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -1);
		return formatDate(cal.getTime(), pattern);
	}
}
