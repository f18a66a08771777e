package com.galmetra.android.defaults.uc.model.service;

import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.paas.sdk.domain.SdkException;

/**
 * 用户中心服务（开放平台）
 */
public interface UserService {

	/**
	 * 登录开放平台
	 * @return 会话id
	 */
	String loginV2(String loginName, String password, String corpCode, String appCode, String clientInfo)
			throws SdkException;

	/** 当前会话用户的信息 */
	UserInfo getUserInfo() throws SdkException;

	/** 机构的超级管理员id */
	String getSuperAdminId(String corpCode) throws SdkException;

	/** 更新当前用户的头像 */
	void updateUserFace(String storedFileId) throws SdkException;
}
