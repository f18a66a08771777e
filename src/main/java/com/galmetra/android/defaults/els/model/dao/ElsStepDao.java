/*
 * Writes and reads per-user, per-course flags saying whether each course step can be skipped, with
 * one row per step.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.defaults.els.model.domain.ElsStepInfo;
import com.galmetra.android.mdl.core.MDL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程步骤可跳过信息的本地数据操作
 */
public class ElsStepDao {

	public void updateElsStepInfo(String userId, String courseId, Map<String, Boolean> stepToNextMap) {
		// A null or empty map leaves stored rows untouched. With a non-empty map, steps absent
		// from it are not deleted; only the given entries are written.
		if (stepToNextMap == null || stepToNextMap.isEmpty())
			return;
		List<ElsStepInfo> infos = new ArrayList<ElsStepInfo>();
		for (Map.Entry<String, Boolean> entry : stepToNextMap.entrySet()) {
			ElsStepInfo info = new ElsStepInfo();
			info.setUserId(userId);
			info.setCourseId(courseId);
			info.setStepName(entry.getKey());
			info.setSkipAble(entry.getValue());
			infos.add(info);
		}
		// All rows go to MDL in a single saveOrReplace call, and a null map value is stored as a
		// null skipAble.
		MDL.getMDL().saveOrReplace(infos);
	}

	public List<ElsStepInfo> getElsStepInfos(String userId, String courseId) {
		String sql = "SELECT * FROM els_step_info WHERE user_id = ? AND course_id = ?";
		return MDL.getMDL().getEntities(sql, new String[] { userId, courseId }, ElsStepInfo.class);
	}
}
