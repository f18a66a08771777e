package com.galmetra.android.defaults.tam.model.service;

import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.galmetra.paas.sdk.domain.SdkException;

/**
 * 签到管理服务
 */
public interface TamSignManageService {

	/**
	 * 一次签到及其全部参与人的签到结果，签到不存在时返回 null
	 */
	LaunchSignInfo loadSignResults(String activityId, String signId) throws SdkException;
}
