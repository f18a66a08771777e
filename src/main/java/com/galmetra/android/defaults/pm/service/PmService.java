package com.galmetra.android.defaults.pm.service;

import com.galmetra.android.defaults.pm.domain.MobileAppRel;
import com.galmetra.paas.sdk.domain.SdkException;

/**
 * 推送服务（开放平台）
 */
public interface PmService {

	/** 注册推送，成功返回true */
	Boolean registerMobileAppRel(MobileAppRel mobileAppRel) throws SdkException;

	/** 撤销用户的推送注册，成功返回true */
	Boolean deregisterMobileAppRel(String appId, String corpCode, String userId) throws SdkException;
}
