/*
 * Keeps the current user's courses and study records in step with the ElsService server.
 * syncCourseAndRecord reads the server's chosen courses, uploads or removes each local one, then
 * reloads every server course through saveServerCourse, which writes course info, chapters
 * (through syncElsScoInfo and loadScoInfos) and records via the two DAOs. The single-course
 * methods do the same for one course and log failures instead of throwing. loadScoInfos is shared
 * by the chapter sync and getFinalScoList, so both build chapters the same way.
 */
package com.galmetra.android.defaults.els.ctrl;

import com.galmetra.android.defaults.els.model.dao.ElsCourseDao;
import com.galmetra.android.defaults.els.model.dao.MyCourseDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsScoInfo;
import com.galmetra.android.defaults.els.model.domain.ElsScoStudyRecord;
import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 课程数据与学习记录在本地和服务器之间的同步（当前用户）
 */
public class ElsSyncCtrl {

	private ElsCourseDao courseDao = new ElsCourseDao();
	private MyCourseDao myCourseDao = new MyCourseDao();

	/**
	 * 全量同步：先读服务器的已选课程，服务器上已没有的已选课程从本地删除，其余课程上传本地学习记录，
	 * 再按服务器的已选课程更新本地课程、章节和学习记录。出错时抛出异常
	 */
	public void syncCourseAndRecord() throws Exception {
		ElsService service = ServiceManager.getService(ElsService.class);
		List<ElsCourseStudyRecord> records = service.loadCourseStudyRecords();
		// A null list returns before anything local is touched.
		if (records == null)
			return;
		// A set of the server's course ids gives constant-time membership checks in the loop
		// below.
		Set<String> serverIds = new HashSet<String>();
		for (ElsCourseStudyRecord record : records)
			serverIds.add(record.getCourseId());
		// E.g. local records for A and B with only A on the server: A's course and chapter records
		// are uploaded, and B is removed locally through ElsUtils.removeCourse.
		for (ElsCourseStudyRecord record : courseDao.getUserCourseStudyRecords()) {
			if (serverIds.contains(record.getCourseId()))
				service.saveStudyRecord(record, courseDao.getScoStudyRecords(record.getCourseId()));
			else
				ElsUtils.removeCourse(record.getCourseId());
		}
		// The list is fetched again after the uploads, so what is saved locally is the server's
		// state after this device's progress was sent.
		for (ElsCourseStudyRecord record : service.loadCourseStudyRecords())
			saveServerCourse(service, record);
	}

	/**
	 * 上传一门课程的本地学习记录
	 */
	public void singleSync(String courseId) {
		ElsCourseStudyRecord record = courseDao.getElsCourseStudyRecord(courseId);
		// With no local record there is nothing to upload, and the method returns silently.
		if (record == null)
			return;
		try {
			ServiceManager.getService(ElsService.class).saveStudyRecord(record, courseDao.getScoStudyRecords(courseId));
		} catch (Exception e) {
			LoggerUtils.error("上传课程学习记录出错，接口为：saveStudyRecord", e);
		}
	}

	/**
	 * 专题中打开课程前同步该课程：上传本地记录，服务器上已选时把课程和学习记录存到本地
	 */
	public void singleSyncForElsTopic(String courseId) {
		// Local progress is uploaded before the server list is read.
		singleSync(courseId);
		try {
			ElsService service = ServiceManager.getService(ElsService.class);
			List<ElsCourseStudyRecord> records = service.loadCourseStudyRecords();
			if (records != null) {
				for (ElsCourseStudyRecord record : records) {
					// Only the matching course is saved; a null courseId matches nothing.
					if (courseId != null && courseId.equals(record.getCourseId()))
						saveServerCourse(service, record);
				}
			}
		} catch (Exception e) {
			LoggerUtils.error("同步专题课程出错，接口为：loadCourseStudyRecords", e);
		}
	}

	/**
	 * 从服务器更新本地已选课程的课程信息
	 */
	public void syncCourseInfo() {
		try {
			ElsService service = ServiceManager.getService(ElsService.class);
			// One getCourseById call per local record; the first exception ends the loop and
			// leaves later courses unchanged.
			for (ElsCourseStudyRecord record : courseDao.getUserCourseStudyRecords()) {
				myCourseDao.saveOrReplaceCourse(service.getCourseById(record.getCourseId()));
			}
		} catch (Exception e) {
			LoggerUtils.error("同步课程信息出错，接口为：getCourseById", e);
		}
	}

