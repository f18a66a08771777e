/*
 * Local reads and writes for the current user's chosen courses. The listing queries extend
 * ElsCourseDao's course SQL with a join to the study-record table, so only courses with a record
 * appear. Saving course info also writes its step flags through ElsStepDao, and a chapter list
 * replaces the course's whole chapter set.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsScoInfo;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

import java.util.List;

/**
 * 我的课程（当前用户已选课程）的本地数据操作
 */
public class MyCourseDao {

	/** 当前用户的已选课程（choose_course为1） */
	private static final String MY_COURSE_SQL = ElsCourseDao.COURSE_SQL.replace(" FROM", ", 1 AS choose_course FROM")
			+ " JOIN els_course_study_record r ON r.course_id = i.id";

	/**
	 * 当前用户的已选课程，最近学习的在前，从第start条开始
	 */
	public List<ElsCourse> getDisplayCourses(int start) {
		// In SQLite, LIMIT -1 means no upper bound, so every row from offset start onward is
		// returned, and a negative start is clamped to 0. Courses never studied sort as time 0
		// after the studied ones, and ties are ordered by title.
		String sql = MY_COURSE_SQL + " WHERE r.user_id = ?"
				+ " ORDER BY COALESCE(r.last_study_time, 0) DESC, i.course_title LIMIT -1 OFFSET " + Math.max(0, start);
		return MDL.getMDL().getEntities(sql, new String[] { ApplicationContext.getUserId() }, ElsCourse.class);
	}

	/**
	 * 在当前用户的已选课程中按标题搜索
	 */
	public List<ElsCourse> searchMyCourses(String keyWord) {
		String sql = MY_COURSE_SQL + " WHERE r.user_id = ?"
				+ " AND i.course_title LIKE ? ORDER BY COALESCE(r.last_study_time, 0) DESC";
		// The keyword is wrapped in % to match anywhere in the title; a % or _ inside it also acts
		// as a LIKE wildcard.
		return MDL.getMDL().getEntities(sql, new String[] { ApplicationContext.getUserId(), "%" + keyWord + "%" }, ElsCourse.class);
	}

	public void saveOrReplaceCourse(ElsCourseInfo course) {
		if (course == null)
			return;
		MDL.getMDL().saveOrReplace(course);
		// The step flags are stored under the current user and this course's id.
		new ElsStepDao().updateElsStepInfo(ApplicationContext.getUserId(), course.getId(), course.getStepToNextMap());
	}

	/**
	 * 保存课程的章节列表，替换该课程原有的章节
	 */
	public void saveOrReplaceScoInfos(List<ElsScoInfo> scoInfos) {
		if (scoInfos == null || scoInfos.isEmpty())
			return;
		// Deletes by the first element's course id, so every entry must belong to that one course.
		// Chapters missing from the new list are gone before it is saved.
		MDL.getMDL().execSql("DELETE FROM els_sco_info WHERE course_id = ?", new String[] { scoInfos.get(0).getCourseId() });
		MDL.getMDL().saveOrReplace(scoInfos);
	}

	public void saveOrReplaceCourseStudyRecord(ElsCourseStudyRecord record) {
		if (record == null)
			return;
		if (record.getUserId() == null)
			record.setUserId(ApplicationContext.getUserId());
		MDL.getMDL().saveOrReplace(record);
	}

	public void deleteCourseStudyRecord(String courseId) {
		MDL.getMDL().execSql("DELETE FROM els_course_study_record WHERE user_id = ? AND course_id = ?",
				new String[] { ApplicationContext.getUserId(), courseId });
	}

	public void deleteScoStudyRecord(String courseId) {
		MDL.getMDL().execSql("DELETE FROM els_sco_study_record WHERE user_id = ? AND course_id = ?",
				new String[] { ApplicationContext.getUserId(), courseId });
	}

	private ElsCourseInfo getCourseInfo(String courseId) {
		return (ElsCourseInfo) MDL.getMDL().getEntitie("SELECT * FROM els_course_info WHERE id = ?", new String[] { courseId }, ElsCourseInfo.class);
	}

	public String getSqlAllsteps(String courseId) {
		ElsCourseInfo info = getCourseInfo(courseId);
		return info == null ? null : info.getAllSteps();
	}

	public String getCourseModifyType(String courseId) {
		ElsCourseInfo info = getCourseInfo(courseId);
		return info == null ? null : info.getCourseModifyType();
	}

	public void updateAllsteps(String courseId, String allSteps) {
		updateColumn("all_steps", courseId, allSteps);
	}

	public void updateCourseModifyType(String courseId, String courseModifyType) {
		updateColumn("course_modify_type", courseId, courseModifyType);
	}

	private void updateColumn(String column, String courseId, String value) {
		// A null value is written as a literal SQL NULL rather than a bound parameter; the column
		// name comes only from the two callers above.
		if (value == null)
			MDL.getMDL().execSql("UPDATE els_course_info SET " + column + " = NULL WHERE id = ?", new String[] { courseId });
		else
			MDL.getMDL().execSql("UPDATE els_course_info SET " + column + " = ? WHERE id = ?", new String[] { value, courseId });
	}

	/**
	 * 学习状态兼容处理：在课程学习步骤获得学分且进度已达100的课程，补上未记录的学分
	 */
	public static void modifyScore() {
		// Runs over every user's records. For example, a record with a NULL score and study_rate
		// 100, in a course with score 2.0 that awards credit at COURSE_COURSE_STUDY, gets 2.0; at
		// study_rate 99 it stays NULL.
		String sql = "UPDATE els_course_study_record SET score = (SELECT i.score FROM els_course_info i WHERE i.id = course_id)"
				+ " WHERE score IS NULL AND study_rate >= 100 AND course_id IN"
				+ " (SELECT id FROM els_course_info WHERE step_to_get_score = ? AND score IS NOT NULL)";
		MDL.getMDL().execSql(sql, new String[] { ElsStep.COURSE_COURSE_STUDY.name() });
	}
}
