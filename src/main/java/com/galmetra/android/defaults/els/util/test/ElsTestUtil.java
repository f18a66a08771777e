package com.galmetra.android.defaults.els.util.test;

/**
 * 课程测试（课前测试、课后考试）
 */
public class ElsTestUtil {

	/**
	 * 清除上一次课后考试的缓存。考试页面只作展示，本地不缓存考试数据，所以没有需要清除的内容
	 */
	public static void clearElsLastExamCache() {
	}
}
