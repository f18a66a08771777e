/*
 * Builds the mobile management page URL for an activity from the SDK's open server host, the
 * management type and the activity id.
 */
package com.galmetra.android.defaults.tam.util;

import android.net.Uri;

import com.galmetra.paas.sdk.util.SdkContext;

/**
 * 线下活动工具类
 */
public class TamUtil {

	/**
	 * 活动管理网页的地址，type 为管理类型（EXAM、QUESTIONNAIRE、EVALUATION、QUICK_VOTE）
	 */
	public static String getActionManageLink(String type, String activityId) {
		// Only the activity id is URL-encoded. type is inserted exactly as given.
		return "http://" + SdkContext.openServerName + "/tam/mobile/" + type
				+ "?activityId=" + Uri.encode(activityId);
	}
}
