package com.galmetra.android.defaults.sys.model.service;

import com.galmetra.android.defaults.sys.model.domain.AppNotice;
import com.galmetra.paas.sdk.domain.SdkException;

import java.util.Date;
import java.util.List;

/**
 * 系统公告服务（开放平台）
 */
public interface AppNoticeService {

	/**
	 * 某时间之后发布的公告，最新的在前
	 * @param after 只要此时间之后发布的
	 * @param appId 应用id
	 * @param clientVersion 客户端版本
	 * @param osFlag 系统标识，如and
	 * @param corpCode 机构码
	 */
	List<AppNotice> getLatestNoticesAfter(Date after, String appId, String clientVersion, String osFlag,
			String corpCode) throws SdkException;
}
