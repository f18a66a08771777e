/*
 * Writes app-wide settings rows into app_common_info through MDL. It uses an empty user id, so the
 * row belongs to no particular user.
 */
package com.galmetra.android.defaults.uc.model.dao;

import com.galmetra.android.defaults.uc.model.domain.AppCommonInfo;
import com.galmetra.android.defaults.uc.util.LoginConstants;
import com.galmetra.android.mdl.core.MDL;

/**
 * 应用级信息，存于app_common_info，不属于某个用户的行user_id为空串
 */
public class AppInfoDao {

	/** 保存最后登录的用户id */
	public static void saveLastLoginUserId(String userId) {
		// The row is saved or replaced, so each call overwrites the previous last-login value
		// instead of adding a row.
		AppCommonInfo info = new AppCommonInfo();
		info.setUserId("");
		info.setContentKey(LoginConstants.LAST_LOGIN_USER_ID);
		info.setContent(userId);
		MDL.getMDL().saveOrReplace(info);
	}
}
