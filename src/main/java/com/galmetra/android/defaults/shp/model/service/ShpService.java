package com.galmetra.android.defaults.shp.model.service;

import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.paas.sdk.domain.SdkException;

/**
 * 个人名片服务
 */
public interface ShpService {

	/**
	 * 取用户的名片信息，用户不存在时返回 null
	 */
	ShpUser getUserWithStatistics(String userId) throws SdkException;
}
