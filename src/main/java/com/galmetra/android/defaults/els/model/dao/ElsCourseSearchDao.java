/*
 * Keeps the current user's course search history. Saving fills in a missing user id. Updating
 * stamps the current time and then goes through the same save, which moves the keyword to the top
 * of the list read back in last_time DESC order.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.defaults.els.model.domain.ElsCourseSearchKey;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

import java.util.Date;
import java.util.List;

/**
 * 课程搜索历史的本地数据操作
 */
public class ElsCourseSearchDao {

	/** 当前用户的搜索历史，最近使用的在前 */
	public List<ElsCourseSearchKey> getAllCourseSearchKey() {
		String sql = "SELECT * FROM els_course_search_key WHERE user_id = ? ORDER BY last_time DESC";
		return MDL.getMDL().getEntities(sql, new String[] { ApplicationContext.getUserId() }, ElsCourseSearchKey.class);
	}

	/** 保存关键字，同一用户的相同关键字只保留一条 */
	public void saveCourseSearchKey(ElsCourseSearchKey key) {
		// Only a null user id is filled in, so a key that already carries another user's id is
		// saved under that id.
		if (key.getUserId() == null)
			key.setUserId(ApplicationContext.getUserId());
		MDL.getMDL().saveOrReplace(key);
	}

	/** 再次使用关键字：更新其最后使用时间 */
	public void updateCourseSearchKey(ElsCourseSearchKey key) {
		key.setLastTime(new Date());
		saveCourseSearchKey(key);
	}
}