	/**
	 * 从服务器更新本地保存的课程章节；取不到时保留本地章节
	 */
	public void syncElsScoInfo(ElsCourse course) {
		// null means the server call failed, so saving is skipped and the local chapters stay.
		List<ElsScoInfo> scoList = loadScoInfos(course);
		if (scoList != null)
			myCourseDao.saveOrReplaceScoInfos(scoList);
	}

	/**
	 * 未选课程显示的章节列表；取不到时为空
	 */
	public List<ElsScoInfo> getFinalScoList(ElsCourse course) {
		List<ElsScoInfo> scoList = loadScoInfos(course);
		return scoList == null ? new ArrayList<ElsScoInfo>() : scoList;
	}

	/**
	 * 课程的章节：一屏课程（以及没有章节的需构建章节的课程）以整个课程为唯一章节；
	 * 服务器出错时为null
	 */
	private List<ElsScoInfo> loadScoInfos(ElsCourse course) {
		List<ElsScoInfo> scoList = null;
		// One-screen courses skip the server call; they get the single built chapter only when
		// isNeedMakeSco also holds, otherwise an empty list.
		if (!ElsCourseStandard.ONESCREEN.equals(course.getCourseStandard())) {
			try {
				scoList = ServiceManager.getService(ElsService.class).getCourseScoList(course.getId());
			} catch (Exception e) {
				LoggerUtils.error("根据课程id获取章节信息出错,接口为：getCourseScoList", e);
				// On a server error only courses that can't be built return null; buildable ones
				// fall through and get the single chapter.
				if (!ElsUtils.isNeedMakeSco(course))
					return null;
			}
		}
		// The built chapter reuses the course id as its sco id with show order "1.0", e.g. course
		// "c1" titled "Intro" gives one chapter c1 named from "Intro".
		if ((scoList == null || scoList.isEmpty()) && ElsUtils.isNeedMakeSco(course)) {
			ElsScoInfo sco = new ElsScoInfo();
			sco.setCourseId(course.getId());
			sco.setScoId(course.getId());
			sco.setScoName(course.getCourseTitle());
			sco.setShowOrder(Float.toString(1));
			sco.setVideoUrl(course.getVideoUrl());
			sco.setIsChapter(false);
			scoList = new ArrayList<ElsScoInfo>();
			scoList.add(sco);
		}
		// Reached only when there is no server list and no built chapter, so null is returned only
		// from the error branch above.
		if (scoList == null)
			return new ArrayList<ElsScoInfo>();
		// Names are formatted with 1-based positions, so the third chapter passes 3, and missing
		// course ids are filled from the course.
		for (int i = 0; i < scoList.size(); i++) {
			ElsScoInfo sco = scoList.get(i);
			if (sco.getCourseId() == null)
				sco.setCourseId(course.getId());
			sco.setScoName(ElsUtils.formatScoName(sco.getScoName(), i + 1));
		}
		return scoList;
	}

	/**
	 * 把服务器上的一门已选课程（课程信息、章节、章节记录、课程记录）保存到本地
	 */
	private void saveServerCourse(ElsService service, ElsCourseStudyRecord record) throws Exception {
		String courseId = record.getCourseId();
		ElsCourseInfo info = service.getCourseById(courseId);
		// A null course info skips this course, so nothing is stored for it.
		if (info == null)
			return;
		if (info.getId() == null)
			info.setId(courseId);
		myCourseDao.saveOrReplaceCourse(info);
		// A lightweight ElsCourse carries the fields chapter loading reads: id, title, standard,
		// video URL and modify type.
		ElsCourse course = new ElsCourse();
		course.setId(courseId);
		course.setCourseTitle(info.getCourseTitle());
		course.setCourseStandard(info.getCourseStandard() == null ? null : info.getCourseStandard().name());
		course.setVideoUrl(info.getVideoUrl());
		course.setCourseModifyType(info.getCourseModifyType());
		syncElsScoInfo(course);
		List<ElsScoStudyRecord> scoRecords = service.loadScoStudyRecords(courseId);
		if (scoRecords != null) {
			for (ElsScoStudyRecord scoRecord : scoRecords) {
				// Server records are stamped with the current user id, since the DAO queries
				// filter on user_id.
				scoRecord.setUserId(ApplicationContext.getUserId());
				if (scoRecord.getCourseId() == null)
					scoRecord.setCourseId(courseId);
				courseDao.saveOrReplaceElsScoStudyRecord(scoRecord);
			}
		}
		// The course record is saved last, after chapters and chapter records;
		// replaceElsCourseStudyRecord keeps local values for fields the server left null.
		record.setUserId(ApplicationContext.getUserId());
		courseDao.replaceElsCourseStudyRecord(record);
	}
}
