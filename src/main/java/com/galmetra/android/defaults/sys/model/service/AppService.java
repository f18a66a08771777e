package com.galmetra.android.defaults.sys.model.service;

import com.galmetra.android.defaults.sys.model.domain.AppVersion;
import com.galmetra.paas.sdk.domain.SdkException;

/**
 * 应用服务（开放平台）
 */
public interface AppService {

	/**
	 * 平台上最新的客户端版本
	 * @param appId 应用id
	 * @param platform 平台，如Android
	 * @param currentVersion 当前客户端版本
	 */
	AppVersion getLatestAppVersion(String appId, String platform, String currentVersion) throws SdkException;
}
