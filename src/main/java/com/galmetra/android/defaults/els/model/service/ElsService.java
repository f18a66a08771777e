package com.galmetra.android.defaults.els.model.service;

import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseCategory;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsSco;
import com.galmetra.android.defaults.els.model.domain.ElsScoInfo;
import com.galmetra.android.defaults.els.model.domain.ElsScoStudyRecord;
import com.galmetra.paas.sdk.domain.SdkException;

import java.util.List;

/**
 * 课程中心的开放平台服务（当前会话用户）
 */
public interface ElsService {

	/** 课程信息，不存在时为null */
	ElsCourseInfo getCourseById(String courseId) throws SdkException;

	/** 当前公司的课程学习完成比率（百分比），未设置时为null */
	Float getCourseRate() throws SdkException;

	/** 课程的章节列表 */
	List<ElsScoInfo> getCourseScoList(String courseId) throws SdkException;

	/** 课程的章节列表，带当前用户的章节学习状态 */
	List<ElsSco> getElsScoList(String courseId) throws SdkException;

	/** 由服务器判定当前用户是否已学完课程 */
	boolean compleCourse(String courseId) throws SdkException;

	/** 当前用户是否有课程的查看权限 */
	Boolean hasPurview(String courseId) throws SdkException;

	/**
	 * 课程列表，分页：从第start条起最多pageSize条。
	 * categoryId为空时不按分类筛选，keyWord为空时不按标题关键字筛选
	 */
	List<ElsCourse> loadCourses(String categoryId, String keyWord, int start, int pageSize) throws SdkException;

	/** 课程分类列表 */
	List<ElsCourseCategory> loadCategories() throws SdkException;

	/** 当前用户选修课程，返回新建（或已有）的课程学习记录 */
	ElsCourseStudyRecord chooseCourse(String courseId) throws SdkException;

	/** 当前用户的全部课程学习记录（即已选课程） */
	List<ElsCourseStudyRecord> loadCourseStudyRecords() throws SdkException;

	/** 当前用户在某一课程的章节学习记录 */
	List<ElsScoStudyRecord> loadScoStudyRecords(String courseId) throws SdkException;

	/** 上传当前用户一门课程的课程学习记录与章节学习记录 */
	void saveStudyRecord(ElsCourseStudyRecord record, List<ElsScoStudyRecord> scoRecords) throws SdkException;
}
