/*
 * SQL access through MDL to the local course, chapter and study-record tables, scoped to
 * ApplicationContext.getUserId(). Reads join course or chapter info with the user's records. The
 * two save methods first load the existing row and copy its values into any fields the incoming
 * record leaves null, so partial server records don't erase local progress. ElsSyncCtrl uses it to
 * store server data and to gather records for upload.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsSco;
import com.galmetra.android.defaults.els.model.domain.ElsScoInfo;
import com.galmetra.android.defaults.els.model.domain.ElsScoStudyRecord;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

import java.util.List;

/**
 * 课程、章节及学习记录的本地数据操作（当前用户）
 */
public class ElsCourseDao {

	/** 课程信息连同当前用户的课程学习记录 */
	static final String COURSE_SQL = "SELECT i.*, i.course_type AS course_study_type, r.current_step, r.obtained_way,"
			+ " r.study_rate, r.study_time, r.last_study_time FROM els_course_info i";

	public ElsCourse getElsCourse(String courseId) {
		// The user filter sits in the LEFT JOIN's ON clause, so a course with no record for this
		// user is still returned, with null record columns.
		String sql = COURSE_SQL + " LEFT JOIN els_course_study_record r ON r.course_id = i.id AND r.user_id = ? WHERE i.id = ?";
		return (ElsCourse) MDL.getMDL().getEntitie(sql, new String[] { ApplicationContext.getUserId(), courseId }, ElsCourse.class);
	}

	public String getCourseIdByScoId(String scoId) {
		String sql = "SELECT * FROM els_sco_info WHERE sco_id = ?";
		ElsScoInfo info = (ElsScoInfo) MDL.getMDL().getEntitie(sql, new String[] { scoId }, ElsScoInfo.class);
		// null when no chapter has this id.
		return info == null ? null : info.getCourseId();
	}

	public ElsCourseStudyRecord getElsCourseStudyRecord(String courseId) {
		String sql = "SELECT * FROM els_course_study_record WHERE user_id = ? AND course_id = ?";
		return (ElsCourseStudyRecord) MDL.getMDL().getEntitie(sql, new String[] { ApplicationContext.getUserId(), courseId }, ElsCourseStudyRecord.class);
	}

	/** 当前用户的全部课程学习记录 */
	public List<ElsCourseStudyRecord> getUserCourseStudyRecords() {
		String sql = "SELECT * FROM els_course_study_record WHERE user_id = ?";
		return MDL.getMDL().getEntities(sql, new String[] { ApplicationContext.getUserId() }, ElsCourseStudyRecord.class);
	}

	public List<ElsScoStudyRecord> getScoStudyRecords(String courseId) {
		String sql = "SELECT * FROM els_sco_study_record WHERE user_id = ? AND course_id = ?";
		return MDL.getMDL().getEntities(sql, new String[] { ApplicationContext.getUserId(), courseId }, ElsScoStudyRecord.class);
	}

	/**
	 * 课程的章节（不含章标题），按排序号排列，带当前用户的学习记录
	 */
	public List<ElsSco> getElsScoList(String courseId) {
		// Chapter headings are excluded, and a null is_chapter counts as a playable chapter. The
		// user's recorded total_time overrides the chapter's own when present. show_order is cast
		// to a number so "10" sorts after "2", with rowid breaking ties.
		String sql = "SELECT s.sco_id, s.course_id, s.sco_name, s.video_url, s.lecture_url, s.min_study_time,"
				+ " COALESCE(r.total_time, s.total_time) AS total_time, r.current_position, r.study_complete"
				+ " FROM els_sco_info s LEFT JOIN els_sco_study_record r ON r.sco_id = s.sco_id AND r.user_id = ?"
				+ " WHERE s.course_id = ? AND NOT COALESCE(s.is_chapter, 0)"
				+ " ORDER BY CAST(s.show_order AS REAL), s.rowid";
		return MDL.getMDL().getEntities(sql, new String[] { ApplicationContext.getUserId(), courseId }, ElsSco.class);
	}

	/**
	 * 更新课程学习记录：记录中为空的字段保留本地已有的值
	 */
	public void replaceElsCourseStudyRecord(ElsCourseStudyRecord record) {
		// The existing row is found by the current user and course id.
		ElsCourseStudyRecord old = getElsCourseStudyRecord(record.getCourseId());
		if (record.getUserId() == null)
			record.setUserId(ApplicationContext.getUserId());
		if (old != null) {
			// E.g. a server record with study rate 50 and a null last study time keeps 50 and
			// takes the local last study time.
			if (record.getCurrentStep() == null) record.setCurrentStep(old.getCurrentStep());
			if (record.getObtainedWay() == null) record.setObtainedWay(old.getObtainedWay());
			if (record.getStudyRate() == null) record.setStudyRate(old.getStudyRate());
			if (record.getStudyTime() == null) record.setStudyTime(old.getStudyTime());
			if (record.getScore() == null) record.setScore(old.getScore());
			if (record.getLastStudyTime() == null) record.setLastStudyTime(old.getLastStudyTime());
			if (record.getPurview() == null) record.setPurview(old.getPurview());
		}
		MDL.getMDL().saveOrReplace(record);
	}

	/**
	 * 保存章节学习记录：记录中为空的字段保留本地已有的值
	 */
	public void saveOrReplaceElsScoStudyRecord(ElsScoStudyRecord record) {
		String sql = "SELECT * FROM els_sco_study_record WHERE user_id = ? AND sco_id = ?";
		// Matched by the record's own user id and sco id, so callers set userId first, as
		// ElsSyncCtrl does.
		ElsScoStudyRecord old = (ElsScoStudyRecord) MDL.getMDL().getEntitie(sql, new String[] { record.getUserId(), record.getScoId() }, ElsScoStudyRecord.class);
		if (old != null) {
			if (record.getCourseId() == null) record.setCourseId(old.getCourseId());
			if (record.getCurrentPosition() == null) record.setCurrentPosition(old.getCurrentPosition());
			if (record.getTotalTime() == null) record.setTotalTime(old.getTotalTime());
			if (record.getStudyComplete() == null) record.setStudyComplete(old.getStudyComplete());
		}
		MDL.getMDL().saveOrReplace(record);
	}

	/**
	 * Does nothing when the course has no local record, so purview is stored only for courses
	 * already recorded.
	 */
	public void updateCoursePurview(String courseId, Boolean purview) {
		ElsCourseStudyRecord record = getElsCourseStudyRecord(courseId);
		if (record != null) {
			record.setPurview(purview);
			MDL.getMDL().saveOrReplace(record);
		}
	}

	/** 本地保存的查看权限，未知时为null */
	public Boolean getCoursePurview(String courseId) {
		ElsCourseStudyRecord record = getElsCourseStudyRecord(courseId);
		return record == null ? null : record.getPurview();
	}
}
