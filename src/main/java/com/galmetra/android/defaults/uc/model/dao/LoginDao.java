/*
 * Stores and removes rows of the local user_info table through MDL. Saving replaces any row with
 * the same key, and deleting removes one user by id.
 */
package com.galmetra.android.defaults.uc.model.dao;

import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.mdl.core.MDL;

/**
 * 本机登录过的用户（表user_info，主键user_id）
 */
public class LoginDao {

	/** 保存或替换用户信息 */
	public void saveOrReplaceUser(UserInfo userInfo) {
		MDL.getMDL().saveOrReplace(userInfo);
	}

	/** 删除离线登录已失效的用户信息 */
	public static void deleteOverdueUserInfo(String userId) {
		// The id is bound as a parameter instead of being joined into the SQL. An unknown id
		// simply deletes nothing.
		String sql = "DELETE FROM user_info WHERE user_id = ?";
		String[] selectionArgs = { userId };
		MDL.getMDL().execSql(sql, selectionArgs);
	}
}
