/*
 * Holds fixed int image identifiers for default covers and the default user photo.
 */
package com.galmetra.android.defaults.sys.util;

public class AppDefaultImage {
	public static final int GRAPHCOVERDEFAULTIMG = 2130837929;// 图谱默认封面图片
	public static final int ELSCOVERDEFAULTIMG = 2130837698;// 单个培训默认封面图片
	public static final int USERPHOTODEFAULTIMG = 2130838396;// 用户默认头像
}
